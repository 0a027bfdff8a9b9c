/*
 * Dialog button handler on the welcome screen that only cancels the dialog, leaving the user where
 * they were.
 */
package com.icbc.activity.login;

import android.content.DialogInterface;

final class WelcomeCancelListener implements
		DialogInterface.OnClickListener {
	final WelcomeView welcomeView;

	WelcomeCancelListener(WelcomeView activity) {
		this.welcomeView = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
