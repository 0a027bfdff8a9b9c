/*
 * Closes the contact screen on click after setting RESULT_OK, so the activity that started it for
 * a result receives OK.
 */
package com.icbc.activity.contact;

import android.app.Activity;
import android.view.View;

/**
 * 关闭
 */
final class ContactCloseListener implements View.OnClickListener {

	final ContactView view;

	ContactCloseListener(ContactView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.setResult(Activity.RESULT_OK);
		view.finish();
	}
}
