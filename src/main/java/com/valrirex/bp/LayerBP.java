package com.valrirex.bp;

import java.util.Vector;

/**
 * <code>LayerBP</code> represents the part of an object written by one class
 * of its hierarchy: the field values, then the annotation data if any.
 */
public final class LayerBP extends Blueprint
{

    ClassBP classBP; // read by LayeredObjectBP


    LayerBP( ClassBP classBP )
    {
	this.classBP = classBP;
	nodes = new Vector();
    }


    /**
     * fields holds nulls when the class is neither Serializable nor Externalizable, and annot is
     * null when no annotation was written; neither becomes a child.
     */
    void resolve( FieldBP[] fields, AnnotationBP annot )
    {
	for ( int i=0; i<fields.length; i++ )
	{
	    if ( fields[i] != null )
		add(fields[i]);
	}
	if ( annot != null )
	    add(annot);
    }


    public byte getBPType()
    {
	return LAYER;
    }

    public String toString()
    {
	return classBP.toString();
    }

}
