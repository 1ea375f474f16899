/*
 * Splits a character stream of HTML into a flat sequence of tokens: words of text, the raw
 * contents of tags, and the bodies of comments. Each nextToken call clears the shared
 * StringBuffer, then runs a small state machine one character at a time until a token is complete,
 * and reports its kind as a TT_ constant. The token's text is read through getStringValue, and
 * because that buffer is reused, a caller must copy or parse it, for example with
 * HTMLTag.parseTag, before the next call. A single pushed-back character lets one state hand the
 * current character to the next, and the line counter is adjusted so that each newline is counted
 * once.
 */
package com.valrirex.html;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class HTMLStreamTokenizer
implements HTMLConstants {

    /**
     * A value indicating that the end of the input stream has been reached.
     */
    public static final int TT_EOF = -1;
    /**
     * A value indicating that the last token read was
     * text (non-tag).
     */
    public static final int TT_TEXT = -2;
    /**
     * A value indicating that the last token read was
     * an HTML tag.
     */
    public static final int TT_TAG = -3;

    /**
     * A value indicating that the last token read was
     * an HTML comment.
     */
    public static final int TT_COMMENT = -4;

    /**
     * The value indicating the type of the last scanned token.
     */
    private int ttype;

    /**
     * Buffer holding token string values.
     */
    private StringBuffer buf;

    /**
     * Holds one character to be handled again on the next loop turn, with 0 meaning none. This
     * lets a state pass a character on to another state without reading ahead.
     */
    private int pushBack = 0;

    /**
     * The current line number of the scan.
     */
    private int lineNo = 1;

    /**
     * Counts consecutive '-' characters inside a comment. A '>' ends the comment only when at
     * least two dashes came directly before it, so "a -->" closes the comment but "a ->" does not.
     */
    private int commentLevel = 0;

    /*
      States
     */
    private static final int STATE_EOF = -1;
    private static final int STATE_COMMENT = -2;
    private static final int STATE_TEXT = -3;
    private static final int STATE_TAG = -4;
    private static final int STATE_WS = -5;
    private static final int STATE_TAG_QUOTE = -6;

    private int state = STATE_TEXT;

    private Reader reader;
    /**
     * The quote character that opened the current quoted section inside a tag; only the same
     * character closes it.
     */
    private int tagQuote;

    public HTMLStreamTokenizer(Reader in) {
        reader = in;
        state = STATE_TEXT;
        buf = new StringBuffer();
    }

    public HTMLStreamTokenizer(InputStream in) {
        this(new InputStreamReader(in));
    }

    public final int getTokenType() {
        return ttype;
    }

    public final StringBuffer getStringValue() {
        return buf;
    }

    public int getLineNumber() {
        return lineNo;
    }

    public int nextToken()
    throws IOException {
        int c;
	int tmpState;
	int buflen;

        // This is the same object getStringValue returns, so the previous token's text is
        // discarded here.
        buf.setLength(0);

        for (;;) {
            if (pushBack != 0) {
                c = pushBack;
                if (c == '\n') {
		    // The pushed-back newline was counted when it was first read and will be counted again
		    // below, so one increment is undone here.
		    lineNo--;
                }
                pushBack = 0;
            } else {
                c = reader.read();
            }

            // At end of input, text gathered so far is still returned once as TT_TEXT, while an
            // unfinished tag or comment is dropped and TT_EOF is returned. The state becomes
            // STATE_EOF, which no case of the switch handles.
            if (c < 0) {
                tmpState = state;
		state = STATE_EOF;
                if (buf.length() > 0 && tmpState == STATE_TEXT) {
                    ttype = TT_TEXT;
                    return ttype;
                }
                ttype = TT_EOF;
                return ttype;
            }

            if (c == '\n') {
                lineNo++;
            }

            switch (state) {

                case STATE_TEXT:
                    // A '<' ends any pending word and switches to tag mode. If nothing was
                    // buffered, the loop simply continues, so the tag is read within the same
                    // call.
                    if (c == '<') {
                        state = STATE_TAG;
                        if (buf.length() > 0) {
                            ttype = TT_TEXT;
                            return ttype;
                        }
                        break;
                    }
                    // Whitespace ends a word. The character is pushed back so STATE_WS can swallow
                    // the whole run, which means words come back one per token and whitespace is
                    // never returned: "a  b" yields "a" and then "b".
                    if (isSpace(c)) {
                        pushBack = c;
                        state = STATE_WS;
                        if (buf.length() > 0) {
                            ttype = TT_TEXT;
                            return ttype;
                        }
                        break;
                    }
                    buf.append((char) c);
                    break;

                case STATE_WS:
                    if (isSpace(c)) {
                        break;
                    }
                    // The first non-space character is handed back to text mode, which then treats
                    // it like any other character, including '<'.
                    pushBack = c;
                    state = STATE_TEXT;
                    break;

                case STATE_TAG:
		    buflen = buf.length();
                    // The token is everything between '<' and '>', without the brackets: "<a
                    // href=x>" gives "a href=x".
                    if (c == '>') {
                        state = STATE_TEXT;
                        ttype = TT_TAG;
                        return ttype;
                    }
                    // A second '<' directly after '<' is treated as literal text, so "<<b" becomes
                    // the text token "<<b" rather than the start of a tag.
                    if (c == '<' && buflen == 0) {
                        buf.append("<<");
                        state = STATE_TEXT;
                        break;
                    }
                    // Once "!-" has been read, another '-' completes "<!--". The buffer is cleared
                    // so that the comment token holds only the comment body.
                    if (c == '-' && buflen == 2  &&
                            buf.charAt(1) == '-'
                            && buf.charAt(0) == '!') {
                        state = STATE_COMMENT;
                        buf.setLength(0);
                        break;
                    }
                    // The quotes stay in the buffer so that HTMLTag.parseParams can recognize and
                    // strip them later.
                    if (c == C_SINGLEQUOTE || c == C_DOUBLEQUOTE) {
                        tagQuote = c;
                        buf.append((char) c);
                        state = STATE_TAG_QUOTE;
                        break;
                    }
                    buf.append((char) c);
                    break;

                case STATE_COMMENT:
                    // Example: "<!-- hi -->" gives the comment text " hi ". The two closing dashes
                    // were already appended by the branch below.
                    if (c == '>' && commentLevel >= 2) {
			// truncate buffer to remove the trailing "--"
                        buf.setLength(buf.length() - 2);
                        commentLevel = 0;
                        state = STATE_TEXT;
                        ttype = TT_COMMENT;
                        return ttype;
                    }
                    // Any other character resets the count, so the dashes must come directly
                    // before the '>'.
                    if (c == '-') {
                        commentLevel++;
                    } else {
                        commentLevel = 0;
                    }
                    buf.append((char) c);
                    break;

                case STATE_TAG_QUOTE:
                    // A '>' inside quotes still ends the tag. It is pushed back and handled by tag
                    // mode, which returns the token with the quote left open.
                    if (c == '>') {
                        state = STATE_TAG;
                        pushBack = c;
                        break;
                    }
                    buf.append((char) c);
                    if (c == tagQuote) {
                        state = STATE_TAG;
                    }
                    break;

            } // end switch

        } // end for

    } // end nextToken()

    /**
     * Uses Character.isWhitespace, so tabs, newlines and other Unicode space characters all
     * separate words.
     */
    private static boolean isSpace(int ch) {
        return Character.isWhitespace((char) ch);
    }

    private static boolean isPunct(char ch) {
        return !Character.isLetterOrDigit(ch);
    }

}

// end HTMLStreamTokenizer
