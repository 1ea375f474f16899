package com.valrirex.bp;

import java.util.Vector;

/**
 * <code>LayeredObjectBP</code> represents an object in the stream, one
 * LayerBP child for each class of its hierarchy, its own class first.
 */
public final class LayeredObjectBP extends ObjectBP
{

    private ClassBP classBP;


    LayeredObjectBP()
    {
	nodes = new Vector();
    }


    void resolve( LayerBP[] layers )
    {
	classBP = layers[0].classBP;
	for ( int i=0; i<layers.length; i++ )
	{
	    add(layers[i]);
	}
    }


    public byte getBPType()
    {
	return OBJECT;
    }

    public ClassBP getClassBP()
    {
	return classBP;
    }

    public String toString()
    {
	return String.valueOf(classBP);
    }

}
