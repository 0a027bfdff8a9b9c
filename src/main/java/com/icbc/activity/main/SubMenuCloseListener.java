package com.icbc.activity.main;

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
	 * Finishes the submenu with result -1, which is Activity.RESULT_OK.
	 */
	@Override
	public final void onClick(View v) {
        subMenuView.setResult(-1);
        subMenuView.finish();
	}
}
