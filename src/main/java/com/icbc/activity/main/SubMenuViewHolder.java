/*
 * Caches the three child views of one submenu row so SubMenuAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.icbc.activity.main;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 功能菜单界面的列表项控件缓存
 */
final class SubMenuViewHolder {

	final SubMenuAdapter adapter;
	
	// 菜单名称
	TextView menuName;
	
	// 帮助信息
	TextView menuHelp;
	
	// Tips内容提示
	ImageButton menuTips;
	
    SubMenuViewHolder(SubMenuAdapter adapter) {
    	this.adapter = adapter;
    }
    
}
