package com.valrirex.bp;

/**
 * <code>NullBP</code> represents a null reference in the stream.
 */
public final class NullBP extends ObjectBP
{

    public byte getBPType()
    {
	return NULL;
    }

    public ClassBP getClassBP()
    {
	return null;
    }

    public String toString()
    {
	return "null";
    }

}
