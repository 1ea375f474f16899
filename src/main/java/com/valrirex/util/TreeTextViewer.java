package com.valrirex.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.swing.tree.TreeNode;

/**
 * Prints a tree as text, one node a line, indented by depth.
 */
public final class TreeTextViewer {

    private static final String INDENT = "  ";

    /**
     * Prints root and all nodes below it depth first. out is flushed but not closed, since it may
     * be System.out.
     */
    public static void print(TreeNode root, OutputStream out) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
        TreeDepthFirstEnumeration e = new TreeDepthFirstEnumeration(root);
        while (e.hasMoreElements()) {
            // The depth read before nextElement is that of the node it returns.
            for (int i = e.getDepth(); i > 0; i--) {
                writer.write(INDENT);
            }
            writer.write(String.valueOf(e.nextElement()));
            writer.newLine();
        }
        writer.flush();
    }

}
