/*
 * Turns a tap on a submenu row into navigation: the row's data map supplies "type" and "param",
 * which go to the submenu activity's typeToForward.
 */
package com.icbc.activity.main;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * 点击菜单跳转
 */
final class SubMenuItemClickListener implements AdapterView.OnItemClickListener {

	final MainSubMenuView subMenuView;
	
	SubMenuItemClickListener(MainSubMenuView subMenuView) {
		this.subMenuView = subMenuView;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
    	// 打开指定的Activity
		HashMap map = (HashMap)parent.getItemAtPosition(position);
		String type = (String)map.get("type");
		String param = (String)map.get("param");
		
		subMenuView.typeToForward(type,param);
	}

}
