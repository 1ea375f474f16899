package com.valrirex.bp;

import com.valrirex.lang.TypeUtil;
import com.valrirex.util.TreeTextViewer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamConstants;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.io.UTFDataFormatException;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * <code>Blueprinter</code> generates a blueprint structure of
 * Java Serialized Object in an input stream.
 * It does not deserialize objects so does not require their class files
 * to be present on the classpath.
 */
public class Blueprinter implements ObjectStreamConstants
{

    /**
     * When true, every read step is printed to System.out with its stream position in hex.
     */
    private static boolean debug = false;

    // initial allocation for data whose length is announced by the stream;
    // buffers grow as the data actually arrives
    private static final int CHUNK = 8192;


    protected StreamBP streamBP;  //base StreamBP

    protected DataInputStream in; //tracked stream, for primitive input
    /**
     * Counts the bytes consumed since construction, including the header. Only the read helpers
     * below advance it, so every read must go through them.
     */
    protected int pos;            //tracked stream position, for bp

    //handles for reuse of classes and objects on the stream
    protected ArrayList handles;  // handle -> ClassBP,StringBP,ArrayBP,ObjectBP

    // true once a top-level object has begun: from then on the stream may not end
    protected boolean inObject;


    /**
     * Creates a Blueprinter that will read the stream assuming Java
     * Serialization format version 5. In addition, the Blueprint StreamBP
     * is given a default name "ObjectStream".
     * @param objectStream Input stream with a serialized object.
     * @exception StreamCorruptedException the serialized object format is
     *		corrupted or the version number is not recognized.
     */
    public Blueprinter( InputStream objectStream )
	throws IOException
    {
	this( objectStream, "ObjectStream" );
    }


    /**
     * Creates a Blueprinter that will read the stream assuming Java
     * Serialization format version 5.
     * @param objectStream Input stream with a serialized object.
     * @param streamName Name that will be given to the StreamBP part
     *		of the generated Blueprint.
     * @exception StreamCorruptedException the serialized object format is
     *		corrupted or the version number is not recognized.
     */
    public Blueprinter( InputStream objectStream, String streamName )
	throws IOException
    {				
	// Reads the stream header immediately, so a stream with a bad or missing header fails here,
	// before any StreamBP exists.
	this.in = new DataInputStream(objectStream);
	pos = 0;

	this.handles = new ArrayList();

	// check assumed format
	short magic = readShort(); //STREAM_MAGIC
	// Masked so the trace prints the magic unsigned instead of sign-extended.
	trace("MAGIC", magic & 0xffff);
	// STREAM_MAGIC is itself a short, so the signed value read compares directly.
	if ( magic != STREAM_MAGIC )
	    throwCorrupted("invalid: magic="+magic);
	short version = readShort(); //STREAM_VERSION
	trace("STREAM_VERSION", version);
	if ( version != STREAM_VERSION )
	    throwCorrupted("invalid: version="+version);

	this.streamBP = new StreamBP(streamName);
    }


    /**
     * Serializes obj in memory with a fresh ObjectOutputStream, then prints only the first
     * top-level object read back.
     */
    public static void textDump( Serializable obj, OutputStream out )
	throws IOException
    {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	new ObjectOutputStream(bytes).writeObject(obj); //throws IOException
	ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
	TreeTextViewer.print(new Blueprinter(in).analyzeNextObject(), out);
    }


