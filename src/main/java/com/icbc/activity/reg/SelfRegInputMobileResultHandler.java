/*
 * Handles the reply to the mobile-number request. When iPhoneFlag is 1 it opens
 * SelfRegInputVerifyCodeView with outMessageNo and outVerifyNo taken from opdata; any other flag
 * starts nothing. The activity is reached through the submit listener's owner field.
 */
package com.icbc.activity.reg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;

import java.util.HashMap;

final class SelfRegInputMobileResultHandler extends Handler {
    final SelfRegInputMobileSubmitListener owner;

    SelfRegInputMobileResultHandler(SelfRegInputMobileSubmitListener owner)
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

        // Both numbers are read before the flag check, and a missing key just becomes a null
        // extra.
        String outMessageNo = (String)body.get("outMessageNo");
        String outVerifyNo = (String)body.get("outVerifyNo");

        String iPhoneFlag = (String)body.get("iPhoneFlag");
        if ("1".equals(iPhoneFlag))
        {
            //跳入信息验证码录入框
            Intent intent = new Intent();
            intent.setClass(owner.owner, SelfRegInputVerifyCodeView.class);
            intent.putExtra("outMessageNo",outMessageNo);
            intent.putExtra("outVerifyNo",outVerifyNo);
            owner.owner.startActivity(intent);
            owner.owner.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
