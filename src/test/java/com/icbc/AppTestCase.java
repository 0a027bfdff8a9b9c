/*
 * Base class for the app-level tests. Before each test it clears the app's static singletons and
 * the last HttpRequester and ApiClient results, starts a BankServer on a free port and points
 * every server URL setting at it. After the test it stops the server. Subclasses drive screens
 * through await, follow, login, type, click and close, which pump the main looper while requests
 * finish on real background threads.
 */
package com.icbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.icbc.activity.login.LoginView;
import com.icbc.activity.main.LoadingView;
import com.icbc.net.AppUtil;
import com.icbc.net.HttpRequester;
import com.icbc.service.ApiClient;
import com.icbc.service.AppConfig;
import com.icbc.service.AppConstants;
import com.icbc.service.BuildMode;
import com.icbc.service.ICBCApplication;
import com.icbc.service.MenuCache;
import com.icbc.service.SessionParams;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.bank.BankServer;

/**
 * Runs the app as it runs: a fresh bank-server stand-in on 127.0.0.1 for each test, the app's
 * singletons reset, and the real RequestTask reaching the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Created fresh for each test in startServer; subclasses read its base URL.
	 */
	protected BankServer server;
	/**
	 * JUnit makes a new instance for each test, so the first login in every test goes through
	 * start-up.
	 */
	private boolean started;

	@Before
	public void startServer() throws Exception {
		// Clearing these static fields makes the next getInstance build fresh state, so nothing
		// from an earlier test leaks into this one.
		reset(AppConfig.class, "instance", null);
		reset(SessionParams.class, "instance", null);
		reset(MenuCache.class, "mainMenu", null);
		reset(MenuCache.class, "subMenu", null);
		reset(MenuCache.class, "bottomMenu", null);
		// AppUtil.app is pointed at this test's ICBCApplication rather than cleared.
		reset(AppUtil.class, "app", ICBCApplication.getInstance());
		HttpRequester.lastResponse = null;
		HttpRequester.errorCode = null;
		HttpRequester.errorMessage = null;
		ApiClient.lastResponse = null;
		// The field is static, so it is reset here in case an earlier test changed it.
		AppConstants.buildMode = BuildMode.Product;
		// Port 0 lets the OS choose a free port, so tests never collide on a fixed one.
		server = BankServer.start(0);
		// All three settings name the same server, so whichever one the app reads, requests reach
		// it; AppConfig gets the fresh instance created after the reset above.
		AppConstants.serverHost = server.getBaseUrl();
		AppConstants.serverBaseUrl = server.getBaseUrl();
		AppConfig.getInstance().setBaseUrl(server.getBaseUrl());
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives the shadowed TelephonyManager a fixed device ID for the app to read.
		shadowOf(phone).setDeviceId("355000111222333444555666");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Only for static fields: the null target passed to field.set fails for instance fields, and a
	 * wrong name throws NoSuchFieldException.
	 */
	protected static void reset(Class type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Lets the main looper run until the condition holds (requests run on real threads). */
	protected static void await(BooleanSupplier condition) {
		// 500 rounds of 20 ms allow about 10 seconds plus idling time before the test fails.
		for (int i = 0; i < 500; i++) {
			// Idling first runs the callbacks posted so far, such as a finished request's handler
			// message, so the condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Waits for the activity that `from` starts, checks its class and starts it with that intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// peek leaves the intent queued; get then removes it, so the next call sees the following
		// start.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The new activity is built with the captured intent, so it receives the extras the app
		// passed.
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Start-up: LoadingView syncs config, menus and the session token, then opens LoginView. */
	protected LoginView startApp() {
		// LoadingView is never made visible; only the LoginView it starts is.
		return follow(Robolectric.buildActivity(LoadingView.class).setup().get(), LoginView.class);
	}

	/** Opens the login screen (the first through start-up, later ones as goToLogin does), types and clicks 登录. */
	protected LoginView login(String mobile, String password) {
		// Later calls build LoginView directly, so start-up syncing runs once per test.
		LoginView view = started ? Robolectric.buildActivity(LoginView.class).setup().visible().get() : startApp();
		started = true;
		// A null mobile leaves the field as the screen filled it, for example with the masked last
		// mobile.
		if (mobile != null) {
			type(view, R.id.MobileInput, mobile);
		}
		type(view, R.id.PasswordInput, password);
		click(view, R.id.loginButton);
		return view;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The return button closes the page with RESULT_OK. */
	protected static void close(Activity activity) {
		click(activity, R.id.returnButton);
		// isFinishing proves that finish was called; the result code is read from the shadow.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
