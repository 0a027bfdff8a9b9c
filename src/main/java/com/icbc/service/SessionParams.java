/*
 * Holds session fields taken from a server reply in one lazily created instance. updateFrom copies
 * them from the reply's parameter and opdata maps. ApiClient then reads them through buildQuery
 * and the getters, and sends no service request while the client id is null.
 */
package com.icbc.service;

import java.util.HashMap;

/**
 * 应用会话参数对象（具备单例特征）
 * 
 */
public final class SessionParams {
	private static SessionParams instance = null;

	// 会话参数
	private String applicationId;
	private String clientId;
	private String terminalId;
	private String wapVersion;
	private String authenType;

	private SessionParams() {
	}

	/**
	 * 获取应用会话参数单例
	 * 
	 * @return 会话参数单例
	 */
	public static synchronized SessionParams getInstance() {
		if (instance == null) {
			instance = new SessionParams();
		}

		return instance;
	}

	/**
	 * 以服务器返回hashMap更新应用程序会话参数
	 * 
	 * @param hashMap
	 *            服务器返回的hashMap对象
	 */
	public static void updateFrom(HashMap hashMap) {
		// 获取返回参数
		HashMap parameter = (HashMap) hashMap.get("parameter");
		// Each field is read in its own try, so a missing map or key leaves only that value at its
		// default instead of aborting the update.
		HashMap opdata = (HashMap) hashMap.get("opdata");

		// 临时参数
		String appString = "";
		String clientString = "";
		String terminalString = "";
		String wapVersionString = "";
		// The auth type starts as null so that, when it is absent, the previous session value is
		// kept; the other four fields are overwritten even when missing.
		String authenTypeString = null;

		try {
			appString = parameter.get("dse_applicationId").toString();
		} catch (Exception e) {
		}

		try {
			clientString = parameter.get("").toString();
		} catch (Exception e) {
		}

		try {
			terminalString = parameter.get("").toString();
		} catch (Exception e) {
		}

		try {
			wapVersionString = parameter.get("wapVersion").toString();
		} catch (Exception e) {
		}

		try {
			authenTypeString = opdata.get("custAuthenType").toString();
		} catch (Exception e) {
		}

		// 更新会话参数
		SessionParams session = SessionParams.getInstance();
		session.applicationId = appString;
		session.clientId = clientString;
		session.terminalId = terminalString;
		session.wapVersion = wapVersionString;
		if (authenTypeString != null) {
			session.authenType = authenTypeString;
		}

		instance = session;
	}

	/**
	 * 获取并建立APP请求参数
	 * 
	 * @return 请求参数字符串
	 */
	public final String buildQuery() {
		// 构建响应字符串
		String str = null;

		// A null client id yields the marker "0", which ApiClient treats as a missing session and
		// answers with status 4.
		if (clientId == null) {
			// 无clientId，则返回"0"
			str = "0";
		} else {
			// 构建请求参数
			str = "" + this.clientId + "" + this.terminalId
					+ "&dse_applicationId=" + this.applicationId
					+ "&wapVersion=" + this.wapVersion;
		}

		return str;
	}

	/**
	 * @return the applicationId
	 */
	public final String getApplicationId() {
		return applicationId;
	}

	/**
	 * @return the clientId
	 */
	public final String getClientId() {
		return clientId;
	}

	/**
	 * @param terminalId
	 *            the terminalId to set
	 */
	public final void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * @return the terminalId
	 */
	public final String getTerminalId() {
		return terminalId;
	}

	/**
	 * @return the wapVersion
	 */
	public final String getWapVersion() {
		return wapVersion;
	}

	/**
	 * @return the authenType
	 */
	public final String getAuthenType() {
		return authenType;
	}

}