    /**
     * Reads and analyzes the whole stream, building the
     * corresponding Blueprint tree. To analyze the stream one
     * object at a time, use <code>analyzeNextObject</code>.
     * @return Reference to the StreamBP generated
     *		by this Blueprinter.
     * @exception IOException Thrown by
     * the implementation of the InputStream that this Blueprinter
     * has been created with, or if stream is corrupted.
     * @exception StreamCorruptedException Error reading the stream.
     * <b>Note</b>: exceptions might be thrown while the tree
     * is still partially built, so part of the trailing
     * Blueprint structure will not be available.
     * @see com.valrirex.bp.Blueprinter#analyzeNextObject()
     * @see com.valrirex.bp.Blueprinter#getStreamBP()
     */
    public synchronized StreamBP analyzeStream()
	throws IOException
    {
	ObjectBP obj = null;
	inObject = false;
	// Stops when readObjectBP returns null, which happens at end of stream or at a top-level
	// TC_ENDBLOCKDATA. A TC_NULL here yields a NullBP and does not stop the loop.
	while ( (obj = readObjectBP(false)) != null )
	{
	    streamBP.append(obj);
	    inObject = false;
	}

	return streamBP;
    }


    /**
     * Analyzes the next object found on the stream, appending
     * it to streamBP.
     * @return Reference to the ObjectBP object generated
     *		by this Blueprinter. This object will be a contained
     *		in the StreamBP generated and is returned by
     *		<tt>getStreamBP()</tt> after each call to this method.
     *		Notice that null can also be returned
     *		by the call if <tt>TC_ENDBLOCKDATA</tt> code or the end
     *		of the stream is encountered.
     * @exception IOException Thrown by
     * the implementation of the <tt>InputStream</tt> that this Blueprinter
     * has been created with, or if stream is corrupted.
     * @exception StreamCorruptedException Error reading the stream.
     * <b>Note</b>: exceptions might be thrown while the tree
     * is still partially built, so (part of) the trailing
     * Blueprint structure will not be available.
     * @see com.valrirex.bp.Blueprinter#analyzeStream()
     * @see com.valrirex.bp.Blueprinter#getStreamBP()
     */
    public synchronized ObjectBP analyzeNextObject()
	throws IOException
    {
	inObject = false;
	ObjectBP obj = readObjectBP(false); //throws exceptions, can return null
	streamBP.append(obj);
	return obj;
    }


    /**
     * Returns reference to the StreamBP generated by this Blueprinter.
     * Analysis is performed on whole stream by
     * <tt>analyzeStream</tt> or partially by
     * <tt>analyzeNextObject()</tt>.
     * @return Reference to the StreamBP representing the whole stream.
     * Note: This reference is <i>dynamic</i>, changes as the stream
     * gets analyzed.
     * @see com.valrirex.bp.Blueprinter#analyzeStream()
     * @see com.valrirex.bp.Blueprinter#analyzeNextObject()
     */
    public StreamBP getStreamBP()
    {
	return streamBP;
    }


    /**
     * Closes the stream from which the Blueprinter reads, and
     * clears any table references of already read Class, Object
     * descriptors, etc.
     * @exception IOException Thrown if stream the Blueprinter
     * has been asociated with reports an I/O error.
     */
    public synchronized void close()
	throws IOException
    {
	// Clears the handle table as well, so references can no longer resolve after closing.
	in.close();
	resetHandles();
    }


