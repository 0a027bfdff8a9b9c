/*
 * Second input step of self-registration. It shows the card and mobile numbers from the previous
 * step and gathers certificate type, certificate number, name, password with confirmation, and
 * customer info. The launching Intent supplies a HashMap under "result" holding inregCardNum and
 * inmobileNum. Input fields are package-visible so the submit and cancel listeners, built with
 * this activity, can read them. certificateTypeCode turns the spinner's label into a numeric
 * string code.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.icbc.R;
import com.icbc.service.RequestTask;

import java.util.HashMap;

public class SelfRegInput2View extends Activity {
    private Button returnButton;
    private Button nextButton;
    
    private TextView regCardView;
    private TextView mobileView;

    /**
     * Kept in fields from the Intent so the values stay available after onCreate, not only as text
     * on screen.
     */
    String regCardNum;
    String mobileNum;

    Spinner certificateSpinner;
	EditText cardEdit;
	EditText nameEdit;
	EditText pwdEdit;
	EditText pwdConfirmEdit;
	EditText custInfoEdit;

	/* request event listeners */
	private View.OnClickListener returnListener =
		new SelfRegInput2CancelListener(this);
	private View.OnClickListener nextListener = new SelfRegInput2SubmitListener(this);
	
	RequestTask serviceTask;

	/* map the selected certificate type to its request code */
	static String certificateTypeCode(SelfRegInput2View view) {
		// Any label not matched below keeps this default, so an unknown label gets the same code
		// as the first entry, "0".
		String code = "0";
		// Matching is exact: a label in the spinner must equal one of the literals below character
		// for character to get its own code.
		String selected = view.certificateSpinner.getSelectedItem().toString();
		if ("身份证".equals(selected)) {
			code = "0";
		} else if ("护照".equals(selected)) {
			code = "1";
		} else if ("军官证".equals(selected)) {
			code = "2";
		} else if ("士兵证".equals(selected)) {
			code = "3";
		} else if ("港澳台居民往来通行证".equals(selected)) {
			code = "4";
		} else if ("临时身份证".equals(selected)) {
			code = "5";
		} else if ("户口簿".equals(selected)) {
			code = "6";
		} else if ("警官证".equals(selected)) {
			// Codes do not follow the order of the chain: this branch gives "9", the next "7" and
			// the last "12". A new label's code must be set explicitly rather than inferred from
			// its position.
			code = "9";
		} else if ("其他".equals(selected)) {
			code = "7";
		} else if ("外国人永久居留证".equals(selected)) {
			code = "12";
		}
		return code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_reg_input2_view);
		
		@SuppressWarnings("unchecked")
		HashMap<String, String> result =
			(HashMap<String, String>) getIntent()
			.getSerializableExtra("result");
		this.regCardNum = result.get("inregCardNum");
		this.mobileNum = result.get("inmobileNum");

		this.returnButton = (Button) findViewById(R.id.returnButton);
        this.returnButton.setOnClickListener(this.returnListener);
        
        this.nextButton = (Button) findViewById(R.id.nextButton);
        this.nextButton.setOnClickListener(this.nextListener);
        
        /* add spinner for certificate type */
        this.certificateSpinner = (Spinner) findViewById(R.id.CertificateSpinner);
        // The labels come from R.array.CertificateArray, and certificateTypeCode compares against
        // literal strings, so the resource and that method must stay in step.
        String[] certificateTypeArray = this.getResources().
        	getStringArray(R.array.CertificateArray);
        ArrayAdapter<String> certificateAdapter = new ArrayAdapter<String>
        	(this, R.layout.spinner_custom_item, certificateTypeArray);
        certificateAdapter.setDropDownViewResource(
        		android.R.layout.simple_spinner_dropdown_item);
        this.certificateSpinner.setAdapter(certificateAdapter);
       
        /* set parameters */
        this.regCardView = (TextView) findViewById(R.id.RegCardNum);
        // Appends the card number on a new line after the label text the layout already puts in
        // this view, instead of replacing that text.
        this.regCardView.setText(this.regCardView.getText() + 
        		"\n" + this.regCardNum);
        this.mobileView = (TextView) findViewById(R.id.MobileNum);
        this.mobileView.setText(this.mobileNum);
        this.cardEdit = (EditText) findViewById(R.id.CardNum);
    	this.nameEdit = (EditText) findViewById(R.id.Name);
    	this.pwdEdit = (EditText) findViewById(R.id.UserPwd);
    	this.pwdConfirmEdit = (EditText) findViewById(R.id.UserPwdConfirm);
    	this.custInfoEdit = (EditText) findViewById(R.id.CustInfo);
	}
}
