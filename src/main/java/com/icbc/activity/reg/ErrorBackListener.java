/*
 * Closes the error screen with RESULT_OK when clicked, so the user lands back on whichever screen
 * opened it.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.view.View;

final class ErrorBackListener implements View.OnClickListener {
    ErrorBackListener(SelfRegErrorView activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    final SelfRegErrorView activity;
}
