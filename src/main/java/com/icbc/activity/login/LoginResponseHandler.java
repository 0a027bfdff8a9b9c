/*
 * Handles the login reply: it takes the opdata map from the message, decrypts its android_key2m
 * value with the config's extra data and stores it as the transaction key, saves the number that
 * was used, and passes the iPhoneFlag tag and opdata to LoginView.handleLoginResult.
 */
package com.icbc.activity.login;

import android.os.Handler;
import android.os.Message;

import com.icbc.net.RequestParamUtil;
import com.icbc.service.AppConfig;

import java.util.HashMap;

//登录结果处理句柄
final class LoginResponseHandler extends Handler {

	final LoginClickListener loginClickListener;
	
	LoginResponseHandler(LoginClickListener listener) {
		super();
		this.loginClickListener = listener;
	}
	
	//返回结果处理
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		//读取返回对象
		final HashMap<String, HashMap<String, Object>> map =  (HashMap<String, HashMap<String, Object>>) msg.obj;
		HashMap<String,Object> opdata = (HashMap<String, Object>) map.get("opdata");
		String key2 = (String) opdata.get("android_key2m");
		AppConfig config = AppConfig.getInstance();
    	// The key is stored before handleLoginResult runs, so code reached from there already sees
    	// the new transaction key.
    	key2 = RequestParamUtil.decryptWithKey(key2,config.getExtraData());
    	config.setTransactionKey(key2);
		String tag = (String) opdata.get("iPhoneFlag");
		/**
		 * 保存最后登录的手机号码
		 */
		LoginView.saveLastMobile(loginClickListener.loginView,loginClickListener.loginView.lastMobile);
		//调用处理方法
		LoginView.handleLoginResult(loginClickListener.loginView,tag, opdata);
	}
}
