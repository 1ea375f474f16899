package com.valrirex.bp;

import java.io.Serializable;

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


    public abstract byte getBPType();

    public abstract void resetValues();

    public TreeNode getParent()
    {
	return parent;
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
