/*
 * Runs a new distance search when a range is picked, but only once a location is known.
 */
package com.icbc.activity.map;

import android.view.View;
import android.widget.AdapterView;

/**
 * 范围下拉框响应 
 */
final class RangeSelectedListener implements AdapterView.OnItemSelectedListener {

	final ICBCMapView view;
	
	RangeSelectedListener(ICBCMapView view) {
		this.view = view;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemSelected(AdapterView parent, View itemView, int pos,
			long id) {
		//★注意查询范围的部分
		if (this.view.lastLocation != null) {
			String queryRange;
			// The range comes from the position, not the label: 0 gives "1", 1 gives "5", 2 gives
			// "10", and any other gives "". The keyword box is cleared because a distance search
			// ignores it.
			if (pos==2) queryRange = "10";
			else if (pos==1) queryRange = "5";
			else if (pos==0) queryRange = "1";
			else queryRange = "";
			
			//清除关键字
			this.view.searchText.setText("");

			// 按距离搜索
			this.view.searchNetwork(this.view.queryType, "1", "", queryRange);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onNothingSelected(AdapterView parent) {
	}

 }
