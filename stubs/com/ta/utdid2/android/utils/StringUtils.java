/*
 * Stand-in for the UTDID library's string helper: isEmpty is true for null or "".
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
