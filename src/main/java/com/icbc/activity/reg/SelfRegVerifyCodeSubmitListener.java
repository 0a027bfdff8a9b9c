/*
 * Sends the code typed on the verification-code screen as RegSelfRegisterOp with tranFlag 12 and
 * the code under inVerifyNo. Nothing is sent until FormValidator.allFilled accepts the single
 * field. Each accepted click creates a new RequestTask on the view, and
 * SelfRegVerifyCodeResultHandler handles the reply.
 */
package com.icbc.activity.reg;

import android.view.View;
import android.widget.EditText;

import com.icbc.net.FormValidator;
import com.icbc.service.RequestTask;

import java.util.HashMap;

final class SelfRegVerifyCodeSubmitListener implements View.OnClickListener {
    final SelfRegInputVerifyCodeView owner;

    SelfRegVerifyCodeSubmitListener(SelfRegInputVerifyCodeView owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        EditText[] editTexts = { this.owner.verifyCodeEdit };

        if (FormValidator.allFilled(this.owner, editTexts))
        {
            HashMap opdata = new HashMap();
            opdata.put("tranFlag", "12");
            opdata.put("inVerifyNo", this.owner.verifyCodeEdit.getText().toString());

            SelfRegVerifyCodeResultHandler handler = new SelfRegVerifyCodeResultHandler(this);
            this.owner.serviceTask = new RequestTask(this.owner);
            this.owner.serviceTask.execute(2, "RegSelfRegisterOp", opdata, handler);
        }
    }
}
