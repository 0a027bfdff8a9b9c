/*
 * Applies the chosen test server when the dialog is confirmed and then starts the startup request.
 */
package com.icbc.activity.main;

import android.content.DialogInterface;

import com.icbc.service.AppConfig;
import com.icbc.service.AppConstants;

final class ServerConfirmListener implements DialogInterface.OnClickListener {

	final LoadingView owner;

	ServerConfirmListener(LoadingView loadingview) {
		owner = loadingview;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// 设置服务器地址
		AppConstants.serverHost = owner.selectedServer;
		// Set before startLogin so the startup request is created only after the new address is in
		// place.
		AppConstants.serverBaseUrl = AppConstants.serverHost + "/MobileWAPBank";

		AppConfig.getInstance().setBaseUrl(AppConstants.serverBaseUrl);

		// 开始登录
		owner.startLogin();
		dialog.dismiss();
	}

}
