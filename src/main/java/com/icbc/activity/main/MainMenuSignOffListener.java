/*
 * Confirms exit from the main menu. It marks the app offline, then sends a sign-off request
 * through a new RequestTask whose reply goes to SignOffHandler, which clears the offline flag and
 * opens the login screen.
 */
package com.icbc.activity.main;

import android.content.DialogInterface;

import com.icbc.service.AppConfig;
import com.icbc.service.RequestTask;

import java.util.HashMap;

/**
 * 退出确认事件
 */
final class MainMenuSignOffListener implements DialogInterface.OnClickListener {

	final MainMenuView menuView;

	MainMenuSignOffListener(MainMenuView menuView) {
		this.menuView = menuView;
	}

	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		HashMap paramsMap = new HashMap();
		SignOffHandler handler = new SignOffHandler(this);
    	// 发送退出请求，完成后由handler跳转到登录界面
    	menuView.dataTask = new RequestTask(menuView);
    	AppConfig.getInstance().setOffline(true);
    	menuView.dataTask.execute(2,"WAPSignOffOp",paramsMap,handler);
	}

}
