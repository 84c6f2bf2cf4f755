/*
 * Null-or-empty string checks. isAllNotEmpty stops at the first null or empty string and returns
 * true when it is given no strings.
 */
package com.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True only when every string is non-empty.
     */
    public static boolean isAllNotEmpty(String... strs) {
        for (String str : strs) {
            if (isEmpty(str)) {
                return false;
            }
        }
        return true;
    }
}
