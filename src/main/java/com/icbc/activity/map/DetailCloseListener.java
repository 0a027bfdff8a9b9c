/*
 * Closes the branch detail screen on click, setting RESULT_OK first so the caller receives it when
 * the activity finishes.
 */
package com.icbc.activity.map;

import android.app.Activity;
import android.view.View;

/**
 * 关闭
 */
final class DetailCloseListener implements View.OnClickListener {

	final ICBCMapDetailView view;

    DetailCloseListener(ICBCMapDetailView view) {
    	this.view = view;
    }
    
	/**
	 * Closes the branch detail screen with RESULT_OK.
	 */
	@Override
	public final void onClick(View v) {
        view.setResult(Activity.RESULT_OK);
        view.finish();
	}
}
