/*
 * Dismisses the dialog, then sets RESULT_OK on the given activity and finishes it, so the caller
 * receives a successful result.
 */
package com.icbc.activity.common;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 关闭消息对话框，并关闭父Activity
 */
final class ConfirmFinishListener
implements DialogInterface.OnClickListener {
    private final Activity activity;

    ConfirmFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
