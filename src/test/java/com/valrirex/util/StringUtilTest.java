/*
 * Checks the string helpers by asserting exact outputs for empty, unmatched and matched inputs,
 * and for null and whitespace-only strings.
 */
package com.valrirex.util;

import junit.framework.TestCase;

public class StringUtilTest extends TestCase {

    public void testReplace() {
        
        // An empty input, or one without the search text, comes back unchanged.
        assertEquals("", StringUtil.replace("", "herk", "bar"));
        assertEquals("foo", StringUtil.replace("foo", "herk", "bar"));
        assertEquals("foo bar", StringUtil.replace("foo herk", "herk", "bar"));
        // The match may sit at the start of the string.
        assertEquals("foo bar", StringUtil.replace("herk bar", "herk", "foo"));
        assertEquals("foo bar hepp", StringUtil.replace("foo herk hepp", "herk", "bar"));
    }

    public void testHasNonWhitespaceValue() {
        
        assertTrue(StringUtil.hasNonWhitespaceValue("a"));
        // Null counts as having no non-whitespace value.
        assertFalse(StringUtil.hasNonWhitespaceValue(null));
        assertFalse(StringUtil.hasNonWhitespaceValue(""));
        assertFalse(StringUtil.hasNonWhitespaceValue(" "));
        assertFalse(StringUtil.hasNonWhitespaceValue("\n"));
        assertFalse(StringUtil.hasNonWhitespaceValue("\t"));
    }
    
}
