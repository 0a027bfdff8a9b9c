/*
 * 银行服务器的替身：在 127.0.0.1 上回答客户端经 HttpRequester.postRequest 发来的配置、菜单、
 * 登录（启动令牌、登录、自助注册开始、网点查询）和交易请求，并提供客户端安装包下载；
 * 每个应答都由请求本身的字段和数据文件 bank.xml（用户、银行卡、网点、菜单、协议文本）算出。
 */
package stub.bank;

import com.icbc.net.KeyMixer;
import com.icbc.net.RequestParamUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public final class BankServer implements HttpHandler {
	// 配置应答告诉客户端的服务路径
	private static final String LOGIN = "/servlet/LoginServlet";
	private static final String MENU = "/servlet/MenuServlet";
	private static final String TRANS = "/servlet/TransServlet";
	private static final String DOWNLOAD = "/download/MobileAndroidBank.apk";

	private final HttpServer server;
	private final Element data;
	// 手机号 → 用户字段；会话号 → 会话状态
	private final HashMap<String, HashMap> users = new HashMap<String, HashMap>();
	private final HashMap<String, HashMap> sessions = new HashMap<String, HashMap>();
	private final SecureRandom random = new SecureRandom();
	private String lastSid;
	private volatile int versionCode = 6;
	private volatile String forceUpdate = "0";
	private volatile String lastSmsCode;

	private BankServer(int port) throws Exception {
		data = new SAXReader().read(BankServer.class.getResourceAsStream("bank.xml")).getRootElement();
		for (Object o : data.elements("user")) {
			Element e = (Element) o;
			HashMap u = attributes(e, attributes(data.element("defaults"), new HashMap()));
			ArrayList messages = new ArrayList();
			ArrayList tips = new ArrayList();
			for (Object m : e.elements("message")) messages.add(attributes((Element) m, new HashMap()));
			for (Object t : e.elements("tip")) tips.add(((Element) t).getText());
			u.put("commonInfoIcoll", messages);
			u.put("itradeinfoList", tips);
			users.put((String) u.get("mobile"), u);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** 在指定端口启动（0 为任一空闲端口） */
	public static BankServer start(int port) throws Exception {
		return new BankServer(port);
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(Integer.parseInt(args[0])).getBaseUrl());
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** 服务器端客户端版本号（启动设置，缺省 6）及是否强制更新（"0" 不强制） */
	public void setServerVersion(int code, String force) {
		versionCode = code;
		forceUpdate = force;
	}

	/** 最近一次发出的短信验证码 */
	public String getLastSmsCode() {
		return lastSmsCode;
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 404;
		byte[] body = null;
		try {
			HashMap<String, String> f = decrypt(form(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
			// 测试环境的地址带有前缀，按路径结尾区分服务
			String reply = path.endsWith("/WapConfigServlet") ? config(f) : path.endsWith(MENU) ? menus()
					: path.endsWith(LOGIN) ? login(f) : path.endsWith(TRANS) ? transaction(f)
					: path.endsWith(DOWNLOAD) ? "客户端安装包 " + versionName() : null;
			if (reply != null) {
				body = reply.getBytes("UTF-8");
				status = 200;
			}
			// 客户端要求时以 gzip 压缩应答
			if (body != null && "gzip".equals(ex.getRequestHeaders().getFirst("Accept-Encoding"))) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				GZIPOutputStream out = new GZIPOutputStream(zipped);
				out.write(body);
				out.close();
				body = zipped.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) ex.getResponseBody().write(body);
		ex.close();
	}

	private String config(HashMap<String, String> f) throws Exception {
		boolean same = sha1(menu("mainmenu")).equals(f.get("mainMenuSHA1"))
				&& sha1(menu("submenu")).equals(f.get("subMenuSHA1"))
				&& sha1(menu("bottommenu")).equals(f.get("bottomMenuSHA1"));
		return xml(map("urlLogin", LOGIN, "urlMenu", MENU, "urlTransaction", TRANS, "httpTimeout", "30",
				"serverVersionName", versionName(), "serverVersionCode", String.valueOf(versionCode),
				"forceUpdate", forceUpdate, "", getBaseUrl() + DOWNLOAD, "menuMatchFlag", same ? "1" : "0"));
	}

	private String menus() {
		return reply(null, map("mainmenu", menu("mainmenu"), "submenu", menu("submenu"), "bottommenu", menu("bottommenu")));
	}

	// 登录地址：按 netType 区分网点查询（38）、登录（23）、启动令牌（tranFlag 0）和自助注册开始（tranFlag 3）
	private String login(HashMap<String, String> f) {
		String net = f.get("netType");
		// 网点查询不带会话，沿用最近的会话参数，免得客户端会话被清掉
		if ("38".equals(net)) return reply(lastSid, map("MapInfo", branches(f)));
		String sid = Long.toHexString(random.nextLong());
		HashMap s = map("skip", "");
		if ("23".equals(net)) {
			HashMap u = users.get(f.get("loginId"));
			if (u == null || !u.get("loginPasswd").equals(f.get("loginPasswd")))
				return error("登录失败", "您输入的手机号或登录密码有误，请重新输入。");
			String key2 = "";
			while (key2.length() < 24) key2 += Integer.toString(random.nextInt(36), 36);
			s.put("mobile", f.get("loginId"));
			s.put("key2", key2);
			sessions.put(lastSid = sid, s);
			HashMap op = userData(s, u, null, "0", "1");
			op.put("android_key2m", RequestParamUtil.encryptWithKey(key2,
					KeyMixer.mix(f.get("android_s1"), f.get("android_IMEI")).substring(0, 24)));
			return reply(sid, op);
		}
		sessions.put(lastSid = sid, s);
		return reply(sid, "3".equals(f.get("tranFlag")) ? map("iPhoneFlag", "1") : map("userInfo", data.elementText("notice")));
	}

	private String transaction(HashMap<String, String> f) {
		String op = f.get("dse_operationName");
		String sid = f.get("");
		HashMap s = sessions.get(sid);
		if ("AndroidWAPSignOffOp".equals(op)) {
			sessions.remove(sid);
			return reply(null, map());
		}
		if (s == null || "AndroidChangeInitialPwdOp".equals(op) && s.get("mobile") == null)
			return error("会话超时", "您的会话已超时，请重新登录。");
		if ("AndroidChangeInitialPwdOp".equals(op)) return changePwd(sid, s, users.get(s.get("mobile")), f);
		if ("AndroidRegSelfRegisterOp".equals(op)) return register(sid, s, f);
		return error("交易失败", "对不起，暂不支持该交易。");
	}

	// 预留信息、设置/修改密码（pageMark 0）及密码提示框的选择
	private String changePwd(String sid, HashMap s, HashMap u, HashMap<String, String> f) {
		String mark = f.get("pageMark");
		// 现在重设（4）改登录密码，重设（2）改支付密码
		if ("4".equals(mark) || "2".equals(mark))
			return reply(sid, userData(s, u, "3", "4".equals(mark) ? "1" : "0", "2".equals(mark) ? "1" : "0"));
		// 以后重设（5）、不重设（1）只在本次登录内不再提示；不再提醒（6）一直有效
		if ("5".equals(mark) || "1".equals(mark)) s.put("skip", s.get("skip") + ("5".equals(mark) ? "2" : "4"));
		if ("6".equals(mark)) u.put("weakRemind", "0");
		String signin = f.get("signinPass");
		String pay = f.get("payPass");
		if ("0".equals(mark)) {
			if (!u.get("credNum").equals(f.get("credNum1")))
				return error("info", "您输入的证件号码与开户信息不符。");
			if (signin != null && !(u.get("loginPasswd").equals(f.get("oldSigninPass")) && signin.equals(f.get("reSigninPass"))))
				return error("info", "原登录密码错误或两次输入的新登录密码不一致。");
			if (pay != null && !((u.get("payPasswd") == null || u.get("payPasswd").equals(f.get("oldPayPass"))) && pay.equals(f.get("rePayPass"))))
				return error("info", "原支付密码错误或两次输入的支付密码不一致。");
			if (f.get("secinfo") != null) u.put("custMessage", f.get("secinfo"));
			if (signin != null) u.put("loginPasswd", signin);
			if (pay != null) u.put("payPasswd", pay);
		}
		HashMap op = userData(s, u, null, "0", "1");
		if ((signin != null || pay != null) && "1".equals(op.get("iPhoneFlag"))) {
			op.put("iPhoneFlag", "5");
			op.put("msg", "您的密码已设置成功，请使用新密码重新登录。");
		}
		return reply(sid, op);
	}

	// 自助注册各步（tranFlag 7、10、11、12、2、0、8、1）
	private String register(String sid, HashMap s, HashMap<String, String> f) {
		String flag = f.get("tranFlag");
		HashMap nu = (HashMap) s.get("newUser");
		if ("7".equals(flag)) {
			ArrayList lines = new ArrayList();
			for (Object o : data.elements("agreement"))
				if (((Element) o).attributeValue("no").equals(f.get("agreementNo")))
					for (String line : ((Element) o).getText().trim().split("\n")) lines.add(map("info", line.trim()));
			return reply(sid, map("iContractData", lines));
		}
		if ("11".equals(flag)) {
			if (users.containsKey(f.get("inmobileNum"))) return error("info", "该手机号已注册手机银行。");
			String no = String.valueOf(1000 + random.nextInt(9000));
			lastSmsCode = String.valueOf(100000 + random.nextInt(900000));
			s.put("sms", lastSmsCode);
			s.put("regMobile", f.get("inmobileNum"));
			System.out.println("短信 " + f.get("inmobileNum") + "：业务编号" + no + "的验证码为" + lastSmsCode);
			return reply(sid, map("iPhoneFlag", "1", "outMessageNo", no));
		}
		if ("12".equals(flag) && !f.get("inVerifyNo").equals(s.get("sms")))
			return error("info", "短信验证码错误，请重新输入。");
		Element card = card(f.get("inregCardNum"));
		if ("2".equals(flag)) {
			if (card == null || !card.attributeValue("pin").equals(f.get("inregCardPass")))
				return error("info", "银行卡号或银行卡密码错误。");
			String result = weak(f.get("inregCardPass")) ? "2" : registered(card) ? "3" : "1";
			return reply(sid, map("iPhoneFlag", result, "inregCardNum", f.get("inregCardNum"), "inmobileNum", s.get("regMobile")));
		}
		if ("0".equals(flag)) {
			if (card == null || !card.attributeValue("name").equals(f.get("inname")) || !card.attributeValue("credNum").equals(f.get("incredNum")))
				return error("info", "您输入的姓名或证件号码与银行卡开户信息不符。");
			if (!f.get("ininitPass").equals(f.get("ininitPass1"))) return error("info", "两次输入的登录密码不一致。");
			nu = attributes(data.element("defaults"), new HashMap());
			nu.putAll(map("mobile", f.get("inmobileNum"), "loginPasswd", f.get("ininitPass"), "credNum", f.get("incredNum"),
					"card", f.get("inregCardNum"), "CNcustName", f.get("inname"), "custMessage", f.get("incustInfo"),
					"custCertTypecredName", data.attributeValue("credTypes").split(",")[Integer.parseInt(f.get("incredType"))],
					"commonInfoIcoll", new ArrayList(), "itradeinfoList", new ArrayList()));
			s.put("newUser", nu);
			HashMap op = confirm(nu);
			op.put("iPhoneFlag", weak(f.get("ininitPass")) ? "2" : "1");
			op.put("tipMsg", "您设置的登录密码过于简单，建议使用字母和数字组合的密码。如仍使用该密码，请继续。");
			return reply(sid, op);
		}
		if (("8".equals(flag) || "1".equals(flag)) && nu == null) return error("info", "请先填写注册信息。");
		if ("8".equals(flag)) return reply(sid, confirm(nu));
		if ("1".equals(flag)) {
			String num = (String) nu.get("card");
			users.put((String) nu.get("mobile"), nu);
			s.remove("newUser");
			Calendar end = Calendar.getInstance();
			end.add(Calendar.YEAR, 1);
			return reply(sid, map("UmsOrderResult", card(num).attributeValue("ums"), "UmsTips", "已为您的注册卡开通账户变动短信提醒服务。",
					"regCardNumlastfnum", num.substring(num.length() - 4), "mobilePhone", nu.get("mobile"),
					"rmbRemindDefaultcur", "100.00", "forexRemindDefaultcur", "100.00",
					"UmsEndDatechndate", new SimpleDateFormat("yyyy年MM月dd日").format(end.getTime())));
		}
		return reply(sid, map("iPhoneFlag", "1"));
	}

	private ArrayList branches(HashMap<String, String> f) {
		ArrayList rows = new ArrayList();
		List types = Arrays.asList(f.get("in_ORGType").split(","));
		double lat = Double.parseDouble(f.get("in_Latitude"));
		double lon = Double.parseDouble(f.get("in_Longitude"));
		for (Object o : data.elements("branch")) {
			HashMap b = attributes((Element) o, new LinkedHashMap());
			double dy = Double.parseDouble((String) b.get("Latitude")) - lat;
			double dx = (Double.parseDouble((String) b.get("Longitude")) - lon) * Math.cos(Math.toRadians(lat));
			// 关键字查询（2）按名称，距离查询按 in_QueryRange 公里
			boolean found = "2".equals(f.get("in_QueryType")) ? ((String) b.get("Name")).contains(f.get("in_Name"))
					: 111.2 * Math.hypot(dx, dy) <= Double.parseDouble(f.get("in_QueryRange"));
			if (types.contains(b.remove("type")) && found) rows.add(b);
		}
		return rows;
	}

	// 登录类应答：用户字段（不含密码和证件号）加 iPhoneFlag 及设置密码页的模式
	private static HashMap userData(HashMap s, HashMap u, String flag, String opLogin, String opPay) {
		HashMap op = new LinkedHashMap(u);
		op.keySet().removeAll(Arrays.asList("loginPasswd", "payPasswd", "credNum", "card"));
		op.putAll(map("iPhoneFlag", flag != null ? flag : nextFlag(s, u), "pageMode", u.get("payPasswd") == null ? "0" : "1",
				"opLoginPwd", opLogin, "opPayPwd", opPay));
		return op;
	}

	private static String nextFlag(HashMap s, HashMap u) {
		String login = (String) u.get("loginPasswd");
		if ("".equals(u.get("custMessage"))) return "6";
		if (u.get("payPasswd") == null) return "3";
		if (weak(login) && !"0".equals(u.get("weakRemind")) && !((String) s.get("skip")).contains("2")) return "2";
		if (login.equals(u.get("payPasswd")) && !((String) s.get("skip")).contains("4")) return "4";
		return "1";
	}

	// 过于简单：同一字符重复，或连续数字
	private static boolean weak(String password) {
		return password.matches("(.)\\1*") || "0123456789".contains(password);
	}

	private static HashMap confirm(HashMap nu) {
		return map("regCardNum", nu.get("card"), "credTypeName", nu.get("custCertTypecredName"), "credNum", nu.get("credNum"),
				"name", nu.get("CNcustName"), "custInfo", nu.get("custMessage"));
	}

	private Element card(String num) {
		for (Object o : data.elements("card"))
			if (((Element) o).attributeValue("num").equals(num)) return (Element) o;
		return null;
	}

	private boolean registered(Element card) {
		for (HashMap u : users.values())
			if (card.attributeValue("num").equals(u.get("card"))) return true;
		return false;
	}

	// 解开 key1_（设备号与 android_s1）或 key2_（交易密钥与 android_s2）加密的字段，见 RequestParamUtil.signMap
	private HashMap<String, String> decrypt(HashMap<String, String> f) {
		String des = f.get("des_params");
		HashMap s = sessions.get(f.get(""));
		if (des == null || des.startsWith("key2") && s == null) return f;
		String key;
		if (des.startsWith("key1")) {
			key = KeyMixer.mix(f.get("android_s1"), f.get("android_IMEI"));
		} else {
			String key2 = (String) s.get("key2");
			key = KeyMixer.mix(RequestParamUtil.decryptWithKey(f.get("android_s2"), key2), key2);
		}
		String[] names = des.split("\\|");
		for (int i = 1; i < names.length; i++) f.put(names[i], RequestParamUtil.decryptWithKey(f.get(names[i]), key.substring(0, 24)));
		return f;
	}

	private static HashMap<String, String> form(String body) throws IOException {
		HashMap<String, String> f = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i >= 0) f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return f;
	}

	private String versionName() {
		return "1.0.0." + (versionCode - 1);
	}

	private String menu(String name) {
		return data.element(name + "s").asXML().trim();
	}

	private static String sha1(String text) throws Exception {
		return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(text.trim().getBytes("UTF-8"))));
	}

	private static HashMap attributes(Element e, HashMap m) {
		for (Object a : e.attributes()) m.put(((Attribute) a).getName(), ((Attribute) a).getValue());
		return m;
	}

	private static LinkedHashMap map(Object... kv) {
		LinkedHashMap m = new LinkedHashMap();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	// 应答报文：交易数据在 opdata，会话参数在 parameter（空名字段为会话号）
	private static String reply(String sid, Map opdata) {
		return xml(sid == null ? map("opdata", opdata)
				: map("opdata", opdata, "parameter", map("dse_applicationId", "mobile", "", sid, "wapVersion", "1")));
	}

	private static String error(String code, String message) {
		return reply(null, map("tranErrCode", code, "tranErrDispMsg", message));
	}

	private static String xml(Map top) {
		StringBuilder sb = new StringBuilder();
		put(sb, "", top);
		return sb.toString();
	}

	// 字符串为 Field，Map 为 Map，List 为 List，见 MenuXmlParser.parseMap
	private static void put(StringBuilder sb, String id, Object v) {
		if (v == null) return;
		String tag = v instanceof Map ? "Map" : v instanceof List ? "List" : "Field";
		sb.append('<').append(tag).append(" id=\"").append(escape(id)).append("\">");
		if (v instanceof Map) for (Object e : ((Map) v).entrySet()) put(sb, (String) ((Map.Entry) e).getKey(), ((Map.Entry) e).getValue());
		else if (v instanceof List) for (Object o : (List) v) put(sb, "", o);
		else sb.append(escape(v.toString()));
		sb.append("</").append(tag).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
