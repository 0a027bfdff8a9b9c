/*
 * Dismisses the dialog it is attached to without affecting the activity that owns it.
 */
package com.icbc.activity.common;

import android.content.DialogInterface;

/**
 * 关闭消息对话框
 */
final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
