/*
 * Installs itself as the process-wide uncaught exception handler. init must be called with a
 * context, which the toast thread later reads. On a crash it starts a toast, saves a crash log,
 * waits three seconds and then kills the process. Only a null throwable with a saved previous
 * handler is passed on to that handler.
 */
package com.icbc.service;

import android.content.Context;
import android.util.Log;

import com.icbc.net.AppUtil;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 * 
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	// CrashHandler实例
	private static CrashHandler instance = new CrashHandler();
	// 程序的Context对象
	Context appContext;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param appContext
	 */
	public final void init(Context appContext) {
		this.appContext = appContext;
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// handleException is false only for a null throwable; if no previous handler was saved,
		// that case also ends in the kill path below.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// 如果自己处理了异常，则不会弹出错误对话框，则需要手动退出app
			try {
				// The pause gives the toast thread time to show its message before the process
				// dies.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("ICBCCrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,显示提示并保存错误日志
	 * 
	 * @param exception
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable exception) {
		if (exception == null) {
			return false;
		}

		// 使用Toast来显示异常信息
		new CrashToastThread(this).start();

		// 保存日志文件
		AppUtil.saveCrashLog(exception);

		return true;
	}

}
