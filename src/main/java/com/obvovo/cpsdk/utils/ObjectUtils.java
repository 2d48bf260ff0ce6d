/*
 * Static string helpers that never return null: one turns any object into a string, the other
 * hashes a string's UTF-8 bytes with MD5 and passes the digest to toHex.
 */
package com.obvovo.cpsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ObjectUtils {

    private static final String TAG = "ObjectUtils";

    /**
     * Indexed by a value from 0 to 15; the lowercase letters here are why MD5 output is lowercase.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private ObjectUtils() {
    }

    /**
     * 对象转字符串，null 返回空串
     */
    public static String object2String(Object obj) {
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }

    /**
     * 字符串的 MD5（UTF-8 编码，32 位小写十六进制），null 返回空串
     */
    public static String MD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is logged and gives an empty string, the same result as null
            // input.
            Logger.e(TAG, "MD5 error:" + e.toString());
            return "";
        }
    }

    /**
     * Each byte becomes two chars, high nibble first: 0x0A gives "0a", -1 gives "ff"; an empty
     * array gives "".
     */
    static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255; without it, -1 >>> 4 would
            // index far past the table.
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(chars);
    }
}
