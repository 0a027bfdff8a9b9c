/*
 * Prepares request parameters. It parses query strings into a MultiValueMap, encrypts the values
 * of names prefixed key1_ or key2_ with triple DES under a derived 24-character key, and renders
 * the result as a query string in signParams or as name-value pairs in signMap. key1_ values use a
 * key mixed from the device id and a fresh random seed, and both of those are sent alongside.
 * key2_ values use a key mixed from the configured transaction key and a seed that is itself
 * encrypted and sent. Encrypted names lose their prefix and are listed in des_params.
 */
package com.icbc.net;

import android.util.Log;

import com.icbc.service.AppConfig;
import com.icbc.service.SessionParams;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public final class RequestParamUtil {
    /**
     * The device id is always stored first under IMEI. Each &-separated piece splits at the first
     * '=', so "a=b=c" gives a -> "b=c", and "flag" gives flag -> "" through the caught index
     * error. A null string is caught by the outer handler and yields a map holding only IMEI.
     */
    public static MultiValueMap parseParams(String paramsString) {
        MultiValueMap params = new MultiValueMap();
        params.put("IMEI", AppUtil.getDeviceId());

        try {
            for (String param : paramsString.split("&")) {
                if (!"".equals(param)) {
                    String[] pairs = null;
                    try {
                        pairs = param.split("=", 2);
                    } catch (Exception ex) {
                        // pass
                    }
                    try {
                        params.put(pairs[0], pairs[1]);
                    } catch (Exception ex) {
                        params.put(pairs[0], "");
                    }
                }
            }
        } catch (Exception ex) {
            // pass
        }

        return params;
    }

    private static String randomSeed() {
        SecureRandom rand = new SecureRandom();
        // Decimal text of a random int, which may be negative, such as "-1538".
        return String.valueOf(rand.nextInt());
    }

    /**
     * Rewrites params in place and returns the joined query string.
     */
    public static String signParams(MultiValueMap params) {
        String param = null;

        String terminalId = null;
        try {
            terminalId = params.getFirst("");
        } catch (Exception ex) {
            // pass
        }
        if (terminalId != null) {
            SessionParams.getInstance().setTerminalId(terminalId);
        }

        // 加密方式
        int enc_type = 0;
        // 加密key为key1_x的参数
        Set<String> keyParams = new HashSet<String>();
        // The mode is set by whichever prefixed name the loop meets last, and every prefixed name
        // of either prefix is then encrypted in that mode. With no prefixed names, the map is only
        // joined.
        for (String name : params.keySet()) {
            if (name.startsWith("key1_")) {
                enc_type = 1;
                keyParams.add(name);
            } else if (name.startsWith("key2_")) {
                enc_type = 2;
                keyParams.add(name);
            }
        }

        switch (enc_type) {
            case 0: { // 不加密
                param = buildQuery(params);
                break;
            }
            case 1: {
                String androidImei = AppUtil.getDeviceId();
                String androidS1 = randomSeed();
                String des_params = "key1";
                for (String name : keyParams) {
                    // Dropping the five-character prefix turns key1_pwd into pwd, and des_params
                    // grows to, for example, key1|pwd|amount in set iteration order.
                    String actualName = name.substring(5);

                    // Each value of a multi-valued name is encrypted under the same key and added
                    // under the stripped name before the prefixed entry is removed.
                    if (params.hasMultipleValues(name)) {
                        for (String value : params.getList(name)) {
                            // Values are URL-encoded here because buildQuery joins text without
                            // escaping.
                            params.put(actualName, URLEncoder.encode(encryptParamWithSeed(value, androidImei, androidS1)));
                        }
                        params.remove(name);
                    } else {
                        String value = params.getFirst(name);
                        params.remove(name);
                        params.put(actualName, URLEncoder.encode(encryptParamWithSeed(value, androidImei, androidS1)));
                    }
                    des_params += "|" + actualName;
                }
                Log.i("param", "des_params:" + des_params);
                params.put("des_params", des_params);
                // The device id and seed that produced the key are added as plain parameters.
                params.put("android_IMEI", androidImei);
                params.put("android_s1", androidS1);
                Log.i("param", "android_IMEI:" + androidImei);
                Log.i("param", "android_s1:" + androidS1);
                param = buildQuery(params);
                break;
            }
            case 2: {
                String transactionKey = AppConfig.getInstance().getTransactionKey();
                String androidS2 = randomSeed();
                String des_params = "key2";
                for (String name : keyParams) {
                    String actualName = name.substring(5);
                    if (params.hasMultipleValues(name)) {
                        for (String value : params.getList(name)) {
                            params.put(actualName, URLEncoder.encode(encryptParamWithKey(value, transactionKey, androidS2)));
                        }
                        params.remove(name);
                    } else {
                        String value = params.getFirst(name);
                        params.remove(name);
                        params.put(actualName, URLEncoder.encode(encryptParamWithKey(value, transactionKey, androidS2)));
                    }
                    des_params += "|" + actualName;
                }
                Log.i("param", "des_params:" + des_params);
                params.put("des_params", des_params);
                // The seed is sent encrypted under the transaction key rather than in plain text.
                params.put("android_s2", URLEncoder.encode(encryptWithKey(androidS2, transactionKey)));
                param = buildQuery(params);
                break;
            }
        }
        Log.i("param", "param:" + params.keySet());

        return param;
    }

    /**
     * Returns the TextCodec text of the triple-DES ciphertext of str; the key's bytes pass through
     * TextCodec encode and decode before use. Any failure, such as a key that does not give 24
     * bytes, is printed and yields "".
     */
    public static String encryptWithKey(String str, String key) {
        String result = "";
        try {
            final String keychars = TextCodec.encode(key.getBytes());
            result = TextCodec.encode(
                    new TripleDesCipher(TextCodec.decode(keychars)).encrypt(str.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String encryptParamWithSeed(String str, String imei, String androidS1) {
        String tripleDesKey = deriveKey(imei, androidS1);
        // Each call stores the derived key in AppConfig. Within one signing call the device id and
        // seed do not change, so the same key is stored for every value.
        AppConfig.getInstance().setExtraData(tripleDesKey);
        return encryptWithKey(str, tripleDesKey);
    }

    /**
     * Hashes b and turns each digest byte into two characters, one per nibble, high nibble first.
     * The mask after the unsigned shift keeps the index in 0..15 despite sign extension; for
     * example, byte 0xA5 gives 10 and 5. Any failure leaves the result null.
     */
    public final static String digestHex(byte[] b) {
        char[] hexDigits = {};
        String resultString = null;
        try {
            MessageDigest md = MessageDigest
                    .getInstance("");
            md.update(b);
            byte[] bytes = md.digest();
            int j = bytes.length;
            char[] chars = new char[j * 2];
            int k = 0;
            for (int i = 0; i < bytes.length; i++) {
                byte byte0 = bytes[i];
                chars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                chars[k++] = hexDigits[byte0 & 0xf];
            }
            resultString = new String(chars);
        } catch (Exception e) {
        }
        return resultString;
    }

    /**
     * Makes the same mode choice and prefix handling as signParams, for a plain Map of single
     * String values. Here the caller's map itself is rewritten and values are not URL-encoded,
     * since UrlEncodedFormEntity escapes them in postRequest.
     */
    public static List signMap(Map params) {
        List pairs = null;

        // 加密方式
        int enc_type = 0;
        // 加密key为key1_x的参数
        Set<String> keyParams = new HashSet<String>();
        for (Object name : params.keySet()) {
            if (((String) name).startsWith("key1_")) {
                enc_type = 1;
                keyParams.add((String) name);
            } else if (((String) name).startsWith("key2_")) {
                enc_type = 2;
                keyParams.add((String) name);
            }
        }

        switch (enc_type) {
            case 0: { // 不加密
                pairs = toNameValuePairs(params);
                break;
            }
            case 1: {
                String androidImei = AppUtil.getDeviceId();
                String androidS1 = randomSeed();
                String des_params = "key1";
                // Looping over the separate keyParams set lets the body remove and add map entries
                // without disturbing iteration over the map's own key set.
                for (String name : keyParams) {
                    String value = (String) params.get(name);
                    params.remove(name);
                    String result = encryptParamWithSeed(value, androidImei, androidS1);
                    String actualName = name.substring(5);
                    params.put(actualName, result);
                    des_params += "|" + actualName;
                }
                Log.i("param", "des_params:" + des_params);
                params.put("des_params", des_params);
                params.put("android_IMEI", androidImei);
                params.put("android_s1", androidS1);
                Log.i("param", "android_IMEI:" + androidImei);
                Log.i("param", "android_s1:" + androidS1);
                pairs = toNameValuePairs(params);
                break;
            }
            case 2: {
                String transactionKey = AppConfig.getInstance().getTransactionKey();
                String androidS2 = randomSeed();
                String des_params = "key2";
                for (String name : keyParams) {
                    String value = (String) params.get(name);
                    params.remove(name);
                    String result = encryptParamWithKey(value, transactionKey, androidS2);
                    String actualName = name.substring(5);
                    params.put(actualName, result);
                    des_params += "|" + actualName;
                }
                Log.i("param", "des_params:" + des_params);
                params.put("des_params", des_params);
                params.put("android_s2", encryptWithKey(androidS2, transactionKey));
                pairs = toNameValuePairs(params);
                break;
            }
        }
        Log.i("param", "param:" + params.keySet());

        return pairs;
    }

    /**
     * Joins names and values with '=' and '&', repeating a name for each of its values: {a:[1,2],
     * b:[3]} gives "a=1&a=2&b=3". Nothing is escaped.
     */
    private static String buildQuery(MultiValueMap params) {
        String query = "";
        int i = 0;
        for (String name : params.keySet()) {
            if (params.hasMultipleValues(name)) {
                List<String> values = params.getList(name);
                int j = 0;
                for (String value : values) {
                    query += name + "=" + value;
                    ++j;
                    if (j != values.size()) {
                        query += "&";
                    }
                }
            } else {
                query += name + "=" + params.getFirst(name);
            }
            ++i;
            if (i != params.size()) {
                query += "&";
            }
        }
        return query;
    }

    /**
     * Reverses encryptWithKey: it decodes str with TextCodec, decrypts it with triple DES and
     * builds a String with the platform charset. Any failure is printed and yields "".
     */
    public static String decryptWithKey(String str, String key) {
        String result;
        try {
            final String keychars = TextCodec.encode(key.getBytes());
            final TripleDesCipher td = new TripleDesCipher(TextCodec.decode(
                    keychars));
            result = new String(td.decrypt(TextCodec.decode(str)));
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Called with the transaction key and seed; unlike encryptParamWithSeed, it leaves AppConfig
     * unchanged.
     */
    private static String encryptParamWithKey(String str, String imei, String androidS1) {
        String tripleDesKey = deriveKey(imei, androidS1);
        return encryptWithKey(str, tripleDesKey);
    }

    /**
     * An entry whose name or value is not a String throws on the cast and is skipped after its
     * stack trace is printed.
     */
    private static List toNameValuePairs(Map params) {
        List nvps = new ArrayList();
        for (Object entry : params.entrySet()) {
            try {
                nvps.add(new BasicNameValuePair((String) ((Map.Entry) entry).getKey(),
                        (String) ((Map.Entry) entry).getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return nvps;
    }

    /**
     * XORs each character with a keystream byte drawn from a 256-entry permutation shuffled by the
     * key. The keystream depends only on the key and position, so running the output through again
     * with the same key restores the input.
     */
    public static String rc4Crypt(String value, String key) {
        int passwd_len = key.length();

        int[] state = new int[256];
        int x = 0;

        byte[] passwd = new byte[256];

        int k = 0;
        for (int w = 0; w < 256; w++) {
            k = w;
            state[w] = k;
        }

        for (int v = 0; v < 256; v++) {
            // The key characters repeat to fill 256 slots, so key "ab" gives a, b, a, b and so on;
            // each is narrowed to a byte, and an empty key gives all zeros.
            int pwd = passwd_len == 0 ? 0 : key.charAt(v % passwd_len);
            passwd[v] = (byte) pwd;
        }


        int p = 0;
        for (int u = 0; u < 255; u++) {
            p = (p + state[u] + passwd[u]) % 256;
            int temp = state[u];
            state[u] = state[p];
            state[p] = temp;
        }

        char[] inputs = value.toCharArray();
        char[] outputs = new char[inputs.length];  //创建一个和要加密字符串一样长度的字符数组
        int q = 0;
        for (int m = 0; m < inputs.length; m++) {
            q = q + 1;
            q = q % 256;
            x = (x + state[q]) % 256;
            int temp = state[q];
            state[q] = state[x];
            state[x] = temp;
            int xi = (state[q] + state[x]) % 256;
            char keychar = (char) state[xi];
            char input = inputs[m];
            // The keystream byte is at most 255, so characters above 0xFF keep their high byte
            // unchanged.
            outputs[m] = (char) (input ^ keychar);  //异或运算
        }
        return new String(outputs);
    }

    /**
     * Mixes the seed and key material through KeyMixer and keeps the first 24 characters, the
     * length TripleDesCipher(byte[]) requires once each character becomes one byte.
     */
    private static String deriveKey(String imei, String androidS1) {
        String connectedKey = KeyMixer.mix(androidS1, imei);
        if (connectedKey.length() < 24) {
            connectedKey += "";
        }
        return connectedKey.substring(0, 24);
    }
}
