/*
 * Shows the error code and message passed in the starting intent. It maps known codes to an error
 * state that decides where the user goes next. onCreate compares the code against string
 * resources, stores the state and wires the return button. That button and the Back key both call
 * returnToPrevious, which opens login, reopens the main menu, or finishes with RESULT_OK.
 */
package com.icbc.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.icbc.R;
import com.icbc.activity.login.LoginView;
import com.icbc.activity.main.MainMenuView;

/**
 * @summary 程序出错跳转页面，用于登陆失败或网络出错等情况。
 */
public class ErrorView extends Activity {
    private View.OnClickListener returnListener = new ReturnClickListener(this);
    /**
     * Set only in onCreate and read by returnToPrevious; an absent or unrecognised code leaves it
     * at 0.
     */
    private int errorState = 0;  // 错误状态（0-默认，1-session过期，2-网络故障，3-session失败，4-SSL失败，5-重复登录）

    /**
     * 根据错误状态返回相应页面。
     */
    public final void returnToPrevious() {
        // States 1, 3, 4 and 5 all open LoginView and 2 opens MainMenuView; finishing afterwards
        // removes this page from the back stack.
        if(errorState == 1) {
            Intent intent = new Intent();
            intent.setClass(this, LoginView.class);
            startActivity(intent);
            finish();
        } else if(errorState == 2) {
            Intent intent = new Intent();
            intent.setClass(this, MainMenuView.class);
            startActivity(intent);
            finish();
        } else if(errorState ==3) {
            Intent intent = new Intent();
            intent.setClass(this, LoginView.class);
            startActivity(intent);
            finish();
        } else if(errorState == 4) {
            Intent intent = new Intent();
            intent.setClass(this, LoginView.class);
            startActivity(intent);
            finish();
        } else if (errorState == 5) {
            Intent intent = new Intent();
            intent.setClass(this, LoginView.class);
            startActivity(intent);
            finish();
        } else {
            // State 0, or any unmatched value, returns to the activity below with RESULT_OK
            // instead of starting a new one.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_view);
        // 引用组件
        TextView errorCode = (TextView) findViewById(R.id.error_code);
        TextView errorMsg = (TextView) findViewById(R.id.error_msg);
        ImageView errorImg = (ImageView) findViewById(R.id.ErrorImageView);
        // 取得错误信息
        Intent intent = getIntent();
        String code = "";
        try {
            // getStringExtra yields null when the extra is absent, so code can end up null despite
            // the empty default. The checks below call equals on the resource string, so a null
            // code simply matches nothing.
            code = intent.getStringExtra("errorCode");
        } catch (Exception e) {
            // Ignore.
        }
        String msg = "";
        try {
            msg = intent.getStringExtra("errorMessage");
        } catch (Exception e) {
            // Ignore.
        }
        // These are independent ifs, not else-ifs: if two resources held the same text, the later
        // check would set the final state.
        if(this.getString(R.string.session_timeout).equals(code)) {
            errorState = 1;
            errorImg.setBackgroundResource(R.drawable.remind);
        }
        if(this.getString(R.string.network_failed).equals(code)) {
            errorState = 2;
            errorImg.setBackgroundResource(R.drawable.remind);
        }
        if(this.getString(R.string.session_failed).equals(code)) {
            errorState = 3;
            errorImg.setBackgroundResource(R.drawable.remind);
        }
        if(this.getString(R.string.ssl_failed).equals(code)) {
            errorState = 4;
            errorImg.setBackgroundResource(R.drawable.remind);
        }
        // Repeated login sets state 5 but keeps the layout's default image.
        if (this.getString(R.string.multilogin_failed).equals(code)) {
            errorState = 5;
        }
        // 设置错误信息
        errorCode.setText(code);
        errorMsg.setText(msg);
        ((Button) findViewById(R.id.returnButton)).setOnClickListener(
                returnListener);
    }

    /* (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits handling to the first event of a held Back key.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            returnToPrevious();
        }
        return false;
    }
}
