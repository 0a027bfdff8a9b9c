/*
 * Handles the back button on the agreement detail screen by setting RESULT_OK and finishing that
 * activity, which returns the user to the agreement list beneath it.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.view.View;

final class AgreementDetailBackListener implements View.OnClickListener {
    AgreementDetailBackListener(SelfRegAgreementDetailView activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    final SelfRegAgreementDetailView activity;
}
