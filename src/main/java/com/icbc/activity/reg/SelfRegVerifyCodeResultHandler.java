/*
 * Handles the reply to the verification-code request. When iPhoneFlag is 1 it opens
 * SelfRegInput1View with the whole opdata map as the result extra; any other flag starts nothing.
 * The activity is reached through the submit listener's owner field.
 */
package com.icbc.activity.reg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;

import java.util.HashMap;

final class SelfRegVerifyCodeResultHandler extends Handler {
    final SelfRegVerifyCodeSubmitListener owner;

    SelfRegVerifyCodeResultHandler(SelfRegVerifyCodeSubmitListener owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        HashMap response = (HashMap)msg.obj;
        // The reply must carry an opdata map; without it body is null and the flag lookup throws.
        HashMap body = (HashMap)response.get("opdata");

        String iPhoneFlag = (String)body.get("iPhoneFlag");

        if ("1".equals(iPhoneFlag))
        {
            Intent intent = new Intent();
            intent.setClass(this.owner.owner,SelfRegInput1View.class);
            intent.putExtra("result",body);
            this.owner.owner.startActivity(intent);
            this.owner.owner.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
