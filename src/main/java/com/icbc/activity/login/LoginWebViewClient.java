/*
 * WebViewClient for the login screen that keeps a LoginView reference but only defers to the
 * default onPageFinished behaviour.
 */
package com.icbc.activity.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

//登录：客户端浏览器对象
final class LoginWebViewClient extends WebViewClient {
    
    final LoginView loginView;
    
    LoginWebViewClient(LoginView activity) {
    	super();
        this.loginView = activity;
    }
    
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
