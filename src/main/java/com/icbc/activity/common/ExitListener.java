/*
 * Finishes the context, which must be an Activity, when the exit dialog's confirm button is
 * pressed; the dialog itself is not dismissed here.
 */
package com.icbc.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 退出（给退出对话框使用）
 */
final class ExitListener
        implements DialogInterface.OnClickListener {
    private final Context context;

    ExitListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ((Activity)context).finish();
    }
}
