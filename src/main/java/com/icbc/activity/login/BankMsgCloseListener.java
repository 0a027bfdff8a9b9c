package com.icbc.activity.login;

import android.view.View;

//银行消息：关闭
final class BankMsgCloseListener implements View.OnClickListener {
    
    final BankMsgListView bankMsgListView;
    
    BankMsgCloseListener(BankMsgListView activity) {
        this.bankMsgListView = activity;
    }
    
    /**
     * Hands -1, the value of Activity.RESULT_OK, back to the caller before closing.
     */
    public final void onClick(View view) {
    	bankMsgListView.setResult(-1);
    	bankMsgListView.finish();        
    }
}
