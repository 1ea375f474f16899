/*
 * Tests the escaping of bytes into text and back: a backslash is doubled, bytes such as 0, newline
 * and 0x85 become \x with two upper-case hex digits, and 0xE9 and 0xFF stay as single characters,
 * so decode gives back the same bytes.
 */
package com.valrirex.util;

import java.util.Arrays;

import junit.framework.TestCase;

public class StringBinaryUtilTest extends TestCase {

    public void testEncodeDecode() {
        byte[] data = {'a', '\\', 'x', '0', 0, '\n', (byte) 0x85, (byte) 0xE9, (byte) 0xFF};
        StringBuffer buf = new StringBuffer();
        StringBinaryUtil.encode(data, buf);
        assertEquals("a\\\\x0\\x00\\x0A\\x85\u00e9\u00ff", buf.toString());
        assertTrue(Arrays.equals(data, StringBinaryUtil.decode(buf)));
    }

    public void testDecodeRules() {
        // Lower-case hex digits, and a backslash before any other character gives that character.
        assertTrue(Arrays.equals(new byte[] {(byte) 0xAB, 'q'}, StringBinaryUtil.decode("\\xab\\q")));
        try {
            // G is not a hex digit, so decode throws IllegalArgumentException.
            StringBinaryUtil.decode("\\xG1");
            fail("bad hex digit");
        } catch (IllegalArgumentException expected) {
        }
    }

}
