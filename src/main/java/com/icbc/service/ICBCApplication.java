/*
 * Application subclass that keeps a static reference to itself for getInstance and installs
 * CrashHandler with the application context at startup.
 */
package com.icbc.service;

import android.app.Application;

/**
 * 应用程序入口类
 * 
 */
public class ICBCApplication extends Application {
	private static ICBCApplication instance;

	public static ICBCApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册App异常崩溃处理器
		instance = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}
}
