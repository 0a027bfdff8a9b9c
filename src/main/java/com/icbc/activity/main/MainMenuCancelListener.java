/*
 * Handles the cancel button of the exit dialog: clicking it cancels the dialog and leaves the menu
 * screen as it was.
 */
package com.icbc.activity.main;

import android.content.DialogInterface;

/**
 * 取消退出事件
 */
final class MainMenuCancelListener implements DialogInterface.OnClickListener {

	final MainMenuView menuView;

	MainMenuCancelListener(MainMenuView menuView) {
		this.menuView = menuView;
	}

	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.cancel();
	}
}
