/*
 * Tests of the loading screen. On a first start, the menus are downloaded and saved to an
 * encrypted file, and a later start whose file matches the server reads them back from it. The
 * tests also cover the update dialog, whose skip button depends on how far behind the offered
 * version is and on a flag from the server, along with the download to private storage and its two
 * failure paths. A test-build server picker is checked last. The static MenuCache fields are
 * cleared through reset, so the second start behaves like a new process.
 */
package com.icbc.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.icbc.AppTestCase;
import com.icbc.activity.login.LoginView;
import com.icbc.net.RequestParamUtil;
import com.icbc.service.AppConfig;
import com.icbc.service.AppConstants;
import com.icbc.service.BuildMode;
import com.icbc.service.MenuCache;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.bank.BankServer;

public class StartUpTest extends AppTestCase {

	@Test
	public void startSavesMenusThenLoadsThemOnTheNextStart() throws Exception {
		LoginView login = startApp();
		// The userInfo extra carries the server's notice text on to the login screen.
		assertTrue(login.getIntent().getStringExtra("userInfo").contains("系统维护"));
		// A menu match flag of "0" after the first start means the menus were not taken from a
		// saved file.
		assertEquals("0", AppConfig.getInstance().getMenuMatchFlag());
		ArrayList mainMenu = MenuCache.getMainMenu();
		assertFalse(mainMenu.isEmpty());
		// 菜单文件以 rc4Crypt 加密存储
		String saved = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(),
				"mainmenu.xml").toPath()), "UTF-8");
		assertFalse(saved.contains("<menu"));
		// The saved file has no plain "<menu" markup, and the same rc4Crypt call turns it back
		// into markup.
		assertTrue(RequestParamUtil.rc4Crypt(saved, "").contains("<menu"));

		// 第二次启动：文件的 SHA-1 与服务器一致，菜单从文件读入
		reset(MenuCache.class, "mainMenu", null);
		reset(MenuCache.class, "subMenu", null);
		reset(MenuCache.class, "bottomMenu", null);
		login = startApp();
		assertNotNull(login.getIntent().getStringExtra("userInfo"));
		// The flag turns to "1" once the saved file matches the server.
		assertEquals("1", AppConfig.getInstance().getMenuMatchFlag());
		// The private static field is read directly, so the check sees only what start-up stored
		// there.
		Field loaded = MenuCache.class.getDeclaredField("mainMenu");
		loaded.setAccessible(true);
		assertEquals(mainMenu, loaded.get(null));
	}

	@Test
	public void updateCanBeSkippedOnlyOneVersionBehind() {
		server.setServerVersion(7, "0");
		LoadingView loading = Robolectric.buildActivity(LoadingView.class).setup().get();
		AlertDialog dialog = updateDialog("1.0.0.6");
		assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The login screen is started after the dialog, in the background, so the test polls for
		// it.
		await(() -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(LoginView.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("userInfo").contains("系统维护"));
		assertTrue(loading.isFinishing());
	}

	@Test
	public void updateDownloadsPackageAndOpensInstaller() throws Exception {
		// With the second argument "1", the skip button is hidden even though the offer is only
		// one step ahead.
		server.setServerVersion(7, "1");
		LoadingView loading = Robolectric.buildActivity(LoadingView.class).setup().get();
		AlertDialog dialog = updateDialog("1.0.0.6");
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent install = shadowOf(loading).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 安装包存在程序私有目录中
		assertEquals(loading.getFileStreamPath("MobileAndroidBank.apk").getPath(), install.getData().getPath());
		// The downloaded file holds exactly the bytes the server sent for this version.
		assertEquals("客户端安装包 1.0.0.6", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));

		// 服务器回答错误状态（找不到文件）时提示下载失败，不打开安装程序
		LoadingView missing = Robolectric.buildActivity(LoadingView.class).setup().get();
		dialog = updateDialog("1.0.0.6");
		// Points the download address at a file the server does not have, so the download gets an
		// error status.
		ReflectionHelpers.setField(AppConfig.getInstance(), "emptyKeyValue", server.getBaseUrl() + "/download/none.apk");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "网络错误，客户端版本下载失败。".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// After a failed download, the installer is never started.
		assertNull(shadowOf(missing).getNextStartedActivity());

		// 相差两个版本不能暂不更新；下载地址不通时提示下载失败
		server.setServerVersion(8, "0");
		LoadingView again = Robolectric.buildActivity(LoadingView.class).setup().get();
		dialog = updateDialog("1.0.0.7");
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		server.stop();
		// A new server replaces the stopped one, so the download address taken before the stop no
		// longer answers.
		server = BankServer.start(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "网络错误，客户端版本下载失败。".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void testServerChoiceSetsBaseUrlAndLogsIn() {
		// buildMode is static and shared, so the finally block restores Product for the tests that
		// run afterwards.
		AppConstants.buildMode = BuildMode.Test;
		try {
			LoadingView loading = Robolectric.buildActivity(LoadingView.class).setup().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("测试环境地址", shadowOf(dialog).getTitle().toString());
			CharSequence[] items = shadowOf(dialog).getItems();
			shadowOf(dialog).clickOnItem(3);
			// Clicking a list item stores that item's text as the selected server.
			assertEquals(items[3].toString(), loading.selectedServer);
			// 设置：把测试环境指向本机的银行服务器替身
			loading.selectedServer = server.getBaseUrl();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			follow(loading, LoginView.class);
			// The chosen address gets "/MobileWAPBank" appended to form the base URL.
			assertEquals(server.getBaseUrl() + "/MobileWAPBank", AppConfig.getInstance().getBaseUrl());
		} finally {
			AppConstants.buildMode = BuildMode.Product;
		}
	}

	/** Waits for the "软件更新" dialog that offers the given server version. */
	private static AlertDialog updateDialog(String version) {
		// The dialog appears from background work, so the test polls. The null check covers the
		// time before any dialog exists, and both the title and the version must match before the
		// dialog is returned.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(version));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
