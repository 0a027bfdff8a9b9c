/*
 * Asks the server, with tranFlag "10", whether registration may go on past the agreements. The
 * reply goes to MobileViewHandler, which may open the mobile number screen. Each click stores a
 * new RequestTask on the activity.
 */
package com.icbc.activity.reg;

import android.view.View;

import com.icbc.service.RequestTask;

import java.util.HashMap;

final class AgreementNextListener implements View.OnClickListener {
    AgreementNextListener(SelfRegAgreementView activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tranFlag", "10");
        MobileViewHandler mobileHandler = 
        		new MobileViewHandler(this);

        this.activity.serviceTask = new RequestTask(this.activity);
        this.activity.serviceTask.execute(2, "RegSelfRegisterOp", params,
                mobileHandler);
    }

    final SelfRegAgreementView activity;
}
