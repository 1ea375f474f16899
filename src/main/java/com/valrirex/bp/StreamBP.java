package com.valrirex.bp;

import java.util.Vector;

/**
 * <code>StreamBP</code> is the root of a blueprint: the objects found in the
 * stream, in stream order.
 */
public final class StreamBP extends Blueprint
{

    private String name;


    StreamBP( String name )
    {
	this.name = name;
	nodes = new Vector();
    }


    /**
     * null, given at the end of the stream, is not appended.
     */
    void append( ObjectBP obj )
    {
	if ( obj != null )
	    add(obj);
    }


    public byte getBPType()
    {
	return STREAM;
    }

    public String toString()
    {
	return name;
    }

}
