/*
 * Passes a top-grid tap's "type" and "param" to MainMenuView.handleMenuAction, but only while
 * clickEnabled is true, so a tap that ends a page-flipping fling is ignored.
 */
package com.icbc.activity.main;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final MainMenuView owner;

	MenuItemClickListener(MainMenuView view) {
		owner = view;
	}

	@SuppressWarnings("rawtypes")
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		if (owner.clickEnabled) {
			HashMap item = (HashMap) adapterview.getItemAtPosition(position);
			owner.handleMenuAction((String) item.get("type"), (String) item.get("param"));
		}
	}
}
