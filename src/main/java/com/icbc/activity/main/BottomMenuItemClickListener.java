/*
 * Handles taps on MainMenuView's bottom toolbar by turning the tapped item into a page stack and
 * relaunching MainMenuView. The item's "type" decides which AppUtil builder receives its "param".
 * The menu-loaded flag then makes the new MainMenuView's onResume pop that stack and open the
 * target.
 */
package com.icbc.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.icbc.net.AppUtil;
import com.icbc.service.AppConfig;

import java.util.HashMap;

final class BottomMenuItemClickListener implements AdapterView.OnItemClickListener {

	final MainMenuView owner;

	BottomMenuItemClickListener(MainMenuView view) {
		owner = view;
	}

	@SuppressWarnings("rawtypes")
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		HashMap item = (HashMap) adapterview.getItemAtPosition(position);
		String param = (String) item.get("param");
		String type = (String) item.get("type");

		try {
			Intent intent = new Intent(owner, MainMenuView.class);
			// Every type other than "native" goes through buildMenuStack.
			if (!type.equals("native"))
				AppConfig.getInstance().setPageStack(AppUtil.buildMenuStack(param));
			else
				AppConfig.getInstance().setPageStack(AppUtil.buildNativeStack(param));
			AppConfig.getInstance().setMenuLoaded(true);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			owner.startActivity(intent);

		} catch (Exception e) {

		}
	}
}
