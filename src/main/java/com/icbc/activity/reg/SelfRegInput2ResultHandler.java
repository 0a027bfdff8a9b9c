/*
 * Receives the reply to the request sent by SelfRegInput2SubmitListener and routes on the reply's
 * iPhoneFlag: flag 1 leads to the confirm screen and flag 2 to the tips screen. The activity is
 * reached through owner.owner, the listener's own SelfRegInput2View.
 */
package com.icbc.activity.reg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;

import java.util.HashMap;

final class SelfRegInput2ResultHandler extends Handler {
    final SelfRegInput2SubmitListener owner;

    SelfRegInput2ResultHandler(SelfRegInput2SubmitListener owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        HashMap response = (HashMap)msg.obj;
        HashMap body = (HashMap)response.get("opdata");
        // A reply without opdata throws here; a flag other than 1 or 2 leaves the user on the
        // current screen with nothing started.
        String iPhoneFlag = (String)body.get("iPhoneFlag");

        if ("1".equals(iPhoneFlag))
        {
            //跳入确认界面
            Intent intent = new Intent();
            intent.setClass(owner.owner, SelfRegConfirmView.class);
            intent.putExtra("result",body);
            owner.owner.startActivity(intent);
            owner.owner.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        if ("2".equals(iPhoneFlag))
        {
            //跳入提示页
            String tipMsg = (String)body.get("tipMsg");
            Intent intent = new Intent();
            intent.setClass(owner.owner, SelfRegTipsView.class);
            intent.putExtra("tipMsg",tipMsg);
            owner.owner.startActivity(intent);
            owner.owner.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
