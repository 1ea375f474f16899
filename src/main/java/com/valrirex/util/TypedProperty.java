package com.valrirex.util;

/**
 * The TypedProperty class records a <i>typed property</i>.  Properties in
 * general are used to configure program parameters and settings.  The
 * <i>type</i> system defines what Java primitive type is necessary to represent
 * the property.  Type names are listed in TYPES and are used in the files read
 * by the PropertyFileParser class.  This class only <i>enforces</i> consistency
 * between declared type and the property value.
 * <p>
 * <code>TypedProperty</code>'s types and their Java classes are : <br>
 * <ol>
 * <li><i>(int)  type = TypedProperty.STRING</i>  - java.lang.String
 * <li><i>(int)  type = TypedProperty.INTEGER</i> - java.lang.Integer
 * <li><i>(int)  type = TypedProperty.FLOAT</i>   - java.lang.Float
 * <li><i>(int)  type = TypedProperty.BOOLEAN</i> - java.lang.Boolean 
 * </ol>
 */
public class TypedProperty {

    /**
     * These numbers are indices into TYPES. matchTypes, toString and error messages rely on that
     * order.
     */
    public static final int INVALID = -1;
    public static final int STRING = 0;
    public static final int INTEGER = 1;
    public static final int FLOAT = 2;
    public static final int BOOLEAN = 3;
    public static final String[] TYPES = {"string", "int", "float", "boolean"};

    private int type; // STRING, INTEGER, FLOAT, BOOLEAN
    private String key;
    private Object value; // see class description for cast type

    public TypedProperty(int type, String key, Object value) throws PropertyException {

        // The type is checked before the key, so an unknown type throws IllegalArgumentException
        // and a wrong value class throws PropertyException, whatever the key.
        typeCheck(value, type);
        if(key == null) throw new IllegalArgumentException("TypedProperty: key=null");

        this.type = type;
        this.key = key;
        this.value = value;
    }

    public int getType() {
        return type;
    }
    
    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Check if a value has the correct Java class for its associated type number.
     */
    public static void typeCheck(Object value, int type) throws PropertyException {
        switch(type) {
            case STRING :
                // A null value fails every case, because instanceof is false for null.
                if(value instanceof String) return;
                break;
            case INTEGER :
                if(value instanceof Integer) return;
                break;
            case FLOAT :
                if(value instanceof Float) return;
                break;
            case BOOLEAN :
                if(value instanceof Boolean) return;
                break;
            default:
                throw new IllegalArgumentException("TypedProperty.typeCheck: type=" + type + ": unknown");
        }
        // This is reached only for the four known types, so the TYPES index is in range.
        throw new PropertyException("'" + value + "' not of type " + TYPES[type]);
    }

    /**
     * Convert a string into a value of the given type.
     */
    public static Object convertFromString(String value, int type) throws PropertyException {
        Object result = null;

        switch(type) {
            case STRING :
                result = value;
                break;
            case INTEGER :
                try {
                    // Only decimal text with an optional sign is accepted. Values outside int
                    // range, such as 3000000000, are rejected.
                    result = new Integer(value);
                } catch(NumberFormatException nfe) {
                    throw new PropertyException("not a valid integer: " + value);
                }
                break;
            case FLOAT :
                try {
                    // Float parsing also accepts forms like "1e3", "NaN" and a trailing 'f'.
                    result = new Float(value);
                } catch(NumberFormatException nfe) {
                    throw new PropertyException("not a valid float: " + value);
                }
                break;
            case BOOLEAN :
                result = new Boolean(value);
                // any string other than "true" (ignoring case) gives false
                break;
            default :
                throw new IllegalArgumentException("TypedProperty.convertFromString: type=" + type + ": unknown");
        }

        return result;
    }

    /**
     * Match the string passed in to a numeric type number.
     */
    public static int matchTypes(String typeStr) {
        for(int t = 0; t < TYPES.length; t++) {
            // The comparison is case-sensitive. PropertyFileParser lowercases the name first.
            if(TYPES[t].equals(typeStr)) return t;
        }
        return INVALID;
    }

    @Override
    public String toString() {
        // For example, "int key=150".
        return TYPES[type] + " " + key + "=" + value;
    }

}
