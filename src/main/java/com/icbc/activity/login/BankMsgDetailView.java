/*
 * Shows a single bank message. The title and content come from the starting intent's "title" and
 * "content" string extras, and the return button closes the screen through
 * BankMsgDetailCloseListener, which is built with this activity.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.R;

public class BankMsgDetailView extends Activity {

    private TextView titleView; //	留言标题
    private TextView contentView; //	留言内容
    private Button returnButton;

    private View.OnClickListener returnClickListener = new BankMsgDetailCloseListener(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_msg_detail_view);

        titleView = (TextView) findViewById(R.id.MsgTitle);
        // A missing extra gives null, which setText shows as empty text instead of failing.
        titleView.setText(this.getIntent().getStringExtra("title"));

        contentView = (TextView) findViewById(R.id.MsgContent);
        contentView.setText(this.getIntent().getStringExtra("content"));

        returnButton = (Button) findViewById(R.id.returnButton);
        returnButton.setOnClickListener(returnClickListener);
    }
}
