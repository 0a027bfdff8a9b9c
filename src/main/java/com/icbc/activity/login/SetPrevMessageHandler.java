/*
 * Receives the reply to a request sent from a password dialog and routes it by iPhoneFlag through
 * SetPrevMessageView.handleLoginResult.
 */
package com.icbc.activity.login;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class SetPrevMessageHandler extends Handler {
    final SetPrevMessageView setPrevMessageView;

    SetPrevMessageHandler(SetPrevMessageView view) {
        // The no-argument Handler binds to the looper of the thread that builds it, and
        // sendPwdResetChoice builds it inside a dialog click.
        super();
        this.setPrevMessageView = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.obj must be a HashMap that holds an "opdata" HashMap; otherwise the casts, or the
        // get on a null opData, throw here.
        HashMap params = (HashMap) msg.obj;
        HashMap opData = (HashMap) params.get("opdata");
        String iPhoneFlag = (String) opData.get("iPhoneFlag");

        SetPrevMessageView.handleLoginResult(this.setPrevMessageView, iPhoneFlag, opData, params);
    }
}
