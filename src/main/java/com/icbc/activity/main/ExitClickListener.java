/*
 * Routes clicks on MainMenuView's exit button to confirmExit, which asks before signing off.
 */
package com.icbc.activity.main;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

	final MainMenuView owner;

	ExitClickListener(MainMenuView view) {
		owner = view;
	}

	public final void onClick(View v) {
		owner.confirmExit();
	}
}
