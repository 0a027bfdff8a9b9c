/*
 * Posts requests to the server for RequestTask and returns HttpRequester's status code, or 0 if
 * anything throws. sendRequest targets the transaction URL and adds session and device fields to
 * the map. It returns 4 without posting when the session has no client id. sendTokenRequest
 * targets the login URL. Both copy HttpRequester's last response into the shared static
 * lastResponse.
 */
package com.icbc.service;

import com.icbc.net.AppUtil;
import com.icbc.net.HttpRequester;

import java.util.HashMap;

/**
 * 服务访问客户端静态工具类
 * 
 */
public final class ApiClient {
	/** 保存最后的请求结果HashMap */
	public static HashMap lastResponse = null;

	/**
	 * 发送服务请求
	 * 
	 * @param operationName
	 *            服务操作代码
	 * @param requestData
	 *            请求参数
	 * @return 执行状态
	 */
	public static Integer sendRequest(String operationName, HashMap requestData) {
		// 服务请求执行状态
		int result = 0;

		// Any exception, including one from the post itself, is swallowed and leaves result at 0,
		// which RequestTask reports as a plain error.
		try {
			// 获取并设置Url
			AppConfig config = AppConfig.getInstance();
			String baseUrl = config.getBaseUrl();
			// The transaction URL is only filled in by AppConfig.applyConfig, so a config sync
			// must succeed before service requests are sent.
			String relativeUrl = config.getTransactionUrl();

			// A null map is replaced so callers may pass none; a non-null map is modified in place
			// and keeps the added fields.
			if (requestData == null) {
				requestData = new HashMap();
			}

			// 获取应用会话参数
			SessionParams session = SessionParams.getInstance();
			// 检测会话参数
			if (session.buildQuery() == "0") {
				// 返回会话条件不足
				return Integer.valueOf(4);
			} else {
				// 设置请求参数
				requestData.put("", session.getClientId());
				requestData.put("dse_applicationId", session
						.getApplicationId());
				requestData.put("", session.getTerminalId());
				requestData.put("wapVersion", session.getWapVersion());
				requestData.put("IMEI", AppUtil.getDeviceId());

				// 设置操作代码
				requestData.put("dse_operationName", "Android" + operationName);
			}

			// 提交http请求
			result = HttpRequester.postRequest(baseUrl + relativeUrl,
					requestData);
			// 获取请求结果
			lastResponse = HttpRequester.lastResponse;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Integer.valueOf(result);
	}

	/**
	 * 发送TokenKey请求
	 * 
	 * @param requestData
	 *            请求参数
	 * @return 执行状态
	 */
	public static Integer sendTokenRequest(HashMap requestData) {
		// 服务请求执行状态
		int result = 0;

		try {
			// 获取并设置Url
			AppConfig config = AppConfig.getInstance();
			String baseUrl = config.getBaseUrl();
			// The token request goes to the login URL, which is also set by applyConfig.
			String relativeUrl = config.getLoginUrl();

			if (requestData == null) {
				requestData = new HashMap();
			}

			// A token supplied by the caller is kept; only an absent one gets the default.
			if (requestData.get("token") == null) {
				requestData.put("token", "android");
			}

			// 提交http请求
			result = HttpRequester.postRequest(baseUrl + relativeUrl,
					requestData);
			// 获取请求结果
			lastResponse = HttpRequester.lastResponse;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Integer.valueOf(result);
	}

}
