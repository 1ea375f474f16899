/*
 * Runs Blueprinter over bytes written by ObjectOutputStream through the serialize helper, then
 * walks the StreamBP tree it builds to check node types, parents, labels and child order.
 * testAnalyzeStream covers an object, a back reference, null, a string and a primitive array;
 * testTextDump checks the indented dump and a stream with nothing in it. testArrays covers nested
 * arrays and replacing and resetting a primitive array's value. testBadStreams feeds broken
 * headers and cut streams and expects IOException, with the objects read before the failure kept
 * in the tree.
 */
package com.valrirex.bp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

public class BlueprinterTest extends TestCase
{

    /**
     * Serializable superclass, so its field id is written as a separate layer of every Point.
     */
    static class Base implements Serializable
    {
	short id = 7;
    }

    /**
     * One primitive, one String and one self-typed reference, left null, so the Point layer holds
     * one field of each kind.
     */
    static class Point extends Base
    {
	int x = 3;
	String label = "pt";
	Point other;
    }

    /**
     * Class.getName gives the names as the stream carries them, with '$' before the nested class
     * name.
     */
    private static final String POINT = Point.class.getName();
    private static final String BASE = Base.class.getName();


    public void testAnalyzeStream() throws Exception
    {
	Point p = new Point();
	// p is written twice so the second write becomes a back reference; five writes give the root
	// five children.
	StreamBP stream = new Blueprinter(new ByteArrayInputStream(
	    serialize(new Object[] { p, p, null, "text", new int[] { 1, 2, 3 } })), "S").analyzeStream();

	assertEquals("S", stream.toString());
	assertEquals(5, stream.getChildCount());

	ObjectBP obj = (ObjectBP)stream.getChildAt(0);
	assertEquals(Blueprint.OBJECT, obj.getBPType());
	assertEquals(POINT, obj.getClassBP().toString());
	assertSame(stream, obj.getParent());
	Blueprint layer = (Blueprint)obj.getChildAt(0);
	assertEquals(Blueprint.LAYER, layer.getBPType());
	// Primitive fields come first, then references, each sorted by name.
	assertEquals(3, layer.getChildCount());
	assertEquals("int x = 3", layer.getChildAt(0).toString());
	assertTrue(layer.getChildAt(0).isLeaf());
	assertEquals("java.lang.String label = pt", layer.getChildAt(1).toString());
	assertEquals(Blueprint.STRING, ((Blueprint)layer.getChildAt(1).getChildAt(0)).getBPType());
	assertEquals(POINT + " other = null", layer.getChildAt(2).toString());
	// The superclass's data comes first in the stream but is the last layer.
	assertEquals(2, obj.getChildCount());
	assertEquals(BASE, obj.getChildAt(1).toString());
	assertEquals("short id = 7", obj.getChildAt(1).getChildAt(0).toString());

	// The second write of p is a back reference, a leaf.
	ObjectBP ref = (ObjectBP)stream.getChildAt(1);
	assertEquals(Blueprint.REF, ref.getBPType());
	// RefBP asks the node it refers to for its descriptor, so both return the very same ClassBP.
	assertSame(obj.getClassBP(), ref.getClassBP());
	assertTrue(ref.isLeaf());

	assertEquals(Blueprint.NULL, ((Blueprint)stream.getChildAt(2)).getBPType());
	assertEquals("text", stream.getChildAt(3).toString());
	ArrayBP arr = (ArrayBP)stream.getChildAt(4);
	// An array prints as its component name followed by its length in brackets: int and 3 give
	// int[3].
	assertEquals("int[3]", arr.toString());
	assertTrue(Arrays.equals(new int[] { 1, 2, 3 }, (int[])arr.getValue()));
    }


    public void testTextDump() throws Exception
    {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// The expected text is the tree depth first, two spaces per level: the object, its Point layer
	// with three fields, each field's value one level deeper, then the Base layer.
	Blueprinter.textDump(new Point(), out);
	// Lines are compared with the platform line separator rather than a fixed newline.
	String nl = System.lineSeparator();
	assertEquals(POINT + nl
	    + "  " + POINT + nl
	    + "    int x = 3" + nl
	    + "    java.lang.String label = pt" + nl
	    + "      pt" + nl
	    + "    " + POINT + " other = null" + nl
	    + "      null" + nl
	    + "  " + BASE + nl
	    + "    short id = 7" + nl, out.toString());

	// At the end of the stream nothing is appended.
	Blueprinter bp = new Blueprinter(new ByteArrayInputStream(serialize(new Object[0])));
	assertNull(bp.analyzeNextObject());
	assertEquals(0, bp.getStreamBP().getChildCount());
    }


