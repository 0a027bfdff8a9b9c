/*
 * Holds native actions on the activity given to the constructor: leaving the page, jumping to the
 * main menu or the login screen, rebuilding the menu page stack from JSON, and fixing the screen
 * orientation. The three return methods all go through returnType, which matches the type name
 * case-insensitively and does nothing for an unknown name.
 */
package com.icbc.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.icbc.activity.login.LoginView;
import com.icbc.activity.main.MainMenuView;
import com.icbc.net.AppUtil;
import com.icbc.service.AppConfig;

/**
 * Android Native 暴露给web页面的接口
 *
 */
public class AndroidNativeProxy {

	private Activity context;

	public AndroidNativeProxy(Activity context) {
		this.context = context;
	}

	/**
	 * 根据按钮类型返回到相应的页面
	 */
	private void returnType(String type) {
		// back reports RESULT_OK and finishes this activity; menu and login start their screen
		// first and then finish this one.
		if ("back".equalsIgnoreCase(type)) {
			this.context.setResult(Activity.RESULT_OK);
			this.context.finish();
		} else if ("menu".equalsIgnoreCase(type)) {
			// 如果是返回主菜单就跳转到主菜单
			Intent mainMenuIntent = new Intent(context, MainMenuView.class);
			context.startActivity(mainMenuIntent);
			context.finish();
		} else if ("login".equalsIgnoreCase(type)) {
			Intent loginIntent = new Intent(context, LoginView.class);
			context.startActivity(loginIntent);
			context.finish();
		}

	}

	/**
	 * 返回上一级菜单
	 */
	public void returnBack() {
		this.returnType("back");
	}

	/**
	 * 返回到登陆页面
	 */
	public void returnLogin() {
		this.returnType("login");
	}

	/**
	 * 返回到主菜单
	 */
	public void returnMenu() {
		this.returnType("menu");
	}

	/**
	 * 返回到某一级页面
	 */
	public void returnToTarget(String pageParaJson) {
		// If buildMenuStack throws, the page stack and flag stay as they were, no screen opens,
		// and the exception is dropped.
		try {
			Intent intent = new Intent(context, MainMenuView.class);
			// The menu-loaded flag is set only once pageParaJson is parsed into the page stack.
			AppConfig.getInstance().setPageStack(AppUtil.buildMenuStack(pageParaJson));
			AppConfig.getInstance().setMenuLoaded(true);
			// The main menu opens without a transition, and unlike the return methods this
			// activity is not finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置当前页面为横屏
	 */
	public void setScreenOrientationLandscape() {
		this.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}

	/**
	 * 设置当前页面为竖屏
	 */
	public void setScreenOrientationPortrait() {
		this.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 设置当前页面为传感器自动适应方向
	 */
	public void setScreenOrientationSensor() {
		// Sensor orientation lets the device's rotation decide, unlike the fixed landscape and
		// portrait requests above.
		this.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}
}
