/*
 * Runs one of three server jobs off the UI thread behind a non-cancelable loading dialog, then
 * routes the integer status to the UI. execute takes a job type (0 config sync, 1 token request, 2
 * service request), an operation code, a request map and a Handler. Status 1 sends a clone of
 * HttpRequester's last response to the Handler. Statuses 0 and 3 show a message dialog, and 2 and
 * 4 open ErrorView. The dialog is then dismissed.
 */
package com.icbc.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.icbc.R;
import com.icbc.activity.common.DialogUtils;
import com.icbc.activity.common.ErrorView;
import com.icbc.net.AppUtil;
import com.icbc.net.HttpRequester;
import com.icbc.net.RequestParamUtil;

import java.util.HashMap;

/**
 * 服务请求异步线程
 * 
 */
public final class RequestTask extends AsyncTask {
	private Context context;
	private Handler callbackHandler;
	private Dialog dialog;

	@Override
	protected final Object doInBackground(Object... params) {
		return Integer.valueOf(runRequest(params));
	}

	@Override
	protected final void onPostExecute(Object result) {
		switch (((Integer) result).intValue()) {
		case 0:
			// 普通错误
			DialogUtils.showMessageDialog(this.context,
					HttpRequester.errorMessage).show();
			break;
		case 1:
			// 请求成功
			Message msg = Message.obtain();
			// A clone is sent so that later clearing or refilling of HttpRequester.lastResponse
			// does not alter the map the Handler receives.
			msg.obj = HttpRequester.lastResponse.clone();
			callbackHandler.sendMessage(msg);
			break;
		case 2:
			// 服务器错误
			Intent errorView = new Intent(this.context, ErrorView.class);
			errorView.putExtra("errorCode", HttpRequester.errorCode);
			errorView.putExtra("errorMessage", HttpRequester.errorMessage);
			// The context is cast to Activity for the slide-up transition, so this task must be
			// built with an Activity context.
			this.context.startActivity(errorView);
			((Activity) this.context).overridePendingTransition(
					R.anim.push_up_in, R.anim.push_up_out);
			break;
		case 3:
			// 网络连接错误
			DialogUtils.showMessageDialog(this.context,
					HttpRequester.errorMessage).show();
			break;
		case 4:
			// 会话条件不足
			Intent errorView4 = new Intent(this.context, ErrorView.class);
			errorView4.putExtra("errorCode",
					this.context.getString(R.string.session_failed));
			errorView4.putExtra("errorMessage",
					this.context.getString(R.string.session_failed_msg));
			this.context.startActivity(errorView4);
			((Activity) this.context).overridePendingTransition(
					R.anim.push_up_in, R.anim.push_up_out);
			break;
		}

		this.dialog.dismiss();

		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		this.dialog.show();

		super.onPreExecute();
	}

	/**
	 * 请求线程对象
	 * 
	 * @param context
	 *            Activity对象
	 */
	public RequestTask(Context context) {
		super();
		this.context = context;

		Dialog dialog;

		// Menu type 1 selects the alternate style and layout; 0 and any other value use the
		// default.
		int menuType = AppConfig.getInstance().getMenuType();

		switch (menuType) {
		case 0:
			dialog = new Dialog(context, R.style.ProgressDialog1);
			dialog.setContentView(R.layout.loading_indicator);
			dialog.setCancelable(false);
			break;
		case 1:
			dialog = new Dialog(context, R.style.ProgressDialog2);
			dialog.setContentView(R.layout.loading_indicator3);
			dialog.setCancelable(false);
			break;
		default:
			dialog = new Dialog(context, R.style.ProgressDialog1);
			dialog.setContentView(R.layout.loading_indicator);
			dialog.setCancelable(false);
			break;
		}

		this.dialog = dialog;
	}

