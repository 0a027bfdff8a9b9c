/*
 * Checks that CrashHandler is the default uncaught-exception handler, that its private
 * handleException rejects null but accepts a throwable and shows exactly one crash toast, and that
 * AppUtil.saveCrashLog returns a log file name of the expected form.
 */
package com.icbc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import com.icbc.AppTestCase;
import com.icbc.net.AppUtil;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CrashHandlerTest extends AppTestCase {

	@Test
	public void crashShowsToastAndNamesCrashLog() throws Exception {
		// ICBCApplication.onCreate 把 CrashHandler 设为缺省处理器（uncaughtException 会 System.exit，不调用）
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(CrashHandler.getInstance(), handler);
		// 外部存储未挂载：日志只取名，不写主机的 /sdcard
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The method is private, so it is reached by reflection, with setAccessible called first.
		Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
		handle.setAccessible(true);
		assertFalse((Boolean) handle.invoke(handler, (Throwable) null));
		try {
			assertTrue((Boolean) handle.invoke(handler, new IllegalStateException("crash")));
			await(() -> "很抱歉，程序出现异常，即将退出。".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// This runs even when an assertion fails, and quits the crash-toast threads' loopers
			// so that they stop.
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper.getThread() instanceof CrashToastThread) {
					looper.quit();
				}
			}
		}
		assertEquals(1, ShadowToast.shownToastCount());
		String name = AppUtil.saveCrashLog(new RuntimeException("crash", new IOException("cause")));
		// The expected form is "crash-", then four digits, then five dash-led two-digit groups,
		// then a dash and digits, then ".log".
		assertTrue(name, name.matches("crash-\\d{4}(-\\d{2}){5}-\\d+\\.log"));
	}
}
