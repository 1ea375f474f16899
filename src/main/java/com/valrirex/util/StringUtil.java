package com.valrirex.util;

/**
 * Small string helpers.
 */
public final class StringUtil {

    /**
     * Returns text with every occurrence of from replaced by to.
     */
    public static String replace(String text, String from, String to) {
        return text.replace(from, to);
    }

    /**
     * Returns false for null, the empty string and whitespace only.
     */
    public static boolean hasNonWhitespaceValue(String s) {
        return s != null && !s.isBlank();
    }

}
