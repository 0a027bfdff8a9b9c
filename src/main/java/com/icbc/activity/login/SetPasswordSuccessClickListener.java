/*
 * Button handler on the password-success screen; all of its work is done by
 * SetPasswordSuccessView.goToLogin.
 */
package com.icbc.activity.login;

import android.view.View;

//首次登录设置口令：按钮
final class SetPasswordSuccessClickListener implements View.OnClickListener {
	
	final SetPasswordSuccessView setPasswordSuccessView;
	
	SetPasswordSuccessClickListener(SetPasswordSuccessView activity) {
        this.setPasswordSuccessView = activity;
    }
    
    public final void onClick(View view) {
        setPasswordSuccessView.goToLogin();
    }
}
