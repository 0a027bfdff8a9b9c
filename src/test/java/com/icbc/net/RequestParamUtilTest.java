/*
 * Checks how RequestParamUtil signs request fields through signMap, which returns name-value
 * pairs, and signParams, which returns a query string built from a MultiValueMap. It also covers
 * parseParams, MultiValueMap, the Base64 3DES helpers and rc4Crypt. For key1_ fields the tests
 * rebuild the sealing key from the sent android_s1 seed and the device id. For key2_ fields they
 * use the android_s2 seed, which is itself sealed with the transaction key, together with that
 * key. In both cases the key is the first 24 characters of KeyMixer.mix.
 */
package com.icbc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.icbc.AppTestCase;
import com.icbc.service.AppConfig;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The signing rules the login, web and registration requests rest on: key1_ fields sealed with
 * the key mixed from android_s1 and the device id, key2_ fields with the key mixed from android_s2
 * and the transaction key, other fields sent as they are.
 */
public class RequestParamUtilTest extends AppTestCase {
	/**
	 * The device id the test environment reports, as the android_IMEI checks show.
	 */
	private static final String IMEI = "355000111222333444555666";
	/**
	 * Twenty-four characters, which meets the 24-byte key rule of the 3DES helpers.
	 */
	private static final String TRANSACTION_KEY = "0123456789abcdefABCDEFGH";

	@Test
	public void key1FieldsSealedWithSeedAndDeviceId() throws Exception {
		Map params = new HashMap();
		params.put("key1_password", "Abc12345");
		params.put("key1_mobile", "13800000001");
		params.put("channel", "A");
		// Sealed fields lose their key1_ prefix. Plain fields pass through, and des_params,
		// android_IMEI and the android_s1 seed are added.
		Map sent = toMap(RequestParamUtil.signMap(params));
		assertEquals(new HashSet(Arrays.asList("password", "mobile", "channel", "des_params", "android_IMEI",
				"android_s1")), sent.keySet());
		assertDesParams("key1", sent.get("des_params"), "password", "mobile");
		assertEquals(IMEI, sent.get("android_IMEI"));
		// The sealing key is rebuilt the way the receiver would: mix the sent seed with the device
		// id and keep the first 24 characters.
		String key = KeyMixer.mix((String) sent.get("android_s1"), IMEI).substring(0, 24);
		assertNotEquals("Abc12345", sent.get("password"));
		assertEquals("Abc12345", RequestParamUtil.decryptWithKey((String) sent.get("password"), key));
		assertEquals("13800000001", RequestParamUtil.decryptWithKey((String) sent.get("mobile"), key));
		assertEquals("A", sent.get("channel"));
		// LoginResponseHandler opens android_key2m with this key
		assertEquals(key, AppConfig.getInstance().getExtraData());

		// signParams: every value of a multi-valued field is sealed, in order
		MultiValueMap multi = new MultiValueMap();
		multi.put("key1_card", "6222000000000011");
		multi.put("key1_card", "6222000000000022");
		multi.put("key1_pin", "802413");
		String query = RequestParamUtil.signParams(multi);
		// Each signParams call draws its own seed, so the key is rebuilt from this query's
		// android_s1.
		key = KeyMixer.mix(values(query, "android_s1").get(0), IMEI).substring(0, 24);
		List<String> cards = values(query, "card");
		assertEquals(2, cards.size());
		assertEquals("6222000000000011", RequestParamUtil.decryptWithKey(cards.get(0), key));
		assertEquals("6222000000000022", RequestParamUtil.decryptWithKey(cards.get(1), key));
		assertEquals("802413", RequestParamUtil.decryptWithKey(values(query, "pin").get(0), key));
		assertDesParams("key1", values(query, "des_params").get(0), "card", "pin");
		assertEquals(Arrays.asList(IMEI), values(query, "android_IMEI"));
		// Only the stripped names are sent; the prefixed name never reaches the query.
		assertTrue(values(query, "key1_card").isEmpty());
	}

