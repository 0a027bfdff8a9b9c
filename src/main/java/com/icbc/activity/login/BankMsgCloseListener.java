/*
 * Click handler for the bank-message list screen's close control; it reports RESULT_OK to whatever
 * started that screen, then finishes it.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.view.View;

//银行消息：关闭
final class BankMsgCloseListener implements View.OnClickListener {
    
    final BankMsgListView bankMsgListView;
    
    BankMsgCloseListener(BankMsgListView activity) {
        this.bankMsgListView = activity;
    }
    
    /**
     * Hands RESULT_OK back to the caller before closing.
     */
    public final void onClick(View view) {
    	bankMsgListView.setResult(Activity.RESULT_OK);
    	bankMsgListView.finish();        
    }
}
