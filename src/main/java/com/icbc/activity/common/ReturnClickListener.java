/*
 * Forwards return-button clicks to the error page's returnToPrevious, which picks the next page
 * from its error state.
 */
package com.icbc.activity.common;

import android.view.View;

/**
 * 返回按钮事件处理。
 */
final class ReturnClickListener implements View.OnClickListener {
    final ErrorView errorView;

    ReturnClickListener(ErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public final void onClick(final View view) {
        errorView.returnToPrevious();
    }
}
