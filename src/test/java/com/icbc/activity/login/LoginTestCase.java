/*
 * Helpers shared by the login tests: the two password dialog messages, waits for a started
 * activity or a showing dialog, reading the reply map passed on an intent, and pressing a dialog
 * button with the looper idled afterwards.
 */
package com.icbc.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.icbc.AppTestCase;

import java.util.HashMap;

import org.robolectric.shadows.ShadowAlertDialog;

/** The screens and dialogs the login screen's replies lead to. */
abstract class LoginTestCase extends AppTestCase {
	/**
	 * Must match the dialog text exactly, because dialog compares messages with equals.
	 */
	static final String WEAK = "您的手机银行登录密码强度不够，增加密码的复杂度有助于提高手机银行安全级别。您是否要重新设置？";
	static final String SAME = "您设置的手机银行登录密码和支付密码相同，如果设置不同，有助于提升手机银行安全级别。您是否要重新设置？";

	/** Waits for the next started activity, checks its class and returns its intent. */
	static Intent next(Activity from, Class type) {
		// Unlike follow, this only returns the intent and never starts the activity.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static HashMap result(Intent intent) {
		// Null when the intent carries no result extra.
		return (HashMap) intent.getSerializableExtra("result");
	}

	/** Waits until an alert dialog with this message is showing. */
	static AlertDialog dialog(String message) {
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The latest dialog must show this message, so a dialog left over from an earlier step
			// is not taken.
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
