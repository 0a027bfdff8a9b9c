/*
 * Starts a keyword search with the current query type and spinner range; an empty box shows a
 * prompt instead.
 */
package com.icbc.activity.map;

import android.view.View;
import android.widget.Toast;

/**
 * 搜索 
 */
final class SearchClickListener implements View.OnClickListener {

	final ICBCMapView view;
	
	SearchClickListener(ICBCMapView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(View view) {
		//★查询内容为空
		String inString = this.view.searchText.getText().toString();
		// Only the exact empty string is caught, because the text is not trimmed here.
		if ("".equals(inString)) {
			//提示输入查询的关键字
			Toast.makeText(this.view, "请输入搜索关键字", 2000).show();
		} else {
			// 按关键字搜索
			this.view.searchNetwork(this.view.queryType, "2", inString, this.view.getQueryRange());
		}
 	}

 }
