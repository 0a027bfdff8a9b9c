/*
 * Shows the registration details the server returned so the user can confirm them before
 * submitting. The launching Intent must carry a HashMap of strings under "result". Its regCardNum,
 * credTypeName, credNum, name and custInfo entries fill five text views. Back finishes the screen
 * through ConfirmBackListener, and next submits through ConfirmNextListener.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.R;
import com.icbc.service.RequestTask;

import java.util.HashMap;

public class SelfRegConfirmView extends Activity {
    private Button returnButton;
    private Button nextButton;

    private TextView cardNumberView;
    private TextView idTypeView;
    private TextView idNumberView;
    private TextView userNameView;
    private TextView confirmInfoView;

    /* request event listeners */
    private View.OnClickListener returnListener = new ConfirmBackListener(this);
    private View.OnClickListener nextListener = new ConfirmNextListener(this);
    /**
     * Package-private so ConfirmNextListener can store its request here.
     */
    RequestTask serviceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_reg_confirm_view);

        // The "result" extra must be present, because every text view below reads from this map.
        @SuppressWarnings("unchecked")
        HashMap<String, String> result =
            (HashMap<String, String>) getIntent()
            .getSerializableExtra("result");

        this.returnButton = (Button) findViewById(R.id.returnButton);
        this.returnButton.setOnClickListener(this.returnListener);

        this.nextButton = (Button) findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(this.nextListener);

        this.cardNumberView = (TextView) findViewById(R.id.BankCardNumber);
        this.cardNumberView.setText(result.get("regCardNum"));

        this.idTypeView = (TextView) findViewById(R.id.IDCardType);
        this.idTypeView.setText(result.get("credTypeName"));

        this.idNumberView = (TextView) findViewById(R.id.IDCardNumber);
        this.idNumberView.setText(result.get("credNum"));

        this.userNameView = (TextView) findViewById(R.id.UserName);
        this.userNameView.setText(result.get("name"));

        this.confirmInfoView = (TextView) findViewById(R.id.ConfirmInfo);
        this.confirmInfoView.setText(result.get("custInfo"));
    }
}
