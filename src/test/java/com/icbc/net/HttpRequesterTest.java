/*
 * Runs HttpRequester and ApiClient against the AppTestCase server and checks the integer results.
 * 1 means success, 2 means the reply has a server error code, 3 means a status other than 200, and
 * 0 means an info code, an unparseable reply or an unreachable address. It also checks the session
 * update, offline mode and the test-mode gzip client. HttpRequester keeps lastResponse, errorCode
 * and errorMessage in static fields, so each assertion reads whatever the latest call left there.
 */
package com.icbc.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.icbc.AppTestCase;
import com.icbc.service.ApiClient;
import com.icbc.service.AppConfig;
import com.icbc.service.AppConstants;
import com.icbc.service.BuildMode;
import com.icbc.service.SessionParams;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class HttpRequesterTest extends AppTestCase {

	@Test
	public void resultCodesAndSessionUpdate() throws Exception {
		AppConfig config = AppConfig.getInstance();
		String base = server.getBaseUrl();
		assertEquals(1, (int) HttpRequester.postRequest(base + config.getServletPath(), null));
		// lastResponse holds the parsed reply of the last call; here that is the config reply,
		// handed to AppConfig.
		AppConfig.applyConfig(HttpRequester.lastResponse);
		// 会话参数只从登录地址的应答更新
		assertEquals(1, (int) HttpRequester.postRequest(base + config.getServletPath(), null));
		assertNull(SessionParams.getInstance().getClientId());
		// With no client id yet, buildQuery yields "0".
		assertEquals("0", SessionParams.getInstance().buildQuery());
		HashMap token = new HashMap();
		token.put("tranFlag", "0");
		token.put("netType", "29");
		// Only this token request, sent to the login address, fills the session's client id.
		assertEquals(1, (int) ApiClient.sendTokenRequest(token));
		assertTrue(SessionParams.getInstance().getClientId().length() > 0);
		// 应答只以字段名写入系统日志，会话数据不写
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("responsedata")) {
			// No log line under the responsedata tag may contain the client id.
			assertFalse(item.msg.contains(SessionParams.getInstance().getClientId()));
		}

		// 2：应答里的服务器错误码；0：错误码为 info
		assertEquals(2, (int) ApiClient.sendRequest("NoSuchOp", null));
		assertEquals("交易失败", HttpRequester.errorCode);
		HashMap known = new HashMap();
		known.put("tranFlag", "11");
		known.put("inmobileNum", "13800000001");
		assertEquals(0, (int) ApiClient.sendRequest("RegSelfRegisterOp", known));
		assertEquals("该手机号已注册手机银行。", HttpRequester.errorMessage);

		// 3：状态码不是 200；0：应答不能解析、地址不通
		assertEquals(3, (int) HttpRequester.postRequest(base + "/servlet/NoSuchServlet", null));
		assertEquals("对不起，系统服务暂不可用，请稍候重试。", HttpRequester.errorMessage);
		assertEquals(0, (int) HttpRequester.postRequest(config.getEmptyKeyValue(), null));
		assertEquals("对不起，系统出现错误，请联系工行。", HttpRequester.errorMessage);
		// errorMessage is cleared so that the next check proves the unreachable-address message is
		// newly set, not left over from the previous call.
		HttpRequester.errorMessage = null;
		assertEquals(0, (int) HttpRequester.postRequest(closedAddress(), null));
		assertEquals("对不起，您的网络不可用，请稍候重试。", HttpRequester.errorMessage);
	}

	@Test
	public void offlineModeTurnsFailedRequestIntoSuccess() throws Exception {
		AppConfig.getInstance().setOffline(true);
		assertEquals(1, (int) HttpRequester.postRequest(closedAddress(), null));
		// In offline mode a connection failure returns 1 and leaves an empty errorMessage instead
		// of the network text.
		assertEquals("", HttpRequester.errorMessage);
		// 服务器有应答时不受离线模式影响
		assertEquals(3, (int) HttpRequester.postRequest(server.getBaseUrl() + "/servlet/NoSuchServlet", null));
		// 没有可用网络（如飞行模式）时网络类型和附加信息都为空
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		// With no active network, both entries of the returned pair are null.
		assertArrayEquals(new String[2], AppUtil.getNetworkDetails());
	}

	@Test
	public void testModeReadsGzippedReply() throws Exception {
		// buildMode is static and would leak into later tests, so it is put back to Product in the
		// finally block.
		AppConstants.buildMode = BuildMode.Test;
		try {
			// 非 wifi 时 createClient 走代理分支，失败后退回不带拦截器的客户端
			ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			// The type name is set by reflection so that code reading the network's name sees
			// WIFI.
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
			shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
			shadowOf(manager).setActiveNetworkInfo(wifi);

			String url = server.getBaseUrl() + AppConfig.getInstance().getServletPath();
			DefaultHttpClient client = HttpRequester.createClient();
			HttpResponse response = client.execute(new HttpPost(url));
			// The header still says gzip, yet the body below reads as plain text, so the created
			// client inflates the entity itself.
			assertEquals("gzip", response.getFirstHeader("Content-Encoding").getValue());
			assertTrue(EntityUtils.toString(response.getEntity(), "UTF-8").contains("serverVersionCode"));
			// The connection manager is shut down so that this client's connection is released
			// before postRequest makes its own.
			client.getConnectionManager().shutdown();

			assertEquals(1, (int) HttpRequester.postRequest(url, null));
			// postRequest parses the gzipped reply the same way; the test server reports version
			// code 6.
			assertEquals("6", HttpRequester.lastResponse.get("serverVersionCode"));
		} finally {
			AppConstants.buildMode = BuildMode.Product;
		}
	}

	private static String closedAddress() throws Exception {
		// Binding to port 0 gets a free local port. Closing the socket right away leaves an
		// address that refuses connections.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/servlet/WapConfigServlet";
	}
}
