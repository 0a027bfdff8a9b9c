/*
 * Hosts a WebView that drives a server-side flow entirely through form POSTs. onCreate signs the
 * session query plus the intent's "param" and posts it to the WAP servlet. Every later navigation,
 * whether a link click caught by the WebViewClient or a call from page script into RequestService,
 * is split into target URL and query, re-signed with NativeFlag 0 and posted through
 * webViewSendRequest. The shared actionUrl field carries the target to webViewSendRequest, so it
 * must be set before each send. Script calls are passed to the main thread through a Handler, and
 * load or auth failures replace this screen with ErrorView.
 */
package com.icbc.activity.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.icbc.R;
import com.icbc.activity.common.ErrorView;
import com.icbc.activity.common.ICBCProcessActivity;
import com.icbc.net.MultiValueMap;
import com.icbc.net.RequestParamUtil;
import com.icbc.service.AppConstants;
import com.icbc.service.BuildMode;
import com.icbc.service.SessionParams;

import org.apache.http.util.EncodingUtils;

public class ICBCWebViewNoAnim extends ICBCProcessActivity {

	/**
	 * Holds the page-start timestamp in milliseconds until onPageFinished overwrites it with the
	 * elapsed time.
	 */
	long time;
	Animation mFadeOut;
	/**
	 * Made visible at the start of each send and hidden when a page finishes; onKeyDown reads its
	 * visibility to ignore Back while a request is loading.
	 */
	LinearLayout mLoadingIndicator;
	
	private WebView mWebView;
	
	@Override
	public WebView getWebView() {
    	return mWebView;
    }
	
	/**
	 * 初始化WebView内核与向WebView注册一些接口
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "SetJavaScriptEnabled" })
	private void init() {
		// Both views are looked up in the inflated layout, so init must run after setContentView.
		mWebView = (WebView) findViewById(R.id.WebViewCore);
		mLoadingIndicator = (LinearLayout) findViewById(R.id.LoadingIndicator);

		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.view_fade_out);
		
		ICBCWebChromeClient chrome = new ICBCWebChromeClient(this);
		mWebView.setWebChromeClient(chrome);

		mWebView.setWebViewClient(webViewClient);

		// 初始化设置
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		String ua = webSettings.getUserAgentString();
		// The prefix is joined without a space, e.g. "Mozilla/5.0 ..." becomes
		// "ICBCAndroidBSMozilla/5.0 ...".
		webSettings.setUserAgentString("ICBCAndroidBS" + ua);

		AndroidNativeProxy androidNativeProxy = new AndroidNativeProxy(this);

		// The service gets this activity's handler so that calls from page script reach
		// webViewSendRequest on the main thread.
		WebViewRequestService requestService = new WebViewRequestService(this, this.handler);
		
		DatePickerNativeProxy datePickerNativeProxy = new DatePickerNativeProxy(this);
		
		//注册接口
		mWebView.addJavascriptInterface(requestService, "RequestService");
		// Page script reaches these objects as RequestService, Native and androidNativeProxy, so
		// these names are the contract with the pages.
		mWebView.addJavascriptInterface(androidNativeProxy, "Native");
		mWebView.addJavascriptInterface(datePickerNativeProxy, "androidNativeProxy");
	}
	
	/**
	 * Session无效时跳转到错误页面
	 */
	private void sessionError() {
		// Finishing after starting ErrorView keeps Back from returning to a page that has no
		// session.
		Intent errorViewIntent = new Intent(this, ErrorView.class);
		errorViewIntent.putExtra("errorCode", this.getString(R.string.session_failed));
		errorViewIntent.putExtra("errorMessage", this.getString(R.string.session_failed_msg));
		startActivity(errorViewIntent);
		this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		this.finish();
	}

	/**
	 * 通过WebView提交请求
	 * @param params 参数
	 */
	String actionUrl = "";
	/**
	 * The target is read from actionUrl rather than passed in, so callers set that field first;
	 * params is an already signed query string posted as the request body.
	 */
	final void webViewSendRequest(final String params) {
		mLoadingIndicator.setVisibility(LinearLayout.VISIBLE);
		// A target without "http" in it is taken as relative to the server host, e.g. "/servlet/X"
		// becomes serverHost + "/servlet/X"; an absolute URL is posted unchanged.
		if (actionUrl.indexOf("http") < 0) {
			actionUrl = AppConstants.serverHost + actionUrl;
		}

		// Removes every run of carriage returns, newlines and tabs anywhere in the body, e.g.
		// "a=1\r\n&b=2" becomes "a=1&b=2".
		final String hparam = params.replaceAll("[\\r\\n\\t]+", "");
		// 参数中含有会话信息，不写入日志
		Log.i("actionUrl", actionUrl);
		mWebView.postUrl(actionUrl, EncodingUtils.getBytes(hparam, "BASE64"));
	}

