/*
 * Closes the submenu screen on click, setting RESULT_OK first so the activity that started it
 * receives that result.
 */
package com.icbc.activity.main;

import android.app.Activity;
import android.view.View;

/**
 * 关闭
 */
final class SubMenuCloseListener implements View.OnClickListener {

	final MainSubMenuView subMenuView;
	
	SubMenuCloseListener(MainSubMenuView subMenuView) {
		this.subMenuView = subMenuView;
	}
	
	/**
	 * Finishes the submenu with RESULT_OK.
	 */
	@Override
	public final void onClick(View v) {
        subMenuView.setResult(Activity.RESULT_OK);
        subMenuView.finish();
	}
}
