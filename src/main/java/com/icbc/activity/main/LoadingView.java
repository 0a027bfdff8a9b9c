/*
 * Startup activity that records screen metrics and sends the first server request, whose reply
 * LoadingDataHandler turns into an update prompt or the login screen. Test builds first show a
 * single-choice list of server addresses. ServerChoiceListener stores the checked entry in
 * selectedServer, and ServerConfirmListener applies it as the base URL and then calls startLogin.
 * Product builds call startLogin directly. The package-private fields are shared with those
 * listeners and handlers.
 */
package com.icbc.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.icbc.R;
import com.icbc.net.AppUtil;
import com.icbc.service.AppConfig;
import com.icbc.service.AppConstants;
import com.icbc.service.BuildMode;
import com.icbc.service.RequestTask;

import java.util.HashMap;

/**
 *  手机应用起始页，包含从服务器请求基础数据功能
 */
public class LoadingView extends Activity {

	final AppConfig config = AppConfig.getInstance();
	private RequestTask loginTask;
	/**
	 * Filled from the response's "opdata" map by LoadingDataHandler and read later by
	 * UpdateSkipListener.
	 */
	HashMap responseData;
	AlertDialog updateDialog;
	String selectedServer = "";

	/**
	 *  创建应用启动页
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_view);

		if (AppConstants.buildMode == BuildMode.Test) {
			String[] aServerAddresses = new String[] {
					"http://203.0.113.1:8080",
					"http://203.0.113.2:8080",
					"http://203.0.113.3:10831",
					"http://203.0.113.4:10831",
					"http://203.0.113.5:10831",
					"http://203.0.113.6:8080",
					"http://203.0.113.7:10831",
					"http://203.0.113.8:10790",
					"https://203.0.113.9:443",
					"https://203.0.113.9:446",
					"https://203.0.113.9:447",
					"https://test-gateway.example:443",
					"https://test-gateway.example:446",
					"https://test-gateway.example:447",
					"http://203.0.113.10:8080",
					"http://203.0.113.1:8080",
					"http://192.168.1.105:8080",
					"http://203.0.113.11:8080",
					"http://203.0.113.12:8080",
					"https://mobile-gateway.example"
			};
			// 默认选中第一个地址
			selectedServer = aServerAddresses[0];
			AlertDialog.Builder serverDialog = new AlertDialog.Builder(this);
			serverDialog.setIcon(R.drawable.dialogicon);
			serverDialog.setTitle("测试环境地址");
			// Initial checked index 0 matches the pre-selected selectedServer, so confirming
			// without tapping a row uses the first address.
			serverDialog.setSingleChoiceItems(aServerAddresses, 0, new ServerChoiceListener(this, aServerAddresses));
			serverDialog.setPositiveButton("确定", new ServerConfirmListener(this));
			serverDialog.create().show();
		} else {
			// 生产环境不用选择服务器
			startLogin();
		}
	}

	/**
	 * 初始化应用启动数据并启动业务线程
	 */
	final void startLogin() {
		config.setMenuType(1);
		config.setScreenDensity(AppUtil.getScreenDensity()); // 记录屏幕密度
		config.setScreenHeight(AppUtil.getScreenHeight()); // 记录屏幕高
		config.setScreenWidth(AppUtil.getScreenWidth()); // 记录屏幕宽

		loginTask = new RequestTask(this);

		HashMap request = new HashMap();
		// Only product builds send the app signature hash with the startup request.
		if (AppConstants.buildMode == BuildMode.Product) {
			request.put("clientSignatures", AppUtil.getSignatureHash());
		}

		LoadingDataHandler handler = new LoadingDataHandler(this); // 处理应用启动页的线程消息

		loginTask.execute(0, "", request, handler);
	}

}
