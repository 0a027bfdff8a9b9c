/*
 * Submits the confirmed registration with only tranFlag "1"; the details shown on the screen are
 * not part of these params. SuccessHandler receives the reply and opens the success screen. Each
 * click replaces the activity's serviceTask with a new RequestTask.
 */
package com.icbc.activity.reg;

import android.view.View;

import com.icbc.service.RequestTask;

import java.util.HashMap;

final class ConfirmNextListener implements View.OnClickListener {
    ConfirmNextListener(SelfRegConfirmView activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tranFlag", "1");
        SuccessHandler successHandler = 
        		new SuccessHandler(this);

        this.activity.serviceTask = new RequestTask(this.activity);
        this.activity.serviceTask.execute(2, "RegSelfRegisterOp", params,
                successHandler);
    }

    final SelfRegConfirmView activity;
}
