/*
 * Collects the SMS verification code for registration. The outMessageNo extra of the launching
 * Intent is shown inside a prompt, so the user can match the code to the message carrying that
 * number. The entered code sits in the package-visible verifyCodeEdit, where
 * SelfRegVerifyCodeSubmitListener can read it.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.icbc.R;
import com.icbc.service.RequestTask;

public class SelfRegInputVerifyCodeView extends Activity {
    private Button returnButton;
    private Button nextButton;

    EditText verifyCodeEdit;

    private TextView messageView;

    /* request event listeners */
    private View.OnClickListener returnListener =
    	new SelfRegVerifyCodeCancelListener(this);
    private View.OnClickListener nextListener =
    	new SelfRegVerifyCodeSubmitListener(this);

    RequestTask serviceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_reg_inputverifycode_view);

        this.returnButton = (Button) findViewById(R.id.returnButton);
        this.returnButton.setOnClickListener(this.returnListener);

        this.nextButton = (Button) findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(this.nextListener);

        this.verifyCodeEdit = (EditText) findViewById(R.id.VerifyCode);
    	this.messageView = (TextView) findViewById(R.id.OutMessageNo);
    	String outMessageNo = this.getIntent().getStringExtra("outMessageNo");
    	// If the outMessageNo extra is missing, string concatenation puts the text "null" inside
    	// the prompt.
    	this.messageView.setText("请输入业务编号为" + outMessageNo + "的短信验证码");
    }
}
