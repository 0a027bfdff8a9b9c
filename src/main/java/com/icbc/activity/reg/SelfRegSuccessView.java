/*
 * Final screen of self-registration: it shows a success tip and, when the reply's UmsOrderResult
 * is "1", a table of extra details. The launching Intent carries the server's opdata map under
 * "result", set by SuccessHandler. onCreate stores that map in resultMap and reads seven entries
 * from it. The first Back key press calls navigateToLogin, which opens the login screen and
 * finishes this one.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.icbc.R;
import com.icbc.activity.login.LoginView;

import java.util.HashMap;

public class SelfRegSuccessView extends Activity {
    private Button returnButton;
    
    private TextView tipView;
    private TextView cardNumView;
    private TextView mobileView;
    private TextView rmbRemindView;
    private TextView forexRemindView;
    private TextView umsEndDateView;
    private TableLayout umsTable;
    
    private HashMap resultMap;

    /* request event listeners */
    private View.OnClickListener returnListener =
        new SelfRegSuccessClickListener(this);
    
    /**
     * Opens LoginView with a fade, then finishes this activity so it leaves the back stack and
     * Back from the login screen cannot return here.
     */
    final void navigateToLogin() {
        Intent intent = new Intent();
        intent.setClass(SelfRegSuccessView.this,
                LoginView.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_reg_success_view);

        @SuppressWarnings("unchecked")
        HashMap result = (HashMap) getIntent().getSerializableExtra("result");
        this.resultMap = result;

        /* set button */
        this.returnButton = (Button) findViewById(R.id.returnButton); 
        this.returnButton.setOnClickListener(this.returnListener);

        this.tipView = (TextView) findViewById(R.id.SuccessTipTextView); 
        this.cardNumView = (TextView) findViewById(R.id.regCardNum);
        this.mobileView = (TextView) findViewById(R.id.mobilePhone);
        this.rmbRemindView = (TextView) findViewById(R.id.rmbRemindDefault);
        this.forexRemindView = (TextView) findViewById(R.id.forexRemindDefault);
        this.umsEndDateView = (TextView) findViewById(R.id.umsEndDate);
        this.umsTable = (TableLayout) findViewById(R.id.UmsTable);
       
        String tipMsg = this.getResources().getString(R.string.success_tips);
        // Each value defaults to an empty string, so any value the try block does not reach leaves
        // its view blank.
        String umsOrderResult = "";
        String umsTipMsg = "";
        String regCardNum = "";
        String mobileNum = "";
        String rmbRemindDefault = "";
        String forexRemindDefault = "";
        String umsEndDate = "";
        // The casts assume string values. If one throws, the empty catch leaves that value and
        // every later one at its default; if that happens on UmsOrderResult, the table is hidden.
        // A missing key gives null, which TextView shows as empty.
        try {
        	umsOrderResult = (String) resultMap.get("UmsOrderResult");
			umsTipMsg = (String) resultMap.get("UmsTips");
			regCardNum = (String) resultMap.get("regCardNumlastfnum");
			mobileNum = (String) resultMap.get("mobilePhone");
			rmbRemindDefault = (String) resultMap.get("rmbRemindDefaultcur");
			forexRemindDefault = (String) resultMap.get("forexRemindDefaultcur");
			umsEndDate =(String) resultMap.get("UmsEndDatechndate"); 
        } catch (Exception e) {}
		// Only "1", ignoring surrounding spaces, shows the UMS rows and tip. Any other value, or
		// none, hides the whole table.
		if(umsOrderResult != null && "1".equals(umsOrderResult.trim())) {
			// add UMS information
			tipMsg += "\n" + umsTipMsg;
			this.cardNumView.setText(regCardNum);
			this.mobileView.setText(mobileNum);
			this.rmbRemindView.setText(rmbRemindDefault);
			this.forexRemindView.setText(forexRemindDefault);
			this.umsEndDateView.setText(umsEndDate);
		} else {
			// hide UMS info table
			this.umsTable.setVisibility(View.GONE);
		}
		// Set after the branch because the branch may have appended the UMS tip to tipMsg.
		this.tipView.setText(tipMsg);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press is consumed (repeat count 0). Held-key repeats and every other
        // key return false, so this method leaves them unhandled.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            navigateToLogin();
            flag = true;
        }

        return flag;
    }
}
