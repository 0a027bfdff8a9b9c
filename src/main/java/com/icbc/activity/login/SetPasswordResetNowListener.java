/*
 * Handles the 现在重设 button of SetPasswordView's weak-password dialog. With dialogType 0 and choice
 * 0, applyPasswordOption sends pageMark "4" to ChangeInitialPwdOp, using a
 * SetPasswordStatusHandler.
 */
package com.icbc.activity.login;

import android.content.DialogInterface;

//对话框选项：监听事件
final class SetPasswordResetNowListener implements DialogInterface.OnClickListener {
    
    final SetPasswordView setPasswordView;

    SetPasswordResetNowListener(SetPasswordView setPasswordView) {
		super();
		this.setPasswordView = setPasswordView;
	}
    
    /**
     * Ignores the button id and always passes 0, 0 to applyPasswordOption.
     */
    public final void onClick(DialogInterface dialog, int id) {
        SetPasswordView.applyPasswordOption(setPasswordView, 0, 0);
    }
}
