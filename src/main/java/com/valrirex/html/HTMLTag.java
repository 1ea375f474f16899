/*
 * Turns the raw text of one HTML tag, as collected between '<' and '>', into a tag name, an
 * end-tag flag, a numeric tag code and a table of attributes. parseTag reads only the name and
 * stores the rest of the text with a start offset; the attributes are parsed the first time
 * getParam or hasParam is called. A static table maps upper-cased names to the HTMLConstants
 * codes, so name lookups ignore case. Attribute names are stored lower-cased, with their original
 * spelling kept for toString, which rebuilds tag text from these fields.
 */
package com.valrirex.html;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A structured representation of an HTML tag.
 */
public class HTMLTag implements HTMLConstants {

    /**
     * The name as written, minus any leading '/', so its case is preserved while tagType is found
     * case-insensitively.
     */
    private String tagName = null;
    private int tagType = TAG_UNKNOWN;
    private boolean isEndTag = false;
    /**
     * The full tag text, kept for lazy attribute parsing. paramIndex marks where the attributes
     * start and stays -1 unless parseTag sets it.
     */
    private String buf;
    private int paramIndex = -1;
    /**
     * Attribute values keyed by lower-cased name; this stays null until the first getParam call.
     */
    private Hashtable params;
    /**
     * Maps lower-cased attribute names to the spelling found in the source; only toString reads
     * it.
     */
    private Hashtable originalParamNames;
    /**
     * Shared by all instances and filled once in the static block. Keys are upper case, and
     * "!DOCTYPE" keeps its '!' because the tag text includes it.
     */
    private static Hashtable knownTagNames;

