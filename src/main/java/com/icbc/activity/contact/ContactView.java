/*
 * Shows the contact screen: a back button, plus the phone number and site address read from string
 * resources, each of which can be clicked. The three listeners are built at field initialization
 * with this activity and read phone and url back through package-private fields, so onCreate must
 * fill those fields before any click can arrive.
 */
package com.icbc.activity.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.R;

/**
 * 联系我行界面
 */
public class ContactView extends Activity {
	/** 返回 */
	private Button returnButton;

	private TextView phoneView;

	private TextView siteView;

	private View.OnClickListener closeListener = new ContactCloseListener(this);

	private View.OnClickListener dialListener = new ContactDialListener(this);

	private View.OnClickListener siteListener = new ContactSiteListener(this);

	/** 客服电话，ContactDialListener 拨打 */
	String phone;

	/** 网站地址，ContactSiteListener 打开 */
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_view);

		// 返回
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(closeListener);

		// 客服电话
		phone = getString(R.string.contact_phone);
		phoneView = (TextView) findViewById(R.id.ContactPhone);
		phoneView.setText(phone);
		phoneView.setOnClickListener(dialListener);

		// 网站
		url = getString(R.string.contact_url);
		siteView = (TextView) findViewById(R.id.ContactSite);
		siteView.setText(url);
		siteView.setOnClickListener(siteListener);
	}
}
