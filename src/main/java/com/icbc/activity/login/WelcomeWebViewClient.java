/*
 * WebViewClient for the safe-tips view that overrides nothing, so that view gets default
 * WebViewClient handling.
 */
package com.icbc.activity.login;

import android.webkit.WebViewClient;

final class WelcomeWebViewClient extends WebViewClient {
    final WelcomeView welcomeView;

    WelcomeWebViewClient(WelcomeView view) {
        super();
        this.welcomeView = view;
    }
}