    static {
        // Each entry pairs a name with its HTMLConstants code; a name missing here leaves tagType
        // at TAG_UNKNOWN.
        knownTagNames = new Hashtable();
        knownTagNames.put(new String("A"), new Integer(TAG_A));
        knownTagNames.put(new String("ABBREV"), new Integer(TAG_ABBREV));
        knownTagNames.put(new String("ACRONYM"), new Integer(TAG_ACRONYM));
        knownTagNames.put(new String("ADDRESS"), new Integer(TAG_ADDRESS));
        knownTagNames.put(new String("APPLET"), new Integer(TAG_APPLET));
        knownTagNames.put(new String("AREA"), new Integer(TAG_AREA));
        knownTagNames.put(new String("AU"), new Integer(TAG_AU));
        knownTagNames.put(new String("B"), new Integer(TAG_B));
        knownTagNames.put(new String("BANNER"), new Integer(TAG_BANNER));
        knownTagNames.put(new String("BASE"), new Integer(TAG_BASE));
        knownTagNames.put(new String("BASEFONT"), new Integer(TAG_BASEFONT));
        knownTagNames.put(new String("BGSOUND"), new Integer(TAG_BGSOUND));
        knownTagNames.put(new String("BIG"), new Integer(TAG_BIG));
        knownTagNames.put(new String("BLINK"), new Integer(TAG_BLINK));
        knownTagNames.put(new String("BLOCKQUOTE"), new Integer(TAG_BLOCKQUOTE));
        knownTagNames.put(new String("BODY"), new Integer(TAG_BODY));
        knownTagNames.put(new String("BR"), new Integer(TAG_BR));
        knownTagNames.put(new String("CAPTION"), new Integer(TAG_CAPTION));
        knownTagNames.put(new String("CENTER"), new Integer(TAG_CENTER));
        knownTagNames.put(new String("CITE"), new Integer(TAG_CITE));
        knownTagNames.put(new String("CODE"), new Integer(TAG_CODE));
        knownTagNames.put(new String("COL"), new Integer(TAG_COL));
        knownTagNames.put(new String("COLGROUP"), new Integer(TAG_COLGROUP));
        knownTagNames.put(new String("CREDIT"), new Integer(TAG_CREDIT));
        knownTagNames.put(new String("DD"), new Integer(TAG_DD));
        knownTagNames.put(new String("DEL"), new Integer(TAG_DEL));
        knownTagNames.put(new String("DFN"), new Integer(TAG_DFN));
        knownTagNames.put(new String("DIR"), new Integer(TAG_DIR));
        knownTagNames.put(new String("DIV"), new Integer(TAG_DIV));
        knownTagNames.put(new String("DL"), new Integer(TAG_DL));
        knownTagNames.put(new String("!DOCTYPE"), new Integer(TAG__DOCTYPE));
        knownTagNames.put(new String("DT"), new Integer(TAG_DT));
        knownTagNames.put(new String("EM"), new Integer(TAG_EM));
        knownTagNames.put(new String("EMBED"), new Integer(TAG_EMBED));
        knownTagNames.put(new String("FIG"), new Integer(TAG_FIG));
        knownTagNames.put(new String("FN"), new Integer(TAG_FN));
        knownTagNames.put(new String("FONT"), new Integer(TAG_FONT));
        knownTagNames.put(new String("FORM"), new Integer(TAG_FORM));
        knownTagNames.put(new String("FRAME"), new Integer(TAG_FRAME));
        knownTagNames.put(new String("FRAMESET"), new Integer(TAG_FRAMESET));
        knownTagNames.put(new String("H1"), new Integer(TAG_H1));
        knownTagNames.put(new String("H2"), new Integer(TAG_H2));
        knownTagNames.put(new String("H3"), new Integer(TAG_H3));
        knownTagNames.put(new String("H4"), new Integer(TAG_H4));
        knownTagNames.put(new String("H5"), new Integer(TAG_H5));
        knownTagNames.put(new String("H6"), new Integer(TAG_H6));
        knownTagNames.put(new String("HEAD"), new Integer(TAG_HEAD));
        knownTagNames.put(new String("HTML"), new Integer(TAG_HTML));
        knownTagNames.put(new String("HR"), new Integer(TAG_HR));
        knownTagNames.put(new String("I"), new Integer(TAG_I));
        knownTagNames.put(new String("IMG"), new Integer(TAG_IMG));
        knownTagNames.put(new String("INPUT"), new Integer(TAG_INPUT));
        knownTagNames.put(new String("INS"), new Integer(TAG_INS));
        knownTagNames.put(new String("ISINDEX"), new Integer(TAG_ISINDEX));
        knownTagNames.put(new String("KBD"), new Integer(TAG_KBD));
        knownTagNames.put(new String("LANG"), new Integer(TAG_LANG));
        knownTagNames.put(new String("LH"), new Integer(TAG_LH));
        knownTagNames.put(new String("LI"), new Integer(TAG_LI));
        knownTagNames.put(new String("LINK"), new Integer(TAG_LINK));
        knownTagNames.put(new String("MAP"), new Integer(TAG_MAP));
        knownTagNames.put(new String("MARQUEE"), new Integer(TAG_MARQUEE));
        knownTagNames.put(new String("MENU"), new Integer(TAG_MENU));
        knownTagNames.put(new String("META"), new Integer(TAG_META));
        knownTagNames.put(new String("NEXTID"), new Integer(TAG_NEXTID));
        knownTagNames.put(new String("NOBR"), new Integer(TAG_NOBR));
        knownTagNames.put(new String("NOEMBED"), new Integer(TAG_NOEMBED));
        knownTagNames.put(new String("NOFRAME"), new Integer(TAG_NOFRAME));
        knownTagNames.put(new String("NOFRAMES"), new Integer(TAG_NOFRAMES));
        knownTagNames.put(new String("NOTE"), new Integer(TAG_NOTE));
        knownTagNames.put(new String("OBJECT"), new Integer(TAG_OBJECT));
        knownTagNames.put(new String("OL"), new Integer(TAG_OL));
        knownTagNames.put(new String("OPTION"), new Integer(TAG_OPTION));
        knownTagNames.put(new String("OVERLAY"), new Integer(TAG_OVERLAY));
        knownTagNames.put(new String("P"), new Integer(TAG_P));
        knownTagNames.put(new String("PARAM"), new Integer(TAG_PARAM));
        knownTagNames.put(new String("PERSON"), new Integer(TAG_PERSON));
        knownTagNames.put(new String("PRE"), new Integer(TAG_PRE));
        knownTagNames.put(new String("Q"), new Integer(TAG_Q));
        knownTagNames.put(new String("RANGE"), new Integer(TAG_RANGE));
        knownTagNames.put(new String("S"), new Integer(TAG_S));
        knownTagNames.put(new String("SAMP"), new Integer(TAG_SAMP));
        knownTagNames.put(new String("SCRIPT"), new Integer(TAG_SCRIPT));
        knownTagNames.put(new String("SELECT"), new Integer(TAG_SELECT));
        knownTagNames.put(new String("SMALL"), new Integer(TAG_SMALL));
        knownTagNames.put(new String("SPOT"), new Integer(TAG_SPOT));
        knownTagNames.put(new String("STRONG"), new Integer(TAG_STRONG));
        knownTagNames.put(new String("STYLE"), new Integer(TAG_STYLE));
        knownTagNames.put(new String("SUB"), new Integer(TAG_SUB));
        knownTagNames.put(new String("SUP"), new Integer(TAG_SUP));
        knownTagNames.put(new String("TAB"), new Integer(TAG_TAB));
        knownTagNames.put(new String("TABLE"), new Integer(TAG_TABLE));
        knownTagNames.put(new String("TBODY"), new Integer(TAG_TBODY));
        knownTagNames.put(new String("TD"), new Integer(TAG_TD));
        knownTagNames.put(new String("TEXTAREA"), new Integer(TAG_TEXTAREA));
        knownTagNames.put(new String("TFOOT"), new Integer(TAG_TFOOT));
        knownTagNames.put(new String("TH"), new Integer(TAG_TH));
        knownTagNames.put(new String("THEAD"), new Integer(TAG_THEAD));
        knownTagNames.put(new String("TITLE"), new Integer(TAG_TITLE));
        knownTagNames.put(new String("TR"), new Integer(TAG_TR));
        knownTagNames.put(new String("TT"), new Integer(TAG_TT));
        knownTagNames.put(new String("U"), new Integer(TAG_U));
        knownTagNames.put(new String("UL"), new Integer(TAG_UL));
        knownTagNames.put(new String("VAR"), new Integer(TAG_VAR));
        knownTagNames.put(new String("WBR"), new Integer(TAG_WBR));
    }