	@Test
	public void key2FieldsSealedWithTransactionKey() throws Exception {
		AppConfig.getInstance().setTransactionKey(TRANSACTION_KEY);
		Map params = new HashMap();
		params.put("key2_payPwd", "Pay67890");
		params.put("cardNo", "6222000000000011");
		Map sent = toMap(RequestParamUtil.signMap(params));
		// key2 sealing adds android_s2 but no android_IMEI, because its key depends on the
		// transaction key and not on the device.
		assertEquals(new HashSet(Arrays.asList("payPwd", "cardNo", "des_params", "android_s2")), sent.keySet());
		assertEquals("key2|payPwd", sent.get("des_params"));
		// The seed travels sealed with the transaction key itself; opened, it is a possibly
		// negative integer string.
		String s2 = RequestParamUtil.decryptWithKey((String) sent.get("android_s2"), TRANSACTION_KEY);
		assertTrue(s2.matches("-?\\d+"));
		String key = KeyMixer.mix(s2, TRANSACTION_KEY).substring(0, 24);
		assertEquals("Pay67890", RequestParamUtil.decryptWithKey((String) sent.get("payPwd"), key));
		assertEquals("6222000000000011", sent.get("cardNo"));

		MultiValueMap multi = new MultiValueMap();
		multi.put("key2_pwd", "Pay67890");
		multi.put("key2_pwd", "Abc12345");
		// a long value's Base64 has '+' signs, which reach the server only URL-encoded
		String memo = new String(new char[300]).replace('\0', 'x');
		multi.put("key2_memo", memo);
		String query = RequestParamUtil.signParams(multi);
		key = KeyMixer.mix(RequestParamUtil.decryptWithKey(values(query, "android_s2").get(0), TRANSACTION_KEY),
				TRANSACTION_KEY).substring(0, 24);
		List<String> pwds = values(query, "pwd");
		assertEquals("Pay67890", RequestParamUtil.decryptWithKey(pwds.get(0), key));
		assertEquals("Abc12345", RequestParamUtil.decryptWithKey(pwds.get(1), key));
		assertEquals(memo, RequestParamUtil.decryptWithKey(values(query, "memo").get(0), key));
		assertDesParams("key2", values(query, "des_params").get(0), "pwd", "memo");
		assertTrue(values(query, "android_IMEI").isEmpty());
	}

	@Test
	public void plainFieldsSentAsTheyAre() {
		Map params = new HashMap();
		params.put("mobile", "13800000001");
		params.put("tranFlag", "3");
		Map sent = toMap(RequestParamUtil.signMap(params));
		// With no prefixed fields nothing is added, not even des_params or a seed.
		assertEquals(params, sent);

		MultiValueMap multi = new MultiValueMap();
		multi.put("x", "1");
		multi.put("x", "2");
		multi.put("y", "3");
		String query = RequestParamUtil.signParams(multi);
		// Equal length and equal pair sets show there are no extra separators or fields. The index
		// check shows that repeated values keep their order.
		assertEquals("x=1&x=2&y=3".length(), query.length());
		assertEquals(new HashSet(Arrays.asList("x=1", "x=2", "y=3")), new HashSet(Arrays.asList(query.split("&"))));
		assertTrue(query.indexOf("x=1") < query.indexOf("x=2"));
	}

	@Test
	public void parseParamsSplitsQueryAndAddsDeviceId() {
		// "a" has no '=' and reads as an empty value, the empty segment between "&&" is skipped,
		// and "d=" gives "". Both x values are kept.
		MultiValueMap params = RequestParamUtil.parseParams("a&b=c&&d=&x=1&x=2");
		assertEquals(IMEI, params.getFirst("IMEI"));
		assertEquals("", params.getFirst("a"));
		assertEquals("c", params.getFirst("b"));
		assertEquals("", params.getFirst("d"));
		assertEquals(Arrays.asList("1", "2"), params.getList("x"));
		// size counts keys, not values: a, b, d, x and the added IMEI make 5.
		assertEquals(5, params.size());
		// a phone without a device id gets a random id, not the text "null"
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(null);
		// With no device id from the phone, getDeviceId returns a generated 36-character id.
		assertEquals(36, AppUtil.getDeviceId().length());
	}

