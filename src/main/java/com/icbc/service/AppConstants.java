/*
 * Holds static build settings: the build mode, the app version code and name, and the server
 * address.
 */
package com.icbc.service;

/**
 * 应用程序常量类
 * 
 */
public final class AppConstants {
	// 客户端运行配置
	public static BuildMode buildMode = BuildMode.Product;

	// 应用版本常量
	public static int appVersionCode = 6;
	public static String appVersionName = "1.0.0.5";

	// 服务器地址配置
	public static String serverHost = "";

	public static String serverBaseUrl = serverHost + "";
}