    /**
     * Reads the next object from the stream, building the corresponding
     * Blueprint structure.
     * @param deref if true, references are resolved and no NullBP is
     *		created for null.
     * @return Reference to Blueprint object generated for last object
     *		read from stream, can be null.
     * @exception IOException Raised by the underlying stream while reading.
     * @exception StreamCorruptedException Error reading data from the stream.
     */
    protected ObjectBP readObjectBP( boolean deref )
	throws IOException
    {
	ObjectBP obj = null;
	ClassBP classBP= null;

	byte code = read(); // it must be a valid code
	// read() yields -1 at end of stream, and also for a 0xFF byte. Neither is a valid type code:
	// between top-level objects both end the read, inside an object the stream was cut short.
	if ( code == -1 ) // use -1 to detect End Of Stream
	{
	    if ( inObject )
		throwCorrupted("unexpected end of stream");
	    return null;
	}
	// Block data and resets are passed over, so the stream may still end after them.
	if ( code != TC_BLOCKDATA && code != TC_BLOCKDATALONG && code != TC_RESET )
	    inObject = true;

	// helper vars for non-trivial cases
	int handle = -1;    //handle for ClassBP, ObjectBP, (+StringBP, ArrayBP)
	int streamPos = -1; //stream position for StringBP and ArrayBP

	switch ( code )
	{
	// Block data bytes are skipped without being kept. The next object is returned in their place,
	// so callers never see block data.
	case TC_BLOCKDATA: //  data of size <256
	case TC_BLOCKDATALONG: //  data of size 256..tooMuch
	    skipBlock(code); //skip block data
	    obj = readObjectBP(deref);
	    break;

	case TC_CLASS: //ObjectStreamClass, followed by classDesc
	    trace("TC_CLASS", code);
	    // The descriptor is read first, with deref, so the Class object's handle is numbered after
	    // any handles that the descriptor assigns.
	    classBP = (ClassBP) readObjectBP(true);
	    handle = newHandle(); // handle (ClassBP)
	    setHandle(handle, classBP);
	    obj = classBP; // extra (ClassBP)
	    break;

	case TC_CLASSDESC: //  classdesc
	    {
		trace("TC_CLASSDESC", code);
		String className = readUTF();
		trace("className: "+className);
		long serialVersionUID = readLong();
		// The handle is assigned right after the name and UID and filled before the fields are
		// read. This lets field type strings and the superclass refer back to this descriptor.
		handle = newHandle(); // extra (ClassBP)
		classBP = new ClassBP(className, serialVersionUID);
		setHandle(handle, classBP);

		byte flags = read();
		trace("classDescFlags", flags);
		// The field count is an unsigned 16-bit value, 0..65535.
		int count = readShort() & 0xffff;
		trace("descField count="+count);
		ClassFieldBP[] cfields = new ClassFieldBP[count];
		for ( int i=0; i<count; i++ )
		{
		    // The type code is a single byte. A negative byte becomes a large char, reaches
		    // default, and throws.
		    char typeCode = (char) read();
		    trace("typeCode '"+typeCode+"'");
		    String fieldName = readUTF();
		    switch ( typeCode )
		    {
		    case '[': //array
		    case 'L': //Java reference
			//Read reference (must be a String containing classname)
			className = ((StringBP)readObjectBP(true)).toString(); //name
		    case 'B': // byte
		    case 'C': //char
		    case 'D': //double
		    case 'Z': //boolean
		    case 'F': //float
		    case 'I': //int
		    case 'J': //long
		    case 'S': //short
			break;
		    default: // illegal
			// throwCorrupted always throws, so no ClassFieldBP is built for an invalid code.
			throwCorrupted("invalid field type code: "+typeCode);
		    }
		    cfields[i] = new ClassFieldBP(typeCode, fieldName, className);
		}

		// skip classAnnotation, then read superClass
		while ( readObjectBP(false) != null )
		{
		}

		// With deref, TC_NULL gives a null superclass, which ends the chain walked by inputLayers.
		ClassBP superClassBP = (ClassBP) readObjectBP(true);
		// Resolved only after the whole superclass chain has been read.
		classBP.resolve(flags, cfields, superClassBP);
		obj = classBP; // extra (ClassBP)
		break;
	    }

	case TC_ARRAY: //  array
	    trace("TC_ARRAY", code);
	    classBP = (ClassBP) readObjectBP(true); //classDesc
	    handle = newHandle(); // handle (ArrayBP)
	    // Records the offset of the 4-byte length, not of the TC_ARRAY code.
	    streamPos = pos;
	    int size = readInt();
	    obj = new ArrayBP(classBP, size, streamPos);
	    // Set before the elements are read, so an element that refers back to this array resolves
	    // to it.
	    setHandle(handle, obj);
	    inputArrayValues((ArrayBP)obj, classBP.getComponentTypeCode(), size);
	    break;

	case TC_OBJECT: //  tcObject followed by classDesc, newHandle, then fields
	    trace("TC_OBJECT", code);
	    obj = new LayeredObjectBP();
	    classBP = (ClassBP) readObjectBP(true); //classDesc
	    handle = newHandle(); // handle (ObjectBP)
	    // Set before the layers are read, so fields referring back to this object resolve to it
	    // even while it is incomplete.
	    setHandle(handle, obj);
	    inputLayers((LayeredObjectBP)obj, classBP);
	    break;

	case TC_REFERENCE: //  refHandle (signed int)
	    int wireOffset = readInt();
	    trace("wireOffset", wireOffset);
	    // Wire handles start at baseWireHandle. For example, the wire value baseWireHandle + 2 is
	    // table slot 2.
	    obj = (ObjectBP) getHandle(wireOffset-baseWireHandle);
	    // With deref, callers get the earlier node itself. Otherwise, they get a RefBP wrapping
	    // it.
	    if ( !deref ) // return REF only if asked not to deref
		obj = new RefBP(obj);
	    break;

	case TC_NULL: //  null
	    trace("TC_NULL", code);
	    // With deref, obj stays null, which callers read as a null reference or as no superclass.
	    if ( !deref ) //return NullBP only if asked not to deref
		obj = new NullBP();
	    break;

	case TC_ENDBLOCKDATA: //  no more block data available
	    trace("TC_ENDBLOCKDATA", code);
	    // Returns null, which ends the annotation loops and analyzeStream.
	    break;

	case TC_EXCEPTION: //  exceptionMarker followed by Throwable
	    // The table is cleared before and after the exception object, matching the resets around
	    // it on the writing side. The exception object is then discarded.
	    resetHandles();
	    readObjectBP(true);
	    resetHandles();
	    // The case has no break: if throwCorrupted returned, execution would fall into TC_RESET.
	    throwCorrupted("Writing aborted by exception");
	    
	case TC_RESET: //  reset marker
	    resetHandles();
	    // A reset consumes no node, so the next object is returned in its place.
	    obj = readObjectBP(deref); // reset transparent
	    break;
	    
	case TC_PROXYCLASSDESC: //  proxyclassdesc
	    throwCorrupted("Proxy not supported (yet)!");

	case TC_STRING: //  a String is serialized as: (TC_STRING or TC_LONGSTRING) newHandle, utfFieldLen, utfFieldBytes
	case TC_LONGSTRING: //  a String is serialized as: (TC_STRING or TC_LONGSTRING) newHandle, utfFieldLen, utfFieldBytes
	    trace("TC_(LONG)STRING", code);
	    
	    // read handle
	    handle = newHandle(); // handle (StringBP)
	    // The handle is taken before the length is read, following stream order. A string holds no
	    // references, so the handle can be filled after its body is read.
	    streamPos = pos;
	    long utfLen = 0L;
	    // TC_STRING carries an unsigned 2-byte length (0..65535). TC_LONGSTRING carries an 8-byte
	    // length, which readUTFBody range-checks.
	    if ( code == TC_STRING )
		utfLen = readShort() & 0xffffL;
	    else
		utfLen = readLong();

	    // Interned, so equal strings across the stream share one instance.
	    String s = readUTFBody(utfLen).intern();
	    obj = new StringBP(s, utfLen, streamPos);
	    setHandle(handle, obj);
	    break;

	default: //  illegal
	    trace("TC_INVALID", code);
	    // A negative byte is sign-extended in hex, so byte 0x80 prints as ffffff80.
	    throwCorrupted("invalid: code="+Integer.toHexString(code));
	}

	return obj;
    }


