/*
 * Tests of self-registration. The success path starts at login menu row 1 and runs through the
 * agreements, mobile number, SMS code, card, personal data and confirm screens to the success
 * screen. The SMS code is read from the server's getLastSmsCode. The second test checks that empty
 * or mismatched input only shows a toast and leaves serviceTask null, meaning no request was sent.
 * It also covers the error pages for card flags 2 and 3, the tips page for a simple login
 * password, and each step's return button. fillCard and fillPersonal only type and press next,
 * leaving callers to assert what follows.
 */
package com.icbc.activity.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.AppTestCase;
import com.icbc.R;
import com.icbc.activity.login.LoginView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19 and 20: the agreements and the self-registration steps. */
public class SelfRegTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void fillCard(SelfRegInput1View cardView, String card, String pin) {
		type(cardView, R.id.CardText, card);
		type(cardView, R.id.PwdText, pin);
		click(cardView, R.id.nextButton);
	}

	private static void fillPersonal(SelfRegInput2View form, int credType, String credNum, String name,
			String pwd, String pwd2) {
		// The index chooses the certificate type, for example 0 for the identity card and 1 for
		// the passport, as the confirm pages show; CustInfo always gets the same text.
		form.certificateSpinner.setSelection(credType);
		type(form, R.id.CardNum, credNum);
		type(form, R.id.Name, name);
		type(form, R.id.UserPwd, pwd);
		type(form, R.id.UserPwdConfirm, pwd2);
		type(form, R.id.CustInfo, "平安喜乐");
		click(form, R.id.nextButton);
	}

	@Test
	public void registersFromLoginMenuToSuccess() {
		LoginView login = startApp();
		// Row 1 of the login menu opens the agreements screen.
		shadowOf((ListView) login.findViewById(R.id.LoginMenuList)).performItemClick(1);
		SelfRegAgreementView agreements = follow(login, SelfRegAgreementView.class);

		// an agreement row fetches its text (tranFlag 7) into the detail page
		shadowOf((ListView) agreements.findViewById(R.id.AgreementlistView)).performItemClick(1);
		SelfRegAgreementDetailView detail = follow(agreements, SelfRegAgreementDetailView.class);
		assertEquals("《示例金融电子银行个人客户服务协议》", text(detail, R.id.AgreementTitle));
		String html = shadowOf((WebView) detail.findViewById(R.id.AgreementDetailWebView))
				.getLastLoadDataWithBaseURL().data;
		// Markup such as "</br></cr></cr>" appears as-is, so the reply text is loaded into the
		// WebView unchanged.
		assertTrue(html.startsWith("甲方（客户）自愿申请") && html.contains("视为甲方本人的操作。</br></cr></cr>乙方"));
		click(detail, R.id.returnButton);
		assertTrue(detail.isFinishing());

		click(agreements, R.id.nextButton);
		SelfRegInputMobileView mobileView = follow(agreements, SelfRegInputMobileView.class);
		type(mobileView, R.id.MobileNum, "13900000009");
		click(mobileView, R.id.nextButton);
		SelfRegInputVerifyCodeView codeView = follow(mobileView, SelfRegInputVerifyCodeView.class);
		// The business number changes with each request, so only its four digits are matched.
		assertTrue(text(codeView, R.id.OutMessageNo).matches("请输入业务编号为\\d{4}的短信验证码"));
		type(codeView, R.id.VerifyCode, server.getLastSmsCode());
		click(codeView, R.id.nextButton);
		SelfRegInput1View cardView = follow(codeView, SelfRegInput1View.class);
		fillCard(cardView, "6222000000000011", "802413");
		SelfRegInput2View form = follow(cardView, SelfRegInput2View.class);
		// The card number follows a line break after the label.
		assertTrue(text(form, R.id.RegCardNum).endsWith("\n6222000000000011"));
		assertEquals("13900000009", text(form, R.id.MobileNum));
		fillPersonal(form, 0, "110101199001010066", "陈静", "Reg24680", "Reg24680");

		SelfRegConfirmView confirm = follow(form, SelfRegConfirmView.class);
		assertEquals("6222000000000011", text(confirm, R.id.BankCardNumber));
		assertEquals("身份证", text(confirm, R.id.IDCardType));
		assertEquals("陈静", text(confirm, R.id.UserName));
		click(confirm, R.id.nextButton);

		// the card orders SMS alerts: the UMS table shows them
		SelfRegSuccessView success = follow(confirm, SelfRegSuccessView.class);
		// This card has ordered SMS alerts, so the UMS table is shown and the tip gains one extra
		// line.
		assertEquals(View.VISIBLE, success.findViewById(R.id.UmsTable).getVisibility());
		assertEquals(success.getString(R.string.success_tips) + "\n已为您的注册卡开通账户变动短信提醒服务。",
				text(success, R.id.SuccessTipTextView));
		// The success screen shows only the card's last four digits.
		assertEquals("0011", text(success, R.id.regCardNum));
		assertEquals("13900000009", text(success, R.id.mobilePhone));
		click(success, R.id.returnButton);
		follow(success, LoginView.class);
		assertTrue(success.isFinishing());
	}

	@Test
	public void registrationBranchesEmptyFieldsAndBackButtons() {
		startApp();
		// The agreements screen is built directly, since the login menu row was already covered
		// above.
		SelfRegAgreementView agreements = Robolectric.buildActivity(SelfRegAgreementView.class).setup().visible().get();

		// every step refuses an empty field with its hint and sends nothing
		click(agreements, R.id.nextButton);
		SelfRegInputMobileView mobileView = follow(agreements, SelfRegInputMobileView.class);
		click(mobileView, R.id.nextButton);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// A null serviceTask shows that the empty field stopped the step before any request.
		assertNull(mobileView.serviceTask);
		type(mobileView, R.id.MobileNum, "13900000010");
		click(mobileView, R.id.nextButton);
		SelfRegInputVerifyCodeView codeView = follow(mobileView, SelfRegInputVerifyCodeView.class);
		click(codeView, R.id.nextButton);
		assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
		assertNull(codeView.serviceTask);
		type(codeView, R.id.VerifyCode, server.getLastSmsCode());
		click(codeView, R.id.nextButton);
		SelfRegInput1View cardView = follow(codeView, SelfRegInput1View.class);
		// The pin is empty, so the toast asks for it and nothing is sent.
		fillCard(cardView, "6222000000000044", "");
		assertEquals("请输入卡（账）户密码", ShadowToast.getTextOfLatestToast());
		assertNull(cardView.serviceTask);

		// card flag 2 (password too simple) and flag 3 (already registered) end on the error page
		fillCard(cardView, "6222000000000022", "111111");
		SelfRegErrorView simple = follow(cardView, SelfRegErrorView.class);
		assertTrue(text(simple, R.id.ErrorText).contains("银行卡密码过于简单"));
		fillCard(cardView, "6222000000000033", "802413");
		SelfRegErrorView registered = follow(cardView, SelfRegErrorView.class);
		assertTrue(text(registered, R.id.ErrorText).startsWith("您已经注册我行的手机银行业务"));

		// Card 44 with a valid pin passes to the personal-data form.
		fillCard(cardView, "6222000000000044", "802413");
		SelfRegInput2View form = follow(cardView, SelfRegInput2View.class);
		// An empty name is refused first, before the passwords are compared.
		fillPersonal(form, 1, "110101199203030088", "", "111111", "111111");
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		fillPersonal(form, 1, "110101199203030088", "周杰", "111111", "111112");
		assertEquals("对不起，您两次输入的初始密码不一致，请重新输入。", ShadowToast.getTextOfLatestToast());
		// The mismatch is caught locally, with no request.
		assertNull(form.serviceTask);

		// a simple login password (flag 2) asks first; continuing sends tranFlag 8 to the confirm page
		fillPersonal(form, 1, "110101199203030088", "周杰", "111111", "111111");
		SelfRegTipsView tips = follow(form, SelfRegTipsView.class);
		assertTrue(text(tips, R.id.TipText).startsWith("您设置的登录密码过于简单"));
		click(tips, R.id.nextButton);
		SelfRegConfirmView confirm = follow(tips, SelfRegConfirmView.class);
		// Index 1 chosen on the form appears here as the passport.
		assertEquals("护照", text(confirm, R.id.IDCardType));
		assertEquals("周杰", text(confirm, R.id.UserName));

		// no SMS alert order: the UMS table is hidden; Back goes to login
		click(confirm, R.id.nextButton);
		SelfRegSuccessView success = follow(confirm, SelfRegSuccessView.class);
		assertEquals(View.GONE, success.findViewById(R.id.UmsTable).getVisibility());
		assertEquals(success.getString(R.string.success_tips), text(success, R.id.SuccessTipTextView));
		// onKeyDown returns true, meaning Back was handled and it opens LoginView.
		assertTrue(success.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		follow(success, LoginView.class);
		// a reply without UmsOrderResult hides the table too
		success = Robolectric.buildActivity(SelfRegSuccessView.class, new Intent().putExtra("result", new HashMap())).setup().get();
		assertEquals(View.GONE, success.findViewById(R.id.UmsTable).getVisibility());

		// every back button closes its own step
		Activity[] steps = {simple, registered, tips, confirm, form, cardView, codeView, mobileView, agreements};
		for (Activity step : steps) {
			click(step, R.id.returnButton);
			assertTrue(step.getClass().getSimpleName(), step.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
			assertNull(shadowOf(step).getNextStartedActivity());
		}
	}

	@Test
	public void certificateTypeCodeFollowsSpinnerNames() {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("inregCardNum", "6222000000000011");
		result.put("inmobileNum", "13900000009");
		SelfRegInput2View form = Robolectric.buildActivity(SelfRegInput2View.class,
				new Intent(RuntimeEnvironment.getApplication(), SelfRegInput2View.class).putExtra("result", result))
				.setup().get();
		String[] names = {"身份证", "护照", "军官证", "士兵证", "港澳台居民往来通行证", "临时身份证", "户口簿", "警官证", "其他", "外国人永久居留证"};
		// The codes do not follow spinner positions: position 7 maps to "9", 8 to "7" and 9 to
		// "12", so every position is checked.
		String[] codes = {"0", "1", "2", "3", "4", "5", "6", "9", "7", "12"};
		assertEquals(names.length, form.certificateSpinner.getCount());
		for (int i = 0; i < names.length; i++) {
			form.certificateSpinner.setSelection(i);
			assertEquals(names[i], form.certificateSpinner.getSelectedItem());
			// certificateTypeCode reads the form's current spinner choice; the item name serves as
			// the assertion message.
			assertEquals(names[i], codes[i], SelfRegInput2View.certificateTypeCode(form));
		}
	}
}