    /**
     * Expects the characters between '<' and '>', without the brackets. Leading whitespace is
     * skipped, the name runs up to the next whitespace, and the whitespace after it is skipped so
     * that paramIndex points at the first attribute character or at the end. For " /TD  width=5"
     * the name is "/TD", which gives an end tag of type TAG_TD with paramIndex 6. Text that is
     * empty or only whitespace throws HTMLParseException.
     */
    public static HTMLTag parseTag(StringBuffer sbuf)
    throws HTMLParseException {

        // The text is copied out of the buffer here, so the tokenizer can reuse its buffer once
        // this method returns.
        String buf = sbuf.toString();
        int len = buf.length();
        int idx = 0;
        int begin = 0;
        String token;

        // Skip Whitespace
        while (idx < len && isSpace(buf.charAt(idx))) {
            idx++;
        }

        // Empty Tag (only Whitespace)
        if (idx == len) {
            throw new HTMLParseException("empty tag");
        }

        begin = idx;
        // Extract Tag Name
        while (idx < len && !isSpace(buf.charAt(idx))) {
            idx++;
        }

        token = buf.substring(begin, idx);

        HTMLTag tag = new HTMLTag();

        // The name always has at least one character at this point, because of the empty check
        // above.
        tag.setTagName(token);

        // Skip whitespace
        while (idx < len && isSpace(buf.charAt(idx))) {
            idx++;
        }

        // Parameters are parsed lazily on first access
        if (idx <= len) {
            // When idx equals len the tag has no attributes, and parseParams will stop at once.
            tag.buf = buf;
            tag.paramIndex = idx;
        }

        return tag;
    }

    /**
     * Instances are made through parseTag, or by subclasses and classes in this package.
     */
    protected HTMLTag() {
    }

    /**
     * A leading '/' is stripped and sets isEndTag, and the rest is looked up in upper case, so
     * "/td" gives the name "td", an end tag and TAG_TD. An empty name makes charAt throw, which is
     * reported as HTMLParseException.
     */
    public void setTagName(String tagName)
    throws HTMLParseException {
        try {
            if (tagName.charAt(0) == '/') {
                isEndTag = true;
                tagName = tagName.substring(1);
            }
            this.tagName = tagName;
            Object value = knownTagNames.get(tagName.toUpperCase());
            if (value != null) {
                tagType = ((Integer) value).intValue();
            }
        } catch (StringIndexOutOfBoundsException exc) {
            throw new HTMLParseException("invalid tag");
        }
    }

