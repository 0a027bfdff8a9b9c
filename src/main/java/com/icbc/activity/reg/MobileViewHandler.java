/*
 * Decides after the agreement step whether to open the mobile number entry screen. The server
 * reply's opdata map carries iPhoneFlag. The handler is built with super(), so it reads the reply
 * on the thread whose Looper it was created on, then starts SelfRegInputMobileView from the
 * agreement list activity.
 */
package com.icbc.activity.reg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;

import java.util.HashMap;

final class MobileViewHandler extends Handler {
    MobileViewHandler(AgreementNextListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public final void handleMessage(Message response) {
        super.handleMessage(response);

        @SuppressWarnings("unchecked")
        HashMap<String, Object> obj = (HashMap<String, Object>) response.obj;
        @SuppressWarnings("unchecked")
        HashMap<String, String> opdata = (HashMap<String, String>) obj
                .get("opdata");
        String iPhoneFlag = opdata.get("iPhoneFlag");

        // Only the exact string "1" moves on. Any other value, or a missing flag, does nothing
        // here and leaves the agreement list showing.
        if ("1".equals(iPhoneFlag)) {
            Intent intent = new Intent();
            intent.setClass(this.clickListener.activity, 
            		SelfRegInputMobileView.class);
            this.clickListener.activity.startActivity(intent);

            this.clickListener.activity.overridePendingTransition(R.anim.right_in,
                    R.anim.left_out);
        } 
    }

    final AgreementNextListener clickListener;
}
