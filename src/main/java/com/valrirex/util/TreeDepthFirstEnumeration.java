package com.valrirex.util;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * <code>TreeDepthFirstEnumeration</code> tree enumerator.
 */
public final class TreeDepthFirstEnumeration implements Enumeration {

    /**
     * The stack holds the enumerations of the enclosing levels. depth is always stack.size() - 1
     * and equals the depth of the nodes currEnum yields.
     */
    private ArrayList stack; 
    private Enumeration currEnum;
    private int depth;
    private int maxDepth;

    /**
     * Create a new enumerator starting at the given node with the specified
     * depth limit.
     *
     * @param maxDepth maximum depth of the generator
     */
    public TreeDepthFirstEnumeration(TreeNode node, int maxDepth) {
        this.stack = new ArrayList(1 + node.getChildCount());
        currEnum = new ArrayEnumeration(new Object[] {node});
        // Pushing the root enumeration raises this to 0, the root's depth.
        depth = -1;
        push(currEnum);
        setMaxDepth(maxDepth);
    }

    /**
     * Create a new enumerator and no depth limit.
     */
    public TreeDepthFirstEnumeration(TreeNode node) {
        this(node, Integer.MAX_VALUE);
    }

    /**
     * Returns the maximum depth for which nodes are enumerated, a
     * value of 0 (zero) means only the root is returned.
     */
    public int getMaxDepth() {
        return maxDepth;
    }

    /**
     * Sets the maximum depth for which nodes are enumerated. It may not be
     * less than the current depth.
     */
    public void setMaxDepth(int maxDepth) {
        if (maxDepth < depth) {
            throw new IllegalArgumentException("maxDepth=" + maxDepth + " must be > depth=" + depth);
        }
        this.maxDepth = maxDepth;
    }
    
    /**
     * Returns the depth of the enumeration.
     */
    public int getDepth() {
        return depth;
    }

    private void push(Enumeration e) {
        stack.add(e);
        depth++;
    }

    private Enumeration pop() {
        int size = stack.size();
        if (stack.size() > 0) {
            depth--;
            return (Enumeration) stack.remove(size - 1);
        } else {
            return null;
        }
    }

    // ---------------------------------------- Enumeration interface

    public boolean hasMoreElements() {
        return currEnum.hasMoreElements();
    }

    public Object nextElement() {
        if (!currEnum.hasMoreElements()) {
            // Past the end this returns null rather than throwing.
            return null;
        } else {
            TreeNode next = (TreeNode) currEnum.nextElement();
            // Children are entered only below maxDepth, so maxDepth 0 yields just the root.
            if (depth < maxDepth) {
                push(currEnum);
                currEnum = next.children();
            }
            // Exhausted levels are popped here, so hasMoreElements() only needs to check currEnum.
            while (!currEnum.hasMoreElements() && stack.size() > 0) {
                currEnum = pop();
            }
            return next;
        }
    }

}
