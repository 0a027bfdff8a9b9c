/*
 * Shows the success text passed in the "tips" extra. Its OK button, through
 * SetPasswordSuccessClickListener, which is built with this activity, leads to goToLogin.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.R;

public class SetPasswordSuccessView extends Activity {

    private TextView tipsView; //	设置成功提示信息
    private Button okButton; //		返回登录

    private View.OnClickListener okClickListener = new SetPasswordSuccessClickListener(this);

    /**
     * 打开登录界面并关闭本界面。
     */
    final void goToLogin() {
        Intent intent = new Intent();
        // A new LoginView is started explicitly; the code does not return to any earlier login
        // screen.
        intent.setClass(SetPasswordSuccessView.this, LoginView.class);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finished after LoginView is started, so pressing Back on the login screen does not
        // return to this success screen.
        this.finish();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_success_view);

        tipsView = (TextView) this.findViewById(R.id.SuccessTips);
        tipsView.setText(this.getIntent().getStringExtra("tips"));

        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(okClickListener);
    }
}
