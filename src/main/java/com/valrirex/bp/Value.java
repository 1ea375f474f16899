package com.valrirex.bp;

/**
 * A node whose value, read from the stream, can be replaced and reset.
 */
public interface Value
{

    public Object getValue();

    public void setValue( Object value );

}
