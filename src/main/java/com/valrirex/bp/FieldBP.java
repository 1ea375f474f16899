package com.valrirex.bp;

import java.util.Vector;

/**
 * <code>FieldBP</code> represents the value of one field of an object. A
 * reference field has the object it refers to as its one child.
 */
public final class FieldBP extends Blueprint
{

    private ClassFieldBP cfield;
    private Object origValue; // wrapper for a primitive, ObjectBP for a reference
    private int streamPos;    // pos of the value in the stream, -1 if none


    FieldBP( ClassFieldBP cfield, Object origValue, int streamPos )
    {
	this.cfield = cfield;
	this.origValue = origValue;
	this.streamPos = streamPos;

	if ( origValue instanceof ObjectBP )
	{
	    nodes = new Vector();
	    add((ObjectBP)origValue);
	}
    }


    public byte getBPType()
    {
	return FIELD;
    }

    /**
     * For example "int size = 2". Fields of an Externalizable layer show null.
     */
    public String toString()
    {
	return cfield + " = " + origValue;
    }

}
