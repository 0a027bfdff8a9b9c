/*
 * Negative button of the dialog shown when the login and payment passwords match.
 * sendPwdResetChoice(view, 1, 1) turns it into pageMark "1" plus a rePageJsp.
 */
package com.icbc.activity.login;

import android.content.DialogInterface;

final class NoResetPwdListener implements DialogInterface.OnClickListener {
    final SetPrevMessageView setPrevMessageView;

    NoResetPwdListener(SetPrevMessageView view) {
        super();
        this.setPrevMessageView = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SetPrevMessageView.sendPwdResetChoice(this.setPrevMessageView, 1, 1);
    }
}
