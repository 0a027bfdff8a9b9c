/*
 * Handles the startup response that LoadingView.startLogin requests. It stores the response's
 * "opdata" map on the LoadingView. If AppConfig reports update status 1, it shows an update dialog
 * whose buttons lead to UpdateConfirmListener (download) or UpdateSkipListener. Otherwise it goes
 * straight to LoginView with the "userInfo" string, sets menu type 0 and finishes the loading
 * screen.
 */
package com.icbc.activity.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;
import com.icbc.activity.login.LoginView;
import com.icbc.net.AppUtil;
import com.icbc.service.AppConfig;

import java.util.HashMap;

final class LoadingDataHandler extends Handler {

	final LoadingView owner;

	LoadingDataHandler(LoadingView view) {
		owner = view;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		HashMap response = (HashMap) msg.obj;
		// Kept on the owner because UpdateSkipListener reads "userInfo" from it after the dialog
		// is answered.
		owner.responseData = (HashMap) response.get("opdata");
		if (AppConfig.getInstance().getUpdateStatus() == 1) {
			boolean forceUpdate = true;
			StringBuffer buff = new StringBuffer();
			buff.append("发现新客户端版本： " + AppConfig.getInstance().getServerVersionName());
			buff.append("\n建议您更新到最新版本，体验更优质的服务，谢谢。");
			AlertDialog.Builder updateDialog = new AlertDialog.Builder(owner);
			updateDialog.setTitle("软件更新");
			updateDialog.setMessage(buff.toString());
			updateDialog.setPositiveButton("更新", new UpdateConfirmListener(owner));

			// The skip button appears only when the server flag is "0" and the server code is at
			// most one ahead. For example, server 12 against client 11 gives 1 and allows
			// skipping, while 13 against 11 gives 2 and forces the update.
			if ("0".equals(AppConfig.getInstance().getForceUpdate())) {
				// 服务器端返回的强制更新标志为0，则表示不需要强制更新
				int clientVersionCode = AppUtil.getVersionCode();
				int serverVersionCode = AppConfig.getInstance().getServerVersionCode();
				int subVersionCode = serverVersionCode - clientVersionCode;
				// 版本号相差不超过1时才显示暂不更新按钮
				if (subVersionCode <= 1){
					forceUpdate = false;
				}
				if (!forceUpdate) {
					updateDialog.setNegativeButton("暂不更新", new UpdateSkipListener(owner));
				}
			}
			
			owner.updateDialog = updateDialog.create();
			owner.updateDialog.show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("userInfo", (String) owner.responseData.get("userInfo"));
			intent.setClass(owner, LoginView.class);
			owner.startActivity(intent);

			owner.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			owner.config.setMenuType(0);
			owner.finish();
		}
	}
}
