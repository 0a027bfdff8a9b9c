/*
 * Closes the message detail screen when clicked, setting RESULT_OK first so a caller that used
 * startActivityForResult receives it.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.view.View;

final class BankMsgDetailCloseListener implements View.OnClickListener {
    final BankMsgDetailView detailView;

    BankMsgDetailCloseListener(BankMsgDetailView detailView) {
        super();
        this.detailView = detailView;
    }

    @Override
    public final void onClick(View v) {
        // The result is set before finish so that it is delivered when the activity closes.
        this.detailView.setResult(Activity.RESULT_OK);
        this.detailView.finish();
    }
}
