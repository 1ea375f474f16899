/*
 * Turns a byte array into readable text and back. encode walks the bytes once, copying printable
 * ones as characters, doubling each backslash and writing every other byte as a backslash, x and
 * two uppercase hex digits; decode reverses this by reading characters one at a time into a
 * ByteArrayOutputStream. Escaping the backslash is what lets decode tell an escape from a literal
 * byte.
 */
package com.valrirex.util;

import java.io.ByteArrayOutputStream;

/**
 * Utility to convert a byte array to a string and back to a byte array. The idea
 * is to supply as much readability as possible.<br>
 * <pre>
 *  printable byte         ->  the character itself
 *  backslash              ->  \\
 *  any other byte         ->  \xNN (two hex digits)
 * </pre>
 * When decoding, \xNN gives the byte NN, and a backslash followed by any other
 * character gives that character.
 */

public class StringBinaryUtil {

    private static char[] hex = {
	'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
	'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static void encode(byte[] data, StringBuffer buf) {
	doEncode(data, buf, false);
    }

    public static byte[] decode(CharSequence chars) {
        return doDecode(chars);
    }
    
    private static void doEncode(byte[] data, StringBuffer buf, boolean convertAll) {
	int len = data.length;
	
	char c;

    loop:
 	for (int i = 0; i < len; i++) {
	
	    if (convertAll) {
	    	doEncodeAsEscapedHex(data, i, buf);
	    	continue loop;
	    }

	    // Masking with 0x0ff maps the signed byte to 0..255, so 0xE9 becomes the char 233 rather
	    // than a negative value.
	    c = (char) (data[i] & 0x0ff);

	    if (isPrintable(c)) {
		// A backslash is written twice so decode sees an escaped backslash instead of the start of
		// a \xNN escape.
		if (c == '\\') {
                    buf.append(c);
                }
		buf.append(c);
	    } else {
		doEncodeAsEscapedHex(data, i, buf);
	    }
	}
    }

    private static void doEncodeAsEscapedHex(byte[] data, int i, StringBuffer buf) {
    	buf.append("\\x"); // backslash x column
    	// The byte is widened to int with sign extension before the shift, and the mask keeps only
    	// the wanted nibble: byte 0x9C gives hex[9] and hex[12], so "\x9C".
    	buf.append(hex[(data[i] >>> 4) & 0x0f]);
    	buf.append(hex[(data[i] >>> 0) & 0x0f]);
    }
    
    private static boolean isPrintable(char c) {
    	return Character.isDefined(c) && !Character.isISOControl(c);
    }

    
    public static byte[] doDecode(CharSequence chars) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = chars.length();
        int x = 0;
        char aChar;
  
        for (;;) {
            if (x >= len) { 
                break;
            }
            aChar = chars.charAt(x++);

            if (aChar == '\\') {
                // A backslash at the very end, or an escape with fewer than two hex digits, makes
                // charAt read past the end and throw for String or StringBuffer input.
                aChar = chars.charAt(x++);
                if (aChar == 'x') {
                    int value = 0;
                    for (int i = 0; i < 2; i++) {
                        aChar = chars.charAt(x++);
                        // The two digits fold high nibble first: "\x3F" gives 3*16 + 15 = 63.
                        value = (value << 4) + getHexValue(aChar);
                    }
                    out.write(value);
                } else {
                    out.write(aChar);
                }
            } else {
                // write(int) keeps only the low eight bits, so chars 160 to 255 copied by encode
                // come back as the same byte values.
                out.write(aChar);
            }
        }
            
        return out.toByteArray();
    }

    private static int getHexValue(char aChar) {

        switch (aChar) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            return aChar - '0';

        case 'a':
        case 'b':
        case 'c':
        case 'd':
        case 'e':
        case 'f':
            return 10 + (aChar - 'a');

        case 'A':
        case 'B':
        case 'C':
        case 'D':
        case 'E':
        case 'F':
            return 10 + (aChar - 'A');
        }
        
        throw new IllegalArgumentException("Malformed \\xnn encoding.");
    }

    
    public static void main(String[] args) {
        
        // Encoded, each backslash is doubled, so x031 decodes as literal characters and not as a
        // hex escape.
        byte[] orgBytes = new byte[]
                {
                    (byte) '\\', 
                    (byte) '\\', 
                    (byte) 'x', 
                    (byte) '0', 
                    (byte) '3', 
                    (byte) '1'};
        
        StringBuffer encodedBuf = new StringBuffer();
        
        StringBinaryUtil.encode(orgBytes, encodedBuf);
        
        System.out.println("    org: " + encodedBuf);
        
        StringBinaryUtil.decode(encodedBuf);
    }
    
}
