/*
 * Handles the server reply to the final submit and opens the success screen. The reply's opdata
 * map is passed whole as the "result" extra, which SelfRegSuccessView reads back with
 * getSerializableExtra. The confirmation activity is not finished here, so it stays beneath the
 * success screen on the back stack.
 */
package com.icbc.activity.reg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;

import java.util.HashMap;

final class SuccessHandler extends Handler {
    SuccessHandler(ConfirmNextListener nextListener) {
        super();
        this.nextListener = nextListener;
    }

    @Override
    @SuppressWarnings("unchecked")
	public final void handleMessage(Message response) {
        super.handleMessage(response);

        
        HashMap<String, Object> obj = (HashMap<String, Object>) response.obj;
        
        HashMap<String, String> opdata = (HashMap<String, String>) obj
                .get("opdata");

        Intent intent = new Intent();
        // HashMap is Serializable, which lets putExtra accept the whole map as a single extra.
        intent.putExtra("result", opdata);
        intent.setClass(this.nextListener.activity, 
        		SelfRegSuccessView.class);
        this.nextListener.activity.startActivity(intent);

        this.nextListener.activity.overridePendingTransition(R.anim.right_in,
                R.anim.left_out);
    }

    final ConfirmNextListener nextListener;
}
