/*
 * Validates and submits the second self-registration form. On click it checks that all five fields
 * are filled and that the password matches its confirmation. It then builds an opdata map with
 * tranFlag 0 and sends it as RegSelfRegisterOp through a new RequestTask stored on the view, and
 * SelfRegInput2ResultHandler handles the reply.
 */
package com.icbc.activity.reg;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.icbc.net.FormValidator;
import com.icbc.service.RequestTask;

import java.util.HashMap;

final class SelfRegInput2SubmitListener implements View.OnClickListener {

    final SelfRegInput2View owner;

    SelfRegInput2SubmitListener(SelfRegInput2View owner)
    {

        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        EditText[] editTexts = { owner.cardEdit, owner.nameEdit, owner.pwdEdit,
                owner.pwdConfirmEdit, owner.custInfoEdit };
        // When allFilled returns false the click ends here and nothing is sent.
        if (FormValidator.allFilled(owner, editTexts))
        {
            String password = owner.pwdEdit.getText().toString();
            String passwordConfirm = owner.pwdConfirmEdit.getText().toString();
            if (!password.equals(passwordConfirm))
            {
                // A mismatch only shows a toast; no request is made and the fields keep what was
                // typed.
                Toast.makeText(owner, "\u5BF9\u4E0D\u8D77\uFF0C\u60A8\u4E24\u6B21\u8F93\u5165\u7684\u521D\u59CB\u5BC6\u7801\u4E0D\u4E00\u81F4\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165\u3002", 2000).show();
            } else
            {
                HashMap opdata = new HashMap();
                opdata.put("tranFlag", "0");
                // The certificate type code comes from a static helper on the view, while the
                // mobile number and registration card number are fields the view already holds
                // rather than inputs on this form.
                opdata.put("incredType", SelfRegInput2View.certificateTypeCode(owner));
                opdata.put("incredNum", owner.cardEdit.getText().toString());
                opdata.put("inmobileNum", owner.mobileNum);
                opdata.put("inname", owner.nameEdit.getText().toString());
                opdata.put("key1_ininitPass", password);
                opdata.put("key1_ininitPass1", passwordConfirm);
                opdata.put("inregCardNum", owner.regCardNum);
                opdata.put("incustInfo", owner.custInfoEdit.getText().toString());

                SelfRegInput2ResultHandler handler = new SelfRegInput2ResultHandler(this);
                // Each accepted click creates a new RequestTask and overwrites owner.serviceTask
                // with it.
                owner.serviceTask = new RequestTask(owner);
                owner.serviceTask.execute(2, "RegSelfRegisterOp", opdata, handler);
            }
        }
    }
}
