/*
 * Submits the reserved verification message and ID number typed on SetPrevMessageView as a
 * ChangeInitialPwdOp request with pageMark "0". It sends only when both fields are filled. The
 * reply reaches SetPrevMessageOkHandler, which passes it to handleLoginResult.
 */
package com.icbc.activity.login;

import android.view.View;
import android.widget.EditText;

import com.icbc.net.FormValidator;
import com.icbc.service.RequestTask;

import java.util.HashMap;

final class SetPrevMessageOkListener implements View.OnClickListener {
    final SetPrevMessageView setPrevMessageView;

    SetPrevMessageOkListener(SetPrevMessageView setPrevMessageView) {
        super();
        this.setPrevMessageView = setPrevMessageView;
    }

    @Override
    public final void onClick(View v) {
        HashMap params = new HashMap();
        params.put("pageMark", "0");
        // Nothing is sent unless FormValidator.allFilled returns true for both inputs; if it
        // returns false, the map already holding pageMark is simply dropped.
        boolean validated = FormValidator.allFilled(setPrevMessageView,
                new EditText[]{setPrevMessageView.preMsgInput, setPrevMessageView.cardNumInput});
        if (validated) {
            params.put("secinfo", setPrevMessageView.preMsgInput.getText().toString());
            params.put("credNum1", setPrevMessageView.cardNumInput.getText().toString());
            SetPrevMessageOkHandler handler = new SetPrevMessageOkHandler(this);
            // Each click creates a new RequestTask, which replaces the one left in the activity's
            // shared requestTask field by an earlier click or dialog choice.
            setPrevMessageView.requestTask = new RequestTask(setPrevMessageView);
            setPrevMessageView.requestTask.execute(2, "ChangeInitialPwdOp", params, handler);
        }
    }
}
