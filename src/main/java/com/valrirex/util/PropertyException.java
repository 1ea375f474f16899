package com.valrirex.util;

/**
 * Thrown by PropertyFileParser and TypedProperty for a malformed property or a broken constraint.
 */
public class PropertyException extends Exception {

    public PropertyException(String message) {
        super(message);
    }

}
