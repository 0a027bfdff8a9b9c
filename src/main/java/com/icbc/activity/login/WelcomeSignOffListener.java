/*
 * Dialog button handler that signs the user off. It marks AppConfig offline, then runs
 * WAPSignOffOp with an empty parameter map through a RequestTask kept on welcomeView;
 * SignOffResultHandler clears the flag and moves to LoginView when the reply comes.
 */
package com.icbc.activity.login;

import android.content.DialogInterface;
import android.os.Handler;

import com.icbc.service.AppConfig;
import com.icbc.service.RequestTask;

import java.util.HashMap;
import java.util.Map;

final class WelcomeSignOffListener implements
		DialogInterface.OnClickListener {
	final WelcomeView welcomeView;

	WelcomeSignOffListener(WelcomeView activity) {
		this.welcomeView = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		final Map<String, String> param = new HashMap<String, String>();
		final Handler resultHandler = new SignOffResultHandler(this);
		welcomeView.requestTask = new RequestTask(welcomeView);
		/**
		 * 注销操作时，设为离线
		 */
		AppConfig.getInstance().setOffline(true);
		this.welcomeView.requestTask.execute(2, "WAPSignOffOp", param, resultHandler);
	}
}
