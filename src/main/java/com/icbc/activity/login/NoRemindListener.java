/*
 * A dialog button handler on SetPrevMessageView. It ignores which button was pressed and always
 * passes 0 and 2 to sendPwdResetChoice.
 */
package com.icbc.activity.login;

import android.content.DialogInterface;

final class NoRemindListener implements DialogInterface.OnClickListener {
    final SetPrevMessageView setPrevMessageView;

    NoRemindListener(SetPrevMessageView view) {
        super();
        this.setPrevMessageView = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SetPrevMessageView.sendPwdResetChoice(this.setPrevMessageView, 0, 2);
    }
}
