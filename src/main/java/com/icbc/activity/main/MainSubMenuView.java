/*
 * Second-level menu screen that lists the entries of the sub-menu named by the "SubMenu" extra,
 * using the mMainSubMenu map and the SubMenu and FromType members inherited from
 * ICBCProcessActivity. Item taps go to SubMenuItemClickListener and the return button to
 * SubMenuCloseListener. While AppConfig's menu-loaded flag is set, onResume hides the list and
 * hands the next popped page-stack entry to typeToSkipForward, continuing a jump started from
 * MainMenuView.
 */
package com.icbc.activity.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.R;
import com.icbc.activity.common.ICBCProcessActivity;
import com.icbc.service.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 *  二级菜单选择页面
 */
public class MainSubMenuView extends ICBCProcessActivity {

	private LinearLayout body;
	private Button returnButton;
	private View.OnClickListener returnListener = new SubMenuCloseListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new SubMenuItemClickListener(this);
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_sub_menu_view);

		body = (LinearLayout) findViewById(R.id.body);
		SubMenu = this.getIntent().getStringExtra("SubMenu");
		FromType = this.getIntent().getStringExtra("FromType");
		// An unknown name gives null and leaves the title and list unset; otherwise the first
		// entry's "menuname" becomes the screen title.
		ArrayList menuList = (ArrayList) mMainSubMenu.get(SubMenu);

		if (menuList != null) {
			HashMap menuItem = (HashMap) menuList.get(0);
			TextView title = (TextView) this.findViewById(R.id.TitleText);
			title.setText((String) menuItem.get("menuname"));

			ListView listmenu = (ListView) this.findViewById(R.id.SubMenulistView);
			SubMenuAdapter adapter = new SubMenuAdapter(this, menuList);
			listmenu.setAdapter(adapter);
			listmenu.setOnItemClickListener(this.itemClickListener);
		}

		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(this.returnListener);

	}
	
	public WebView getWebView() {
		return null;
	}

	protected void onResume() {
		super.onResume();
		try {
			if (AppConfig.getInstance().isMenuLoaded()) {
				// Hidden so the list does not flash while the activity forwards to the next
				// stacked page; any failure shows it again.
				body.setVisibility(View.INVISIBLE);
				Stack aPageStack = AppConfig.getInstance().getPageStack();
				HashMap lastStack = ((HashMap) aPageStack.pop());
				typeToSkipForward((String) lastStack.get("type"), (String) lastStack.get("param"), aPageStack);
			} else {
				body.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			body.setVisibility(View.VISIBLE);
		}

	}

}
