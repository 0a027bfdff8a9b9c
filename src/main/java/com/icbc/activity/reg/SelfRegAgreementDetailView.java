/*
 * Displays one agreement: a title and a markup body, taken from the strTitle and protocolContent
 * extras of the launching Intent, which AgreementDetailHandler sets.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.R;

public class SelfRegAgreementDetailView extends Activity {
    private Button returnButton;

    private WebView contentWebView;

    private TextView titleView;

    /* request event listeners */
    private View.OnClickListener returnListener =
        new AgreementDetailBackListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_reg_agreement_detail_view);

        this.titleView = (TextView) findViewById(R.id.AgreementTitle);
        this.titleView.setText(this.getIntent().getStringExtra("strTitle"));

        this.contentWebView = (WebView) findViewById(
                R.id.AgreementDetailWebView);
        // The body built by AgreementDetailHandler is loaded as UTF-8 text/html with no base URL
        // and no history URL.
        this.contentWebView.loadDataWithBaseURL(null, 
                getIntent().getStringExtra("protocolContent"), 
                "text/html", "utf-8", null);

        // The back button finishes this screen through AgreementDetailBackListener and returns to
        // the agreement list.
        this.returnButton = (Button) findViewById(R.id.returnButton);
        this.returnButton.setOnClickListener(this.returnListener);
    }
}
