/*
 * Handles the skip-update button by doing what LoadingDataHandler does when no update is needed.
 * It opens LoginView with the "userInfo" string from the stored startup response, sets menu type 0
 * and finishes LoadingView, which relies on responseData being set before the dialog appeared.
 */
package com.icbc.activity.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.icbc.R;
import com.icbc.activity.login.LoginView;

final class UpdateSkipListener implements DialogInterface.OnClickListener {

	final LoadingView owner;

	UpdateSkipListener(LoadingView loadingview) {
		owner = loadingview;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("userInfo", (String) owner.responseData.get("userInfo"));
		intent.setClass(owner, LoginView.class);
		owner.startActivity(intent);
		owner.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		owner.config.setMenuType(0);
		owner.finish();
	}

}
