/*
 * Leaves the map screen on click, setting RESULT_OK before finishing so the calling activity gets
 * that result.
 */
package com.icbc.activity.map;

import android.app.Activity;
import android.view.View;

/**
 * 退出地图
 */
final class MapCloseListener implements View.OnClickListener {

	final ICBCMapView view;

    MapCloseListener(ICBCMapView view) {
    	this.view = view;
    }
    
	/**
	 * Leaves the map screen with RESULT_OK.
	 */
	@Override
	public final void onClick(View v) {
        view.setResult(Activity.RESULT_OK);
        view.finish();
	}
}
