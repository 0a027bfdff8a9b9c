/*
 * Opens the detail screen for the branch whose bubble was tapped. The bubble button's tag holds
 * the poiMap key that MarkerFocusListener copied from the marker title. The matching entry's
 * "Name", "Tel" and "Address" become the detail screen's extras.
 */
package com.icbc.activity.map;

import android.content.Intent;
import android.view.View;

import com.icbc.R;

import java.util.HashMap;

/**
 * 选点泡泡点击事件 
 */
final class MarkerBubbleClickListener implements View.OnClickListener {

	final ICBCMapView view;
	
	MarkerBubbleClickListener(ICBCMapView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(View v) {
		
		// 取挂在此按钮上的tag
		String key = (String)v.getTag();
		
		// 跳转到明细界面
		@SuppressWarnings("rawtypes")
		HashMap map = (HashMap)this.view.poiMap.get(key);
        Intent it = new Intent();
        it.setClass(this.view, ICBCMapDetailView.class);
        it.putExtra("name", (String)map.get("Name"));	// 网点名称
        it.putExtra("phone", (String)map.get("Tel"));	// 联系电话
        it.putExtra("address", (String)map.get("Address"));	// 网点地址
        this.view.startActivity(it);
        this.view.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