    /**
     * Reads blocked data, assumes valid byte stream.
     * TC_BLOCKDATA and TC_BLOCKDATALONG markers are ignored.
     */
    protected void skipBlock( byte code )
	throws IOException
    {
	int count = -1;

	switch ( code )
	{
	case TC_BLOCKDATA:
	    trace("TC_BLOCKDATA", code);
	    // One unsigned length byte, giving 0..255.
	    count = read() & 0xff;
	    break;
	case TC_BLOCKDATALONG:
	    trace("TC_BLOCKDATALONG", code);
	    int b3 = read() & 0xff;
	    int b2 = read() & 0xff;
	    int b1 = read() & 0xff;
	    int b0 = read() & 0xff;
	    // Big-endian: bytes 00 00 01 00 give 256. A top bit of 1 makes the count negative, which
	    // is rejected.
	    count = ((b3 << 24) | (b2 << 16) | (b1 << 8) | (b0));
	    if ( count < 0 )
		throwCorrupted("Negative block data size, count="+count);
	    break;
	default:
	    throwCorrupted("invalid code: "+code);
	}

	if ( count < 0 )
	    throwCorrupted("invalid count: "+count);

	trace("skipping count="+count );
	skip(count);
    }


    /**
     * Builds the LayerBP list of an object from its ClassBP chain,
     * following the order for input described by the specification.
     * For each layer, FieldBPs are extracted (if applicable),
     * followed by annotations (if any).
     */
    protected void inputLayers( LayeredObjectBP obj, ClassBP classBP )
	throws IOException
    {
	//ClassBP -> ClassBP list (cbp, cbp, ...) and LayerBP list
	int n = 1;           //number of layers
	ClassBP cbp = null;  //ClassBP
	
	// The walk stops at the first Externalizable class, because its superclasses contribute no
	// layer of their own. n includes classBP itself.
	for ( cbp = classBP;  cbp.superClassBP != null &&  //has superclass &&
		(cbp.getFlags() & SC_EXTERNALIZABLE) == 0 ;  //not Externalizable
		cbp = cbp.superClassBP )                
	{
	    n++; //found superclass
	}

	// collect ClassBPs [thisClassBP, .. superClassBP, .. rootSuperClass]
	ClassBP[] classLayers = new ClassBP [n];  
	cbp = classBP;
	// Walks the same chain again, taking the n classes counted above.
	for ( int i=0; i<n; i++ )
	{
	    classLayers[i] = cbp;
	    cbp = cbp.superClassBP;
	}

	// read LayerBPs from the root superclass down to this class,
	// layers[i] belongs to classLayers[i]
	LayerBP[] layers = new LayerBP [n];

	// Superclass data precedes subclass data in the stream. Reversing this loop would give field
	// values to the wrong classes.
	for ( int i=n-1; i>=0; i--)
	{
	    layers[i] = inputLayer(classLayers[i]);
	}

	obj.resolve(layers);
    }


