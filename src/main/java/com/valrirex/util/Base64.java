package com.valrirex.util;

/**
 * Base64 decoding, handed to the JDK.
 */
public final class Base64 {

    /**
     * Decodes Base64 data; the MIME decoder also skips line breaks and other non-alphabet bytes.
     */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }

}
