/*
 * Asks for the mobile phone number after the agreement step. mobileEdit is package-visible so
 * SelfRegInputMobileSubmitListener, which receives this activity, can read it. That listener and
 * SelfRegInputMobileCancelListener handle the two buttons, and serviceTask is package-visible for
 * a request started from this screen.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.icbc.R;
import com.icbc.service.RequestTask;

public class SelfRegInputMobileView extends Activity {
    private Button returnButton;
    private Button nextButton;

    EditText mobileEdit;

    /* request event listeners */
    private View.OnClickListener returnListener =
    	new SelfRegInputMobileCancelListener(this);
    private View.OnClickListener nextListener =
    	new SelfRegInputMobileSubmitListener(this);

    RequestTask serviceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_reg_inputmobile_view);

        this.returnButton = (Button) findViewById(R.id.returnButton);
        this.returnButton.setOnClickListener(this.returnListener);

        this.nextButton = (Button) findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(this.nextListener);

        this.mobileEdit = (EditText) findViewById(R.id.MobileNum);
    }
}
