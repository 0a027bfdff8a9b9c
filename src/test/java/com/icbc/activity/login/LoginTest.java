/*
 * Logs in with the server's test mobiles and checks the screen each reply opens, the dialogs that
 * weak or repeated passwords bring, the input checks made before any request, the failed-login
 * error page, and the login menu's entries. Every login after the first in a test builds LoginView
 * without start-up, and next consumes started intents in order.
 */
package com.icbc.activity.login;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.icbc.R;
import com.icbc.activity.common.ErrorView;
import com.icbc.activity.contact.ContactView;
import com.icbc.activity.reg.SelfRegAgreementView;
import com.icbc.activity.web.ICBCWebViewToExternal;
import com.icbc.net.AppUtil;
import com.icbc.service.AppConfig;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends LoginTestCase {

	/** Flags 1, 3 and 6 open their screen with the reply; the last mobile comes back masked and still logs in. */
	@Test
	public void loginOpensTheScreenTheReplyNames() {
		// Each row holds the mobile, the screen the reply must open and the iPhoneFlag the reply
		// must carry.
		Object[][] users = {{"13800000004", SetPasswordView.class, "3"}, {"13800000002", SetPrevMessageView.class, "6"},
				{"13800000001", WelcomeView.class, "1"}};
		for (Object[] user : users) {
			LoginView view = login((String) user[0], "Abc12345");
			// The reply map travels on the started intent as its result extra.
			assertEquals(user[2], result(next(view, (Class) user[1])).get("iPhoneFlag"));
			// The login screen closes after opening each of these screens.
			assertTrue(view.isFinishing());
		}
		// android_key2m is decrypted into the stand-in's 24-character transaction key
		assertTrue(AppConfig.getInstance().getTransactionKey().matches("[0-9a-z]{24}"));

		// A null mobile keeps what LoginView filled in from the last successful login.
		LoginView view = login(null, "Abc12345");
		// The masked form keeps the first three and the last four digits.
		assertEquals("138****0001", ((EditText) view.findViewById(R.id.MobileInput)).getText().toString());
		// The reply still names the full mobile, so the masked field does not stop the login.
		assertEquals("13800000001", result(next(view, WelcomeView.class)).get("mobile"));

		// the stand-in gives flag 5 only to the password page; the login screen opens the same page
		HashMap reply = new HashMap();
		reply.put("msg", "密码已修改");
		// Built without logging in, because handleLoginResult is called directly.
		view = Robolectric.buildActivity(LoginView.class).setup().get();
		// For flag 5 the reply's msg becomes the tips extra on the success page.
		LoginView.handleLoginResult(view, "5", reply);
		assertEquals("密码已修改", next(view, SetPasswordSuccessView.class).getStringExtra("tips"));
		// Unlike flags 1, 3 and 6, flag 5 leaves the login screen open.
		assertFalse(view.isFinishing());
	}

	@Test
	public void weakPasswordDialogChoices() {
		LoginView view = login("13800000003", "123456");
		// dialog waits because the reply arrives from a request thread.
		AlertDialog dialog = dialog(WEAK);
		assertEquals("现在重设", dialog.getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals("以后重设", dialog.getButton(BUTTON_NEUTRAL).getText().toString());
		assertEquals("不再提醒", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
		// 以后重设 continues straight to the welcome screen.
		press(dialog, BUTTON_NEUTRAL);
		next(view, WelcomeView.class);

		// 以后重设 holds for that login only
		view = login("13800000003", "123456");
		// 现在重设 opens SetPasswordView in page mode 1 for the login password only.
		press(dialog(WEAK), BUTTON_POSITIVE);
		HashMap result = result(next(view, SetPasswordView.class));
		assertEquals("1", result.get("pageMode"));
		assertEquals("1", result.get("opLoginPwd"));
		assertEquals("0", result.get("opPayPwd"));

		view = login("13800000003", "123456");
		// 不再提醒 continues to welcome, and the following login shows no dialog at all.
		press(dialog(WEAK), BUTTON_NEGATIVE);
		next(view, WelcomeView.class);
		next(login("13800000003", "123456"), WelcomeView.class);
	}

	@Test
	public void samePasswordDialogChoices() {
		LoginView view = login("13800000005", "Abc12345");
		AlertDialog dialog = dialog(SAME);
		assertEquals("重设", dialog.getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals("不重设", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
		// 不重设 continues to welcome.
		press(dialog, BUTTON_NEGATIVE);
		next(view, WelcomeView.class);

		view = login("13800000005", "Abc12345");
		// 重设 asks for the pay password rather than the login one.
		press(dialog(SAME), BUTTON_POSITIVE);
		HashMap result = result(next(view, SetPasswordView.class));
		assertEquals("0", result.get("opLoginPwd"));
		assertEquals("1", result.get("opPayPwd"));
	}

	@Test
	public void badInputIsRefusedAndWrongPasswordShowsTheServerError() {
		// Ten digits are refused before any request is made.
		LoginView view = login("1380000000", "Abc12345");
		assertEquals("您输入的手机号不合法", ShadowToast.getTextOfLatestToast());
		type(view, R.id.MobileInput, "13800000001");
		type(view, R.id.PasswordInput, "");
		click(view, R.id.loginButton);
		assertEquals("注册手机号或登录密码不能为空", ShadowToast.getTextOfLatestToast());
		// No task was created, so neither bad input reached the server.
		assertNull(view.serviceTask);

		type(view, R.id.PasswordInput, "Abc99999");
		click(view, R.id.loginButton);
		// A wrong password opens ErrorView with the server's code and message.
		Intent error = next(view, ErrorView.class);
		assertEquals("登录失败", error.getStringExtra("errorCode"));
		assertEquals("您输入的手机号或登录密码有误，请重新输入。", error.getStringExtra("errorMessage"));
		// No mobile is saved, since this test's first attempt was refused locally and the second
		// failed.
		assertEquals("", AppUtil.getPreference("lastMobile"));
	}

	@Test
	public void loginMenuOpensContactAndSelfRegistration() {
		LoginView view = startApp();
		ListView menu = (ListView) view.findViewById(R.id.LoginMenuList);
		// Item 0 opens the contact page; item 1 opens self-registration.
		shadowOf(menu).performItemClick(0);
		ContactView contact = follow(view, ContactView.class);
		click(contact, R.id.ContactPhone);
		// The phone entry opens the dialer with the number instead of placing a call.
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0100", dial.getDataString());
		click(contact, R.id.ContactSite);
		assertEquals("https://www.example.invalid/", next(contact, ICBCWebViewToExternal.class).getStringExtra("url"));
		// The return button finishes only ContactView.
		click(contact, R.id.returnButton);
		assertTrue(contact.isFinishing());

		shadowOf(menu).performItemClick(1);
		next(view, SelfRegAgreementView.class);
	}
}