    /**
     * Builds the LayerBP (that includes the FieldBP list),
     * following the order for input described by the specification.
     * FieldBPs are extracted, if applicable, then annotation information.
     */
    protected LayerBP inputLayer( ClassBP classBP )
	throws IOException
    {
	LayerBP layerBP = new LayerBP(classBP);

	byte flags = classBP.getFlags();

	// check if non PROTOCOL_STREAM_1
	if ( (flags & SC_EXTERNALIZABLE) != 0 && (flags & SC_BLOCK_DATA) == 0 )
	{
	    throwCorrupted("PROTOCOL_STREAM_1 not supported");
	}

	FieldBP[] fields = new FieldBP [classBP.cfields.length];
	AnnotationBP annot = null;

	// Serializable is tested first, so a descriptor with both flags is read as Serializable. With
	// neither flag, fields stays full of nulls and no data is read.
	if ( (flags & SC_SERIALIZABLE) != 0 )
	{
	    // inputFields
	    for ( int i=0; i<fields.length; i++)
		fields[i] = inputField(classBP.cfields[i]);
	    
	    // The writeObject data runs until TC_ENDBLOCKDATA. Block data is skipped inside
	    // readObjectBP, so only objects are kept, and annot stays null when there are none.
	    if ( (flags & SC_WRITE_METHOD) != 0 )
	    {
		ObjectBP annotObj;
		// Null elements come back as NullBP, so only TC_ENDBLOCKDATA ends this loop.
		if ( (annotObj = readObjectBP(false)) != null )
		{
		    annot = new AnnotationBP("writeObject() Data");
		    annot.append(annotObj); // first object can not be null
		    while ( (annotObj = readObjectBP(false)) != null )
		    {
			annot.append(annotObj);
		    }
		}
	    }
	}
	else if ( (flags & SC_EXTERNALIZABLE) != 0 )
	{
	    ObjectBP annotObj;
	    if ( (annotObj = readObjectBP(false)) != null )
	    {
		annot = new AnnotationBP("Externalizable Data");
		annot.append(annotObj); // first object can not be null
		while ( (annotObj = readObjectBP(false)) != null )
		{
		    annot.append(annotObj);
		}
	    }

	    // fields carry no values for Externalizable data
	    for ( int i=0; i<fields.length; i++)
		fields[i] = new FieldBP( classBP.cfields[i], null, -1);
	}

	layerBP.resolve(fields, annot);
	return layerBP;
    }


