/*
 * Handles the 不重设 button of SetPasswordView's same-password dialog. With dialogType 1 and choice
 * 1, applyPasswordOption sends pageMark "1" plus the rePageJsp path to ChangeInitialPwdOp.
 */
package com.icbc.activity.login;

import android.content.DialogInterface;

//对话框选项：监听事件
final class SetPasswordNoResetPwdListener implements DialogInterface.OnClickListener {
    
    final SetPasswordView setPasswordView;

    SetPasswordNoResetPwdListener(SetPasswordView setPasswordView) {
		super();
		this.setPasswordView = setPasswordView;
	}
    
    /**
     * Ignores the button id and always passes 1, 1 to applyPasswordOption.
     */
    public final void onClick(DialogInterface dialog, int id) {
        SetPasswordView.applyPasswordOption(setPasswordView, 1, 1);
    }
}
