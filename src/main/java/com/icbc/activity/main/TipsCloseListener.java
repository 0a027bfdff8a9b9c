package com.icbc.activity.main;

import android.app.Activity;
import android.view.View;

/**
 * 关闭
 */
final class TipsCloseListener implements View.OnClickListener {

	final MainSubMenuTipsView tipsView;
	
	TipsCloseListener(MainSubMenuTipsView tipsView) {
		this.tipsView = tipsView;
	}
	
	/**
	 * Closes the tips screen and hands RESULT_OK back to the caller.
	 */
	@Override
	public final void onClick(View v) {
        tipsView.setResult(Activity.RESULT_OK);
        tipsView.finish();
	}
}
