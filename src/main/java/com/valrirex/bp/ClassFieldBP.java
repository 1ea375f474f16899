package com.valrirex.bp;

/**
 * <code>ClassFieldBP</code> represents the description of one field in a
 * class descriptor.
 */
public final class ClassFieldBP extends Blueprint
{

    private char typeCode;
    private String fieldName;
    private String className; // JVM signature, only for 'L' and '['


    ClassFieldBP( char typeCode, String fieldName, String className )
    {
	this.typeCode = typeCode;
	this.fieldName = fieldName;
	this.className = className;
    }


    public boolean isPrimitive()
    {
	return ( typeCode != 'L' && typeCode != '[' );
    }

    public char getTypeCode()
    {
	return typeCode;
    }

    public byte getBPType()
    {
	return CFIELD;
    }

    /**
     * For example "int size" or "java.lang.String name".
     */
    public String toString()
    {
	// For a primitive field Blueprinter passes a leftover name, so only the code counts.
	String type = isPrimitive() ? String.valueOf(typeCode) : className;
	return ClassBP.prettyName(type) + " " + fieldName;
    }

}
