package com.icbc.activity.login;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.icbc.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PrevMessageTest extends LoginTestCase {

	@Test
	public void reservedMessageIsSetThenWelcome() {
		SetPrevMessageView view = follow(login("13800000002", "Abc12345"), SetPrevMessageView.class);
		assertEquals("身份证", ((TextView) view.findViewById(R.id.CardType)).getText().toString());
		click(view, R.id.okButton);
		assertEquals("请输入预留验证信息", ShadowToast.getTextOfLatestToast());
		assertTrue(view.preMsgInput.isFocused());
		type(view, R.id.PreMsg, "平安是福");
		click(view, R.id.okButton);
		assertEquals("请输入证件号码", ShadowToast.getTextOfLatestToast());
		assertNull(view.requestTask);

		type(view, R.id.CardNum, "110101198202020099");
		click(view, R.id.okButton);
		press(dialog("您输入的证件号码与开户信息不符。"), BUTTON_POSITIVE);
		type(view, R.id.CardNum, "110101198202020022");
		click(view, R.id.okButton);
		assertEquals("平安是福", result(next(view, WelcomeView.class)).get("custMessage"));
		assertTrue(view.isFinishing());
	}

	/** Each dialog choice is sent as its pageMark and the reply handled again. */
	@Test
	public void passwordDialogChoices() {
		Intent intent = next(login("13800000002", "Abc12345"), SetPrevMessageView.class);
		// the stand-in answers this user's message with flag 1, so flags 2 and 4 are handed over as a reply would be;
		// without a message yet, the choices that change no password lead back to this page
		Object[][] rows = {{"2", WEAK, BUTTON_POSITIVE, SetPasswordView.class, "opLoginPwd"},
				{"2", WEAK, BUTTON_NEUTRAL, SetPrevMessageView.class, null},
				{"2", WEAK, BUTTON_NEGATIVE, SetPrevMessageView.class, null},
				{"4", SAME, BUTTON_POSITIVE, SetPasswordView.class, "opPayPwd"},
				{"4", SAME, BUTTON_NEGATIVE, SetPrevMessageView.class, null}};
		for (Object[] row : rows) {
			SetPrevMessageView view = Robolectric.buildActivity(SetPrevMessageView.class, intent).setup().visible().get();
			SetPrevMessageView.handleLoginResult(view, (String) row[0], new HashMap(), new HashMap());
			press(dialog((String) row[1]), (Integer) row[2]);
			Intent reply = next(view, (Class) row[3]);
			if (row[4] != null) {
				assertEquals("1", result(reply).get(row[4]));
			}
		}

		SetPrevMessageView view = Robolectric.buildActivity(SetPrevMessageView.class, intent).setup().visible().get();
		click(view, R.id.returnButton);
		assertTrue(view.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
	}
}
