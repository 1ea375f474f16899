package com.valrirex.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the elements of an array in index order.
 */
public class ArrayEnumeration implements Enumeration {

    /**
     * An enumeration with no elements, for leaves that have no children.
     */
    public static final ArrayEnumeration EMPTY = new ArrayEnumeration(new Object[0]);

    private Object[] items;
    private int next = 0;

    public ArrayEnumeration(Object[] items) {
        this.items = items;
    }

    public boolean hasMoreElements() {
        return next < items.length;
    }

    public Object nextElement() {
        if (next >= items.length) {
            throw new NoSuchElementException();
        }
        return items[next++];
    }

}
