/*
 * Sends RegSelfRegisterOp with only tranFlag 8 from the tips screen. There is no field to check,
 * so every click issues a request, replaces the view's serviceTask, and leaves the reply to
 * SelfRegTipsResultHandler.
 */
package com.icbc.activity.reg;

import android.view.View;

import com.icbc.service.RequestTask;

import java.util.HashMap;

final class SelfRegTipsSubmitListener implements View.OnClickListener {
    final SelfRegTipsView owner;

    SelfRegTipsSubmitListener(SelfRegTipsView owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        HashMap opdata = new HashMap();
        opdata.put("tranFlag", "8");

        SelfRegTipsResultHandler handler = new SelfRegTipsResultHandler(this);
        this.owner.serviceTask = new RequestTask(this.owner);
        this.owner.serviceTask.execute(2, "RegSelfRegisterOp", opdata, handler);
    }
}
