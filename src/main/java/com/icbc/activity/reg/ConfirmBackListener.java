/*
 * Finishes the confirmation screen with RESULT_OK when clicked, returning the user to the screen
 * that started it.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.view.View;

final class ConfirmBackListener implements View.OnClickListener {
    ConfirmBackListener(SelfRegConfirmView activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    final SelfRegConfirmView activity;
}
