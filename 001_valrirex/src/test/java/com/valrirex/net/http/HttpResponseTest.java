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
        response.readContent(new ByteArrayInputStream("hello world".getBytes()), 5, true);

        assertEquals("hello", response.getContent());
        assertEquals(5, response.getBytesRead());
        assertEquals("5", response.getHeader("content-length"));
        assertEquals("Response code: 200 (OK)\nResponse Headers:\nContent-Length: 5\n"
            + "Response Body:\nhello", response.toString());
    }

    public void testGzipToEndOfStream() throws Exception {
        // HTTP/1.0 without keep-alive and without a length: read until the stream ends.
        HttpResponse response = response("HTTP/1.0 200 OK");
        response.setHeader("Content-Encoding", "gzip");
        response.readContent(new ByteArrayInputStream(compress("zipped body", true)), -1, true);
        assertEquals("zipped body", response.getContent());
        assertEquals(11, response.getBytesRead());
    }

    public void testDeflateNotSaved() throws Exception {
        HttpResponse response = response("HTTP/1.1 200 OK");
        response.setHeader("Content-Encoding", "deflate");
        response.setHeader("Connection", "close");
        response.readContent(new ByteArrayInputStream(compress("deflated", false)), -1, false);
        assertNull(response.getData());
        assertEquals(8, response.getBytesRead());
    }

    public void testNothingRead() throws Exception {
        // Keep-alive without a length would wait for a close, so nothing is read.
        assertNotRead(response("HTTP/1.1 200 OK"), null, null);
        assertNotRead(response("HTTP/1.0 200 OK"), "Connection", "Keep-Alive");
        // An unsupported encoding leaves the body in the stream.
        assertNotRead(response("HTTP/1.0 200 OK"), "Content-Encoding", "br");
    }

    public void testChunkedReadsToEnd() throws Exception {
        HttpResponse response = response("HTTP/1.1 200 OK");
        response.setHeader("Transfer-Encoding", "chunked");
        response.readContent(new ByteArrayInputStream("body".getBytes()), -1, true);
        assertEquals("body", response.getContent());
    }

    private static HttpResponse response(String statusLine) {
        HttpResponse response = new HttpResponse();
        response.parseStatusLine(statusLine);
        return response;
    }

    private static byte[] compress(String text, boolean gzip) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream out = gzip ? new GZIPOutputStream(bytes) : new DeflaterOutputStream(bytes);
        out.write(text.getBytes());
        out.close();
        return bytes.toByteArray();
    }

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
