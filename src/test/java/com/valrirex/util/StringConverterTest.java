/*
 * Tests converting a string into a value of a requested class, where a primitive class and its
 * wrapper give the same boxed result. String, StringBuffer and BigDecimal are covered too, and an
 * input that doesn't fit the class throws IllegalArgumentException.
 */
package com.valrirex.util;

import java.math.BigDecimal;

import junit.framework.TestCase;

public class StringConverterTest extends TestCase {

    public void testConvert() {
        assertEquals(Integer.valueOf(42), StringConverter.convert("42", int.class));
        assertEquals(Long.valueOf(42), StringConverter.convert("42", Long.class));
        assertEquals(Short.valueOf((short) -3), StringConverter.convert("-3", short.class));
        assertEquals(Byte.valueOf((byte) 7), StringConverter.convert("7", Byte.class));
        assertEquals(Double.valueOf(2.5), StringConverter.convert("2.5", double.class));
        assertEquals(Float.valueOf(2.5f), StringConverter.convert("2.5", Float.class));
        // Boolean matches "true" in any case, and any other text such as "yes" gives FALSE.
        assertEquals(Boolean.TRUE, StringConverter.convert("True", boolean.class));
        assertEquals(Boolean.FALSE, StringConverter.convert("yes", Boolean.class));
        assertEquals(Character.valueOf('x'), StringConverter.convert("x", char.class));
        assertEquals("text", StringConverter.convert("text", String.class));
        assertEquals("sb", StringConverter.convert("sb", StringBuffer.class).toString());
        // BigDecimal.equals compares scale too, so "1.50" must keep its two decimals.
        assertEquals(new BigDecimal("1.50"), StringConverter.convert("1.50", BigDecimal.class));
    }

    public void testErrors() {
        // A char needs exactly one character, Object has no conversion, and "1.5" is rejected for
        // int instead of being cut to 1.
        assertFails("ab", Character.class);
        assertFails("1", Object.class);
        assertFails("1.5", int.class);
    }

    private static void assertFails(String value, Class clazz) {
        try {
            StringConverter.convert(value, clazz);
            fail(value + " converted into " + clazz);
        } catch (IllegalArgumentException expected) {
        }
    }

}
