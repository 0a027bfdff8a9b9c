/*
 * Robolectric tests of the welcome screen reached through a real login. They read the HTML loaded
 * into its two WebViews and call its JavaScript bridge. They also press the back key and follow
 * each activity that gets started. The helpers turn a WebView into its last loaded HTML and check
 * substrings, where a leading "!" means the part must be absent. The customer-HTML test edits the
 * login reply's "result" map in place and starts a fresh WelcomeView from it for each case, so
 * every case inherits the keys set by the cases before it.
 */
package com.icbc.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.AppTestCase;
import com.icbc.R;
import com.icbc.activity.main.MainMenuView;
import com.icbc.activity.main.MainSubMenuView;
import com.icbc.service.AppConfig;
import com.icbc.service.SessionParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeTest extends AppTestCase {

	/** Start-up and login as the welcome user through the real login button. */
	private WelcomeView welcome() {
		// Every test that starts here sees the same login reply, so the names, stars, amounts and
		// message counts asserted below all come from that one account's data.
		return follow(login("13800000001", "Abc12345"), WelcomeView.class);
	}

	private static String html(Activity activity, int id) {
		// Only data passed through loadDataWithBaseURL is recorded by the shadow, so the view must
		// have been filled that way before this is called, or the record is absent.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Each part must be in the html, each part after "!" must not. */
	private static void has(String html, String... parts) {
		for (String part : parts) {
			// Expected presence is the opposite of the "!" prefix, and replaceFirst strips only a
			// leading "!". For example, "!xingxing" asserts that "xingxing" does not occur. The
			// message joins html and part so a failure shows both.
			assertEquals(html + " / " + part, !part.startsWith("!"), html.contains(part.replaceFirst("^!", "")));
		}
	}

	private static int count(String html, String part) {
		// split takes part as a regex, and limit -1 keeps trailing empty strings, so a match at
		// the very end still counts. For example, "xx.pngxx.png" split on "xx.png" gives three
		// pieces, which is two matches. "xingxing.png" never matches inside "xingxing_grey.png",
		// so the two counts stay separate.
		return html.split(part, -1).length - 1;
	}

	@Test
	public void welcomeShowsCustomerAndLeadsToMenuOrSignOff() throws Exception {
		WelcomeView welcome = welcome();
		String customer = html(welcome, R.id.CNCustomer);
		has(customer, ">张伟</font>", ">五星级</font>客户", ">金卡贵宾</font>专属服务", "tongpai.png", "<br/>祝您新春快乐！<br/>", "生日快乐");
		// Five filled and two grey stars make a row of seven; the three-star case in the next test
		// gives 3 + 4, the same seven.
		assertEquals(5, count(customer, "xingxing.png"));
		assertEquals(2, count(customer, "xingxing_grey.png"));
		has(html(welcome, R.id.SafeTips), ">2012年03月01日 09:30:15</font>", ">春暖花开</font>", "次数:<font style='color:#800'>30",
				">5,000.00</font>", ">20,000.00</font>", "RequestService.execute('AuthorityModify')");

		// the link in the safety tips: main menu → 安全设置 → 支付额度调整 page
		Object service = shadowOf((WebView) welcome.findViewById(R.id.SafeTips)).getJavascriptInterface("RequestService");
		// The bridge object's type is not visible here, so execute is found by reflection;
		// invoking it with "AuthorityModify" does what the onclick in the SafeTips HTML above
		// does.
		Method execute = service.getClass().getMethod("execute", String.class);
		execute.invoke(service, "AuthorityModify");
		// The bridge opens the main menu, which opens the settings submenu, which opens the web
		// page, so each screen must be followed in this order.
		MainMenuView menu = follow(welcome, MainMenuView.class);
		MainSubMenuView setting = follow(menu, MainSubMenuView.class);
		assertEquals("setting", setting.getIntent().getStringExtra("SubMenu"));
		Intent page = shadowOf(setting).getNextStartedActivity();
		assertEquals("com.icbc.activity.web.ICBCWebViewNoAnim", page.getComponent().getClassName());
		assertEquals("dse_operationName=WAPAuthorityModifyOp", page.getStringExtra("param"));
		// Reaching the page through this chain leaves the menu-loaded flag false.
		assertFalse(AppConfig.getInstance().isMenuLoaded());

		// Back → 是否退出 → 取消 keeps the page, 确定 signs off and opens LoginView
		String terminal = SessionParams.getInstance().getTerminalId();
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出手机银行?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dismissal can complete after the click returns, so the test waits for it before checking
		// that cancelling started no activity.
		await(() -> !dialog.isShowing());
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(welcome, LoginView.class);
		// Confirming both opens LoginView and finishes the welcome screen.
		assertTrue(welcome.isFinishing());
		assertFalse(AppConfig.getInstance().isOffline());
		// the stand-in's sign-off reply carries no session any more
		assertNotEquals("-1", terminal);
		// The terminal id was something other than "-1" while logged in and is "-1" after
		// sign-off, which shows sign-off replaced the session values.
		assertEquals("-1", SessionParams.getInstance().getTerminalId());

		// "进入主菜单"
		WelcomeView again = Robolectric.buildActivity(WelcomeView.class, welcome.getIntent()).setup().visible().get();
		again.findViewById(R.id.WelcomeButton).performClick();
		follow(again, MainMenuView.class);
		assertTrue(again.isFinishing());
	}

	private static void put(HashMap data, String... pairs) {
		// Entries are read as key then value; pairs must have an even length, or the last lone key
		// indexes past the end of the array.
		for (int i = 0; i < pairs.length; i += 2) {
			data.put(pairs[i], pairs[i + 1]);
		}
	}

	private static WelcomeView start(HashMap data) {
		// Every call builds a new activity around the same map object, so a later start also sees
		// every earlier put.
		return Robolectric.buildActivity(WelcomeView.class, new Intent().putExtra("result", data)).setup().visible().get();
	}

	@Test
	public void customerHtmlFollowsStarSwitchAndLevels() {
		// Starting from a real login reply keeps every key the view reads; the puts below only
		// override some of them.
		HashMap data = (HashMap) welcome().getIntent().getSerializableExtra("result");
		// star switch on: honour title and medal, no star row
		put(data, "ShowStarSwitch", "1", "HonorGuestLevel", "14", "birthFlag", "0", "festInfo", "", "dynaLeaveTimes", "50",
				"loginFlag", "0", "WAPOptions.isBindMobile", "0");
		// With empty message and notice lists, both layouts end up hidden, as asserted below.
		data.put("commonInfoIcoll", new ArrayList());
		data.put("itradeinfoList", new ArrayList());
		WelcomeView view = start(data);
		has(html(view, R.id.CNCustomer), ">金卡贵宾</font><br/>", "jinpai.png", "!xingxing", "!生日");
		has(html(view, R.id.SafeTips), "16pt'>预留验证信息", "!上次登录", "!口令卡", "!支付限额");
		assertEquals(View.GONE, view.findViewById(R.id.BankMessageLayout).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.BankNoticeLayout).getVisibility());
		// switch off, honour 13, fewer than 3 stars: medal without star row
		put(data, "ShowStarSwitch", "0", "HonorGuestLevel", "13", "MyStarLevel", "2");
		has(html(start(data), R.id.CNCustomer), "yinpai.png", "!xingxing");
		// no honour level, 3 stars: star row, no medal
		put(data, "HonorGuestLevel", "0", "MyStarLevel", "3", "MyStarLevelStarShow", "三星级");
		String customer = html(start(data), R.id.CNCustomer);
		has(customer, ">三星级</font>客户", "!尊享");
		// Three filled stars leave four grey ones, so the row still totals seven.
		assertEquals(4, count(customer, "xingxing_grey.png"));
		// below 3 stars: the name only; no payment-limit link for other authentication types
		put(data, "MyStarLevel", "2");
		// Switching the session's custAuthenType to "1" removes the AuthorityModify link from
		// SafeTips, as the last assertion shows.
		SessionParams.updateFrom(new HashMap(Map.of("opdata", new HashMap(Map.of("custAuthenType", "1")))));
		view = start(data);
		has(html(view, R.id.CNCustomer), "张伟</font></span>");
		has(html(view, R.id.SafeTips), "!AuthorityModify");
	}

	@Test
	public void bankMessagesOpenTheirText() {
		WelcomeView welcome = welcome();
		TextView link = (TextView) welcome.findViewById(R.id.bank_message_text);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.BankMessageLayout).getVisibility());
		assertEquals("您有2条银行留言，请点击查看。", link.getText().toString());
		link.performClick();
		BankMsgListView list = follow(welcome, BankMsgListView.class);
		ListView rows = (ListView) list.findViewById(R.id.BankMsgList);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		String content = "您购买的理财产品将于3月15日到期，本金及收益将自动转入注册卡。";
		// Title, text and arrow are joined so that one assertion covers the whole row; ">" is the
		// arrow shown for a message that has content.
		assertEquals("理财产品到期" + content + ">", text(row, R.id.title1) + text(row, R.id.text1) + text(row, R.id.Arrow));
		shadowOf(rows).performItemClick(1);
		BankMsgDetailView detail = follow(list, BankMsgDetailView.class);
		View page = detail.getWindow().getDecorView();
		assertEquals("理财产品到期" + content, text(page, R.id.MsgTitle) + text(page, R.id.MsgContent));
		// The detail screen closes before the list, then a separate list is built from a hand-made
		// message.
		close(detail);
		close(list);
		// a message without text has no arrow and opens nothing
		HashMap message = new HashMap(Map.of("title1", "标题"));
		list = Robolectric.buildActivity(BankMsgListView.class, new Intent().putExtra("result", new ArrayList(List.of(message))))
				.setup().visible().get();
		rows = (ListView) list.findViewById(R.id.BankMsgList);
		// With no text there is no arrow, and the click below starts nothing.
		assertEquals("", text(rows.getAdapter().getView(0, null, rows), R.id.Arrow));
		shadowOf(rows).performItemClick(0);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void bankNoticesListTheTips() {
		WelcomeView welcome = welcome();
		TextView link = (TextView) welcome.findViewById(R.id.bank_notice_text);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.BankNoticeLayout).getVisibility());
		assertEquals("您有1条温馨提示信息，请点击查看。", link.getText().toString());
		link.performClick();
		BankNoticeListView list = follow(welcome, BankNoticeListView.class);
		ListView rows = (ListView) list.findViewById(R.id.BankNoticeList);
		assertEquals(1, rows.getAdapter().getCount());
		// The single notice row shows its text in itemText.
		assertEquals("请定期修改手机银行登录密码。", text(rows.getAdapter().getView(0, null, rows), R.id.itemText));
		close(list);
	}
}
