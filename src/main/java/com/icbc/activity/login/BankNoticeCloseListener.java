/*
 * Closes the bank-notice list screen when its close control is clicked, setting RESULT_OK first so
 * the result reaches the screen that started it.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.view.View;

//银行公告：关闭
final class BankNoticeCloseListener implements View.OnClickListener {
    
    final BankNoticeListView bankNoticeListView;
    
    BankNoticeCloseListener(BankNoticeListView activity) {
        this.bankNoticeListView = activity;
    }
    
    public final void onClick(View view) {
    	bankNoticeListView.setResult(Activity.RESULT_OK);
    	bankNoticeListView.finish();        
    }
}
