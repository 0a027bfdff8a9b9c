/*
 * Displays an error message passed in the errorMsg extra of the launching Intent. It offers a
 * single back button, handled by ErrorBackListener, which finishes the screen.
 */
package com.icbc.activity.reg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.R;

public class SelfRegErrorView extends Activity {
    private Button returnButton;
    private TextView errorView;
    

    /* request event listeners */
    private View.OnClickListener returnListener = new ErrorBackListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_reg_error_view);

        this.returnButton = (Button) findViewById(R.id.returnButton);
        this.returnButton.setOnClickListener(this.returnListener);

        this.errorView = (TextView) findViewById(R.id.ErrorText);
        // A missing extra yields null, and TextView shows null as empty text.
        this.errorView.setText(this.getIntent().getStringExtra("errorMsg"));
    }
}