	@Test
	public void multiValueMapKeepsEveryValue() {
		MultiValueMap map = new MultiValueMap();
		assertNull(map.getFirst("a"));
		assertFalse(map.hasMultipleValues("a"));
		map.put("a", "1");
		assertFalse(map.hasMultipleValues("a"));
		map.put("a", "2");
		assertTrue(map.hasMultipleValues("a"));
		assertEquals("1", map.getFirst("a"));
		map.put("b", "3");
		assertEquals(Arrays.asList("1", "2"), map.getList("a"));
		// size counts distinct keys, so the two values of a count once.
		assertEquals(2, map.size());
		map.remove("a");
		assertNull(map.getList("a"));
		assertFalse(map.containsKey("a"));
	}

	@Test
	public void encryptDecryptRoundTrip() {
		String sealed = RequestParamUtil.encryptWithKey("转账 Abc12345", TRANSACTION_KEY);
		assertNotEquals("转账 Abc12345", sealed);
		assertEquals("转账 Abc12345", RequestParamUtil.decryptWithKey(sealed, TRANSACTION_KEY));
		// Input that is not Base64, or that does not decrypt, yields an empty string instead of an
		// exception.
		assertEquals("", RequestParamUtil.decryptWithKey("%%not base64%%", TRANSACTION_KEY));
		assertEquals("", RequestParamUtil.decryptWithKey("QUJD", TRANSACTION_KEY));
		// a key of other than 24 bytes seals nothing
		assertEquals("", RequestParamUtil.encryptWithKey("Abc12345", "short"));
	}

	@Test
	public void rc4CryptIsSymmetric() {
		String menu = "<menu><item name=\"转账汇款\" id=\"1\"/></menu>";
		String withEmptyKey = RequestParamUtil.rc4Crypt(menu, "");
		String withKey = RequestParamUtil.rc4Crypt(menu, "k3y");
		assertNotEquals(menu, withEmptyKey);
		assertNotEquals(menu, withKey);
		assertNotEquals(withEmptyKey, withKey);
		// rc4Crypt keeps the length, and applying it twice with the same key restores the text.
		assertEquals(menu.length(), withEmptyKey.length());
		assertEquals(menu, RequestParamUtil.rc4Crypt(withEmptyKey, ""));
		assertEquals(menu, RequestParamUtil.rc4Crypt(withKey, "k3y"));
	}

	private static Map toMap(List pairs) {
		Map map = new HashMap();
		for (Object pair : pairs) {
			map.put(((NameValuePair) pair).getName(), ((NameValuePair) pair).getValue());
		}
		// A size mismatch would mean two pairs shared a name and one was lost in the map.
		assertEquals(pairs.size(), map.size());
		return map;
	}

	/** Values of one name in a signParams query, in order, decoded as the server reads the form. */
	private static List<String> values(String query, String name) throws Exception {
		List<String> found = new ArrayList<String>();
		for (String part : query.split("&")) {
			// The split limit of 2 keeps any '=' that belongs to the value, such as Base64
			// padding.
			String[] pair = part.split("=", 2);
			if (pair[0].equals(name)) {
				// Values are URL-decoded as the server reads the form. A '+' left unencoded would
				// turn into a space here and the decryption checks would fail.
				found.add(URLDecoder.decode(pair[1], "UTF-8"));
			}
		}
		return found;
	}

	private static void assertDesParams(String head, Object desParams, String... names) {
		List<String> parts = Arrays.asList(((String) desParams).split("\\|"));
		assertEquals(head, parts.get(0));
		// The head must come first, and the sealed names may follow in any order. The size check
		// below rules out duplicates.
		assertEquals(new HashSet(Arrays.asList(names)), new HashSet(parts.subList(1, parts.size())));
		assertEquals(names.length + 1, parts.size());
	}
}
