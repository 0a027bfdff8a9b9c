/*
 * Collects a bank card number and its password as the first input step of self-registration. The
 * two EditText fields are package-visible so Input1NextListener can read them and store its
 * RequestTask in serviceTask. Input1BackListener closes the screen.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.icbc.R;
import com.icbc.service.RequestTask;

public class SelfRegInput1View extends Activity {
    private Button returnButton;
    private Button nextButton;

    EditText cardEdit;
    EditText pwdEdit;

    /* request event listeners */
    private View.OnClickListener returnListener = new Input1BackListener(this);
    private View.OnClickListener nextListener = new Input1NextListener(this);

    RequestTask serviceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.self_reg_input_view);

        this.returnButton = (Button) findViewById(R.id.returnButton);
        this.returnButton.setOnClickListener(this.returnListener);

        this.nextButton = (Button) findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(this.nextListener);

        // These lookups run after the listeners are attached, but clicks cannot arrive before
        // onCreate returns, so both fields are set by the time they are read.
        this.cardEdit = (EditText) findViewById(R.id.CardText);
        this.pwdEdit = (EditText) findViewById(R.id.PwdText);
    }
}
