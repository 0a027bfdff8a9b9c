/*
 * Walks the reserved-message page that one test mobile's login opens: its required fields, the
 * server's ID check and the step on to the welcome screen. A second test resubmits the page from a
 * saved intent to trace how the weak-password and same-password dialogs follow a sent message, and
 * how long each choice is remembered.
 */
package com.icbc.activity.login;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.icbc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PrevMessageTest extends LoginTestCase {

	@Test
	public void reservedMessageIsSetThenWelcome() {
		SetPrevMessageView view = follow(login("13800000002", "Abc12345"), SetPrevMessageView.class);
		assertEquals("身份证", ((TextView) view.findViewById(R.id.CardType)).getText().toString());
		// An empty message is refused and focus moves to its field.
		click(view, R.id.okButton);
		assertEquals("请输入预留验证信息", ShadowToast.getTextOfLatestToast());
		assertTrue(view.preMsgInput.isFocused());
		type(view, R.id.PreMsg, "平安是福");
		click(view, R.id.okButton);
		assertEquals("请输入证件号码", ShadowToast.getTextOfLatestToast());
		// Both refusals happened before any request was made.
		assertNull(view.requestTask);

		type(view, R.id.CardNum, "110101198202020099");
		click(view, R.id.okButton);
		// The server rejects the first ID number; acknowledging the dialog keeps the page open.
		press(dialog("您输入的证件号码与开户信息不符。"), BUTTON_POSITIVE);
		type(view, R.id.CardNum, "110101198202020022");
		click(view, R.id.okButton);
		// The sent message comes back in the reply passed to the welcome screen.
		assertEquals("平安是福", result(next(view, WelcomeView.class)).get("custMessage"));
		assertTrue(view.isFinishing());
	}

	/** Sends the message and ID from a page opened with this intent. */
	private static SetPrevMessageView submit(Intent intent) {
		// Each call builds a new page from the same intent, so choices that persist are kept
		// outside the page.
		SetPrevMessageView view = Robolectric.buildActivity(SetPrevMessageView.class, intent).setup().visible().get();
		type(view, R.id.PreMsg, "吉祥如意");
		type(view, R.id.CardNum, "110101198606060066");
		click(view, R.id.okButton);
		return view;
	}

	/** With the message set, a weak login password equal to the pay password brings the dialogs; each choice is sent as its pageMark. */
	@Test
	public void passwordDialogChoices() {
		// The intent is kept so the page can be submitted again several times.
		Intent intent = next(login("13800000006", "111111"), SetPrevMessageView.class);
		SetPrevMessageView view = submit(intent);
		// The weak prompt comes first; 现在重设 asks for the login password.
		press(dialog(WEAK), BUTTON_POSITIVE);
		assertEquals("1", result(next(view, SetPasswordView.class)).get("opLoginPwd"));
		// 以后重设 skips the weak prompt for this login, so the same-password one follows
		view = submit(intent);
		press(dialog(WEAK), BUTTON_NEUTRAL);
		press(dialog(SAME), BUTTON_POSITIVE);
		assertEquals("1", result(next(view, SetPasswordView.class)).get("opPayPwd"));
		view = submit(intent);
		// No weak prompt this time, because 以后重设 still holds for this login.
		press(dialog(SAME), BUTTON_NEGATIVE);
		next(view, WelcomeView.class);

		// the next login warns again; 不再提醒 stops the weak prompt for later logins too
		login("13800000006", "111111");
		// Dismissed without a choice only to begin the new login.
		dialog(WEAK).dismiss();
		view = submit(intent);
		press(dialog(WEAK), BUTTON_NEGATIVE);
		press(dialog(SAME), BUTTON_NEGATIVE);
		next(view, WelcomeView.class);
		// After 不再提醒, the next login goes straight to the same-password dialog.
		login("13800000006", "111111");
		dialog(SAME);

		// The page's return button closes it with RESULT_OK.
		close(Robolectric.buildActivity(SetPrevMessageView.class, intent).setup().visible().get());
	}
}
