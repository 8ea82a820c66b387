package com.wa.sdk.common.utils;

/**
 * String helpers.
 */
public final class StringUtil {

    /**
     * True for null and for a zero-length sequence.
     */
    public static boolean isEmpty(CharSequence str) {
        // Whitespace is not empty: " " gives false.
        return str == null || str.length() == 0;
    }
}
