/*
 * Receives the server reply for one agreement and opens a detail screen with its text. The reply's
 * opdata map holds iContractData, a list of maps whose info entries are joined into one markup
 * string. That string, and the title captured when the row was tapped, travel as Intent extras to
 * SelfRegAgreementDetailView, which renders them in a WebView.
 */
package com.icbc.activity.reg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;

import java.util.ArrayList;
import java.util.HashMap;

final class AgreementDetailHandler extends Handler {
    AgreementDetailHandler(AgreementItemClickListener itemClickListener,
            String title) {
        super();
        this.itemClickListener = itemClickListener;
        this.title = title;
    }

    @Override
    public final void handleMessage(Message response) {
        super.handleMessage(response);

        @SuppressWarnings("unchecked")
        HashMap<String, Object> obj = (HashMap<String, Object>) response.obj;
        @SuppressWarnings("unchecked")
        HashMap<String, Object> opdata = (HashMap<String, Object>) obj
                .get("opdata");

        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> iContractData = (ArrayList<HashMap<String, String>>) opdata
                .get("iContractData");

        /* convert array points to string */
        StringBuffer buffer = new StringBuffer();
        // Each info line gets a break marker: an empty line appends only "</cr>", and a non-empty
        // one also gets "</br>". For example, ["A", ""] becomes "A</br></cr></cr>".
        for (int i = 0; i < iContractData.size(); i++) {
            String item = iContractData.get(i).get("info");

            /* add a line feed at the end of the line */
            buffer.append(item);
            if ("".equals(item)) {
                buffer.append("</cr>");
            } else {
                buffer.append("</br></cr>");
            }
        }

        Intent intent = new Intent();
        intent.putExtra("protocolContent", buffer.toString());
        intent.putExtra("strTitle", title);
        // The list activity is both the source of the Intent and the one that starts it, so the
        // detail screen stacks on top of the agreement list.
        intent.setClass(this.itemClickListener.activity,
                SelfRegAgreementDetailView.class);
        this.itemClickListener.activity.startActivity(intent);
        itemClickListener.activity.overridePendingTransition(R.anim.right_in,
                R.anim.left_out);
    }

    final AgreementItemClickListener itemClickListener;
    private final String title;
}
