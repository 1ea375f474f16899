package com.valrirex.net.http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A  Class which handles  HTTP Request  data like  method, url,  headers,
 * etc.
 */
public class HttpRequest extends HttpRBase {

    /**
     * The HTTP method.
     */
    private String method;

    /**
     * The URLString which will be used to create  URL  object.   In case of
     * Get method, the queryString will be  appended to this urlString  Here
     * the assumption is made that urlEncoding is taken care of by the  user
     * when creating the url and the query string.
     */
    private String urlString;

    /**
     * The URL object to which the HttpRequest is to be sent.  This  URL
     * is created from the urlString and the queryString in case of  
     * HTTP GET method.
     */
    private URL url;

    /**
     * Protocol used in the URL, in lower case.
     */
    private String protocol;

    /**
     * The query  string  which  will  be  appended  to  the  urlString  to 
     * construct the URL for Get method. Here the assumption is made that the
     * query String is already URL Encoded.
     */
    private String query;

    /**
     * Whether this request is a multipart request.
     */
    private boolean isMultiPart;

    /**
     * Constructs a HttpRequest object with method and url.
     * 
     * @param method http method 
     * @param urlString url to which the request is to be done.
     */
    public HttpRequest(String method, String urlString) {
        this.method = method;
        this.urlString = urlString;
    }

    /**
     * Returns the method.
     * @return method
     */
    public String getMethod() {
        return method;
    }

    /**
     * Returns the urlString.
     * @return urlString
     */
    public String getURLString() {
        return urlString;
    }

    /**
     * Returns the protocol part of the URL in lower case, e.g "http",
     * or null if the URL has none.
     */
    public String getProtocol() {
        // A found protocol is cached. A null result is not cached, so the scan repeats on every
        // call when there is no protocol.
        if (protocol != null) {
            return protocol;
        }
        int limit = urlString.length();
        // skip leading white space
        
        int start = 0, i = 0;
        // Every char up to ' ' counts as white space, which includes control characters.
        for ( ; start < limit && urlString.charAt(start) <= ' '; start++) {}
        
        // only search until the first / because the colon can occur in parameter part
        
        int c;
        for (i = start; i < limit && (c = urlString.charAt(i)) != '/'; i++) {
            if (c == ':') {
                protocol = urlString.substring(start, i).toLowerCase();
                break;
            }
        }
        return protocol;
    }

    /**
     * Sets the query for this request.  In  case  of Get Method the queryString
     * will be appended to the URL  for requesting the data.  In case  of  Post
     * Method the queryString will be posted to the server.
     * @param q queryString for this request.
     */
    public void setQueryString(String q) {
        query = q;
    }

    /**
     * Returns the query string for this request.
     * @return query The queryString
     */
    public String getQueryString() {
        return query;
    }

    /**
     * A convenience method for constructing a URL for the urlString.
     *
     * @return url
     * @throws java.net.MalformedURLException
     */
    public URL getURL() 
        throws MalformedURLException
    {
        // The URL is built once. Calling setQueryString afterwards does not change the URL this
        // returns.
        if (url == null) {
            String fullUrlString = urlString;
            if ("GET".equals(method) && query != null && query.length() > 0) {
                fullUrlString += "?" + query;
            }
            url = new URL(fullUrlString);
        }
        return url;
    }


    /**
     * Marks this request as multipart or not.
     */
    public void setMultiPart(boolean mp) {
        isMultiPart = mp;
    }

    /**
     * @return true if MultiPart;
     */
    public boolean isMultiPart() {
        return isMultiPart;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + ": " + method + " " + urlString;
    }
}
