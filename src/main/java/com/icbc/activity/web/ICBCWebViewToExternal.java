/*
 * Shows the page named by the intent's "url" extra in a WebView with built-in zoom controls. A
 * WebViewClient keeps every clicked link inside that WebView by loading it again with loadUrl.
 * Back walks the WebView history and closes the screen only when no earlier page is left, while
 * the return button closes it at once.
 */
package com.icbc.activity.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.icbc.R;
import com.icbc.activity.common.ICBCProcessActivity;

/**
 * 外部链接页面Activity，以WebView呈现
 */
public class ICBCWebViewToExternal extends ICBCProcessActivity {

	private WebView mWebView;
	private Button returnButton;

	@Override
	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * 初始化生成WebView对象
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "SetJavaScriptEnabled" })
	private void init() {
		mWebView = (WebView) findViewById(R.id.WebViewCore2);
		
		// Finishes directly, skipping any WebView history that Back would walk first.
		returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		ICBCWebChromeClient chrome = new ICBCWebChromeClient(this);
		mWebView.setWebChromeClient(chrome);

		mWebView.setWebViewClient(webViewClient);

		// 初始化设置
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
	}

	/**
	 * 通过WebView提交URL请求
	 * 
	 * @param params参数
	 */
	final void webViewSendRequest(String params) {
		// params is a complete URL, loaded with a plain GET rather than posted.
		mWebView.loadUrl(params);
	}

	/**
	 * Web的内部跳转回调
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		// Returning true after loadUrl keeps every link in this WebView; mailto: and tel: links
		// hit the empty branch, so nothing opens for them.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 判断是否为电邮或电话
			// 对电邮或电话不做处理
			if (url.startsWith("mailto:") || url.startsWith("tel:"));
			// 通过
			else {
				webViewSendRequest(url);
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_view_external);
		this.init();
		String url = getIntent().getStringExtra("url");
		this.webViewSendRequest(url);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After two clicked links it takes two Back presses to reach the first page and a third to
		// finish; repeated key events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(mWebView.canGoBack()) {
				mWebView.goBack();
			}
			else {
				this.finish();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		Log.i("trace", "WebView OnResume Run");
		super.onResume();
	}

}
