/*
 * Handles the server reply to the card step of self-registration and picks the next screen from
 * the reply's iPhoneFlag. It runs on the looper of the thread that created it and reads the opdata
 * map out of msg.obj. Each next screen is started from the owning listener's activity with the
 * same right-in, left-out animation.
 */
package com.icbc.activity.reg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;

import java.util.HashMap;

final class SelfRegCardResultHandler extends Handler {
    final Input1NextListener owner;

    SelfRegCardResultHandler(Input1NextListener owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // msg.obj must be a HashMap that holds an opdata HashMap; without opdata, body is null and
        // the flag lookup throws.
        HashMap response = (HashMap)msg.obj;

        HashMap body = (HashMap)response.get("opdata");
        String iPhoneFlag = (String)body.get("iPhoneFlag");

        if ("1".equals(iPhoneFlag))
        {
            Intent intent = new Intent();
            intent.setClass(this.owner.activity,SelfRegInput2View.class);
            intent.putExtra("result",body);
            this.owner.activity.startActivity(intent);
            this.owner.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        // Flags 2 and 3 both open SelfRegErrorView and differ only in the message; any other flag,
        // or a missing one, starts nothing.
        if ("2".equals(iPhoneFlag))
        {
            Intent intent = new Intent();
            intent.setClass(this.owner.activity,SelfRegErrorView.class);
            intent.putExtra("errorMsg","尊敬的客户，您的银行卡密码过于简单，为了保障您的账户安全，请您到我行网点注册开通手机银行或修改银行卡密码后再行注册，感谢您的支持");
            this.owner.activity.startActivity(intent);
            this.owner.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        if ("3".equals(iPhoneFlag))
        {
            Intent intent = new Intent();
            intent.setClass(this.owner.activity,SelfRegErrorView.class);
            intent.putExtra("errorMsg","您已经注册我行的手机银行业务，请将该卡加为手机银行注册卡方可办理各项业务。");
            this.owner.activity.startActivity(intent);
            this.owner.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
