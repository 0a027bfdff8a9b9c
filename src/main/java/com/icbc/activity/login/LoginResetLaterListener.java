/*
 * Handles the 以后重设 button of LoginView's weak-password dialog. With dialogType 0 and choice 1,
 * applyLoginOption sends pageMark "5" to ChangeInitialPwdOp.
 */
package com.icbc.activity.login;

import android.content.DialogInterface;

//对话框选项：监听事件
final class LoginResetLaterListener implements DialogInterface.OnClickListener {
    
    final LoginView loginView;

    LoginResetLaterListener(LoginView loginView) {
		super();
		this.loginView = loginView;
	}

    /**
     * The pressed button id is ignored, and this always applies option 0, 1.
     */
    public final void onClick(DialogInterface dialog, int id) {
        LoginView.applyLoginOption(loginView,0, 1);
    }
}
