package com.valrirex.net.http;

import junit.framework.TestCase;

public class HttpRequestTest extends TestCase {

    public void testURL() throws Exception {
        HttpRequest get = new HttpRequest("GET", "http://localhost/find");
        get.setQueryString("q=a+b");
        assertEquals("http://localhost/find?q=a+b", get.getURL().toString());

        assertEquals("http://localhost/find", new HttpRequest("GET", "http://localhost/find").getURL().toString());

        // A POST sends its query as the body, not in the URL.
        HttpRequest post = new HttpRequest("POST", "http://localhost/form");
        post.setQueryString("a=1");
        assertEquals("http://localhost/form", post.getURL().toString());
    }

    public void testProtocol() {
        assertEquals("https", new HttpRequest("GET", " HTTPS://localhost/").getProtocol());
        // A colon after the first '/' is not a protocol.
        assertNull(new HttpRequest("GET", "/path?t=1:2").getProtocol());
    }

}
