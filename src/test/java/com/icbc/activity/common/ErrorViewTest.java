/*
 * Checks how request failures reach ErrorView and where ErrorView goes next. One test drives a
 * real RequestTask into a server error code and into a missing session. The other opens ErrorView
 * with each kind of error code, leaves it by the return button and by the back key, and compares
 * the screen it starts.
 */
package com.icbc.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.icbc.AppTestCase;
import com.icbc.R;
import com.icbc.activity.login.LoginView;
import com.icbc.activity.main.MainMenuView;
import com.icbc.service.RequestTask;
import com.icbc.service.SessionParams;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ErrorViewTest extends AppTestCase {

	@Test
	public void requestErrorsOpenErrorPage() throws Exception {
		LoginView login = startApp();
		// 结果 2：服务器的错误码（只有启动令牌的会话不能改密码，替身答会话超时）
		new RequestTask(login).execute(2, "ChangeInitialPwdOp", new HashMap(), new Handler());
		// follow waits for the start and opens ErrorView with the intent RequestTask built.
		ErrorView error = follow(login, ErrorView.class);
		assertEquals("会话超时", text(error, R.id.error_code));
		assertEquals("您的会话已超时，请重新登录。", text(error, R.id.error_msg));
		error.findViewById(R.id.returnButton).performClick();
		// A session timeout sends the return button to LoginView.
		assertEquals(LoginView.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());

		// 结果 4：没有 clientId 时 buildQuery 为 "0"，请求不发出
		reset(SessionParams.class, "instance", null);
		// Confirms the reset really left no clientId before the request relies on it.
		assertEquals("0", SessionParams.getInstance().buildQuery());
		new RequestTask(login).execute(2, "ChangeInitialPwdOp", new HashMap(), new Handler());
		error = follow(login, ErrorView.class);
		// Here both texts come from string resources rather than from the server.
		assertEquals(login.getString(R.string.session_failed), text(error, R.id.error_code));
		assertEquals(login.getString(R.string.session_failed_msg), text(error, R.id.error_msg));
	}

	@Test
	public void returnAndBackRouteByErrorState() {
		// These four codes lead to LoginView; the network failure leads to MainMenuView, and any
		// other text, such as 交易失败, starts nothing.
		int[] toLogin = { R.string.session_timeout, R.string.session_failed, R.string.ssl_failed, R.string.multilogin_failed };
		// Round 0 leaves by the return button, round 1 by the back key; both must route alike.
		for (int back = 0; back < 2; back++) {
			for (int code : toLogin) {
				assertEquals(LoginView.class.getName(), route(getString(code), back == 1));
			}
			assertEquals(MainMenuView.class.getName(), route(getString(R.string.network_failed), back == 1));
			assertNull(route("交易失败", back == 1));
		}
	}

	/** Opens the page with the code as RequestTask does, leaves it and returns the screen it opens. */
	private static String route(String code, boolean back) {
		// An empty message, so only the code decides the route.
		Intent intent = new Intent().putExtra("errorCode", code).putExtra("errorMessage", "");
		ErrorView error = Robolectric.buildActivity(ErrorView.class, intent).setup().get();
		if (back) {
			error.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			error.findViewById(R.id.returnButton).performClick();
		}
		assertTrue(error.isFinishing());
		Intent next = shadowOf(error).getNextStartedActivity();
		// No started activity means ErrorView only finished with RESULT_OK, handing control back
		// to its caller.
		if (next == null) {
			assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
			return null;
		}
		return next.getComponent().getClassName();
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
