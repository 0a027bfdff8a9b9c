/*
 * Starts a server request for an agreement's text when a list row is tapped. The row's map
 * supplies strAgreementNo and itemText. The number is sent with tranFlag "7", while
 * AgreementDetailHandler holds the title until the reply arrives.
 */
package com.icbc.activity.reg;

import android.view.View;
import android.widget.AdapterView;

import com.icbc.service.RequestTask;

import java.util.HashMap;

final class AgreementItemClickListener implements AdapterView.OnItemClickListener {
    AgreementItemClickListener(SelfRegAgreementView activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view,
            int position, long id) {
        /* get next new activity */
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) adapterView
                .getItemAtPosition(position);
        HashMap<String, String> params = new HashMap<String, String>();
        String agreementNo = map.get("strAgreementNo");
        String title = map.get("itemText");
        params.put("agreementNo", agreementNo);
        params.put("tranFlag", "7");
        AgreementDetailHandler detailHandler = 
                new AgreementDetailHandler(this, title);

        // A new RequestTask is created for each tap and stored in the activity's serviceTask
        // field, replacing any earlier one.
        this.activity.serviceTask = new RequestTask(this.activity);
        this.activity.serviceTask.execute(2, "RegSelfRegisterOp", params,
                detailHandler);
    }

    final SelfRegAgreementView activity;
}
