/*
 * Switches the map search between ATMs and branches when a radio button is checked, setting
 * queryType to 1 or 0. Once a location is known, it searches again at the spinner's range. A
 * non-blank keyword gives a keyword search ("2") with the trimmed text; otherwise a distance
 * search ("1") runs.
 */
package com.icbc.activity.map;

import android.widget.RadioGroup;

/**
 * 查询类型变化 
 */
final class QueryTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

	final ICBCMapView view;
	
	QueryTypeChangeListener(ICBCMapView view) {
		this.view = view;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// ATM查询
		if (checkedId == this.view.atmRadio.getId()) {
			this.view.queryType = 1;
			// Without a location only queryType changes, and the next search picks it up.
			if (this.view.lastLocation != null) {
				if (!"".equals(this.view.searchText.getText().toString().trim())){
					// 按关键字搜索
					this.view.searchNetwork(this.view.queryType, "2", this.view.searchText.getText().toString().trim(), this.view.getQueryRange());
				}
				else{
					// 按距离搜索
					this.view.searchNetwork(this.view.queryType, "1", "", this.view.getQueryRange());
				}
			}
		} 
		if (checkedId == this.view.netRadio.getId()) {
			// 网点查询条件
			this.view.queryType = 0;
			if (this.view.lastLocation != null) {
				if (!"".equals(this.view.searchText.getText().toString().trim())){
					// 按关键字搜索
					this.view.searchNetwork(this.view.queryType, "2", this.view.searchText.getText().toString().trim(), this.view.getQueryRange());
				}
				else{
					// 按距离搜索
					this.view.searchNetwork(this.view.queryType, "1", "", this.view.getQueryRange());
				}
			}
		}
	}
}
