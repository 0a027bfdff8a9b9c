/*
 * Sends the mobile number typed on SelfRegInputMobileView as RegSelfRegisterOp with tranFlag 11,
 * but only once FormValidator.allFilled accepts the single field. Each request runs through a new
 * RequestTask kept in the view's serviceTask, and SelfRegInputMobileResultHandler handles the
 * reply.
 */
package com.icbc.activity.reg;

import android.view.View;
import android.widget.EditText;

import com.icbc.net.FormValidator;
import com.icbc.service.RequestTask;

import java.util.HashMap;

final class SelfRegInputMobileSubmitListener implements View.OnClickListener {
    final SelfRegInputMobileView owner;

    SelfRegInputMobileSubmitListener(SelfRegInputMobileView owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        EditText[] editTexts = { this.owner.mobileEdit };

        if(FormValidator.allFilled(this.owner, editTexts))
        {
            HashMap map = new HashMap();
            map.put("tranFlag", "11");
            map.put("inmobileNum", this.owner.mobileEdit.getText().toString());

            SelfRegInputMobileResultHandler handler = new SelfRegInputMobileResultHandler(this);
            owner.serviceTask = new RequestTask(owner);
            owner.serviceTask.execute(2, "RegSelfRegisterOp", map, handler);
        }
    }
}
