package com.valrirex.lang;

/**
 * Helpers for Java types.
 */
public final class TypeUtil {

    /**
     * Returns the primitive class for a JVM type code, such as int.class for 'I'.
     */
    public static Class classForCode(char code) {
        switch (code) {
            case 'B': return byte.class;
            case 'C': return char.class;
            case 'D': return double.class;
            case 'F': return float.class;
            case 'I': return int.class;
            case 'J': return long.class;
            case 'S': return short.class;
            case 'Z': return boolean.class;
            default:
                throw new IllegalArgumentException("not a primitive type code: " + code);
        }
    }

}
