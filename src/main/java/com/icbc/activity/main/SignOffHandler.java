/*
 * Receives the reply to the sign-off request started by MainMenuSignOffListener. Whatever the
 * message holds, it clears the offline flag and starts the login screen from the menu activity
 * with a fade.
 */
package com.icbc.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;
import com.icbc.activity.login.LoginView;
import com.icbc.service.AppConfig;

final class SignOffHandler extends Handler {
	
	final MainMenuSignOffListener parent;
	
	SignOffHandler(MainMenuSignOffListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// 设置线下标志
		AppConfig.getInstance().setOffline(false);
		
		// 回到登录界面
        Intent it = new Intent();
        // The menu activity, reached through the listener that created this handler, serves as the
        // Context for the intent.
        it.setClass(parent.menuView, LoginView.class);
        parent.menuView.startActivity(it);
        parent.menuView.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
