/*
 * Leaves the card entry screen with RESULT_OK when clicked, returning to the screen that launched
 * it.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.view.View;

final class Input1BackListener implements View.OnClickListener {
    Input1BackListener(SelfRegInput1View activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    final SelfRegInput1View activity;
}
