package com.valrirex.net.http;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

/**
 * The headers and body shared by HttpRequest and HttpResponse.
 */
public abstract class HttpRBase {

    /**
     * Header names match ignoring case, as in HTTP; a name keeps the spelling it was first set
     * with.
     */
    private TreeMap<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    private byte[] data;

    /**
     * Returns the value of the header, or null if it is not set.
     */
    public String getHeader(String name) {
        return headers.get(name);
    }

    /**
     * Sets the header, replacing any value it had.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Enumeration getHeaderNames() {
        return Collections.enumeration(headers.keySet());
    }

    /**
     * Returns one "Name: value" line for each header.
     */
    public String headersToString() {
        StringBuffer buf = new StringBuffer();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            buf.append(header.getKey()).append(": ").append(header.getValue()).append("\n");
        }
        return buf.toString();
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
