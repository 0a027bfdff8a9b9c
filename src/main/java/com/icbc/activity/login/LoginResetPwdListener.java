/*
 * Handles the 重设 button of LoginView's same-password dialog. With dialogType 1 and choice 0,
 * applyLoginOption sends pageMark "2" to ChangeInitialPwdOp.
 */
package com.icbc.activity.login;

import android.content.DialogInterface;

//对话框选项：监听事件
final class LoginResetPwdListener implements DialogInterface.OnClickListener {
    
    final LoginView loginView;

    LoginResetPwdListener(LoginView loginView) {
		super();
		this.loginView = loginView;
	}

    /**
     * The pressed button id is ignored, and this always applies option 1, 0.
     */
    public final void onClick(DialogInterface dialog, int id) {
        LoginView.applyLoginOption(loginView,1, 0);
    }
}
