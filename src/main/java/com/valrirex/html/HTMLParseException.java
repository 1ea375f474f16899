/*
 * Checked error that HTMLTag raises for an empty or nameless tag.
 */
package com.valrirex.html;

public class HTMLParseException extends Exception {

    public HTMLParseException() {
        super();
    }

    public HTMLParseException(String s) {
        super(s);
    }

}
