/*
 * Feeds a list of submenu entries to a list view, one row per entry. Each entry is a map whose
 * "name", "help" and "tips" values fill a row. Rows are recycled through a SubMenuViewHolder kept
 * in the view's tag. A tips button opens the tips screen via TipsClickListener.
 */
package com.icbc.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.icbc.R;

import java.util.ArrayList;
import java.util.Map;

final class SubMenuAdapter extends BaseAdapter {
	
	final MainSubMenuView subMenuView;
	
    @SuppressWarnings("rawtypes")
	ArrayList items;

    @SuppressWarnings("rawtypes")
	public SubMenuAdapter(MainSubMenuView subMenuView,ArrayList items) {
    	this.subMenuView = subMenuView;
        this.items = items;
    }

    @Override
	public final int getCount() {
        return items.size();
    }

    @Override
	public final Object getItem(int index) {
        return items.get(index);
    }

    @Override
	public final long getItemId(int index) {
        return index;
    }

    @Override
	public final View getView(final int index, View view, ViewGroup group) {
        // 先检查是否已有View对象
    	SubMenuViewHolder holder;
        // A null view means there is no row to reuse, so one is inflated and its child views are
        // looked up once and stored in the tag; later bindings read the holder instead.
        if (view == null) {
            view = LayoutInflater.from(subMenuView.getApplicationContext()).inflate(R.layout.submenu_listview_item, null);
            holder = new SubMenuViewHolder(this);
        	holder.menuName = (TextView)view.findViewById(R.id.MenuName);
        	holder.menuHelp = (TextView)view.findViewById(R.id.MenuHelp);
        	holder.menuTips = (ImageButton)view.findViewById(R.id.MenuTips);
        	view.setTag(holder);
        }
        // 复用已有的View对象
        else {
        	holder = (SubMenuViewHolder)view.getTag();
        }
        
        // Each entry must be a Map with String values under these keys; any other type fails the
        // casts.
        if(items != null && items.size() != 0) {
        	// 菜单名
            @SuppressWarnings("unchecked")
			Map<String,Object> map = (Map<String,Object>)items.get(index);
    		String menuName = (String)map.get("name");
        	holder.menuName.setText(menuName);
        	
            // 帮助信息
    		String menuHelp = (String)map.get("help");
    		// Visibility is set in both branches because a recycled row may still show the state
    		// of its earlier entry; missing or empty help hides the line.
    		if(menuHelp == null || menuHelp.equals("")) {
    	    	holder.menuHelp.setVisibility(View.GONE);
    		}
    		else {
    	    	holder.menuHelp.setVisibility(View.VISIBLE);
            	holder.menuHelp.setText(menuHelp);
    		}
        	
        	// Tips内容
    		String menuTips = (String) map.get("tips");
    		if(menuTips == null || menuTips.equals("")) {
    			holder.menuTips.setVisibility(View.GONE);
    		}
    		else {
    			holder.menuTips.setVisibility(View.VISIBLE);
    			// A new listener is attached on every binding so the button opens the tips of the
    			// entry shown now, not of the one the recycled row held before.
    			holder.menuTips.setOnClickListener(new TipsClickListener(this,menuName,menuTips));
    		}
    	}
        
        return view;
    }

}