	/**
	 * 客户端配置同步
	 * 
	 * @param dataMap
	 *            请求数据
	 * @return 返回执行状态
	 */
	private static Integer syncConfig(HashMap dataMap) {
		// 同步执行结果
		int result = 0;

		// The steps run in order. It posts the config request with the local menu hashes, applies
		// the returned config and sets the update flag, and fetches menus unless the server
		// reports a match. It then saves or reloads the menus and fetches the token key into
		// AppConfig. Any thrown exception sets a generic message and returns 0.
		try {
			// 获取客户端ID
			String clientId = AppUtil.getDeviceId();
			// 获取应用配置单例
			AppConfig config = AppConfig.getInstance();

			// 准备菜单同步数据
			HashMap syncFileHashMap = new HashMap();
			// 读取本地菜单文件
			String mainMenuString = RequestParamUtil.rc4Crypt(
					MenuCache.readMenuFile("mainmenu.xml"), "");
			String subMenuString = RequestParamUtil.rc4Crypt(MenuCache
					.readMenuFile("submenu.xml"), "");
			String bottomMenuString = RequestParamUtil.rc4Crypt(MenuCache
					.readMenuFile("bottommenu.xml"), "");
			// 计算菜单哈希值
			syncFileHashMap.put("mainMenuSHA1", AppUtil.sha1(mainMenuString));
			syncFileHashMap.put("subMenuSHA1", AppUtil.sha1(subMenuString));
			syncFileHashMap.put("bottomMenuSHA1",
					AppUtil.sha1(bottomMenuString));

			// 准备请求参数
			dataMap.put("versionCode", String.valueOf(AppUtil.getVersionCode()));
			// The version code and local menu hashes go with the config request; the reply's
			// menuMatchFlag then decides whether menus are fetched.
			dataMap.put("mainMenuSHA1", syncFileHashMap.get("mainMenuSHA1"));
			dataMap.put("subMenuSHA1", syncFileHashMap.get("subMenuSHA1"));
			dataMap.put("bottomMenuSHA1", syncFileHashMap.get("bottomMenuSHA1"));

			// 执行http请求
			result = HttpRequester.postRequest(config.getBaseUrl()
					+ config.getServletPath(), dataMap);

			// 请求成功
			if (result == 1) {
				HashMap lastResponse = HttpRequester.lastResponse;
				// 应用应用配置
				AppConfig.applyConfig(lastResponse);

				// 进行客户端版本比较
				int localVersion = AppUtil.getVersionCode();
				// The update status becomes 1 only when the server's code is strictly greater. For
				// example, server 7 against local 6 gives 1, and equal codes give 0.
				if (AppConfig.getInstance().getServerVersionCode() > localVersion) {
					AppConfig.getInstance().setUpdateStatus(1);
				} else {
					AppConfig.getInstance().setUpdateStatus(0);
				}

				// The reply map is reused as the next request body, so it is emptied first;
				// applyConfig has already copied what it needs.
				lastResponse.clear();
				lastResponse.put("versionCode", String.valueOf(AppUtil
						.getVersionCode()));

				// 执行菜单数据同步请求
				if (config.getMenuMatchFlag() == null
						|| config.getMenuMatchFlag().equals("0")) {
					// A null or "0" menuMatchFlag means the menus must be fetched; any other value
					// skips the request and counts as success.
					result = HttpRequester.postRequest(config.getBaseUrl()
							+ config.getMenuUrl(), lastResponse);
				} else {
					lastResponse.clear();
					result = 1;
				}

				// 菜单同步成功
				if (result == 1) {
					// 更新本地菜单数据
					if (config.getMenuMatchFlag() == null
							|| config.getMenuMatchFlag().equals("0")) {
						// HttpRequester.lastResponse is read again after the menu request so the
						// saved menus come from that reply.
						lastResponse = HttpRequester.lastResponse;
						if (MenuCache.saveMenus(lastResponse).equalsIgnoreCase(
								"0")) {
							// 菜单更新失败
							// 设置错误信息
							HttpRequester.errorMessage = "对不起，存储菜单资源失败。";
							// Returning 0 after setting errorMessage makes onPostExecute show this
							// text in a message dialog.
							return 0;
						}
					} else {
						if (MenuCache.loadMenus().equalsIgnoreCase("0")) {
							// 菜单更新失败
							// 设置错误信息
							HttpRequester.errorMessage = "对不起，存储菜单资源失败。";
							return 0;
						}
					}

					lastResponse.clear();
					// 设置参数
					lastResponse.put("inUdid", clientId);
					lastResponse.put("version", "1.0.0.0");
					lastResponse.put("tranFlag", "0");
					lastResponse.put("clienttype", "1");
					lastResponse.put("netType", "29");

					// 同步tokenKey
					int tokenResult = ApiClient.sendTokenRequest(lastResponse)
							.intValue();
					// Only a token status of 1 counts as success; the key comes from
					// opdata.userInfo of ApiClient.lastResponse. Any other token status is
					// reported as 0.
					if (tokenResult == 1) {
						HashMap tokenKeyHashMap = (HashMap) ApiClient.lastResponse
								.get("opdata");
						String tokenKey = (String) tokenKeyHashMap
								.get("userInfo");
						// 取得会话标记
						config.setUserInfo(tokenKey);
						// 菜单加载成功
						return 1;
					} else {
						// 获取会话标记失败
						return 0;
					}
				} else {
					// 菜单同步请求失败
					return result;
				}
			} else {
				// 同步配置失败
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			HttpRequester.errorMessage = "对不起，系统出现错误，请联系工行。";
		}

		return 0;
	}

	/**
	 * Arguments are read by position: job type, operation code (used only by type 2), request map,
	 * Handler. An unknown type or a failed cast leaves the status at 0.
	 */
	private Integer runRequest(Object... param) {
		// 请求执行状态
		int result = 0;

		try {
			// 获取参数
			int type = ((Integer) param[0]).intValue();
			String relativeUrl = (String) param[1];
			HashMap requestData = (HashMap) param[2];
			callbackHandler = (Handler) param[3];

			switch (type) {
			case 0:
				// 客户端配置同步
				result = syncConfig(requestData);
				break;
			case 1:
				// 获取会话标记
				result = ApiClient.sendTokenRequest(requestData).intValue();
				break;
			case 2:
				// 服务请求
				result = ApiClient.sendRequest(relativeUrl, requestData)
						.intValue();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Integer.valueOf(result);
	}

}
