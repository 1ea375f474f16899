/*
 * Builds a multipart/form-data request body in memory. The constructor fixes a random boundary.
 * getEncodedData writes every name/value pair as a field part, then one file part, then the
 * closing delimiter. getContentTypeHeader returns the header value with the same boundary, so the
 * body and the header must come from one instance. A PrintWriter for text and the raw
 * ByteArrayOutputStream write into one buffer, so the writer is flushed before raw bytes go in,
 * which keeps the parts in order.
 */
package com.valrirex.net.http;

import com.valrirex.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Random;

/**
 * Utility class to deal with submitting forms with multi-part form data (files) 
 * together with simple form fields to web servers.
 *
 */
class MultiPart {

    static final String MULTIPART  = "multipart/form-data; boundary=";
    static final String CONTENT_DISP   = "Content-Disposition: form-data; ";
    static final String CONTENT_TYPE= "Content-Type: ";


    /**
     * boundary is the bare token used in the Content-Type header; realBoundary, with a "--"
     * prefix, is the delimiter line written in the body.
     */
    private String boundary;
    private String realBoundary;

    private NVPair[] params;
    private String name;
    private String fileName;
    private String contentType;
    private StringBuffer content;

    MultiPart(NVPair[] params, String name, String fileName, String contentType, StringBuffer content) {
        this.params = params;
        this.name = name;
        this.fileName = fileName;
        // A null or empty content type becomes text/plain, which also sends inline content down
        // the text branch in fileDataEncode.
        if (contentType == null || contentType.length() == 0) {
            contentType = "text/plain";
        }
        this.contentType = contentType;
        this.content = content;
        this.boundary = genBoundary();
        this.realBoundary = "--" + boundary;
    }

    byte[] getEncodedData() throws IOException {

        ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
        PrintWriter writer = new PrintWriter(bout);

        // Field parts come first, then exactly one file part, then the closing delimiter
        // "--boundary--".
        formDataEncode(params, writer);
        fileDataEncode(name, fileName, contentType, content, bout, writer);

        writer.print(realBoundary);
        writer.print("--");
        writer.print("\r\n");
        // Closing the writer pushes any buffered characters into bout before its bytes are taken.
        writer.close();

        return bout.toByteArray();
    }

    String getContentTypeHeader() {
        return MultiPart.MULTIPART+boundary;
    }

    /**
     * params must not be null; an empty array writes no field parts.
     */
    void formDataEncode(NVPair[] params, PrintWriter writer) {
        int max = params.length;
        for (int i = 0; i < max; i++) {
            formDataEncode(params[i].getName(), params[i].getValue(), writer);
        }
        // Flushed so the field text reaches bout before fileDataEncode writes raw bytes to it.
        writer.flush();
    }

    void formDataEncode(String name, String value, PrintWriter writer) {
        writer.print(realBoundary);
        writer.print("\r\n");
        writer.print(CONTENT_DISP);
        writer.print("name=\"");
        writer.print(name);
        writer.print("\"\r\n");
        writer.print("\r\n");
        writer.print(value);
        writer.print("\r\n");
    }

    private void fileDataEncode(String name, String fileName,
        String contentType, StringBuffer content, OutputStream bout, PrintWriter writer)
    throws IOException
    {	
        File file = null;
        
        // The file is read from disk only when no inline content is given and a file name is
        // present. The filename header then carries only the last path element, e.g. "/tmp/a.txt"
        // becomes "a.txt".
        if ((content == null || content.length() == 0) && fileName != null && fileName.length() > 0) {
            file = new File(fileName);
            if (!file.canRead()) {
                throw new IOException("Can't read file: " + file + " (and no file content specified)");
            }
            fileName = file.getName();
        }
            
        writer.print(realBoundary);
        writer.print("\r\n");
        writer.print(CONTENT_DISP);
        writer.print("name=\"");
        writer.print(name);
        writer.print("\"; ");
        writer.print("filename=\"");
        writer.print(fileName);
        writer.print("\"\r\n");
        writer.print(CONTENT_TYPE);
        writer.print(contentType);
        writer.print("\r\n");
        writer.print("\r\n");
        // Headers are flushed before any raw bytes go to bout; otherwise buffered header text
        // would land after the file data.
        writer.flush();

        if (file != null) {
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(file), 2048);
            byte[] buf = new byte[2048];
            int len;
            try {
                while((len = is.read(buf)) > 0) {
                    bout.write(buf,0,len);
                }
            } finally {
                is.close();
            }
        }
        else if (content != null && content.length() > 0) {
            // When the content type starts with "text" in any case, the content is written as
            // characters. Any other type treats the content as base64 and writes the decoded
            // bytes.
            if (contentType.toLowerCase().startsWith("text")) {
                writer.print(content);
            }
            else {
                // base64
                byte[] bytes = Base64.decode(content.toString().getBytes());
                try {
                    bout.write(bytes);
                } catch (IOException ioe) {}
            }
        }
        writer.print("\r\n");
        writer.flush();
    }
    
    private String genBoundary() {
        // Gives 27 dashes plus the random long in unsigned hex, e.g. 255 gives the dashes followed
        // by "ff"; a negative long gives 16 hex digits.
        return "---------------------------" + Long.toHexString((new Random()).nextLong());
    }
}
