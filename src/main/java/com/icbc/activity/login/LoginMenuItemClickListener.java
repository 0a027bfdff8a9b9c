/*
 * Reacts to taps on the login screen's menu by matching the row's itemText label: the contact
 * entry opens ContactView, and the self-registration entry sends a request whose reply goes to
 * SelfRegResponseHandler, which decides whether to go on. Any other label does nothing.
 */
package com.icbc.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.icbc.R;
import com.icbc.activity.contact.ContactView;
import com.icbc.service.RequestTask;

import java.util.HashMap;
import java.util.Map;

//登录菜单：监听事件
final class LoginMenuItemClickListener implements AdapterView.OnItemClickListener {
    
    final LoginView loginView;

    LoginMenuItemClickListener(LoginView activity) {
		this.loginView = activity;
	}
    
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		@SuppressWarnings("unchecked")
		final HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
		// Each row must carry an itemText entry; a missing one makes this call throw a
		// NullPointerException.
		if (map.get("itemText").equals("联系我行")) {
			loginView.startActivity(new Intent().setClass(this.loginView, ContactView.class));
			loginView.overridePendingTransition(R.anim.right_in, R.anim.left_out);			
		} else if (map.get("itemText").equals("自助注册")) {
			final Map<String, String> param = new HashMap<String, String>();
			param.put("tranFlag", "3");
			param.put("netType", "30");
			Handler resultHandler = new SelfRegResponseHandler(this);
			// This is the same serviceTask field the login button writes, so it replaces any
			// earlier task reference on loginView.
			this.loginView.serviceTask = new RequestTask(loginView);
			this.loginView.serviceTask.execute(1,
					"", param, resultHandler);
		}
	}
}
