/*
 * Cancels the dialog it is attached to; used as the exit dialog's negative button.
 */
package com.icbc.activity.common;

import android.content.DialogInterface;

/**
 * 取消（给退出对话框使用）
 */
final class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
