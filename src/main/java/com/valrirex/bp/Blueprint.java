package com.valrirex.bp;

import com.valrirex.util.ArrayEnumeration;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * <code>Blueprint</code> is the base of all nodes of the tree
 * describing the content of a serialized object stream.
 */
public abstract class Blueprint implements Serializable, MutableTreeNode
{

    /**
     * One code per node kind, as returned by getBPType.
     */
    public final static byte NULL   =  0;
    public final static byte STREAM =  1;
    public final static byte CLASS  =  2;
    public final static byte CFIELD =  3;
    public final static byte OBJECT =  4;
    public final static byte LAYER  =  5;
    public final static byte FIELD  =  6;
    public final static byte ARRAY  =  7;
    public final static byte REF    =  8;
    public final static byte STRING =  9;
    public final static byte ANNOT  = 10;

    /**
     * Stays null until setParent is called, for example on a node not yet attached to a tree.
     */
    protected MutableTreeNode parent;

    /**
     * The children of a node kind that holds some, in order. Stays null in a leaf, so the TreeNode
     * calls below give no children for it.
     */
    Vector nodes;


    public abstract byte getBPType();

    /**
     * Only ArrayBP holds values that change, so other nodes just pass the call on to their
     * children.
     */
    public void resetValues()
    {
	for ( Enumeration e = children(); e.hasMoreElements(); )
	{
	    ((Blueprint)e.nextElement()).resetValues();
	}
    }

    public TreeNode getParent()
    {
	return parent;
    }


    /**
     * Appends child to nodes and makes this node its parent.
     */
    void add( Blueprint child )
    {
	child.setParent(this);
	nodes.addElement(child);
    }


    ////////////////////////// TreeNode //////////////////////////

    public TreeNode getChildAt( int childIndex )
    {
	return (nodes == null) ? null : (TreeNode)nodes.elementAt(childIndex);
    }

    public int getChildCount()
    {
	return (nodes == null) ? 0 : nodes.size();
    }

    public int getIndex( TreeNode node )
    {
	return (nodes == null) ? -1 : nodes.indexOf(node);
    }

    public boolean getAllowsChildren()
    {
	return (nodes != null);
    }

    public boolean isLeaf()
    {
	return (getChildCount() == 0);
    }

    public Enumeration children()
    {
	// Never null, because TreeDepthFirstEnumeration walks it.
	return (nodes == null) ? ArrayEnumeration.EMPTY : nodes.elements();
    }


    //////////////////////// MutableTreeNode ////////////////////////

    public void insert( MutableTreeNode child, int index )
    {
	// The tree structure is fixed once built. Child lists change only through the package's own
	// append and resolve methods.
	throw new UnsupportedOperationException("insert not supported by Blueprint");
    }

    public void remove( int index )
    {
	throw new UnsupportedOperationException("remove not supported by Blueprint");
    }

    public void remove( MutableTreeNode node )
    {
	throw new UnsupportedOperationException("remove not supported by Blueprint");
    }

    /**
     * Blueprint nodes carry no user object, so the call is ignored.
     */
    public void setUserObject( Object object )
    {
	// no user object
    }

    /**
     * With a Blueprint parent, this ends in UnsupportedOperationException from remove.
     */
    public void removeFromParent()
    {
	((MutableTreeNode)getParent()).remove(this);
    }

    public void setParent( MutableTreeNode newParent )
    {
	parent = newParent;
    }

}
