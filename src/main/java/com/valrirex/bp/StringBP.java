package com.valrirex.bp;

/**
 * <code>StringBP</code> represents a String in the stream.
 */
public final class StringBP extends ObjectBP
{

    private String s;
    private long utfLen;   // length of the UTF data in the stream
    private int streamPos; // pos of the length in the stream


    StringBP( String s, long utfLen, int streamPos )
    {
	this.s = s;
	this.utfLen = utfLen;
	this.streamPos = streamPos;
    }


    public byte getBPType()
    {
	return STRING;
    }

    public ClassBP getClassBP()
    {
	return null;
    }

    /**
     * Exactly the string, because Blueprinter reads field class names through it.
     */
    public String toString()
    {
	return s;
    }

}
