/*
 * Runs when the sign-off reply arrives: it clears the offline flag that WelcomeSignOffListener
 * set, opens LoginView with a fade, and finishes the welcome screen so Back does not return to it.
 * The message body is never read, so any reply leads to the login screen.
 */
package com.icbc.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;
import com.icbc.service.AppConfig;

//登录退出，返回结果处理句柄
final class SignOffResultHandler extends Handler {
    
    final WelcomeSignOffListener signOffListener;
    
    SignOffResultHandler(WelcomeSignOffListener listener) {
		super();
		this.signOffListener = listener;
	}
	
	//返回结果处理
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		AppConfig.getInstance().setOffline(false);
		//启动登录界面
		Intent intent = new Intent();
		intent.setClass(this.signOffListener.welcomeView,LoginView.class);
		this.signOffListener.welcomeView.startActivity(intent);
		this.signOffListener.welcomeView.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		this.signOffListener.welcomeView.finish();
	}
}
