/*
 * Positive button of the dialog shown when the login and payment passwords match.
 * sendPwdResetChoice(view, 1, 0) sends pageMark "2".
 */
package com.icbc.activity.login;

import android.content.DialogInterface;

final class ResetPwdListener implements DialogInterface.OnClickListener {
    final SetPrevMessageView setPrevMessageView;

    ResetPwdListener(SetPrevMessageView view) {
        super();
        this.setPrevMessageView = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SetPrevMessageView.sendPwdResetChoice(this.setPrevMessageView, 1, 0);
    }
}
