/*
 * Checks MenuXmlParser's generic reply parsing and its three menu formats, then MenuCache's stored
 * files and AppUtil.buildMenuStack. MAIN is a flat list of main-menu items. TREE groups submenu
 * entries under their menu id. saveMenus writes both to files and loadMenus reads them back.
 * buildMenuStack walks the parentmenuid links from an item back to the main menu.
 */
package com.icbc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icbc.AppTestCase;
import com.icbc.R;
import com.icbc.service.MenuCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenuXmlParserTest extends AppTestCase {
	/**
	 * Item x names an icon with no drawable. Item h has show="0", so it must not appear in any
	 * parsed list.
	 */
	private static final String MAIN = "<menus>"
			+ "<menu id=\"a\" name=\"甲\" icon=\"point1\" show=\"1\" type=\"submenu\"><param>a</param></menu>"
			+ "<menu id=\"x\" name=\"乙\" icon=\"nosuchicon\" show=\"1\" type=\"webview\"><param>op=X</param></menu>"
			+ "<menu id=\"h\" name=\"丙\" icon=\"point1\" show=\"0\" type=\"webview\"><param>op=H</param></menu>"
			+ "</menus>";
	// a_1 opens menu b from inside menu a
	private static final String TREE = "<menus>"
			+ "<menu id=\"a\" name=\"甲\">"
			+ "<submenu id=\"a_1\" name=\"A1\" show=\"1\" type=\"submenu\"><help>帮助</help><param>b</param><tips>提示</tips></submenu>"
			+ "<submenu id=\"a_2\" name=\"A2\" show=\"0\" type=\"webview\"><param>op=A2</param></submenu>"
			+ "<submenu id=\"a_3\" name=\"A3\" show=\"1\" type=\"webview\"><param>op=A3</param></submenu></menu>"
			+ "<menu id=\"b\" name=\"乙\"><submenu id=\"b_1\" name=\"B1\" show=\"1\" type=\"webview\"><param>op=B1</param></submenu></menu>"
			+ "</menus>";

	/**
	 * Builds a HashMap from alternating keys and values. An odd number of arguments would index
	 * past the end.
	 */
	private static HashMap map(Object... pairs) {
		HashMap map = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Renders each stack entry as type:param in the Stack's iteration order, which starts from the
	 * first entry pushed.
	 */
	private static List<String> steps(Stack stack) {
		List<String> steps = new ArrayList<String>();
		for (Object step : stack) {
			steps.add(((Map) step).get("type") + ":" + ((Map) step).get("param"));
		}
		return steps;
	}

	@Test
	public void parseMapNestsFieldsMapsAndLists() {
		HashMap reply = MenuXmlParser.parseMap("<reply><Field id=\"a\">1</Field><Map id=\"opdata\">"
				+ "<List id=\"rows\"><Map id=\"r\"><Field id=\"t\">x</Field></Map><Field id=\"f\">y</Field>"
				+ "<List id=\"l\"><Field id=\"z\">z</Field></List></List><Field id=\"b\">2</Field></Map></reply>");
		// Fields become strings and Maps become nested maps keyed by id. A List's children lose
		// their ids and come out fields first, then maps, then lists, not in document order. Here
		// Map r, Field f, List l become y, {t=x}, [z].
		assertEquals(map("a", "1", "opdata", map("b", "2", "rows", Arrays.asList("y", map("t", "x"), Arrays.asList("z")))), reply);
		// external entities resolve to nothing
		reply = MenuXmlParser.parseMap("<!DOCTYPE r [<!ENTITY e SYSTEM \"file:///etc/hostname\">]><r><Field id=\"a\">[&e;]</Field></r>");
		// The entity pointing at a local file expands to nothing, leaving only the brackets.
		assertEquals("[]", reply.get("a"));
		// Unclosed XML and empty input both give null rather than a partial map.
		assertNull(MenuXmlParser.parseMap("<reply><Field id=\"a\">1</Field>"));
		assertNull(MenuXmlParser.parseMap(""));
	}

	@Test
	public void menuListsKeepShownItemsWithIconIds() {
		ArrayList list = MenuXmlParser.parseMenuList(MAIN);
		// Item h (show="0") is dropped. Item x is kept with icon 0 because no drawable has its
		// icon name, while point1 resolves to R.drawable.point1.
		assertEquals(2, list.size());
		assertEquals(map("id", "a", "name", "甲", "icon", R.drawable.point1, "show", "1", "type", "submenu", "param", "a"), list.get(0));
		assertEquals(map("id", "x", "name", "乙", "icon", 0, "show", "1", "type", "webview", "param", "op=X"), list.get(1));
		assertEquals(list, MenuXmlParser.parseMenuItems(MAIN));
		// an item without show ends the list
		String broken = MAIN.replace("show=\"1\" type=\"webview\"", "type=\"webview\"");
		assertEquals(1, MenuXmlParser.parseMenuList(broken).size());
		assertEquals(1, MenuXmlParser.parseMenuItems(broken).size());
	}

	@Test
	public void menuTreePointsEntriesToTheirParent() {
		HashMap tree = MenuXmlParser.parseMenuTree(TREE);
		List a = (List) tree.get("a");
		// Menu a keeps two entries because a_2 has show="0".
		assertEquals(2, a.size());
		// Entries of a menu opened from the main menu get parentmenuid "mainmenu_" plus the menu
		// id, and menuname is their menu's name. help, param and tips are copied as they are.
		assertEquals(map("id", "a_1", "name", "A1", "show", "1", "type", "submenu", "parentmenuid", "mainmenu_a",
				"menuname", "甲", "help", "帮助", "param", "b", "tips", "提示"), a.get(0));
		assertEquals("a_3", ((Map) a.get(1)).get("id"));
		Map b1 = (Map) ((List) tree.get("b")).get(0);
		// Menu b is opened by a_1 (its param is b), so b's entries point back to a_1.
		assertEquals("a_1", b1.get("parentmenuid"));
		assertEquals("乙", b1.get("menuname"));
		assertEquals("op=B1", b1.get("param"));
	}

	@Test
	public void menuCacheStoresEncryptedFilesAndReadsThemBack() throws Exception {
		HashMap reply = map("opdata", map("mainmenu", " " + MAIN + "\n", "submenu", TREE, "bottommenu", MAIN));
		// The mainmenu text is wrapped in blanks, yet the file compared below equals MAIN, so
		// saveMenus trims before storing. It returns "1" on success.
		assertEquals("1", MenuCache.saveMenus(reply));
		for (String name : new String[] { "mainmenu.xml", "submenu.xml", "bottommenu.xml" }) {
			assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath(name).isFile());
			String stored = AppUtil.readFile(name);
			// The stored file differs from the XML, and running rc4Crypt over it with the same key
			// gives the XML back.
			assertNotEquals(stored, RequestParamUtil.rc4Crypt(stored, ""));
			assertEquals(name.equals("submenu.xml") ? TREE : MAIN, RequestParamUtil.rc4Crypt(stored, ""));
		}
		// Clearing the static cache forces getMainMenu to read mainmenu.xml instead of returning
		// the copy saveMenus set.
		reset(MenuCache.class, "mainMenu", null);
		assertEquals(MenuXmlParser.parseMenuList(MAIN), MenuCache.getMainMenu());
		reset(MenuCache.class, "mainMenu", null);
		reset(MenuCache.class, "subMenu", null);
		reset(MenuCache.class, "bottomMenu", null);
		// After all three caches are cleared, loadMenus rebuilds every menu from its file.
		assertEquals("1", MenuCache.loadMenus());
		assertEquals(2, MenuCache.getMainMenu().size());
		assertEquals(MenuXmlParser.parseMenuTree(TREE), MenuCache.getSubMenu());
		assertEquals(2, MenuCache.getBottomMenu().size());
	}

	@Test
	public void menuStackLeadsFromTheMainMenuToTheItem() {
		MenuCache.saveMenus(map("opdata", map("mainmenu", MAIN, "submenu", TREE, "bottommenu", MAIN)));
		// b_1 lies in b, which a_1 opens from a; a_1's own step to b is not repeated
		assertEquals(Arrays.asList("webview:op=B1", "submenu:b", "submenu:a"), steps(AppUtil.buildMenuStack("b_1")));
		assertEquals(Arrays.asList("submenu:b", "submenu:a"), steps(AppUtil.buildMenuStack("a_1")));
		// main-menu ids give one step
		assertEquals(Arrays.asList("submenu:a"), steps(AppUtil.buildMenuStack("a")));
		// A webview item on the main menu gives just its own step.
		assertEquals(Arrays.asList("webview:op=X"), steps(AppUtil.buildMenuStack("x")));
	}
}