    public int getTagType() {
        return tagType;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isEndTag() {
        return isEndTag;
    }

    /**
     * Looks up the exact key, and stored keys are lower case, so callers must pass lower-case
     * names: for HREF=x, getParam("href") finds "x" but getParam("HREF") returns null. Returns ""
     * for an attribute without a value and null for one that is absent.
     */
    public String getParam(String name) {
        /* Existing params mean that parsing has already been done */
        if (params == null) {
            params = new Hashtable();
            originalParamNames = new Hashtable();
            // A tag built without parseTag has no text to parse, so it starts with an empty table.
            if (buf != null && paramIndex >= 0) {
                parseParams(buf, paramIndex);
            }
        }
        return (String) params.get(name);
    }

    /**
     * An attribute without a value still counts as present, because it is stored as "" rather than
     * null.
     */
    public boolean hasParam(String name) {
        return getParam(name) != null;
    }

    /**
     * Writes into the table that getParam creates, so getParam must have run at least once first.
     * A later value for the same name replaces the earlier one.
     */
    public void setParam(String name, String value) {
        params.put(name, value);
    }

    /**
     * Records the source spelling so that toString can write it back instead of the lower-cased
     * key.
     */
    public void setParam(String name, String value, String originalName) {
        originalParamNames.put(name, originalName);
        setParam(name, value);
    }

    /**
     * Attributes come out in the order the Hashtable enumerates them, not in source order. Before
     * any getParam call params is null, so only the name is written, as in "</td>".
     */
    public String toString() {
        StringBuffer tag = new StringBuffer();
        tag.append('<');
        if (isEndTag) {
            tag.append('/');
        }
        tag.append(tagName);
        if ( params != null ) {
            Enumeration keys = params.keys();
            Enumeration elements = params.elements();
            while (keys.hasMoreElements()) {
                String name = (String) keys.nextElement();
                String originalName = (String) originalParamNames.get(name);
                if (originalName != null) {
                    name = originalName;
                }
                tag.append(" " + name);
                String value = (String) elements.nextElement();
                // An empty value is written as a bare name, so NOWRAP comes back as NOWRAP rather
                // than NOWRAP="".
                if (value.length() > 0) {
                    tag.append("=\"" + value + "\"");
                }
            }
        }
        tag.append('>');
        return tag.toString();
    }

    private static boolean isSpace(char ch) {
        return Character.isWhitespace(ch);
    }

    /**
     * Walks the text from idx, reading names, each with an optional =value, until the end. For
     * HREF="a.html" nowrap x='1' it stores href as a.html, nowrap as "" and x as 1. Parsing stops
     * at an unclosed quote, or at an '=' with nothing after it, and the attribute being read there
     * and any after it are not stored.
     */
    private void parseParams(String buf, int idx) {
        int len = buf.length();
        int begin = 0;
        int end;

        for (;;) {

            while (idx < len && isSpace(buf.charAt(idx))) {
                idx++;
            }

            if (idx == len) {
                break;
            }

            begin = idx;

            // Check if quoted param name
            if (buf.charAt(idx) == C_DOUBLEQUOTE) {
                idx++;
                while (idx < len && buf.charAt(idx) != C_DOUBLEQUOTE) {
                    idx++;
                }
                if (idx == len) {
                    break;
                }
                idx++;
            } else if (buf.charAt(idx) == C_SINGLEQUOTE) {
                idx++;
                while (idx < len && buf.charAt(idx) != C_SINGLEQUOTE) {
                    idx++;
                }
                if (idx == len) {
                    break;
                }
                idx++;
            } else {
                // An unquoted name stops at '=' as well as at whitespace, so "a=1" and "a = 1" are
                // both split correctly.
                while (idx < len && !isSpace(buf.charAt(idx)) && buf.charAt(idx) != '=') {
                    idx++;
                }
            }

            // For a quoted name, begin still points at the opening quote, so the quotes stay in
            // the key: "x y"=1 is stored under the key "x y" with its quotes included.
            String originalParamName = buf.substring(begin, idx);
            String paramName = originalParamName.toLowerCase();

            // Skipping whitespace here lets an '=' stand apart from the name, as in a = 1.
            if (idx < len && isSpace(buf.charAt(idx))) {
                while (idx < len && isSpace(buf.charAt(idx))) {
                    idx++;
                }
            }

            // When no '=' follows, the name is a flag attribute with the value "", and the loop
            // continues with the next name from the current position.
            if (idx == len || buf.charAt(idx) != '=') {
                setParam(paramName, "", originalParamName);
                continue;
            }

            idx++;
            // An '=' at the very end, as in "a=", ends parsing without storing a.
            if (idx == len) {
                break;
            }

            // Skip whitespace after '='
            while (idx < len && isSpace(buf.charAt(idx))) {
                idx++;
            }

            if (idx == len) {
                break;
            }

            begin = idx;
            end = begin;

            // Test if quoted
            if (buf.charAt(idx) == C_DOUBLEQUOTE) {
                // begin moves past the opening quote and end stops before the closing one, so the
                // quotes are not part of the value.
                idx++;
                begin = idx;
                while (idx < len && buf.charAt(idx) != C_DOUBLEQUOTE) {
                    idx++;
                }
                if (idx == len) {
                    break;
                }
                end = idx;
                idx++;
            } else if (buf.charAt(idx) == C_SINGLEQUOTE) {
                idx++;
                begin = idx;
                while (idx < len && buf.charAt(idx) != C_SINGLEQUOTE) {
                    idx++;
                }
                if (idx == len) {
                    break;
                }
                end = idx;
                idx++;
            } else {
                // An unquoted value runs to the next whitespace and may contain '=' or quote
                // characters: href=a?b=c gives "a?b=c".
                while (idx < len && !isSpace(buf.charAt(idx))) {
                    idx++;
                }
                end = idx;
            }

            String value = buf.substring(begin, end);

            // A repeated attribute overwrites the earlier one, so the last occurrence wins.
            setParam(paramName, value, originalParamName);

        }

    }

}

// end class HTMLTag
