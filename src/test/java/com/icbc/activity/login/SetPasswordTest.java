/*
 * Drives SetPasswordView in both modes reached from login: page mode 0 sets the pay password on
 * first login, and page mode 1 changes the login or the pay password. The tests check which
 * layouts show, which fields are checked before any request, the server's ID check, and the
 * dialogs that follow a new weak or same password. The helpers at the end fill the mode-1 forms
 * and assert the visible layouts.
 */
package com.icbc.activity.login;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.icbc.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SetPasswordTest extends LoginTestCase {

	/** Page mode 0 sets the pay password; the success page shows the tips and leads back to login. */
	@Test
	public void firstLoginSetsPayPasswordThenSuccessPageLeadsToLogin() {
		SetPasswordView view = follow(login("13800000004", "Abc12345"), SetPasswordView.class);
		// Only the first-login layout shows in mode 0.
		assertShown(view, R.id.FirstLoginLayout);
		click(view, R.id.okButton);
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		// An empty pay password is refused and focus moves to it.
		assertTrue(view.payPwd.isFocused());
		assertNull(view.serviceTask);

		type(view, R.id.PayPwd, "Pay67890");
		type(view, R.id.PayPwdConfirm, "Pay67890");
		type(view, R.id.CardNum, "110101198404040099");
		click(view, R.id.okButton);
		// A wrong ID shows the server's message and the page stays open.
		press(dialog("您输入的证件号码与开户信息不符。"), BUTTON_POSITIVE);
		assertFalse(view.isFinishing());

		type(view, R.id.CardNum, "110101198404040044");
		click(view, R.id.okButton);
		SetPasswordSuccessView success = follow(view, SetPasswordSuccessView.class);
		assertEquals("您的密码已设置成功，请使用新密码重新登录。",
				((TextView) success.findViewById(R.id.SuccessTips)).getText().toString());
		// OK on the success page returns to login and closes the success page.
		click(success, R.id.okButton);
		next(success, LoginView.class);
		assertTrue(success.isFinishing());

		// The set-password page still closes with RESULT_OK through its return button.
		close(view);
	}

	/** Page mode 1 changes the login password; a weak new one brings the dialog whose choices go back to the server. */
	@Test
	public void changeLoginPasswordAndWeakPasswordChoices() {
		LoginView login = login("13800000003", "123456");
		press(dialog(WEAK), BUTTON_POSITIVE);
		SetPasswordView view = follow(login, SetPasswordView.class);
		// Login-password mode shows the change layout with only its login-password part.
		assertShown(view, R.id.ChangePwdLayout, R.id.LoginPwdLayout);
		click(view, R.id.okButton);
		// The ID is checked before the old password.
		assertEquals("请输入证件号码", ShadowToast.getTextOfLatestToast());
		type(view, R.id.CardNum2, "110101198303030033");
		click(view, R.id.okButton);
		assertEquals("请输入原登录密码", ShadowToast.getTextOfLatestToast());
		assertTrue(view.loginPwd.isFocused());
		assertNull(view.serviceTask);

		// A weak new password brings the weak dialog again, and 现在重设 opens another
		// SetPasswordView.
		changeLogin(view, "123456", "111111");
		press(dialog(WEAK), BUTTON_POSITIVE);
		view = follow(view, SetPasswordView.class);
		// The old password is the one just set.
		changeLogin(view, "111111", "222222");
		press(dialog(WEAK), BUTTON_NEUTRAL);
		next(view, WelcomeView.class);

		// 以后重设 held for that login only; 不再提醒 holds from then on
		login = login("13800000003", "222222");
		press(dialog(WEAK), BUTTON_POSITIVE);
		view = follow(login, SetPasswordView.class);
		changeLogin(view, "222222", "333333");
		press(dialog(WEAK), BUTTON_NEGATIVE);
		next(view, WelcomeView.class);
		// After 不再提醒 the next login shows no dialog.
		next(login("13800000003", "333333"), WelcomeView.class);
	}

	/** Page mode 1 changes the pay password; one equal to the login password brings the same-password dialog. */
	@Test
	public void changePayPasswordAndSamePasswordChoices() {
		LoginView login = login("13800000005", "Abc12345");
		// 重设 on the same-password dialog opens pay-password mode.
		press(dialog(SAME), BUTTON_POSITIVE);
		SetPasswordView view = follow(login, SetPasswordView.class);
		assertShown(view, R.id.ChangePwdLayout, R.id.PayPwdLayout);
		type(view, R.id.CardNum2, "110101198505050055");
		click(view, R.id.okButton);
		// The old pay password is checked after the ID.
		assertEquals("请输入原支付密码", ShadowToast.getTextOfLatestToast());

		changePay(view);
		// Setting it equal to the login password again repeats the dialog.
		press(dialog(SAME), BUTTON_POSITIVE);
		view = follow(view, SetPasswordView.class);
		assertShown(view, R.id.ChangePwdLayout, R.id.PayPwdLayout);
		changePay(view);
		press(dialog(SAME), BUTTON_NEGATIVE);
		next(view, WelcomeView.class);
	}

	private static void changeLogin(SetPasswordView view, String old, String password) {
		type(view, R.id.CardNum2, "110101198303030033");
		type(view, R.id.LoginPwd, old);
		type(view, R.id.LoginPwdNew, password);
		type(view, R.id.LoginPwdNewConfirm, password);
		click(view, R.id.okButton);
	}

	/** Sets the pay password to the login password again. */
	private static void changePay(SetPasswordView view) {
		type(view, R.id.CardNum2, "110101198505050055");
		type(view, R.id.PayPwd2, "Abc12345");
		type(view, R.id.PayPwdNew2, "Abc12345");
		type(view, R.id.PayPwdNewConfirm2, "Abc12345");
		click(view, R.id.okButton);
	}

	/** Of the four layouts, exactly these are shown. */
	private static void assertShown(SetPasswordView view, Integer... shown) {
		// Every layout not named must be GONE; an INVISIBLE one would fail.
		for (int id : new int[]{R.id.FirstLoginLayout, R.id.ChangePwdLayout, R.id.LoginPwdLayout, R.id.PayPwdLayout}) {
			assertEquals(Arrays.asList(shown).contains(id) ? View.VISIBLE : View.GONE, view.findViewById(id).getVisibility());
		}
	}
}
