/*
 * Shared constants for the HTML scanner and tag parser: the two quote characters that open and
 * close quoted sections, and an integer code for each tag name that HTMLTag recognizes.
 * HTMLStreamTokenizer and HTMLTag both implement this interface, so they use these names
 * unqualified. The codes are plain ints, so callers compare them with == or use them in a switch.
 * A tag whose name is not in HTMLTag's lookup table keeps the code 0.
 */
package com.valrirex.html;

public interface HTMLConstants {

    /**
     * The tokenizer and HTMLTag.parseParams treat single and double quotes alike, and a section
     * opened with one kind is closed only by the same kind.
     */
    public static final char C_SINGLEQUOTE = '\'';
    public static final char C_DOUBLEQUOTE = '\"';

    /**
     * Default code for any name missing from HTMLTag's table; every HTMLTag starts with this value
     * until setTagName finds a match.
     */
    public static final int TAG_UNKNOWN = 0;
    /**
     * Codes run without gaps from 1 to 104, in roughly alphabetical order of the tag name, with
     * blank lines between initial letters. Each code must match the entry HTMLTag puts into its
     * name table, so adding a tag means adding both.
     */
    public static final int TAG_A = 1;
    public static final int TAG_ABBREV = 2;
    public static final int TAG_ACRONYM = 3;
    public static final int TAG_ADDRESS = 4;
    public static final int TAG_APPLET = 5;
    public static final int TAG_AREA = 6;

    public static final int TAG_AU = 7;
    public static final int TAG_B = 8;
    public static final int TAG_BANNER = 9;
    public static final int TAG_BASE = 10;
    public static final int TAG_BASEFONT = 11;
    public static final int TAG_BGSOUND = 12;
    public static final int TAG_BIG = 13;
    public static final int TAG_BLINK = 14;
    public static final int TAG_BLOCKQUOTE = 15;
    public static final int TAG_BODY = 16;
    public static final int TAG_BR = 17;

    public static final int TAG_CAPTION = 18;
    public static final int TAG_CENTER = 19;
    public static final int TAG_CITE = 20;
    public static final int TAG_CODE = 21;
    public static final int TAG_COL = 22;
    public static final int TAG_COLGROUP = 23;
    public static final int TAG_CREDIT = 24;

    public static final int TAG_DD = 25;
    public static final int TAG_DEL = 26;
    public static final int TAG_DFN = 27;
    public static final int TAG_DIR = 28;
    public static final int TAG_DIV = 29;
    public static final int TAG_DL = 30;
    public static final int TAG_DT = 31;

    public static final int TAG_EM = 32;
    public static final int TAG_EMBED = 33;

    public static final int TAG_FIG = 34;
    public static final int TAG_FN = 35;
    public static final int TAG_FONT = 36;
    public static final int TAG_FORM = 37;
    public static final int TAG_FRAME = 38;
    public static final int TAG_FRAMESET = 39;

    /**
     * The six heading codes are consecutive, 40 through 45, so a heading level is the code minus
     * TAG_H1 plus 1: TAG_H3 is 42, and 42 - 40 + 1 = 3.
     */
    public static final int TAG_H1 = 40;
    public static final int TAG_H2 = 41;
    public static final int TAG_H3 = 42;
    public static final int TAG_H4 = 43;
    public static final int TAG_H5 = 44;
    public static final int TAG_H6 = 45;
    public static final int TAG_HEAD = 46;
    public static final int TAG_HTML = 47;
    public static final int TAG_HR = 48;

    public static final int TAG_I = 49;
    public static final int TAG_IMG = 50;
    public static final int TAG_INPUT = 51;
    public static final int TAG_INS = 52;
    public static final int TAG_ISINDEX = 53;

    public static final int TAG_KBD = 54;

    public static final int TAG_LANG = 55;
    public static final int TAG_LH = 56;
    public static final int TAG_LI = 57;
    public static final int TAG_LINK = 58;

    public static final int TAG_MAP = 59;
    public static final int TAG_MARQUEE = 60;
    public static final int TAG_MENU = 61;
    public static final int TAG_META = 62;

    public static final int TAG_NEXTID = 63;
    public static final int TAG_NOBR = 64;
    public static final int TAG_NOEMBED = 65;
    /**
     * NOFRAME and NOFRAMES are separate names with separate codes, and the lookup in HTMLTag does
     * not merge one into the other.
     */
    public static final int TAG_NOFRAME = 66;
    public static final int TAG_NOFRAMES = 67;
    public static final int TAG_NOTE = 68;

    public static final int TAG_OBJECT = 69;
    public static final int TAG_OL = 70;
    public static final int TAG_OPTION = 71;
    public static final int TAG_OVERLAY = 72;

    public static final int TAG_P = 73;
    public static final int TAG_PARAM = 74;
    public static final int TAG_PERSON = 75;
    public static final int TAG_PRE = 76;

    public static final int TAG_Q = 77;

    public static final int TAG_RANGE = 78;

    public static final int TAG_S = 79;
    public static final int TAG_SAMP = 80;
    public static final int TAG_SCRIPT = 81;
    public static final int TAG_SELECT = 82;
    public static final int TAG_SMALL = 83;
    public static final int TAG_SPOT = 84;
    public static final int TAG_STRONG = 85;
    public static final int TAG_STYLE = 86;
    public static final int TAG_SUB = 87;
    public static final int TAG_SUP = 88;

    public static final int TAG_TAB = 89;
    public static final int TAG_TABLE = 90;
    public static final int TAG_TBODY = 91;
    public static final int TAG_TD = 92;
    public static final int TAG_TEXTAREA = 93;
    public static final int TAG_TFOOT = 94;
    public static final int TAG_TH = 95;
    public static final int TAG_THEAD = 96;
    public static final int TAG_TITLE = 97;
    public static final int TAG_TR = 98;
    public static final int TAG_TT = 99;

    public static final int TAG_U = 100;
    public static final int TAG_UL = 101;

    public static final int TAG_VAR = 102;

    public static final int TAG_WBR = 103;

    /**
     * The doubled underscore stands in the name for the leading '!'. HTMLTag looks this code up
     * under the key "!DOCTYPE", because the tag text it receives still includes the '!'.
     */
    public static final int TAG__DOCTYPE = 104;

}
