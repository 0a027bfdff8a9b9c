/*
 * Robolectric tests of the main menu and its submenus, reached through login and the welcome
 * button. click calls performItemClick directly with a null view, while touch and fling build
 * MotionEvents at a fixed y of 50 so the grid sees a real swipe. point reads a page dot's drawable
 * resource. The tests walk through paging, item clicks to submenus, web pages and the map, the
 * bottom bar and its popup, and the exit dialog that signs off.
 */
package com.icbc.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.icbc.AppTestCase;
import com.icbc.R;
import com.icbc.activity.login.LoginView;
import com.icbc.activity.login.WelcomeView;
import com.icbc.service.AppConfig;
import com.icbc.service.SessionParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends AppTestCase {
	/**
	 * The web and map activities are checked by class name string because their classes are not
	 * imported here.
	 */
	private static final String WEB = "com.icbc.activity.web.ICBCWebViewNoAnim";
	private static final String MAP = "com.icbc.activity.map.ICBCMapView";

	/** Start-up, login as the welcome user and "进入主菜单". */
	private MainMenuView mainMenu() {
		WelcomeView welcome = follow(login("13800000001", "Abc12345"), WelcomeView.class);
		welcome.findViewById(R.id.WelcomeButton).performClick();
		return follow(welcome, MainMenuView.class);
	}

	private static void click(AdapterView list, int position) {
		// No row view is passed, and the id equals the position.
		list.performItemClick(null, position, position);
	}

	private static Intent next(Activity activity, String type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type, intent.getComponent().getClassName());
		return intent;
	}

	private static void touch(View view, int action, float x, long time) {
		// Each call takes its own uptime, and the event time is that plus time, so the three
		// events of a fling are stamped 0, 10 and 20 ms after their own down times.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + time, action, x, 50, 0));
	}

	private static void fling(View view, float fromX, float toX) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, 0);
		// The move goes to the midpoint, so a fling from 400 to 100 passes through 250.
		touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10);
		touch(view, MotionEvent.ACTION_UP, toX, 20);
	}

	private static int point(MainMenuView menu, int index) {
		View point = ((ViewGroup) menu.findViewById(R.id.pointitem)).getChildAt(index);
		// point1 marks the page being shown and point2 the others: after flinging to page two, dot
		// 0 turns to point2 and dot 1 to point1.
		return shadowOf(point.getBackground()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void mainMenuPagesItemsBottomBarAndExit() {
		MainMenuView menu = mainMenu();
		ViewFlipper flipper = (ViewFlipper) menu.findViewById(R.id.MenuViewFlipper);
		// The 18 items fill a first page of 16 and a second page of 2, with one dot per page.
		assertEquals(2, flipper.getChildCount());
		assertEquals(2, ((ViewGroup) menu.findViewById(R.id.pointitem)).getChildCount());
		GridView first = (GridView) flipper.getChildAt(0).findViewById(R.id.MainMenuGridView);
		GridView second = (GridView) flipper.getChildAt(1).findViewById(R.id.MainMenuGridView);
		assertEquals(16, first.getAdapter().getCount());
		assertEquals(2, second.getAdapter().getCount());
		// Settings is the second item on page two, the target of the welcome screen's
		// payment-limit link.
		assertEquals("安全设置", text(second.getAdapter().getView(1, null, second), R.id.name));
		assertEquals(R.drawable.point1, point(menu, 0));
		assertEquals(R.drawable.point2, point(menu, 1));

		// item click: submenu, web page
		click(first, 0);
		Intent sub = next(menu, MainSubMenuView.class.getName());
		assertEquals("account", sub.getStringExtra("SubMenu"));
		click(first, 2);
		Intent web = next(menu, WEB);
		assertEquals("dse_operationName=WAPPaymentOp", web.getStringExtra("param"));
		assertEquals("webview", web.getStringExtra("FromType"));

		// fling left → page 2; the click ending a fling is ignored until the next touch
		fling(first, 400, 100);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(R.drawable.point2, point(menu, 0));
		assertEquals(R.drawable.point1, point(menu, 1));
		// This click comes right after the fling and starts nothing.
		click(second, 0);
		assertNull(shadowOf(menu).getNextStartedActivity());
		// A DOWN followed by a CANCEL is a new touch that does not fling, so the next click is
		// honoured.
		touch(second, MotionEvent.ACTION_DOWN, 100, 0);
		touch(second, MotionEvent.ACTION_CANCEL, 100, 0);
		click(second, 0);
		// The first item on page two opens the map with FromType "native".
		assertEquals("native", next(menu, MAP).getStringExtra("FromType"));
		// A rightward fling returns to page one, and dot 0 is marked again.
		fling(second, 100, 400);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(R.drawable.point1, point(menu, 0));

		// bottom bar 转账汇款: the main menu reopens and the page stack leads to the submenu
		GridView bottom = (GridView) menu.findViewById(R.id.BottomMenuGridView);
		// The bottom bar has four items; index 1 is the transfer shortcut.
		assertEquals(4, bottom.getAdapter().getCount());
		click(bottom, 1);
		Intent deep = shadowOf(menu).peekNextStartedActivity();
		// The flags are exactly NO_ANIMATION, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, deep.getFlags());
		// The main menu restarts itself, and the new instance then opens the transfer submenu.
		MainMenuView again = follow(menu, MainMenuView.class);
		assertEquals("transfer", next(again, MainSubMenuView.class.getName()).getStringExtra("SubMenu"));
		assertFalse(AppConfig.getInstance().isMenuLoaded());
		// bottom bar 网点地图 (native)
		click(bottom, 3);
		// The map shortcut takes the same route through a restarted main menu.
		assertEquals("native", next(follow(menu, MainMenuView.class), MAP).getStringExtra("FromType"));

		// Back and the exit button ask; 确定 signs off and opens LoginView
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出手机银行?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Wait for the cancelled dialog to close before pressing the exit button.
		await(() -> !dialog.isShowing());
		menu.findViewById(R.id.exitButton).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// The exit button shows a new dialog instead of reopening the cancelled one.
		assertTrue(exit != dialog && exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(menu, LoginView.class);
		assertFalse(AppConfig.getInstance().isOffline());
		// Sign-off resets the terminal id to "-1", just as it does from the welcome screen.
		assertEquals("-1", SessionParams.getInstance().getTerminalId());
	}

	@Test
	public void subMenuListTipsItemsAndBottomPopup() {
		MainMenuView menu = mainMenu();
		click((GridView) ((ViewFlipper) menu.findViewById(R.id.MenuViewFlipper)).getChildAt(0)
				.findViewById(R.id.MainMenuGridView), 0);
		MainSubMenuView sub = follow(menu, MainSubMenuView.class);
		assertEquals("我的账户", ((TextView) sub.findViewById(R.id.TitleText)).getText().toString());
		ListView list = (ListView) sub.findViewById(R.id.SubMenulistView);
		// The account submenu has three rows; row 2 has neither help text nor a tips button.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("余额查询", text(row, R.id.MenuName));
		assertEquals("查询注册卡及下挂账户余额", text(row, R.id.MenuHelp));
		View plain = list.getAdapter().getView(2, null, list);
		assertEquals(View.GONE, plain.findViewById(R.id.MenuHelp).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.MenuTips).getVisibility());
		// a recycled row shows the new item's help and tips
		View reused = list.getAdapter().getView(0, plain, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.MenuHelp).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.MenuTips).getVisibility());

		// tips button
		reused.findViewById(R.id.MenuTips).performClick();
		MainSubMenuTipsView tips = follow(sub, MainSubMenuTipsView.class);
		assertEquals("余额查询", ((TextView) tips.findViewById(R.id.MenuTipsTitle)).getText().toString());
		assertEquals("可查询注册卡和下挂账户的当前余额与可用余额。",
				shadowOf((WebView) tips.findViewById(R.id.MenuTipsWebView)).getLastLoadDataWithBaseURL().data);
		close(tips);

		// item click → typeToForward
		click(list, 1);
		// Row 1 forwards to a web operation and row 2 forwards to the map; starting them does not
		// finish the submenu.
		assertEquals("dse_operationName=WAPDetailOp", next(sub, WEB).getStringExtra("param"));
		click(list, 2);
		next(sub, MAP);
		assertFalse(sub.isFinishing());

		// the menu key (opening the options panel) shows the bottom popup and hides it again
		sub.openOptionsMenu();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		sub.openOptionsMenu();
		assertFalse(popup.isShowing());
		// its 余额查询 item: main menu → 我的账户 → the balance page
		sub.openOptionsMenu();
		// Clicking an item hides the popup and then opens the main menu, which opens the account
		// submenu, which opens the balance page.
		click((GridView) popup.getContentView().findViewById(R.id.BottomMenuGridView), 0);
		assertFalse(popup.isShowing());
		MainMenuView deep = follow(sub, MainMenuView.class);
		MainSubMenuView account = follow(deep, MainSubMenuView.class);
		assertEquals("account", account.getIntent().getStringExtra("SubMenu"));
		assertEquals("dse_operationName=WAPBalanceOp", next(account, WEB).getStringExtra("param"));
		assertFalse(AppConfig.getInstance().isMenuLoaded());

		// The submenu is closed so it does not stay open after the test.
		close(sub);
	}
}
