/*
 * Gives the reply to the OK button's request the same routing as SetPrevMessageHandler, reaching
 * the activity through the listener that created this handler.
 */
package com.icbc.activity.login;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class SetPrevMessageOkHandler extends Handler {
    final SetPrevMessageOkListener okListener;

    SetPrevMessageOkHandler(SetPrevMessageOkListener okListener) {
        super();
        this.okListener = okListener;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        HashMap params = (HashMap) msg.obj;
        HashMap opData = (HashMap) params.get("opdata");
        String iPhoneFlag = (String) opData.get("iPhoneFlag");

        // iPhoneFlag may be null here; handleLoginResult compares against literals, so a missing
        // flag matches no branch and nothing happens.
        SetPrevMessageView.handleLoginResult(okListener.setPrevMessageView, iPhoneFlag, opData, params);
    }
}