	/**
	 * Web的内部跳转回调
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		// Returning true stops the WebView loading any URL itself; each one is instead turned into
		// a signed POST, while mailto: and tel: links fall into the empty branch and are dropped.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 判断是否为电邮或电话
			// 对电邮或电话不做处理
			if (url.startsWith("mailto:")
					|| url.startsWith("tel:"))
				;
			// 通过
			else {
				actionUrl = url;
				
				// Stays empty when the URL has no query, so such a link is posted with an empty
				// body to the whole URL.
				String hparams = "";
				
				//js中如果有action的url，分开然后新生成params
				if (url.indexOf("?") > 0) {
					String actionUrls[] = url.split("\\?");
					actionUrl = actionUrls[0];

					MultiValueMap params = RequestParamUtil
							.parseParams(actionUrls[1]);
					// Page-driven requests carry NativeFlag 0 while the first request from
					// onCreate carries 1; backAnim is dropped so it is never part of the signed
					// body.
					params.put("NativeFlag", "0");
					if (params.containsKey("backAnim"))
						params.remove("backAnim");
					hparams = RequestParamUtil.signParams(params);
				}
				
				webViewSendRequest(hparams);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			time = System.currentTimeMillis();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every finished page, so the indicator is hidden even for loads that no send
			// started.
			mLoadingIndicator.startAnimation(mFadeOut);
			mLoadingIndicator.setVisibility(LinearLayout.GONE);
			// Turns the stored start time into the elapsed load time, e.g. start 1000 and finish
			// 1350 give 350.
			time = System.currentTimeMillis() - time;
			Log.i("time", String.valueOf(time));
			super.onPageFinished(view, url);
		}

		// Any load error abandons the screen: ErrorView shows the generic network-failure texts
		// and this activity finishes, so nothing is retried here.
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Intent errorViewIntent = new Intent(ICBCWebViewNoAnim.this, ErrorView.class);
			Log.i("WebViewErrorCode", errorCode + description);
			errorViewIntent.putExtra("errorCode", getString(R.string.network_failed));
			errorViewIntent.putExtra("errorMessage", getString(R.string.network_failed_msg));
			startActivity(errorViewIntent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			finish();
		}

		// Auth challenges are never answered with credentials; they end the screen the same way as
		// a network error.
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			Intent errorViewIntent = new Intent(ICBCWebViewNoAnim.this, ErrorView.class);
			Log.i("WebViewErrorCode", realm);
			errorViewIntent.putExtra("errorCode", getString(R.string.network_failed));
			errorViewIntent.putExtra("errorMessage", getString(R.string.network_failed_msg));
			startActivity(errorViewIntent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			finish();
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			Log.i("SSL", error.toString());
			if(AppConstants.buildMode == BuildMode.Test) {
				handler.proceed();
			}
			else {
				Intent errorViewIntent = new Intent(ICBCWebViewNoAnim.this, ErrorView.class);
				errorViewIntent.putExtra("errorCode", getString(R.string.ssl_failed));
				errorViewIntent.putExtra("errorMessage", getString(R.string.ssl_failed_msg));
				startActivity(errorViewIntent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				finish();
			}
		}

	};

	/**
	 * 在主线程中通过WebView提交请求的回调
	 */
	private Handler handler = new Handler() {

		// Runs on the main thread, where this field's Handler was created and where the WebView
		// may be used; msg.obj must be the signed params string.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			webViewSendRequest((String)msg.obj);
		}

	};

	/**
	 * 注册到JS的接口，作为JS页面通信的方式
	 */
	static class WebViewRequestService {
		final ICBCWebViewNoAnim activity;
		Handler handler;

		public WebViewRequestService(ICBCWebViewNoAnim activity, Handler handler) {
			this.activity = activity;
			this.handler = handler;
		}

		/**
		 * Called from page script: it sets actionUrl on the activity at once, re-signs params with
		 * NativeFlag 0 and sends the result as a message, so the post itself happens later on the
		 * main thread.
		 */
		public void execute(final String actionUrl, final String params) {
			activity.actionUrl = actionUrl;
						
			MultiValueMap signParams = RequestParamUtil.parseParams(params);
			signParams.put("NativeFlag", "0");
			if (signParams.containsKey("backAnim"))
				signParams.remove("backAnim");
			String hparams = RequestParamUtil.signParams(signParams);
			
			Message msg = Message.obtain();
			msg.obj = hparams;
			this.handler.sendMessage(msg);
		}
		
		/**
		 * Opens the URL in whichever app handles ACTION_VIEW; only the exact string "true" in
		 * backOperation also closes this screen.
		 */
		public void executeToExternal(String url, String backOperation) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			activity.startActivity(intent);
			if("true".equals(backOperation)) {
				activity.finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("trace", "WebView OnConfigurationChanged Run");
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_view_noanim);
		this.init();
		
		WebViewParam = getIntent().getStringExtra("param");
		FromType = getIntent().getStringExtra("FromType");
		final String sessionParams = SessionParams.getInstance().buildQuery();
		// A session query of "0" counts as no valid session, which leads to the error screen and
		// no request is sent.
		if ("0".equals(sessionParams)) {
			sessionError();
		} else {
			// The first page always comes from the WAP servlet, with the session query and the
			// intent's "param" joined by "&" into one signed body.
			actionUrl = AppConstants.serverBaseUrl + "/servlet/WAPReqServlet";
			MultiValueMap signParams = RequestParamUtil
					.parseParams(sessionParams + "&" + WebViewParam);
			signParams.put("NativeFlag", "1");
			String hparams = RequestParamUtil.signParams(signParams);
			
			this.webViewSendRequest(hparams);
			Log.i("trace", "WebView OnCreate Run");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is handed to the page's returnButtonClick() instead of closing the activity, and
		// only when no request is loading; repeated key events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(mLoadingIndicator.getVisibility() != View.VISIBLE) {
				mWebView.loadUrl("javascript:returnButtonClick()");
			}
		} else if (AppConstants.buildMode == BuildMode.Test && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() == 0) {
			mWebView.loadUrl("javascript:alert(jQuery('body').html())");
			result = true;
		}
		return result;
	}

	@Override
	protected void onResume() {
		Log.i("trace", "WebView OnResume Run");
		super.onResume();
	}
	
}
