/*
 * Drives the transaction web page and the external page under Robolectric, with PostShadow
 * installed on every WebView so each form post's URL and body can be read back. Pages are opened
 * by openPage, either from the app that AppTestCase.startApp brings up or from the bare
 * application when there is no session. The tests then call the page's WebViewClient,
 * WebChromeClient and JavaScript interfaces directly. They check the posted form, the dialogs
 * shown, the next started activity and whether the page finishes. State carries between steps
 * through the AppConfig and SessionParams singletons and the AppTestCase server.
 */
package com.icbc.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.icbc.AppTestCase;
import com.icbc.R;
import com.icbc.activity.common.ErrorView;
import com.icbc.activity.login.LoginView;
import com.icbc.activity.main.MainMenuView;
import com.icbc.net.AppUtil;
import com.icbc.service.AppConfig;
import com.icbc.service.AppConstants;
import com.icbc.service.SessionParams;

import java.util.Calendar;
import java.util.HashMap;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 16 and 17: the transaction web page and the external page. */
@Config(shadows = WebViewTest.PostShadow.class)
public class WebViewTest extends AppTestCase {

	/** Records WebView.postUrl, which Robolectric's WebView shadow drops. */
	@Implements(WebView.class)
	public static class PostShadow extends ShadowWebView {
		/**
		 * Each postUrl call overwrites both fields, so they always hold the last post only. They
		 * stay null if the page never posts, which the no-session test relies on.
		 */
		String postedUrl;
		String postedBody;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			postedUrl = url;
			// The body is turned into a String only so that the tests can search it for ASCII
			// substrings.
			postedBody = new String(body);
		}
	}

	/** Opens the web page as MainMenuView does for a webview item. */
	private static ICBCWebViewNoAnim openPage(Context from) throws Exception {
		// The param extra is the query the page posts on creation. FromType marks the page as
		// opened from a webview menu item.
		Intent intent = new Intent(from, Class.forName(from.getString(R.string.WebViewClass)));
		intent.putExtra("param", "dse_operationName=WAPBalanceOp");
		intent.putExtra("FromType", "webview");
		return (ICBCWebViewNoAnim) Robolectric.buildActivity(ICBCWebViewNoAnim.class, intent).setup().visible().get();
	}

	/**
	 * Takes the next started activity off the shadow's queue, so every call consumes one entry. It
	 * fails if nothing was started or if a different class was started.
	 */
	private static Intent next(Activity activity, Class type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void pagePostsSignedSessionAndParamsAndFollowsLinks() throws Exception {
		// The page posts as soon as it is set up, so the shadow already holds the first request.
		ICBCWebViewNoAnim page = openPage(startApp());
		WebView web = page.getWebView();
		PostShadow post = (PostShadow) Shadow.extract(web);
		String action = server.getBaseUrl() + "/servlet/WAPReqServlet";
		assertEquals(action, post.postedUrl);
		// The first load must carry the session's client id, the fixed application fields, the
		// operation from the param extra, NativeFlag=1 and the device id.
		for (String part : new String[] {SessionParams.getInstance().getClientId(), "dse_applicationId=mobile",
				"wapVersion=1", "dse_operationName=WAPBalanceOp", "NativeFlag=1", "IMEI=" + AppUtil.getDeviceId()}) {
			assertTrue(part, post.postedBody.contains(part));
		}

		// a link in the page is posted again with its signed query, backAnim dropped; tel: is left alone
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A true return means the client posted the link itself instead of letting the WebView
		// load it. Follow-up posts carry NativeFlag=0 rather than 1.
		assertTrue(client.shouldOverrideUrlLoading(web, action + "?acct=0011&backAnim=1"));
		assertEquals(action, post.postedUrl);
		assertTrue(post.postedBody.contains("acct=0011") && post.postedBody.contains("NativeFlag=0"));
		assertFalse(post.postedBody.contains("backAnim"));
		// A tel: link posts nothing, so the body still holds the acct=0011 request from before.
		client.shouldOverrideUrlLoading(web, "tel:95500");
		assertTrue(post.postedBody.contains("acct=0011"));

		// the page's script: RequestService.execute posts to a server-relative action
		ICBCWebViewNoAnim.WebViewRequestService service =
				(ICBCWebViewNoAnim.WebViewRequestService) shadowOf(web).getJavascriptInterface("RequestService");
		// A server-relative action is resolved against AppConstants.serverHost, not the test
		// server's base URL. The post runs on the main looper, so the looper is idled before the
		// check.
		service.execute("/servlet/WAPReqServlet", "step=2&backAnim=0");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConstants.serverHost + "/servlet/WAPReqServlet", post.postedUrl);
		assertTrue(post.postedBody.contains("step=2") && post.postedBody.contains("NativeFlag=0"));
		assertFalse(post.postedBody.contains("backAnim"));

		// executeToExternal opens the address outside and closes the page when asked to
		service.executeToExternal(server.getBaseUrl() + "/help.html", "false");
		// The second argument is the text "false" or "true" and decides whether the page finishes
		// after starting the outside view.
		assertEquals(server.getBaseUrl() + "/help.html", shadowOf(page).getNextStartedActivity().getDataString());
		assertFalse(page.isFinishing());
		service.executeToExternal(server.getBaseUrl() + "/help.html", "true");
		assertTrue(page.isFinishing());
	}

	@Test
	public void nativeCallsDatePickerAndJsDialogs() throws Exception {
		ICBCWebViewNoAnim page = openPage(startApp());
		WebView web = page.getWebView();
		AndroidNativeProxy nativeProxy = (AndroidNativeProxy) shadowOf(web).getJavascriptInterface("Native");
		nativeProxy.setScreenOrientationLandscape();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		nativeProxy.setScreenOrientationPortrait();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		nativeProxy.setScreenOrientationSensor();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, page.getRequestedOrientation());

		// date picker: a chosen date, then a cancel, each reported to the page
		DatePickerNativeProxy picker = (DatePickerNativeProxy) shadowOf(web).getJavascriptInterface("androidNativeProxy");
		// The current date arrives as yyyyMMdd. DatePicker months are zero-based, so 20120305
		// opens on year 2012, month index 2.
		picker.showDatePickerDialog("startDate", "20120305");
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2012, dialog.getDatePicker().getYear());
		assertEquals(2, dialog.getDatePicker().getMonth());
		// Month index 10 is November, so the page is told 20121109.
		dialog.updateDate(2012, 10, 9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript: setDatePickerDate({id: 'startDate', date: '20121109'})", shadowOf(web).getLastLoadedUrl());
		picker.showDatePickerDialog("endDate", "20120305");
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling reports only the field id, with no date, so the page can tell a cancel from a
		// choice.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript: setDatePickerDate({id: 'endDate'})", shadowOf(web).getLastLoadedUrl());
		// with no current date the picker opens on today
		picker.showDatePickerDialog("endDate", "");
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), dialog.getDatePicker().getYear());

		// alert() and confirm() become native dialogs settling the page's JsResult
		final boolean[] confirmed = new boolean[1];
		// The receiver copies the JsResult outcome into confirmed[0], so the test can see that
		// confirm() rather than cancel() was called.
		JsResult alerted = new JsResult(result -> confirmed[0] = result.getResult());
		// A true return means the client shows its own dialog and settles the JsResult later, from
		// the button.
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "", "交易成功", alerted));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("交易成功", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
		JsResult declined = new JsResult(result -> { });
		shadowOf(web).getWebChromeClient().onJsConfirm(web, "", "确认转账？", declined);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认转账？", shadowOf(confirm).getMessage());
		// The neutral button on the confirm dialog cancels the JsResult rather than confirming it.
		confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(declined).wasCancelled());

		// returnToTarget opens the main menu on the target's menu path and keeps the page
		nativeProxy.returnToTarget("setting_4");
		assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, next(page, MainMenuView.class).getFlags());
		assertEquals("dse_operationName=WAPAuthorityModifyOp",
				((HashMap) AppConfig.getInstance().getPageStack().get(0)).get("param"));
		assertFalse(page.isFinishing());
		// Unlike returnToTarget, returnMenu finishes the page after starting the menu.
		nativeProxy.returnMenu();
		next(page, MainMenuView.class);
		assertTrue(page.isFinishing());
		nativeProxy.returnLogin();
		next(page, LoginView.class);
		// Earlier next calls have emptied the started-activity queue. The null check therefore
		// shows that returnBack only set RESULT_OK and started nothing.
		nativeProxy.returnBack();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void sessionLoadAuthAndSslErrorsOpenErrorView() throws Exception {
		// no session yet: straight to the error page, nothing posted
		ICBCWebViewNoAnim page = openPage(RuntimeEnvironment.getApplication());
		assertNull(((PostShadow) Shadow.extract(page.getWebView())).postedUrl);
		assertError(page, R.string.session_failed);

		LoginView login = startApp();
		String url = server.getBaseUrl();
		// Each assertErrorAfter opens a fresh page from the logged-in app, so each error callback
		// is checked on a page that has just posted.
		assertErrorAfter(login, R.string.network_failed, (web, client) -> client.onReceivedError(web, -6, "refused", url));
		assertErrorAfter(login, R.string.network_failed, (web, client) -> client.onReceivedHttpAuthRequest(web, null, url, ""));
		// An SSL error leads to the ssl_failed text, while load and auth errors share
		// network_failed.
		assertErrorAfter(login, R.string.ssl_failed, (web, client) -> client.onReceivedSslError(web, null,
				new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url)));
	}

	/** Opens a page, plays the WebView's error callback and checks the error page it leads to. */
	private static void assertErrorAfter(Context from, int code, BiConsumer<WebView, WebViewClient> callback) throws Exception {
		ICBCWebViewNoAnim page = openPage(from);
		// The callback is played straight on the page's WebViewClient, as if the WebView had
		// reported it.
		callback.accept(page.getWebView(), shadowOf(page.getWebView()).getWebViewClient());
		assertError(page, code);
	}

	private static void assertError(ICBCWebViewNoAnim page, int code) {
		// The errorCode extra carries the resolved text of the string resource, not its id.
		assertEquals(page.getString(code), next(page, ErrorView.class).getStringExtra("errorCode"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void externalPageLoadsFollowsLinksAndCloses() {
		// started as ContactSiteListener starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ICBCWebViewToExternal.class)
				.putExtra("url", server.getBaseUrl() + "/about.html");
		// The external page loads the url extra directly; it builds no form post.
		ICBCWebViewToExternal page = Robolectric.buildActivity(ICBCWebViewToExternal.class, intent).setup().visible().get();
		WebView web = page.getWebView();
		assertEquals(server.getBaseUrl() + "/about.html", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Links are taken over by the client and loaded in the same WebView, so the last loaded
		// URL changes.
		assertTrue(client.shouldOverrideUrlLoading(web, server.getBaseUrl() + "/branches.html"));
		assertEquals(server.getBaseUrl() + "/branches.html", shadowOf(web).getLastLoadedUrl());

		// Back goes back while the page has history, then closes
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadowOf(web).setCanGoBack(true);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// With history present, Back calls goBack once and keeps the page open.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web).setCanGoBack(false);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The goBack count stays at 1, so with no history Back finishes the page instead of going
		// back.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(page.isFinishing());

		// A second page is needed because the first is already finishing; it checks that the
		// return button alone closes it.
		ICBCWebViewToExternal other = Robolectric.buildActivity(ICBCWebViewToExternal.class, intent).setup().visible().get();
		other.findViewById(R.id.returnButton).performClick();
		assertTrue(other.isFinishing());
	}
}
