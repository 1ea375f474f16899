/*
 * Tree node grouping a named, ordered run of object blueprints. The reader appends each object in
 * stream order, the TreeNode methods expose that list as the node's children, and the name serves
 * as its label.
 */
package com.valrirex.bp;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * <code>AnnotationBP</code> represents annotation data inserted by
 * the object's class in the stream using calls to
 * <code>ObjectOutputStream.writeObject()</code>.
 */
public final class AnnotationBP extends Blueprint
{

    private String name;
    private Vector objects;


    AnnotationBP( String name )
    {
	this.name = name;
	objects = new Vector();
    }


    void append( ObjectBP obj )
    {
	objects.addElement(obj);
    }


    public byte getBPType()
    {
	return ANNOT;
    }


    /**
     * Forwards the reset to each held object in order, so any array values below this node return
     * to the values read from the stream.
     */
    public void resetValues()
    {
	int size = objects.size();
	for ( int i=0; i<size; i++ )
	{
	    ((Blueprint)objects.elementAt(i)).resetValues();
	}
    }


    ///////////////////////// MutableTreeNode /////////////////////////

    public TreeNode getChildAt( int childIndex )
    {
	return (Blueprint)objects.elementAt(childIndex);
    }

    public int getChildCount()
    {
	return objects.size();
    }

    public int getIndex( TreeNode node )
    {
	return objects.indexOf(node);
    }

    public boolean getAllowsChildren()
    {
	return true;
    }

    public boolean isLeaf()
    {
	// A node with no appended objects is a leaf, while getAllowsChildren still answers true.
	return (objects.size() == 0);
    }

    public Enumeration children()
    {
	return objects.elements();
    }


    public String toString()
    {
	return name;
    }

}
