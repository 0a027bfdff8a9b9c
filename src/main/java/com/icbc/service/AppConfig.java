package com.icbc.service;

import java.util.HashMap;
import java.util.Stack;

/**
 * 应用配置项单例
 * 
 */
public final class AppConfig {
	// 单例项实例对象
	private static AppConfig instance = null;

	// 访问服务的基地址
	private String baseUrl;
	private String servletPath;

	// 同步配置客户端类型标识
	private String clientType = "3";
	// 从服务器获取的服务地址配置
	private String loginUrl;
	private String menuUrl;
	private String transactionUrl;
	private int httpTimeout = 0;

	// 服务器版本信息
	private String serverVersionName;
	private int serverVersionCode;
	private String emptyKeyValue;

	// 是否强制更新
	private String forceUpdate;
	private int updateStatus;

	// 屏幕高度及宽度（像素）
	private int screenHeight;
	private int screenWidth;

	// 请求参数
	private String userInfo;
	private String transactionKey;

	private String authCardUrl;
	private String tokenUrl;

	// 客户端菜单类型
	private int menuType = 0;

	// 页面传递参数
	private String extraData;

	// 当前页面栈
	private Stack pageStack;

	// 页面初始化标志位
	private boolean menuLoaded;

	// 离线模式标记（true为离线模式）
	private boolean offline;

	// 菜单数据更新标记
	private String menuMatchFlag;

	// 屏幕密度
	private float screenDensity;

	private AppConfig() {
	}

	/**
	 * 获取应用配置单例
	 * 
	 * @return 应用配置单例
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
			// 客户端类型标识初始化
			instance.clientType = "3";
			// 服务器地址初始化
			instance.baseUrl = AppConstants.serverBaseUrl;
			// 配置服务路径初始化
			instance.servletPath = "/WapConfigServlet";
			// 网络连接超时时间设置
			instance.httpTimeout = 30;
			// 客户端升级状态设置为无需更新
			instance.updateStatus = 0;
			// 离线模式标志初始化
			instance.offline = false;
		}

		return instance;
	}

	/**
	 * 应用配置请求返回的参数
	 * 
	 * @param hashMap
	 *            配置项
	 */
	public static void applyConfig(HashMap hashMap) {
		AppConfig config = AppConfig.getInstance();
		// 登录页地址
		config.loginUrl = (String) hashMap.get("urlLogin");
		// 服务请求地址
		config.transactionUrl = (String) hashMap.get("urlTransaction");
		// 主菜单请求地址
		config.menuUrl = (String) hashMap.get("urlMenu");
		config.authCardUrl = (String) hashMap.get("urlAuthCard");
		config.tokenUrl = (String) hashMap.get("urlToken");

		// http请求超时时间
		config.httpTimeout = Integer.valueOf((String) hashMap.get("httpTimeout"));

		config.serverVersionName = (String) hashMap.get("serverVersionName");
		config.emptyKeyValue = (String) hashMap.get("");
		config.serverVersionCode = Integer.valueOf((String) hashMap.get("serverVersionCode"));
		config.forceUpdate = (String) hashMap.get("forceUpdate");

		// 菜单更新标记
		config.menuMatchFlag = (String) hashMap.get("menuMatchFlag");
	}

	/**
	 * @param menuType
	 *            the menuType to set
	 */
	public final void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	/**
	 * @param baseUrl
	 *            the baseUrl to set
	 */
	public final void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * @param userInfo
	 *            the userInfo to set
	 */
	public final void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * @param transactionKey
	 *            the transactionKey to set
	 */
	public final void setTransactionKey(String transactionKey) {
		this.transactionKey = transactionKey;
	}

	/**
	 * @param extraData
	 *            the extraData to set
	 */
	public final void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	/**
	 * @return the baseUrl
	 */
	public final String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * @return the loginUrl
	 */
	public final String getLoginUrl() {
		return loginUrl;
	}

	/**
	 * @return the menuUrl
	 */
	public final String getMenuUrl() {
		return menuUrl;
	}

	/**
	 * @return the transactionUrl
	 */
	public final String getTransactionUrl() {
		return transactionUrl;
	}

	/**
	 * @return the updateStatus
	 */
	public final int getUpdateStatus() {
		return updateStatus;
	}

	/**
	 * @return the transactionKey
	 */
	public final String getTransactionKey() {
		return transactionKey;
	}

	/**
	 * @return the extraData
	 */
	public final String getExtraData() {
		return extraData;
	}

	/**
	 * @return the menuType
	 */
	public final int getMenuType() {
		return menuType;
	}

	/**
	 * @return the httpTimeout
	 */
	public final int getHttpTimeout() {
		return httpTimeout;
	}

	/**
	 * @return the serverVersionCode
	 */
	public final int getServerVersionCode() {
		return serverVersionCode;
	}

	/**
	 * @return the menuLoaded
	 */
	public final boolean isMenuLoaded() {
		return menuLoaded;
	}

	/**
	 * @return the menuMatchFlag
	 */
	public final String getMenuMatchFlag() {
		return menuMatchFlag;
	}

	/**
	 * @param pageStack
	 *            the pageStack to set
	 */
	public final void setPageStack(Stack pageStack) {
		this.pageStack = pageStack;
	}

	/**
	 * @return the forceUpdate
	 */
	public final String getForceUpdate() {
		return forceUpdate;
	}

	/**
	 * @param menuLoaded
	 *            the menuLoaded to set
	 */
	public final void setMenuLoaded(boolean menuLoaded) {
		this.menuLoaded = menuLoaded;
	}

	/**
	 * @param updateStatus
	 *            the updateStatus to set
	 */
	public final void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	/**
	 * @param screenWidth
	 *            the screenWidth to set
	 */
	public final void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/**
	 * @param screenHeight
	 *            the screenHeight to set
	 */
	public final void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * @param offline
	 *            the offline to set
	 */
	public final void setOffline(boolean offline) {
		this.offline = offline;
	}

	/**
	 * @return the serverVersionName
	 */
	public final String getServerVersionName() {
		return serverVersionName;
	}

	/**
	 * @return the pageStack
	 */
	public final Stack getPageStack() {
		return pageStack;
	}

	/**
	 * @return the offline
	 */
	public final boolean isOffline() {
		return offline;
	}

	/**
	 * @return the emptyKeyValue
	 */
	public final String getEmptyKeyValue() {
		return emptyKeyValue;
	}

	/**
	 * @param screenDensity
	 *            the screenDensity to set
	 */
	public final void setScreenDensity(float screenDensity) {
		this.screenDensity = screenDensity;
	}

	/**
	 * @return the servletPath
	 */
	public final String getServletPath() {
		return servletPath;
	}

}
