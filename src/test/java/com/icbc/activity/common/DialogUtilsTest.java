/*
 * Checks the dialogs DialogUtils builds on plain activities: each helper's title and button texts,
 * and what each button does to the dialog and the activity. show installs a listener that records
 * cancellation in a shared flag, so a test can tell a cancel from a plain dismiss.
 */
package com.icbc.activity.common;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
	/**
	 * An array so the listener lambda can write to it; it must be cleared by hand before reuse
	 * within the test.
	 */
	private final boolean[] cancelled = new boolean[1];

	@Test
	public void dialogsAndTheirButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();

		// with a Context, 确定 only dismisses
		AlertDialog dialog = show(DialogUtils.showMessageDialog((Context) activity, "消息"), "提示", "确定", null);
		press(dialog, BUTTON_POSITIVE);
		// All three false: the dialog closed without a cancel and the activity kept running.
		assertFalse(dialog.isShowing() || cancelled[0] || activity.isFinishing());

		// no buttons at all
		dialog = show(DialogUtils.showInfoDialog(activity, "提示信息"), "提示", null, null);
		// The neutral button is checked here because show only covers the positive and negative
		// ones.
		assertEquals(View.GONE, dialog.getButton(BUTTON_NEUTRAL).getVisibility());

		// 取消 cancels the exit dialog, 确定 finishes the activity
		dialog = show(DialogUtils.showExitDialog(activity, "您确认要退出吗？"), "退出程序", "确定", "取消");
		press(dialog, BUTTON_NEGATIVE);
		// The negative button cancels rather than only dismisses, which fires the listener.
		assertTrue(cancelled[0] && !dialog.isShowing());
		assertFalse(activity.isFinishing());
		// The same dialog is shown again so its other button can be tested.
		dialog.show();
		press(dialog, BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		// with an Activity, 确定 finishes it with RESULT_OK
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		// Cleared because the exit dialog's cancel set it.
		cancelled[0] = false;
		dialog = show(DialogUtils.showMessageDialog(activity, "消息"), "提示", "确定", null);
		press(dialog, BUTTON_POSITIVE);
		assertFalse(dialog.isShowing() || cancelled[0]);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/** Shows the dialog and checks its title and its positive and negative button texts (null: no such button). */
	private AlertDialog show(AlertDialog dialog, String title, String positive, String negative) {
		// Set before show, so a cancel from any button reaches the flag.
		dialog.setOnCancelListener(d -> cancelled[0] = true);
		dialog.show();
		// String.valueOf turns a missing title into "null", so the comparison fails instead of
		// throwing.
		assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
		assertButton(dialog, BUTTON_POSITIVE, positive);
		assertButton(dialog, BUTTON_NEGATIVE, negative);
		return dialog;
	}

	private static void assertButton(AlertDialog dialog, int which, String text) {
		View button = dialog.getButton(which);
		// A null text expects the button GONE, which is how AlertDialog hides a button it was not
		// given.
		assertEquals(text == null ? View.GONE : View.VISIBLE, button.getVisibility());
		if (text != null) {
			assertEquals(text, ((android.widget.Button) button).getText().toString());
		}
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs the messages the click posted, such as the dismiss, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
