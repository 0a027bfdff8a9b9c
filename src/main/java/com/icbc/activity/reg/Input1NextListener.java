/*
 * Sends the card number and card password for checking, but only once both fields are filled.
 * FormValidator.allFilled does the check. On success a request is built with tranFlag "2" and
 * passed, with a SelfRegCardResultHandler, to a new RequestTask stored on the activity.
 */
package com.icbc.activity.reg;

import android.view.View;
import android.widget.EditText;

import com.icbc.net.FormValidator;
import com.icbc.service.RequestTask;

import java.util.HashMap;

final class Input1NextListener implements View.OnClickListener {

	Input1NextListener(SelfRegInput1View activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		EditText[] editTexts = { activity.cardEdit, activity.pwdEdit };
		// When either field is empty no request is built, and the click ends here.
		if (FormValidator.allFilled(activity, editTexts)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tranFlag", "2");
			params.put("key1_inregCardPass", activity.pwdEdit.getText()
					.toString());
			params.put("inregCardNum", activity.cardEdit.getText().toString());
			SelfRegCardResultHandler cardHandler = new SelfRegCardResultHandler(
					this);
			activity.serviceTask = new RequestTask(this.activity);
			activity.serviceTask.execute(2, "RegSelfRegisterOp", params,
					cardHandler);
		}
	}

	final SelfRegInput1View activity;
}
