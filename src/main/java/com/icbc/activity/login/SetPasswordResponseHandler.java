/*
 * Unpacks the reply to the password request sent by SetPasswordSubmitListener and forwards its
 * iPhoneFlag tag and opdata map to SetPasswordView.handlePasswordResult, using the screen reached
 * through that listener.
 */
package com.icbc.activity.login;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

//设置口令，返回结果处理句柄
final class SetPasswordResponseHandler extends Handler {
	
	final SetPasswordSubmitListener submitListener;
	
    SetPasswordResponseHandler(SetPasswordSubmitListener listener) {
    	super();
        this.submitListener = listener;
    }
    
    @SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	//读取返回对象
    	final HashMap<String, HashMap<String, Object>> map =  (HashMap<String, HashMap<String, Object>>) msg.obj;
    	final HashMap<String,Object> opdata = (HashMap<String, Object>) map.get("opdata");
    	final String tag = (String) opdata.get("iPhoneFlag");
		//调用处理方法
    	SetPasswordView.handlePasswordResult(submitListener.setPasswordView,tag, opdata);
	}
}
