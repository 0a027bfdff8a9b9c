/*
 * Feeds touches on the menu flipper and its grids to MainMenuView's gestureDetector, whose result
 * decides whether the event is consumed.
 */
package com.icbc.activity.main;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener {

	final MainMenuView owner;

	MenuTouchListener(MainMenuView view) {
		owner = view;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		return owner.gestureDetector.onTouchEvent(event);
	}
}
