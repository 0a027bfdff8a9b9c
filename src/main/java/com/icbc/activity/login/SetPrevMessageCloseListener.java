/*
 * Close handler for the SetPrevMessageView screen that ends it without reading or sending any of
 * that screen's input.
 */
package com.icbc.activity.login;

import android.app.Activity;
import android.view.View;

//设置预留信息：关闭
final class SetPrevMessageCloseListener implements View.OnClickListener {
    
    final SetPrevMessageView setPrevMessageView;
    
    SetPrevMessageCloseListener(SetPrevMessageView activity) {
        this.setPrevMessageView = activity;
    }
    
    /**
     * Hands RESULT_OK back to the caller, then closes.
     */
    public final void onClick(View view) {
    	setPrevMessageView.setResult(Activity.RESULT_OK);
    	setPrevMessageView.finish();        
    }
}
