/*
 * Keeps the main, sub and bottom menus as static data backed by three files, each passed through
 * RequestParamUtil.rc4Crypt. saveMenus writes the server's menu XML and parses it into memory.
 * loadMenus reads the stored files back and reparses them. The getters read and parse a file only
 * while their field is still null. Results are reported as "1" or "0" strings.
 */
package com.icbc.service;

import com.icbc.net.AppUtil;
import com.icbc.net.MenuXmlParser;
import com.icbc.net.RequestParamUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 菜单缓存工具类，在缓存菜单文件同时更新内存数据
 * 
 */
public final class MenuCache {
	// 缓存主菜单
	private static ArrayList mainMenu;
	// 缓存子菜单
	private static HashMap subMenu;
	// 缓存底部菜单
	private static ArrayList bottomMenu;

	/**
	 * 获取主菜单
	 * 
	 * @return 主菜单ArrayList
	 */
	public static ArrayList getMainMenu() {
		// Parsed once and then reused; a later saveMenus or loadMenus replaces the cached list.
		if (mainMenu == null) {
			String menuXml = RequestParamUtil.rc4Crypt(readMenuFile("mainmenu.xml"), "");
			mainMenu = MenuXmlParser.parseMenuList(menuXml);
		}

		return mainMenu;
	}

	/**
	 * 获取子菜单
	 * 
	 * @return 子菜单HashMap
	 */
	public static HashMap getSubMenu() {
		if (subMenu == null) {
			String menuXml = RequestParamUtil.rc4Crypt(readMenuFile("submenu.xml"), "");
			subMenu = MenuXmlParser.parseMenuTree(menuXml);
		}

		return subMenu;
	}

	/**
	 * 获取底部菜单
	 * 
	 * @return 底部菜单ArrayList
	 */
	public static ArrayList getBottomMenu() {
		if (bottomMenu == null) {
			String menuXml = RequestParamUtil.rc4Crypt(readMenuFile("bottommenu.xml"), "");
			bottomMenu = MenuXmlParser.parseMenuItems(menuXml);
		}

		return bottomMenu;
	}

	/**
	 * 读取菜单文件
	 * 
	 * @param menuFileName
	 *            文件名
	 * @return 菜单文件内容，读取失败时为空串
	 */
	public static String readMenuFile(String menuFileName) {
		String result = "";

		try {
			result = AppUtil.readFile(menuFileName);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 存储菜单
	 * 
	 * @param resultMap
	 *            服务器返回菜单对象
	 * @return 存储结果
	 */
	public static String saveMenus(HashMap resultMap) {
		// 菜单保存结果
		String result = "0";
		// opdata
		HashMap opdata = (HashMap) resultMap.get("opdata");

		// 主菜单
		String mainMenuString = ((String) opdata.get("mainmenu")).trim();
		// 子菜单
		String subMenuString = ((String) opdata.get("submenu")).trim();
		// 底部菜单
		String bottomMenuString = ((String) opdata.get("bottommenu")).trim();

		// The opdata lookups above sit outside this try, so a missing entry throws to the caller
		// instead of returning "0". All three files are written before any parsing, so a parse
		// failure returns "0" but leaves the new files on disk. Memory is filled from the plain
		// strings, not from the file contents.
		try {
			// 存储菜单文件
			AppUtil.writeFile("mainmenu.xml", RequestParamUtil.rc4Crypt(
					mainMenuString, ""));
			AppUtil.writeFile("submenu.xml", RequestParamUtil.rc4Crypt(
					subMenuString, ""));
			AppUtil.writeFile("bottommenu.xml", RequestParamUtil.rc4Crypt(
					bottomMenuString, ""));

			// 写入内存
			mainMenu = MenuXmlParser.parseMenuList(mainMenuString);
			subMenu = MenuXmlParser.parseMenuTree(subMenuString);
			bottomMenu = MenuXmlParser.parseMenuItems(bottomMenuString);
			result = "1";
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 读取本地菜单资源
	 * 
	 * @return 读取结果
	 */
	public static String loadMenus() {
		// 菜单读取结果
		String result = "0";

		// 读取本地菜单
		String mainMenuString = RequestParamUtil.rc4Crypt(readMenuFile("mainmenu.xml"), "");
		String subMenuString = RequestParamUtil.rc4Crypt(readMenuFile("submenu.xml"), "");
		String bottomMenuString = RequestParamUtil.rc4Crypt(readMenuFile("bottommenu.xml"), "");

		// Only parsing is guarded here. If a later parse fails, the fields already assigned keep
		// their new values and "0" is returned.
		try {
			// 写入内存
			mainMenu = MenuXmlParser.parseMenuList(mainMenuString);
			subMenu = MenuXmlParser.parseMenuTree(subMenuString);
			bottomMenu = MenuXmlParser.parseMenuItems(bottomMenuString);
			result = "1";
		} catch (Exception e) {
		}

		return result;
	}

}
