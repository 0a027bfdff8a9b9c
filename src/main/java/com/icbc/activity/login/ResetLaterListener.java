/*
 * Neutral button of the weak-password dialog. sendPwdResetChoice(view, 0, 1) turns it into a
 * ChangeInitialPwdOp request with pageMark "5".
 */
package com.icbc.activity.login;

import android.content.DialogInterface;

final class ResetLaterListener implements DialogInterface.OnClickListener {
    final SetPrevMessageView setPrevMessageView;

    ResetLaterListener(SetPrevMessageView view) {
        super();
        this.setPrevMessageView = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SetPrevMessageView.sendPwdResetChoice(this.setPrevMessageView, 0, 1);
    }
}