    protected void inputArrayValues( ArrayBP arrBP, char compTypeCode, int size )
	throws IOException
    {
	// Rejected before any allocation.
	if ( size < 0 )
	    throwCorrupted("Negative array size, size="+size);

	Object arr;
	// Allocation starts at min(size, CHUNK) and grows only as elements arrive, so a large declared
	// size does not allocate up front. Size 20000 gives 8192, then 16384, then 20000, ending at
	// exactly size.
	int capacity = Math.min(size, CHUNK);

	switch ( compTypeCode )
	{
	case 'L':
	case '[':
	    arr = new ObjectBP [capacity];
	    break;
	default:
	    arr = Array.newInstance(TypeUtil.classForCode(compTypeCode), capacity);
	}

	for ( int i=0; i<size; i++ )
	{
	    if ( i == capacity )
	    {
		// The 2L keeps the doubling from overflowing int for capacities above 2^30.
		capacity = (int) Math.min((long) size, 2L * capacity);
		arr = growArray(arr, capacity);
	    }

	    switch ( compTypeCode )
	    {
	    case 'B':
		Array.setByte(arr, i, readByte());
		break;
	    case 'C':
		Array.setChar(arr, i, readChar());
		break;
	    case 'D':
		Array.setDouble(arr, i, readDouble());
		break;
	    case 'F':
		Array.setFloat(arr, i, readFloat());
		break;
	    case 'I':
		Array.setInt(arr, i, readInt());
		break;
	    case 'J':
		Array.setLong(arr, i, readLong());
		break;
	    case 'L':
	    case '[': //object or array
		// Read without deref, so nulls become NullBP and back references become RefBP.
		Array.set(arr, i, readObjectBP(false));
		break;
	    case 'S':
		Array.setShort(arr, i, readShort());
		break;
	    case 'Z':
		Array.setBoolean(arr, i, readBoolean());
		break;
	    default:
		throwCorrupted("illegal: compTypeCode="+compTypeCode);
	    }
	}

	// Resolved only after every element has been read.
	arrBP.resolve(arr);
    }


    /**
     * Keeps the component type, so primitive arrays stay primitive and ObjectBP[] stays
     * ObjectBP[]. newLength must be at least the old length.
     */
    private static Object growArray( Object arr, int newLength )
    {
	Object grown = Array.newInstance(arr.getClass().getComponentType(), newLength);
	System.arraycopy(arr, 0, grown, 0, Array.getLength(arr));
	return grown;
    }


    protected FieldBP inputField( ClassFieldBP cfield )
	throws IOException
    {
	Object origValue = null;
	// Taken before reading, so it is the offset of the value's first byte; for references, that is
	// the type code byte.
	int streamPos = pos; // stream position of the field value

	if ( cfield.isPrimitive() )
	{
	    switch ( cfield.getTypeCode() )
	    {
	    case 'B':
		origValue = new Byte(readByte());
		break;
	    case 'C':
		origValue = new Character(readChar());
		break;
	    case 'D':
		origValue = new Double(readDouble());
		break;
	    case 'F':
		origValue = new Float(readFloat());
		break;
	    case 'I':
		origValue = new Integer(readInt());
		break;
	    case 'J':
		origValue = new Long(readLong());
		break;
	    case 'S':
		origValue = new Short(readShort());
		break;
	    case 'Z':
		origValue = new Boolean(readBoolean());
		break;
	    default:
		throwCorrupted("illegal: typeCode="+cfield.getTypeCode());
	    }
	}
	else // serializable or array
	{
	    origValue = readObjectBP(false);
	}

	return new FieldBP(cfield, origValue, streamPos);
    }


