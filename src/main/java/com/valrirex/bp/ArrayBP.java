/*
 * Describes one array found in a serialized stream. The constructor records the array class, the
 * announced length and the stream position of that length, and resolve later supplies the element
 * data exactly once. Arrays of references hold ObjectBP elements that appear as tree children.
 * Primitive arrays are leaves whose values setValue can replace and resetValues can restore.
 */
package com.valrirex.bp;

import com.valrirex.lang.TypeUtil;
import com.valrirex.util.ArrayEnumeration;

import java.lang.reflect.Array;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * <code>ArrayBP</code> represents an Array in the stream or in the Object.
 */
public final class ArrayBP extends ObjectBP implements Value
{

    private ClassBP arrClass;

    private Object origArr;
    private int origSize;

    private int streamPos; // pos of arr.size in the stream

    /**
     * Taken from arrClass; 'L' and '[' mark reference components, and every other code counts as
     * primitive.
     */
    private char compTypeCode; // field type code

    private Object arr; // primitive array or ObjectBP[]
    private int size; // array length


    ArrayBP( ClassBP arrClass, int origSize, int streamPos )
    {
	this.arrClass = arrClass;
	this.origSize = origSize;
	this.streamPos = streamPos;

	this.compTypeCode = arrClass.getComponentTypeCode();
    }


    void resolve( Object origArr )
    {
	// A second call throws, so origArr, the array that resetValues restores, stays fixed after the
	// first resolve.
	if ( this.origArr != null )
	{
	    throw new IllegalStateException("already resolved");
	}

	this.origArr = origArr;

	// Copies origArr and origSize into arr and size, so the node starts out showing the values
	// read.
	resetValues();

	if ( arr != null && !isCompPrimitive() )
	{
	    // Works on the held array itself, making this node the parent of every element so tree
	    // walks can climb back up.
	    ObjectBP[] arrBP = (ObjectBP[]) arr; //no copy
	    for ( int i=0; i<arrBP.length; i++ )
	    {
		arrBP[i].setParent(this);
	    }
	}
    }


    public boolean isCompPrimitive()
    {
	switch ( compTypeCode )
	{
	case 'L': // Java reference
	case '[': // Java array
	    return false;
	default:
	    return true;
	}
    }


    public int getSize()
    {
	return size;
    }


    public byte getBPType()
    {
	return ARRAY;
    }


    public void resetValues()
    {
	// Drops any array set through setValue.
	this.size = origSize;
	this.arr = origArr;
    }


    ///////////////////////////// ObjectBP ///////////////////////////////

    public ClassBP getClassBP()
    {
	return arrClass;
    }

    public TreeNode getChildAt( int childIndex )
    {
	if ( isCompPrimitive() || arr == null )
	    return null;
	else
	    return ((ObjectBP[])arr)[childIndex];
    }

    public int getChildCount()
    {
	if ( isCompPrimitive() || arr == null )
	    return 0;
	else
	    return ((ObjectBP[])arr).length;
    }

    public int getIndex( TreeNode node )
    {
	if ( !isCompPrimitive() && arr != null )
	{
	    ObjectBP[] arrBP = (ObjectBP[])arr;
	    for ( int i=0; i<arrBP.length; i++ )
	    {
		if ( node.equals(arrBP[i]) )
		    return i;
	    }
	}

	return -1;
    }

    public boolean getAllowsChildren()
    {
	return !isCompPrimitive();
    }

    public boolean isLeaf()
    {
	return ( arr == null || isCompPrimitive() );
    }

    public Enumeration children()
    {
	if ( isCompPrimitive() || arr == null )
	    return ArrayEnumeration.EMPTY; //no child
	else
	    return new ArrayEnumeration((ObjectBP[]) arr);
    }


    ///////////////////////// Value /////////////////////////

    public Object getValue()
    {
	// Callers get the live array, so writing into it changes this node's value until the next
	// reset.
	return arr; //do not return a copy of the array
    }


    public void setValue( Object value )
    {
	// Reference arrays only change through their elements; a replacement must be an array whose
	// primitive component class equals the class TypeUtil gives for compTypeCode, so an Integer[]
	// is already rejected by the isPrimitive check.
	if ( !isCompPrimitive() )
	{
	    throw new UnsupportedOperationException("can not modify non primitive array");
	}
	else
	{
	    Class valueClass = value.getClass();
	    if ( !valueClass.isArray() )
	    {
		throw new IllegalArgumentException("not an array: value="+value);
	    }

	    Class valueCompType = valueClass.getComponentType();
	    if ( !valueCompType.isPrimitive() )
	    {
		throw new IllegalArgumentException("component mismatch: value="+value);
	    }

	    if ( !(TypeUtil.classForCode(compTypeCode).equals(valueCompType)) )
	    {
		throw new IllegalArgumentException("component mismatch: value="+value);
	    }

	    // size follows the new array, so toString then reports its length rather than the
	    // announced one.
	    this.size = Array.getLength(value);
	    this.arr = value;
	}
    }


    public String toString()
    {
	// Label is the component's pretty name followed by the current size in brackets.
	StringBuffer sb = new StringBuffer(arrClass.getComponentPrettyName());
	sb.append('[');
	sb.append(size);
	sb.append(']');

	return sb.toString();
    }

}
