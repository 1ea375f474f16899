/*
 * Drives HttpResponse.readContent over in-memory streams to check whether a body is read, how far,
 * and whether it is kept. Each test sets the status line through the response helper, then
 * headers, then calls readContent with the input, the Content-Length or -1 for none, and a flag
 * for saving the data. The cases cover a plain body cut at its length, gzip and deflate bodies, a
 * length that bounds the encoded bytes, keep-alive and an unsupported encoding that leave the
 * input untouched, and chunked transfer.
 */
package com.valrirex.net.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import junit.framework.TestCase;

public class HttpResponseTest extends TestCase {

    public void testPlainBody() throws Exception {
        HttpResponse response = response("HTTP/1.1 200 OK");
        response.setResponseCode(200, "OK");
        response.setHeader("Content-Length", "5");
        // Only 5 of the 11 bytes of "hello world" form the body because the length is 5.
        response.readContent(new ByteArrayInputStream("hello world".getBytes()), 5, true);

        assertEquals("hello", response.getContent());
        assertEquals(5, response.getBytesRead());
        // The lowercase name finds the header that was set as Content-Length.
        assertEquals("5", response.getHeader("content-length"));
        // The code and message, then the header lines, then the body, each section starting on its
        // own line.
        assertEquals("Response code: 200 (OK)\nResponse Headers:\nContent-Length: 5\n"
            + "Response Body:\nhello", response.toString());
    }

    public void testGzipToEndOfStream() throws Exception {
        // HTTP/1.0 without keep-alive and without a length: read until the stream ends.
        HttpResponse response = response("HTTP/1.0 200 OK");
        response.setHeader("Content-Encoding", "gzip");
        response.readContent(new ByteArrayInputStream(compress("zipped body", true)), -1, true);
        assertEquals("zipped body", response.getContent());
        // 11 is the length of the decoded text "zipped body".
        assertEquals(11, response.getBytesRead());
    }

    public void testDeflateNotSaved() throws Exception {
        HttpResponse response = response("HTTP/1.1 200 OK");
        response.setHeader("Content-Encoding", "deflate");
        // Connection: close lets an HTTP/1.1 response with no length be read until the stream
        // ends.
        response.setHeader("Connection", "close");
        response.readContent(new ByteArrayInputStream(compress("deflated", false)), -1, false);
        // With the save flag false the body is consumed but no data is kept; 8 is the length of
        // "deflated".
        assertNull(response.getData());
        assertEquals(8, response.getBytesRead());
    }

    public void testLengthBoundsTheWire() throws Exception {
        // Content-Length counts the encoded bytes: all of them are decoded, and the next
        // response's bytes stay in the stream.
        String text = "abcabcabcabcabcabcabcabcabcabcabcabcabcabcabcabc end";
        byte[] zipped = compress(text, true);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(zipped);
        // Four more bytes follow the body on the same stream.
        wire.write("NEXT".getBytes());
        HttpResponse response = response("HTTP/1.1 200 OK");
        response.setHeader("Content-Encoding", "gzip");
        ByteArrayInputStream in = new ByteArrayInputStream(wire.toByteArray());
        response.readContent(in, zipped.length, true);
        assertEquals(text, response.getContent());
        // Here the count equals the encoded length passed as Content-Length.
        assertEquals(zipped.length, response.getBytesRead());
        // 4 remains only if reading stopped exactly at zipped.length and left "NEXT" unread.
        assertEquals(4, in.available());

        // A body drained without being kept stops at its end too.
        in = new ByteArrayInputStream("helloNEXT".getBytes());
        // The length 5 covers "hello"; the body is read up to it even when not kept.
        response("HTTP/1.1 200 OK").readContent(in, 5, false);
        assertEquals(4, in.available());
    }

    public void testNothingRead() throws Exception {
        // Keep-alive without a length would wait for a close, so nothing is read.
        assertNotRead(response("HTTP/1.1 200 OK"), null, null);
        // Not even a gzip header, with no length or a zero one.
        assertNotRead(response("HTTP/1.1 200 OK"), "Content-Encoding", "gzip");
        HttpResponse response = response("HTTP/1.1 200 OK");
        response.setHeader("Content-Encoding", "gzip");
        // A zero length must not start reading a gzip header from the empty input, and no data
        // results.
        response.readContent(new ByteArrayInputStream(new byte[0]), 0, true);
        assertNull(response.getData());
        // An HTTP/1.0 response asking for keep-alive has no close to read up to either.
        assertNotRead(response("HTTP/1.0 200 OK"), "Connection", "Keep-Alive");
        // An unsupported encoding leaves the body in the stream.
        assertNotRead(response("HTTP/1.0 200 OK"), "Content-Encoding", "br");
    }

    public void testChunkedReadsToEnd() throws Exception {
        HttpResponse response = response("HTTP/1.1 200 OK");
        response.setHeader("Transfer-Encoding", "chunked");
        // Chunked transfer with no length still yields the body, read here as plain bytes until
        // the stream ends.
        response.readContent(new ByteArrayInputStream("body".getBytes()), -1, true);
        assertEquals("body", response.getContent());
    }

    /**
     * The status line sets the HTTP version, on which the keep-alive cases depend.
     */
    private static HttpResponse response(String statusLine) {
        HttpResponse response = new HttpResponse();
        response.parseStatusLine(statusLine);
        return response;
    }

    /**
     * true gives the GZIP format and false the zlib format of DeflaterOutputStream; close finishes
     * the compressed data so the bytes are complete.
     */
    private static byte[] compress(String text, boolean gzip) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream out = gzip ? new GZIPOutputStream(bytes) : new DeflaterOutputStream(bytes);
        out.write(text.getBytes());
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Sets one optional header, offers a 4-byte body with no length, and expects nothing kept and
     * all 4 bytes left in the input.
     */
    private static void assertNotRead(HttpResponse response, String header, String value) throws Exception {
        if (header != null) {
            response.setHeader(header, value);
        }
        ByteArrayInputStream in = new ByteArrayInputStream("body".getBytes());
        response.readContent(in, -1, true);
        assertNull(response.getData());
        assertEquals(4, in.available());
    }

}