    ////////////////////////////// handles ///////////////////////////////

    protected int newHandle()
    {
	// The null placeholder reserves the number, so nested reads get later numbers. getHandle
	// returns null for it until setHandle is called.
	handles.add(null); // put a place holder, will be set later
	return handles.size()-1;
    }


    protected Object getHandle( int handle )
	throws IOException
    {
	if ( handle >= handles.size() )
	    throwCorrupted("illegal handle: " + handle);

	return handles.get(handle);
    }


    protected void setHandle( int handle, Object o )
    {
	handles.set(handle, o);
    }


    protected void resetHandles()
    {
	// After clearing, numbering restarts at 0, matching a reset on the writing side.
	handles.clear();
    }


    /////////////////////////// utils //////////////////////////////////

    protected void throwCorrupted( String msg )
	throws IOException
    {
	// Always throws. Switch cases without break rely on this.
	throw new StreamCorruptedException(msg + 
	    " [pos="+Integer.toHexString(pos)+"]");
    }


    private void trace( String msg )
    {
	if ( debug )
	{
	    System.out.println("["+Integer.toHexString(pos)+"] "+msg);
	}
    }


    private void trace( String msg, long val )
    {
	if ( debug )
	{
	    System.out.println("["+Integer.toHexString(pos)+"] "+msg+
		": 0x"+Long.toHexString(val));
	}
    }


    /////////////////////// Input Methods (w/msg) //////////////////////////

    protected byte readByte()
	throws IOException
    {
	byte b = in.readByte();
	pos+=1;
	return b;
    }


    protected boolean readBoolean()
	throws IOException
    {
	boolean b = in.readBoolean();
	pos+=1;
	return b;
    }


    protected byte read()
	throws IOException
    {
	// Unlike readByte, this returns -1 at end of stream instead of throwing. pos still advances.
	byte b = (byte) in.read();
	pos+=1;
	return b;
    }


    protected char readChar()
	throws IOException
    {
	char c = in.readChar();
	pos+=2;
	return c;
    }


    protected short readShort()
	throws IOException
    {
	short s = in.readShort();
	pos+=2;
	return s;
    }


    protected int readInt()
	throws IOException
    {
	int i = in.readInt();
	pos+=4;
	return i;
    }


    protected long readLong()
	throws IOException
    {
	long l = in.readLong();
	pos+=8;
	return l;
    }


    protected float readFloat()
	throws IOException
    {
	float f = in.readFloat();
	pos+=4;
	return f;
    }


    protected double readDouble()
	throws IOException
    {
	double d = in.readDouble();
	pos+=8;
	return d;
    }


    protected void skip( long n )
	throws IOException
    {
	for ( long left = n;
	    left != 0; )
	{
	    // skipBytes may skip fewer bytes than asked, so the loop repeats. The cap keeps the int
	    // cast in range, and a result of 0 is treated as end of stream.
	    int skipped = in.skipBytes((int) Math.min(left, Integer.MAX_VALUE));
	    if ( skipped <= 0 ) // end of stream reached
		throwCorrupted("unexpected end of stream");
	    left -= skipped;
	    pos += skipped;
	}
    }


    protected String readUTF()
	throws IOException
    {
	// Two-byte unsigned length, 0..65535.
	return readUTFBody(readShort() & 0xffffL);
    }


