/*
 * Shows the crash toast from a fresh thread, preparing a Looper first because Toast needs one, and
 * uses CrashHandler's saved context.
 */
package com.icbc.service;

import android.os.Looper;
import android.widget.Toast;

/**
 * 程序崩溃显示异常消息线程
 * 
 */
final class CrashToastThread extends Thread {
	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public final void run() {
		Looper.prepare();

		Toast.makeText(this.crashHandler.appContext, "很抱歉，程序出现异常，即将退出。",
				Toast.LENGTH_LONG).show();

		Looper.loop();
	}
}