    public void testArrays() throws Exception
    {
	// A String[][] with one row, an int[][] whose second row is empty, and a long[] with one
	// element.
	StreamBP stream = new Blueprinter(new ByteArrayInputStream(serialize(new Object[] {
	    new String[][] { { "a" } }, new int[][] { { 1 }, {} }, new long[] { 5L } }))).analyzeStream();

	Blueprint names = (Blueprint)stream.getChildAt(0);
	// The elements of a reference array are child nodes, so the String[] row and its string appear
	// one level down each.
	assertEquals("java.lang.String[][1]", names.toString());
	assertEquals("java.lang.String[1]", names.getChildAt(0).toString());
	assertEquals("a", names.getChildAt(0).getChildAt(0).toString());
	assertEquals("int[][2]", stream.getChildAt(1).toString());
	assertEquals("int[0]", stream.getChildAt(1).getChildAt(1).toString());

	ArrayBP longs = (ArrayBP)stream.getChildAt(2);
	// The replacement must be the same primitive array type, but its length may change, as long[2]
	// shows.
	longs.setValue(new long[] { 1L, 2L });
	assertEquals("long[2]", longs.toString());
	// An int[], a Long[] wrapper array and a value that is no array are each refused with
	// IllegalArgumentException.
	assertSetValueFails(longs, new int[1]);
	assertSetValueFails(longs, new Long[1]);
	assertSetValueFails(longs, "x");
	// Reset passes down from the stream to the array.
	stream.resetValues();
	assertEquals("long[1]", longs.toString());
	assertTrue(Arrays.equals(new long[] { 5L }, (long[])longs.getValue()));

	try
	{
	    ((ArrayBP)names).setValue(new int[0]);
	    fail("reference array modified");
	}
	catch ( UnsupportedOperationException expected )
	{
	}
    }


    public void testBadStreams() throws Exception
    {
	// 0x12 then 0x34 read as a big-endian short is 4660, and the message is expected to show it in
	// decimal.
	assertCorrupted(new byte[] { 0x12, 0x34, 0, 5 }, "invalid: magic=4660");
	// Correct magic, but version 4 instead of the 5 that ObjectOutputStream writes.
	assertCorrupted(new byte[] { (byte)0xAC, (byte)0xED, 0, 4 }, "invalid: version=4");
	// A valid header followed by byte 0x55, which is no type code; the message is expected to show
	// it in hex without a prefix.
	assertCorrupted(new byte[] { (byte)0xAC, (byte)0xED, 0, 5, 0x55 }, "invalid: code=55");

	// A truncated stream fails, and the objects read before it stay in the tree.
	byte[] bytes = serialize(new Object[] { "first", new Point() });
	// Dropping three bytes leaves "first" whole but ends inside the Point, so only the string
	// stays in the tree.
	Blueprinter bp = new Blueprinter(new ByteArrayInputStream(Arrays.copyOf(bytes, bytes.length-3)));
	try
	{
	    bp.analyzeStream();
	    fail("truncated stream");
	}
	catch ( IOException expected )
	{
	}
	assertEquals(1, bp.getStreamBP().getChildCount());
	assertEquals("first", bp.getStreamBP().getChildAt(0).toString());

	// Cut inside a byte array, or between the elements of a list: neither is read as complete.
	bytes = serialize(new Object[] { new byte[] { 1, 2, 3 } });
	assertTruncatedFails(bytes, bytes.length-1);
	bytes = serialize(new Object[] { new ArrayList(Arrays.asList("one", "two")) });
	// ISO-8859-1 maps each byte to one char, so the string index equals the byte offset, and
	// adding 3 cuts just past the bytes of "one", before "two".
	assertTruncatedFails(bytes, new String(bytes, "ISO-8859-1").indexOf("one") + 3);
    }


    /**
     * A single ObjectOutputStream writes every object, so the header appears once and repeated
     * objects such as p become back references.
     */
    private static byte[] serialize( Object[] objects ) throws IOException
    {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	ObjectOutputStream out = new ObjectOutputStream(bytes);
	for ( int i=0; i<objects.length; i++ )
	{
	    out.writeObject(objects[i]);
	}
	out.close();
	return bytes.toByteArray();
    }

    /**
     * Passes only on StreamCorruptedException; any other IOException propagates and fails the test
     * as an error.
     */
    private static void assertCorrupted( byte[] bytes, String message ) throws IOException
    {
	try
	{
	    new Blueprinter(new ByteArrayInputStream(bytes)).analyzeStream();
	    fail("no error for " + message);
	}
	catch ( StreamCorruptedException e )
	{
	    // The actual message is the failure text, so a mismatch shows what was thrown.
	    assertTrue(e.getMessage(), e.getMessage().startsWith(message));
	}
    }

    /**
     * Any IOException passes, since a cut stream may end in an end-of-file or a corruption error.
     */
    private static void assertTruncatedFails( byte[] bytes, int length ) throws IOException
    {
	try
	{
	    new Blueprinter(new ByteArrayInputStream(Arrays.copyOf(bytes, length))).analyzeStream();
	    fail("read as complete");
	}
	catch ( IOException expected )
	{
	}
    }

    private static void assertSetValueFails( ArrayBP arr, Object value )
    {
	try
	{
	    arr.setValue(value);
	    fail("accepted " + value);
	}
	catch ( IllegalArgumentException expected )
	{
	}
    }

}
