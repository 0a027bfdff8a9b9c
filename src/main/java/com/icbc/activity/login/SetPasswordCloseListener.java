/*
 * Gives SetPasswordView a click handler that ends the screen and reports success to the activity
 * that opened it, just as the other close listeners here do.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.view.View;

//首次登录设置口令：关闭
final class SetPasswordCloseListener implements View.OnClickListener {
    
    final SetPasswordView setPasswordView;
    
    SetPasswordCloseListener(SetPasswordView activity) {
        this.setPasswordView = activity;
    }
    
    /**
     * Closes with RESULT_OK and sends no password request.
     */
    public final void onClick(View view) {
    	setPasswordView.setResult(Activity.RESULT_OK);
    	setPasswordView.finish();        
    }
}
