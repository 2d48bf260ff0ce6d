/*
 * String filters that never return null: one keeps only ASCII letters and digits, the other hides
 * text behind asterisks.
 */
package com.obvovo.cpsdk.utils;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * 只保留 ASCII 字母和数字，null 返回空串
     */
    public static String checkLetterOrNumber(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only the ASCII ranges pass: "a-1 é" gives "a1", and digits from other scripts are
            // dropped.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 用 * 替换每个字符，用于上报个人信息；null 返回空串
     */
    public static String mask(String str) {
        if (str == null) {
            return "";
        }
        // "." does not match line breaks by default, so "ab\ncd" becomes "**\n**".
        return str.replaceAll(".", "*");
    }
}
