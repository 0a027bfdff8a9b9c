/*
 * Shows a sub-menu tip: the intent's "strTitle" extra becomes the heading and its "strTips" extra
 * is rendered as HTML in a WebView, with the return button wired to TipsCloseListener.
 */
package com.icbc.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.R;

/**
 * 二级菜单的Tips界面
 */
public class MainSubMenuTipsView extends Activity {

	private TextView titleView;
	private WebView tipsView;
	private Button returnButton;
	private View.OnClickListener returnListener = new TipsCloseListener(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_tips_detail_view);

		titleView = (TextView) findViewById(R.id.MenuTipsTitle);
		titleView.setText(this.getIntent().getStringExtra("strTitle"));

		tipsView = (WebView) findViewById(R.id.MenuTipsWebView);

		// Loaded with a null base URL, so the extra is treated as inline UTF-8 HTML.
		tipsView.loadDataWithBaseURL(null, this.getIntent().getStringExtra("strTips"), "text/html", "utf-8", null);

		returnButton = (Button) findViewById(R.id.returnButton);

		returnButton.setOnClickListener(this.returnListener);
	}
}
