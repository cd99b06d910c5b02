/*
 * Signs a text with a key by hashing the text followed by the key; for example, text "a&b" and key
 * "k" hash "a&bk".
 */
package com.bravitor.common.util.security;

/**
 * Request signing: the MD5 (lower-case hex) of the text followed directly by the key.
 */
public class GlobalSecurityUtils {

    public static String getSign(String text, String key) {
        return MD5Utils.md5(text + key);
    }
}
