package com.valrirex.net.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

public class MultiPartTest extends TestCase {

    public void testInlineText() throws Exception {
        MultiPart part = new MultiPart(new NVPair[] {new NVPair("user", "bob"), new NVPair("age", "7")},
            "upload", "notes.txt", "", new StringBuffer("hello"));

        String header = part.getContentTypeHeader();
        assertTrue(header.startsWith("multipart/form-data; boundary=-----"));
        String b = "--" + header.substring(MultiPart.MULTIPART.length());
        assertEquals(b + "\r\nContent-Disposition: form-data; name=\"user\"\r\n\r\nbob\r\n"
            + b + "\r\nContent-Disposition: form-data; name=\"age\"\r\n\r\n7\r\n"
            + b + "\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"notes.txt\"\r\n"
            + "Content-Type: text/plain\r\n\r\nhello\r\n"
            + b + "--\r\n", new String(part.getEncodedData(), "ISO-8859-1"));
    }

    public void testFileAndBase64Content() throws Exception {
        File file = File.createTempFile("multipart", ".bin");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {0, (byte) 0xFF, 'z'});
        out.close();

        // Only the last path element is sent as the file name.
        String data = encoded(new MultiPart(new NVPair[0], "f", file.getPath(), "application/octet-stream", null));
        assertTrue(data.indexOf("filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream"
            + "\r\n\r\n\u0000\u00ffz\r\n") != -1);

        // Inline content of a non-text type is Base64, sent decoded.
        data = encoded(new MultiPart(new NVPair[0], "f", "x.bin", "image/png", new StringBuffer("AP96\r\n")));
        assertTrue(data.indexOf("image/png\r\n\r\n\u0000\u00ffz\r\n") != -1);
    }

    public void testUnreadableFile() {
        try {
            new MultiPart(new NVPair[0], "f", new File("no/such/file").getPath(), null, null).getEncodedData();
            fail("missing file");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().startsWith("Can't read file"));
        }
    }

    private static String encoded(MultiPart part) throws IOException {
        return new String(part.getEncodedData(), "ISO-8859-1");
    }

}