    protected String readUTFBody( long longUtfLen )
	throws IOException
    {
	if ( longUtfLen < 0 )
	    throwCorrupted("Negative UTF length, utfLen="+longUtfLen);
	// Longer lengths are rejected, because the body is held in one byte array.
	if ( longUtfLen > Integer.MAX_VALUE )
	    throwCorrupted("UTF too long (not supported): utfLen="+longUtfLen);

	int  utfLen = (int) longUtfLen;

	// All buffers start at min(utfLen, CHUNK), so an announced length allocates nothing up front.
	// utfLen 100000 is read in 13 chunks: 12 × 8192 = 98304, then 1696.
	StringBuffer result = new StringBuffer( Math.min(utfLen, CHUNK) );
	ByteArrayOutputStream buf = new ByteArrayOutputStream( Math.min(utfLen, CHUNK) );
	byte[] chunk = new byte[ Math.min(utfLen, CHUNK) ];
	for ( int left = utfLen; left > 0; )
	{
	    int n = Math.min(left, chunk.length);
	    // Throws EOFException if the stream ends before n bytes arrive.
	    in.readFully(chunk, 0, n);
	    buf.write(chunk, 0, n);
	    left -= n;
	}
	byte[] bytes = buf.toByteArray();
	int count      = 0;
	// Added in one step, because the bytes above were read straight from in, bypassing the
	// helpers.
	pos += utfLen;

	// decode modified UTF-8
	int c, char2, char3;
	while (count < utfLen) {
	    c = bytes[count] & 0xff;  //(int)
	    switch (c >> 4) {
	    case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
		// 0xxxxxxx
		count++;
		result.append((char) c); //(char)
		break;
	    case 12: case 13:
		// 110x xxxx   10xx xxxx
		count += 2;
		// Fails when a lead byte near the end lacks its continuation bytes.
		if (count > utfLen)
		    throw new UTFDataFormatException();
		// char2 is a signed byte, but the masks make its sign irrelevant.
		char2 = bytes[count-1];
		if ((char2 & 0xC0) != 0x80)
		    throw new UTFDataFormatException();
		// Bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9.
		result.append((char) (((c & 0x1F) << 6) |
			    (char2 & 0x3F))); //(char)
		break;
	    case 14:
		// 1110 xxxx  10xx xxxx  10xx xxxx
		count += 3;
		if (count > utfLen)
		    throw new UTFDataFormatException();
		char2 = bytes[count-2];
		char3 = bytes[count-1];
		if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
		    throw new UTFDataFormatException();
		result.append((char) (((c & 0x0F) << 12) |
			    ((char2 & 0x3F) << 6) |
			    ((char3 & 0x3F) << 0))); //(char)
		break;
	    // Continuation bytes in lead position and 1111 leads are rejected. Modified UTF-8 has no
	    // 4-byte form; supplementary characters arrive as two 3-byte surrogates.
	    default:
		// 10xx xxxx,  1111 xxxx
		throw new UTFDataFormatException();
	    }
	}

	return new String( result );
    }


    /**
     * Opens a stream given as argument on the command line,
     * tries to read it and reports if everything is ok.
     * Prints a blueprint of the stream an all objects in it.
     */
    public static void main( String[] args )
    	throws Throwable
    {
	// Exactly one argument is expected: the stream file name.
	if ( args.length != 1 )
	{
	    System.out.println("usage: Blueprinter <object stream file name>");
	    System.exit(0);
	}
	    
	// A bad stream header fails here, outside the try, and ends main with the exception.
	Blueprinter bPrinter = new Blueprinter(
	    new FileInputStream(args[0]));
	
	// Errors are caught, so the partly built tree is still printed.
	try 
	{
	    bPrinter.analyzeStream();
	}
	catch ( Throwable t )
	{
	    System.out.println("There were errors:");
	    t.printStackTrace();
	}
	
	System.out.println("Stream content:");
	Blueprint bp = bPrinter.getStreamBP();
	if ( bp != null )
	{
	    TreeTextViewer.print(bp, System.out);
	} 
	else 
	{
	    System.out.println("<none were found>");
	}
    }
}
