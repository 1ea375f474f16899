/*
 * Tests a depth-first, pre-order walk of a Swing tree, with an optional maximum depth that hides
 * deeper nodes, and a printer that indents each node by two spaces per level.
 */
package com.valrirex.util;

import java.io.ByteArrayOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

import junit.framework.TestCase;

public class TreeDepthFirstEnumerationTest extends TestCase {

    private DefaultMutableTreeNode root;

    /**
     * The tree is root with children a and b, and a1 under a, giving depths 0, 1, 2 and 1.
     */
    protected void setUp() {
        root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
        a.add(new DefaultMutableTreeNode("a1"));
        root.add(a);
        root.add(new DefaultMutableTreeNode("b"));
    }

    public void testDepthFirstOrder() {
        assertEquals("root/0 a/1 a1/2 b/1", walk(new TreeDepthFirstEnumeration(root)));
        // With maximum depth 1, a1 at depth 2 is skipped, but b still follows.
        assertEquals("root/0 a/1 b/1", walk(new TreeDepthFirstEnumeration(root, 1)));
        assertEquals("root/0", walk(new TreeDepthFirstEnumeration(root, 0)));

        TreeDepthFirstEnumeration e = new TreeDepthFirstEnumeration(root);
        e.nextElement();
        e.nextElement();
        // After root and a, getDepth would report 2 for a1, so lowering the maximum to 1 is
        // rejected.
        try {
            e.setMaxDepth(1);
            fail("maxDepth below the current depth");
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testTreeTextViewer() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TreeTextViewer.print(root, out);
        // Lines end with the platform separator.
        String nl = System.lineSeparator();
        assertEquals("root" + nl + "  a" + nl + "    a1" + nl + "  b" + nl, out.toString());
    }

    private static String walk(TreeDepthFirstEnumeration e) {
        StringBuffer buf = new StringBuffer();
        while (e.hasMoreElements()) {
            // getDepth is read before nextElement, so it gives the depth of the element about to
            // be returned.
            int depth = e.getDepth();
            buf.append(buf.length() > 0 ? " " : "").append(e.nextElement()).append('/').append(depth);
        }
        // An exhausted walk returns null instead of throwing.
        assertNull(e.nextElement());
        return buf.toString();
    }

}
