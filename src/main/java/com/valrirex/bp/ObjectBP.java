package com.valrirex.bp;

/**
 * <code>ObjectBP</code> is the base of the nodes standing for one object
 * read from the stream.
 */
public abstract class ObjectBP extends Blueprint
{

    /**
     * Returns the class descriptor of the object, or null when the stream carries none for it.
     */
    public abstract ClassBP getClassBP();

}
