/*
 * Builds signed request parameters and MD5 signatures for the API calls. getSignParam adds a
 * random dynamicKey and a seconds timestamp to the caller's map and signs the map with
 * buildMd5Sign, using the first 16 characters of that key. It returns only the signature plus the
 * Base64, URL-encoded JSON of the parameters. createLinkString supplies the sorted key=value
 * string that both buildMd5Sign and checkMd5Sign hash, and paraFilter strips signature keys before
 * checking.
 */
package com.fn.sdk.library;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import org.json.JSONObject;

public class SignUtils {

    /**
     * Digit alphabet for numToRadix: the index equals the digit value, so 0-9 come first, then a-z
     * for 10-35, then A-Z for 36-61.
     */
    private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final char[] ALPHABET_CHARS = ALPHABET.toCharArray();

    /**
     * End test for numToRadix; the number is divided until it reaches zero.
     */
    private final static BigInteger ZERO = new BigInteger("0");

    private static String scramble(String text) {
        Double random = Math.random() * 8 + 1;
        int key1 = (int) Math.floor(random);
        Double random2 = Math.random() * 8 + 1;
        int key2 = (int) Math.floor(random2);
        Double random3 = Math.random() * 8 + 1;
        int key3 = (int) Math.floor(random3);
        Double random4 = Math.random() * 8 + 1;
        int key4 = (int) Math.floor(random4);
        String key = "" + key1 + key2 + key3 + key4;

        String sign = numToRadix(key, 32);

        StringBuilder stringBuilder = new StringBuilder(sign);
        String keyEnd = stringBuilder.reverse().toString();

        int length = text.length();
        int n1 = length - (key4 + key3);
        int n2 = length - key3;

        String arr0 = text.substring(0, key1);
        String arr2 = text.substring(key1, key1 + key2);
        String arr4 = text.substring(key1 + key2, n1);
        String arr6 = text.substring(n1, n2);
        String arr8 = text.substring(n2);

        return keyEnd + arr0 + arr6 + arr4 + arr2 + arr8;
    }

    /**
     * Appends "&key=" and the secret to the sorted string, then uppercases the MD5 hex; for {b=2,
     * a=1} and secret s, the hashed text is "a=1&b=2&key=s".
     */
    public static String buildMd5Sign(Map<String, String> params, String secret) {
        String prestr = createLinkString(params); // 把数组所有元素，按照“参数=参数值”的模式用“&”字符拼接成字符串
        prestr = prestr + "&" + "key=" + secret;
        String sign = Md5Util.md5(prestr, "UTF-8").toUpperCase();
        return sign;
    }

    /**
     * Recomputes the signature the way buildMd5Sign does and compares it exactly with sign, so
     * letter case matters. An empty serverKey returns false, and a key shorter than 16 characters
     * makes substring throw.
     */
    public static boolean checkMd5Sign(Map<String, String> params, String serverKey, String sign) {
        //除去待签名参数数组中的签名参数
        params = paraFilter(params);
        if (params.containsKey("sign")) {
            params.remove("sign");
        }
        if (TextUtils.isEmpty(serverKey)) {
            return false;
        }

        String secret = serverKey.substring(0, 16);

        String preStr = createLinkString(params);
        preStr = preStr + "&" + "key=" + secret;
        String serSign = Md5Util.md5(preStr, "UTF-8").toUpperCase();
        if (serSign.equals(sign)) {
            return true;
        }
        return false;
    }

    /**
     * Keys are sorted in natural String order, so the same parameters give the same string
     * whatever the map's iteration order. An empty map gives "", and a null value is written as
     * the text "null".
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = params.get(key);
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }

    public static Map<String, String> getSignParam(Map<String, String> params) {
        // The timestamp is in whole seconds, not milliseconds.
        long timeStampSec = System.currentTimeMillis() / 1000;
        if (params == null) {
            params = new HashMap<>();
        }

        String uuid = UUID.randomUUID().toString();
        // Removing the dashes leaves 32 hex characters; the first 16 become the signing secret.
        String dynamicKey = uuid.replace("-", "");
        params.put("dynamicKey", dynamicKey);
        params.put("timeStamp", String.valueOf(timeStampSec));

        Map<String, String> param = new HashMap<>();

        // The JSON is built after dynamicKey and timeStamp are added, so the server receives them
        // inside report_dataString.
        JSONObject obj = new JSONObject(params);

        String postText = obj.toString();
        String encode = null;
        try {
            // The Base64 output is URL-encoded because it can contain +, / and = characters.
            encode = new String(Base64.encode(postText.getBytes("UTF-8"), Base64.DEFAULT));
            encode = URLEncoder.encode(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        encode = encode.replaceAll("\n", "");
        String sign = SignUtils.buildMd5Sign(params, dynamicKey.substring(0, 16));
        param.put("sign", sign);
        // Only sign and report_dataString are returned; the plain parameters travel only inside
        // the encoded string.
        param.put("report_dataString", encode);
        return param;
    }

    /**
     * A radix below 0 or above 62 falls back to 62. Example: "1234" in base 32 gives remainders
     * 18, 6 and 1, read back as "16i", since 1*1024 + 6*32 + 18 = 1234; an input of "0" returns
     * "0".
     */
    public static String numToRadix(String num, int radix) {
        if (radix < 0 || radix > 62) {
            radix = 62;
        }
        BigInteger bigNum = new BigInteger(num);
        BigInteger bigRadix = new BigInteger("" + radix);

        // Remainders arrive least significant first, and the stack reverses them so the result
        // starts with the most significant digit.
        Stack<Character> stack = new Stack<>();
        StringBuilder result = new StringBuilder(0);
        BigInteger bigOne;
        while (!bigNum.equals(ZERO)) {
            bigOne = bigNum.remainder(bigRadix);
            stack.add(ALPHABET_CHARS[bigOne.intValue()]);
            bigNum = bigNum.divide(bigRadix);
        }
        while (!stack.isEmpty()) {
            result.append(stack.pop());
        }

        return result.length() == 0 ? "0" : result.toString();
    }

    /**
     * Copies every entry except the keys sign and signType, in any letter case; null or empty
     * input gives a new empty map.
     */
    public static Map<String, String> paraFilter(Map<String, String> sArray) {
        Map<String, String> result = new HashMap<String, String>();
        if (sArray == null || sArray.size() <= 0) {
            return result;
        }
        for (String key : sArray.keySet()) {
            String value = sArray.get(key);
            if (key.equalsIgnoreCase("sign") || key.equalsIgnoreCase("signType")) {
                continue;
            }
            result.put(key, value);
        }
        return result;
    }

}
