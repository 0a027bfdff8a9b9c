/*
 * Shows a tip message from the tipMsg extra of the launching Intent, with a return button and a
 * continue button. Both listeners receive this activity, and serviceTask is package-visible so a
 * request started from this screen can be stored on it.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.R;
import com.icbc.service.RequestTask;

public class SelfRegTipsView extends Activity {
    private Button returnButton;
    private Button nextButton;

    private TextView tipView;

    /* request event listeners */
    private View.OnClickListener returnListener = new SelfRegTipsCancelListener(this);
    private View.OnClickListener nextListener = new SelfRegTipsSubmitListener(this);

    RequestTask serviceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_reg_tip_view);

        this.returnButton = (Button) findViewById(R.id.returnButton);
        this.returnButton.setOnClickListener(this.returnListener);

        this.nextButton = (Button) findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(this.nextListener);

        this.tipView = (TextView) findViewById(R.id.TipText);
        // A missing tipMsg extra gives null, which TextView shows as empty text.
        this.tipView.setText(this.getIntent().getStringExtra("tipMsg"));
    }
}
