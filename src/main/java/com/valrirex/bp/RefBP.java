package com.valrirex.bp;

/**
 * <code>RefBP</code> represents a back reference to an object read earlier
 * in the stream. It is a leaf, so cycles end here.
 */
public final class RefBP extends ObjectBP
{

    private ObjectBP referenced;


    RefBP( ObjectBP referenced )
    {
	this.referenced = referenced;
    }


    public byte getBPType()
    {
	return REF;
    }

    public ClassBP getClassBP()
    {
	return referenced.getClassBP();
    }

    public String toString()
    {
	return "reference to " + referenced;
    }

}
