/*
 * Closes the agreement list screen when clicked. It sets RESULT_OK for whichever activity started
 * that screen, then finishes it so the user returns to the previous screen.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.view.View;

final class AgreementBackListener implements View.OnClickListener {
    AgreementBackListener(SelfRegAgreementView activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    final SelfRegAgreementView activity;
}
