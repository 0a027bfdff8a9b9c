/*
 * Closes the bottom menu popup when Menu reaches its grid while the popup is showing. In that case
 * the key counts as consumed.
 */
package com.icbc.activity.common;

import android.view.KeyEvent;
import android.view.View;

/**
 * 底部菜单键盘按键事件处理。
 */
final class BottomMenuKeyListener implements View.OnKeyListener {
    final ICBCProcessActivity activity;

    BottomMenuKeyListener(ICBCProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Stays false for any other key, and for Menu while the popup is hidden, so those events
        // pass on unhandled.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 按菜单键时关闭已显示的底部菜单
            if (activity.mBottomMenuPopWindow.isShowing()) {
                activity.mBottomMenuPopWindow.dismiss();
                result = true;
            }
        }
        return result;
    }
}
