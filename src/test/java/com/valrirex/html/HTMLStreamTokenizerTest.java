/*
 * Tokenizes a small HTML string and parses tag bodies with HTMLTag.parseTag. The checks cover
 * token types and text, the line count, tag names and types, end tags, how parameters are looked
 * up and printed, and the errors for a blank tag body or an empty name.
 */
package com.valrirex.html;

import java.io.StringReader;

import junit.framework.TestCase;

public class HTMLStreamTokenizerTest extends TestCase {

    public void testTokens() throws Exception {
        // Two lines of text, a comment holding "->", a tag with a quoted and an unquoted value,
        // and text running to the end of input.
        HTMLStreamTokenizer tok = new HTMLStreamTokenizer(new StringReader(
            "Hello \n world<!-- a -> b --><A HREF=\"x y.html\" target=_top>tail"));

        // Whitespace, including the newline, separates text tokens, so "Hello" and "world" come
        // back as two tokens.
        assertToken(tok, HTMLStreamTokenizer.TT_TEXT, "Hello");
        assertToken(tok, HTMLStreamTokenizer.TT_TEXT, "world");
        // One newline has been passed by the time "world" is read, so the line number is 2.
        assertEquals(2, tok.getLineNumber());
        // A '>' after a single '-' does not end the comment.
        assertToken(tok, HTMLStreamTokenizer.TT_COMMENT, " a -> b ");
        // The quoted value keeps its space inside one tag token.
        assertToken(tok, HTMLStreamTokenizer.TT_TAG, "A HREF=\"x y.html\" target=_top");
        // Trailing text comes before the end of input.
        assertToken(tok, HTMLStreamTokenizer.TT_TEXT, "tail");
        assertEquals(HTMLStreamTokenizer.TT_EOF, tok.nextToken());
    }

    public void testParseTag() throws Exception {
        HTMLTag tag = HTMLTag.parseTag(new StringBuffer("A HREF=\"x y.html\" target=_top"));
        assertEquals("A", tag.getTagName());
        assertEquals(HTMLConstants.TAG_A, tag.getTagType());
        assertFalse(tag.isEndTag());
        // Parameters print only after the first getParam.
        assertEquals("<A>", tag.toString());
        // Lookup takes the lowercase name: "href" finds the value and "HREF" below finds nothing.
        assertEquals("x y.html", tag.getParam("href"));
        assertEquals("_top", tag.getParam("target"));
        assertNull(tag.getParam("HREF"));

        tag = HTMLTag.parseTag(new StringBuffer("input Checked value='a b' 'odd name'=v"));
        assertEquals(HTMLConstants.TAG_INPUT, tag.getTagType());
        // A name with no '=' is a flag whose value is the empty string; a quoted name keeps its
        // quotes as part of the key.
        assertEquals("", tag.getParam("checked"));
        assertEquals("a b", tag.getParam("value"));
        assertEquals("v", tag.getParam("'odd name'"));

        // Leading spaces are skipped and a '/' marks an end tag; the name is kept without the
        // slash.
        tag = HTMLTag.parseTag(new StringBuffer(" /td "));
        assertTrue(tag.isEndTag());
        assertEquals("td", tag.getTagName());
        assertEquals(HTMLConstants.TAG_TD, tag.getTagType());

        tag = HTMLTag.parseTag(new StringBuffer("Blink2 On"));
        assertEquals(HTMLConstants.TAG_UNKNOWN, tag.getTagType());
        tag.getParam("on");
        // A flag prints as a bare name under its original spelling.
        assertEquals("<Blink2 On>", tag.toString());
        tag = HTMLTag.parseTag(new StringBuffer("img SRC=a.gif"));
        tag.getParam("src");
        // A value prints quoted under the name as written, even when it had no quotes in the
        // source.
        assertEquals("<img SRC=\"a.gif\">", tag.toString());
    }

    public void testParseTagErrors() {
        try {
            HTMLTag.parseTag(new StringBuffer(" \t"));
            fail("blank tag");
        } catch (HTMLParseException expected) {
        }
        try {
            // setTagName refuses an empty name with the same exception as a blank tag body.
            HTMLTag.parseTag(new StringBuffer("a")).setTagName("");
            fail("empty name");
        } catch (HTMLParseException expected) {
        }
    }

    private static void assertToken(HTMLStreamTokenizer tok, int type, String value) throws Exception {
        assertEquals(type, tok.nextToken());
        assertEquals(value, tok.getStringValue().toString());
    }

}
