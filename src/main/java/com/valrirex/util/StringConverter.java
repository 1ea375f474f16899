/*
 * Builds a value of a requested class from a string by testing the class against each supported
 * wrapper, its primitive, String, StringBuffer or BigDecimal in turn. A class not in that list
 * throws IllegalArgumentException, and a number that fails to parse throws NumberFormatException
 * from its constructor.
 */
package com.valrirex.util;

import java.math.BigDecimal;

public final class StringConverter {
    
    public static Object convert(String strVal, Class clazz) {
	Object value = null;

	if (clazz == Boolean.class || clazz == boolean.class) {
	    // Gives true only for "true" in any case; every other string gives false.
	    value = new Boolean(strVal);
	}
	else if (clazz == Byte.class || clazz == byte.class) {
	    value = new Byte(strVal);
	}
	else if (clazz == Character.class || clazz == char.class) {
	    // Only a one-character string is accepted, since it maps straight to a single char.
	    if (strVal.length() != 1) {

		throw new IllegalArgumentException(strVal + " does not fit " +
						   "in a char");
	    }
	    value = new Character(strVal.charAt(0));
	}
	else if (clazz == Double.class || clazz == double.class) {
	    value = new Double(strVal);
	}
	else if (clazz == Float.class || clazz == float.class) {
	    value = new Float(strVal);
	}
	else if (clazz == Integer.class || clazz == int.class) {
	    value = new Integer(strVal);
	}
	else if (clazz == Long.class || clazz == long.class) {
	    value = new Long(strVal);
	}
	else if (clazz == Short.class || clazz == short.class) {
	    value = new Short(strVal);
	}
	else if (clazz == String.class) {
	    value = strVal;
	}
	else if (clazz == StringBuffer.class) {
	    value = new StringBuffer(strVal);
	}
	else if (clazz == BigDecimal.class) {
	    value = new BigDecimal(strVal);
	}
	else {
	    throw new IllegalArgumentException("cannot convert into " +
					       clazz);
	}
	
	return value;
    }
}
