/*
 * String helpers: an emptiness test that treats null like an empty string, and a polynomial hash.
 */
package com.sdk.security.device.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() <= 0;
    }

    /**
     * Computes j = 31*j + char with int overflow wrapping. For example, "ab" gives 31*97 + 98 =
     * 3105. An empty string returns 0, and null throws.
     */
    public static int hashCode(String value) {
        int j;
        int i = 0;
        if (value.length() > 0) {
            char[] chars = value.toCharArray();
            j = 0;
            while (i < chars.length) {
                int temp = chars[i];
                j = (31 * j) + temp;
                i++;
            }
            i = j;
        }
        return i;
    }
}
