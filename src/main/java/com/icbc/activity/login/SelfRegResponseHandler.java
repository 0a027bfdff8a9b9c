/*
 * Receives the reply to the self-registration request and, only when its iPhoneFlag is "1", opens
 * the registration agreement screen on the login activity that the menu listener holds.
 */
package com.icbc.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;
import com.icbc.activity.reg.SelfRegAgreementView;

import java.util.HashMap;

//提交自助注册，返回结果处理句柄
final class SelfRegResponseHandler extends Handler {
	final LoginMenuItemClickListener menuItemClickListener;
	SelfRegResponseHandler(LoginMenuItemClickListener listener) {
		super();
		this.menuItemClickListener = listener;
	}
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		final HashMap<String, HashMap<String, Object>> map =  (HashMap<String, HashMap<String, Object>>) msg.obj;
		final HashMap<String,Object> opdata = (HashMap<String, Object>) map.get("opdata");
		final String tag = (String) opdata.get("iPhoneFlag");
		// Any other flag, or no flag, leaves the user on the login screen with nothing shown by
		// this handler.
		if ("1".equals(tag)) {
			menuItemClickListener.loginView.startActivity(new Intent().setClass(this.menuItemClickListener.loginView, SelfRegAgreementView.class));
			menuItemClickListener.loginView.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}
}
