/*
 * Opens the phone dialer with ContactView's phone number filled in. ACTION_DIAL only shows the
 * dialer, so the user still has to confirm the call.
 */
package com.icbc.activity.contact;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.icbc.R;

/**
 * 拨打客服电话
 */
final class ContactDialListener implements View.OnClickListener {

	final ContactView view;

	ContactDialListener(ContactView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		Uri uri = Uri.parse("tel:" + view.phone);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		view.startActivity(it);
		view.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
