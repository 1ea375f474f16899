/*
 * Tests a parser that reads property text one entry at a time, where a "# @type" comment before a
 * key sets the key's type and an optional range or set constraint. Each getNext call yields a
 * TypedProperty, and hasMore reports whether any entry is left. Errors come as PropertyException
 * with an "at N:" prefix, where N is the 1-based line number and blank lines count. The helpers
 * wrap text in a stream and drain a parser to catch its first error.
 */
package com.valrirex.util;

import java.io.ByteArrayInputStream;

import junit.framework.TestCase;

public class PropertyFileParserTest extends TestCase {

    public void testParse() throws Exception {
        // Type names and the range keyword match in any case, indented comments and plain comments
        // between @type and the key are allowed, and keys take "=", ":" or whitespace as
        // separator.
        PropertyFileParser parser = parser(
            "\n# a comment\n  # @type INT RANGE 100 200\n# about key\nkey = 150\n"
            + "# @type string set foo bar\natat=bar\n"
            + "plain: some text\n"
            + "# @type float range 0 1\nratio 0.5\n"
            + "# @type boolean\nflag =\n"
            + "\n# only comments follow\n");

        assertProperty(parser.getNext(), TypedProperty.INTEGER, "key", Integer.valueOf(150));
        assertProperty(parser.getNext(), TypedProperty.STRING, "atat", "bar");
        // A key with no @type comes back as STRING.
        assertProperty(parser.getNext(), TypedProperty.STRING, "plain", "some text");
        assertProperty(parser.getNext(), TypedProperty.FLOAT, "ratio", Float.valueOf(0.5f));
        // An empty value under a boolean type gives FALSE.
        assertProperty(parser.getNext(), TypedProperty.BOOLEAN, "flag", Boolean.FALSE);
        // Only comments after the last key leave nothing to read, so getNext returns null instead
        // of throwing.
        assertFalse(parser.hasMore());
        assertNull(parser.getNext());
        assertFalse(parser(" \n\n").hasMore());
    }

    public void testErrors() throws Exception {
        // Range bounds are inclusive, so 11 fails against 1..10; errors in a value are reported at
        // the key's line.
        assertError("# @type int range 1 10\nk = 11\n", "at 2: value out of range: 11");
        assertError("# @type int range 10 1\nk = 5\n", "at 2: invalid range: min=10, max=1");
        assertError("# @type string set a b\n\nk = A\n", "at 3: value not in set: A");
        assertError("\n# @type long\nk = 1\n", "at 2: unknown type: long");
        // Errors in the declaration itself are reported at the @type line.
        assertError("# @type string range a b\nk = a\n", "at 1: only numbers can have range");
        assertError("# @type int range 1\nk = 1\n", "at 1: illegal range");
        // Set members must also convert to the declared type, so "x" is rejected for int.
        assertError("# @type int set 1 x\nk = 1\n", "at 1: invalid constraint type: x");
        assertError("# @type int\n# note\n# @type int\nk = 1\n", "at 3: # @type unexpected");
        assertError("# @type int\n# note\n", "at 3: unexpected end of file");
        assertError("# @type int\nk = 1x\n", "at 2: invalid type: 1x");
        assertError("a = 1\nkey\n", "at 2: invalid format: key");
    }

    /**
     * TypedProperty checks the value object's class against the type code, rejects unknown codes
     * with IllegalArgumentException rather than PropertyException, and converts strings within the
     * limits of the Java type.
     */
    public void testTypedPropertyRules() throws Exception {
        try {
            new TypedProperty(TypedProperty.INTEGER, "k", "1");
            fail("String is not an int");
        } catch (PropertyException e) {
            assertEquals("'1' not of type int", e.getMessage());
        }
        try {
            TypedProperty.typeCheck("x", 7);
            fail("unknown type");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // 3000000000 is above the int maximum of 2147483647.
            TypedProperty.convertFromString("3000000000", TypedProperty.INTEGER);
            fail("outside int range");
        } catch (PropertyException expected) {
        }
        try {
            TypedProperty.convertFromString("one", TypedProperty.FLOAT);
            fail("not a float");
        } catch (PropertyException expected) {
        }
        assertEquals(Boolean.TRUE, TypedProperty.convertFromString("TRUE", TypedProperty.BOOLEAN));
        // toString gives "type key=value", with Float's own formatting of 1e10.
        assertEquals("float r=1.0E10", new TypedProperty(TypedProperty.FLOAT, "r",
            TypedProperty.convertFromString("1e10", TypedProperty.FLOAT)).toString());
    }

    private static PropertyFileParser parser(String text) throws Exception {
        return new PropertyFileParser(new ByteArrayInputStream(text.getBytes()));
    }

    private static void assertProperty(TypedProperty p, int type, String key, Object value) {
        assertEquals(type, p.getType());
        assertEquals(key, p.getKey());
        assertEquals(value, p.getValue());
    }

    /**
     * Every entry is read, so an error anywhere in the text is caught; the test fails if the whole
     * text parses.
     */
    private static void assertError(String text, String message) throws Exception {
        PropertyFileParser parser = parser(text);
        try {
            while (parser.hasMore()) {
                parser.getNext();
            }
            fail("no error for: " + text);
        } catch (PropertyException e) {
            assertEquals(message, e.getMessage());
        }
    }

}
