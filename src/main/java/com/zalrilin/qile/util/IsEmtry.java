/*
 * Null-or-empty check for strings; whitespace such as " " counts as non-empty.
 */
package com.zalrilin.qile.util;

/**
 * 字符串判空
 */
public class IsEmtry {

    /**
     * null 或长度为 0 时为 true
     */
    public static boolean isEmtry(String s) {
        return s == null || s.length() == 0;
    }
}
