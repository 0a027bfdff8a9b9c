/*
 * Opens ContactView's site address in the app's external web view activity. The address is passed
 * under the "url" extra, and the screen change uses a right-in, left-out slide.
 */
package com.icbc.activity.contact;

import android.content.Intent;
import android.view.View;

import com.icbc.R;
import com.icbc.activity.web.ICBCWebViewToExternal;

/**
 * 打开网站
 */
final class ContactSiteListener implements View.OnClickListener {

	final ContactView view;

	ContactSiteListener(ContactView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(view, ICBCWebViewToExternal.class);
		intent.putExtra("url", view.url);
		view.startActivity(intent);
		view.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
