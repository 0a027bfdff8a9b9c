/*
 * Handles the reply to the tips-screen request and always opens SelfRegConfirmView, passing the
 * opdata map as the result extra. Unlike the other handlers here it checks no iPhoneFlag, so any
 * reply leads to the confirm screen.
 */
package com.icbc.activity.reg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;

import java.util.HashMap;

final class SelfRegTipsResultHandler extends Handler {
    final SelfRegTipsSubmitListener owner;

    SelfRegTipsResultHandler(SelfRegTipsSubmitListener owner)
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

        Intent intent = new Intent();
        intent.setClass(owner.owner,SelfRegConfirmView.class);
        intent.putExtra("result",body);
        owner.owner.startActivity(intent);
        owner.owner.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
