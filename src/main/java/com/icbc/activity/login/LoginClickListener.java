/*
 * Checks the login form on the LoginView and, if it passes, sends a login request through a new
 * RequestTask whose reply goes to a LoginResponseHandler. The number actually sent is stored in
 * loginView.lastMobile, which that handler later saves, so this click must set it before the reply
 * is handled.
 */
package com.icbc.activity.login;

import android.os.Handler;
import android.view.View;

import com.icbc.activity.common.ToastUtils;
import com.icbc.net.AppUtil;
import com.icbc.service.RequestTask;

import java.util.HashMap;
import java.util.Map;

//登录：按钮
final class LoginClickListener implements View.OnClickListener {
	final LoginView loginView;

	LoginClickListener(LoginView activity) {
		this.loginView = activity;
	}

	public final void onClick(final View view) {
		// Reset first so a rejected attempt leaves no number from an earlier click.
		loginView.lastMobile = "";
		// Only the length is checked: any 11 characters pass, while 10 or 12 characters raise a
		// toast and stop here.
		if (loginView.mobileInput.getText().toString().length() != 11) {
			ToastUtils.showToast(loginView, "您输入的手机号不合法");
		} else {
			/**
			* 若手机号未修改，自动读取手机号，若已修改，直接读取
			**/
			if (!loginView.maskedMobile.equals(loginView.mobileInput.getText().toString()))
				loginView.lastMobile = loginView.mobileInput.getText().toString();
			else
				loginView.lastMobile = loginView.mobileNo;
			// By now lastMobile holds the typed text, or the stored mobileNo when the field still
			// matched maskedMobile and so was never edited.
			String loginPwd = loginView.passwordInput.getText().toString();
			// lastMobile can still be empty if mobileNo was empty, so both values are checked.
			if (loginView.lastMobile.equals("") || (loginPwd.equals(""))) {
				ToastUtils.showToast(loginView, "注册手机号或登录密码不能为空");
			} else {
				Map<String, String> param = new HashMap<String, String>();
				// The same device id is sent twice, under inUdid and under IMEI.
				param.put("inUdid", AppUtil.getDeviceId());
				// 设置登录相关登录参数,作为登录请求参数		
				param.put("inMobileNum", loginView.lastMobile);
				param.put("key1_loginId", loginView.lastMobile);
				param.put("key1_loginPasswd", loginPwd);
				param.put("IMEI", AppUtil.getDeviceId());
				param.put("verifyCode", "1111");
				param.put("randomId", "1111");
				param.put("netType", "23");
				Handler resultHandler = new LoginResponseHandler(this);
				loginView.serviceTask = new RequestTask(loginView);
				// The task is stored on loginView before it runs so the screen keeps a reference
				// to it; the handler built above is what receives the reply.
				loginView.serviceTask.execute(1,"",param,resultHandler);
			}
		}
	}
}
