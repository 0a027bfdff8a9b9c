package com.icbc.activity.login;

import android.view.View;

//首次登录设置口令：关闭
final class SetPasswordCloseListener implements View.OnClickListener {
    
    final SetPasswordView setPasswordView;
    
    SetPasswordCloseListener(SetPasswordView activity) {
        this.setPasswordView = activity;
    }
    
    /**
     * Closes with result -1, Activity.RESULT_OK, and sends no password request.
     */
    public final void onClick(View view) {
    	setPasswordView.setResult(-1);
    	setPasswordView.finish();        
    }
}
