package com.valrirex.bp;

import com.valrirex.lang.TypeUtil;

import java.util.Vector;

/**
 * <code>ClassBP</code> represents a class descriptor in the stream. Its
 * children are the descriptions of its fields.
 */
public final class ClassBP extends ObjectBP
{

    private String className;
    private long serialVersionUID;
    private byte flags;

    // read by Blueprinter
    ClassFieldBP[] cfields;
    ClassBP superClassBP;


    ClassBP( String className, long serialVersionUID )
    {
	this.className = className;
	this.serialVersionUID = serialVersionUID;
	nodes = new Vector();
    }


    void resolve( byte flags, ClassFieldBP[] cfields, ClassBP superClassBP )
    {
	this.flags = flags;
	this.cfields = cfields;
	this.superClassBP = superClassBP;

	for ( int i=0; i<cfields.length; i++ )
	{
	    add(cfields[i]);
	}
    }


    public byte getFlags()
    {
	return flags;
    }


    /**
     * For an array class, the type code of its components: 'I' for "[I", 'L' for
     * "[Ljava.lang.String;" and '[' for "[[I".
     */
    public char getComponentTypeCode()
    {
	return className.charAt(className.indexOf('[') + 1);
    }


    /**
     * For an array class, the name of its component type: "int", "java.lang.String" or "int[]".
     */
    public String getComponentPrettyName()
    {
	return prettyName(className.substring(className.indexOf('[') + 1));
    }


    /**
     * The Java name of a type signature such as "I", "Ljava/lang/String;" or "[[I".
     */
    static String prettyName( String signature )
    {
	switch ( signature.charAt(0) )
	{
	case '[':
	    return prettyName(signature.substring(1)) + "[]";
	case 'L':
	    return signature.substring(1, signature.length()-1).replace('/', '.');
	default:
	    return TypeUtil.classForCode(signature.charAt(0)).getName();
	}
    }


    public byte getBPType()
    {
	return CLASS;
    }

    /**
     * The stream carries no descriptor for the descriptor itself.
     */
    public ClassBP getClassBP()
    {
	return null;
    }

    public String toString()
    {
	return className;
    }

}
