package com.valrirex.net.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * A Class which encapsulates HTTP Response data like response status  code,
 * response headers, response body , etc., received from HTTP Server.
 */
public class HttpResponse extends HttpRBase {
    
    /**
     * Response Code received from the server.
     */
    private int responseCode=-1;
    
    /**
     * Response Message from the server for the response code received.
     */    
    private String responseMessage;
    
    /**
     * How much bytes (on wire) has been read for this response.
     */
    private long readByteCount;

    /**
     * How much bytes (on wire) has been written to server while fetching this response.
     */
    private long writeByteCount;

    /**
     * The URL string of this response.
     */
    private String urlString;
    
    /**
     * Set only by parseStatusLine. Until that runs, keep-alive and chunked decisions follow
     * HTTP/1.0 rules.
     */
    private boolean HTTP_11=false;
    
    
    /**
     * Sets the responseCode and responseMessage for this response.
     *
     * @param code response code
     * @param message response message
     */
    public void setResponseCode(int code, String message) {
        this.responseCode = code;
        this.responseMessage = message;
    }
    
    /**
     * Returns the response code for this response
     *
     * @return responseCode response code for this response
     */
    public int getResponseCode() {
        return responseCode;
    }
    
    /**
     * Returns the response message for this response
     *
     * @return response message received for this response
     */
    public String getResponseMessage(){
        return responseMessage;
    }
    
    /**
     * Only the version token is used; the code and message are not read here. A missing version or
     * a bare "HTTP" counts as 1.0. Anything other than 0.9 or 1.0 counts as 1.1, so "HTTP/2" sets
     * HTTP_11.
     */
    public void parseStatusLine(String line){
        StringTokenizer st = new StringTokenizer(line," \t");
        String version = "HTTP/1.0";
        try{
            version = st.nextToken();
            if(version.equalsIgnoreCase("HTTP")) {
                version = "HTTP/1.0";
            }
        }catch(NoSuchElementException ieEx){version="HTTP/1.0";}
        
        if(version.equalsIgnoreCase("HTTP/0.9") ||
        version.equalsIgnoreCase("HTTP/1.0")){
            HTTP_11 = false;
        }else {
            HTTP_11 = true;
        }
    }
   
    
    public String getContent(){
        if(this.getData()==null)return null;
        // Bytes are decoded with the platform default charset.
        return new String(this.getData());
    }
    /**
     * Returns the no of bytes (on wire) read for this response.
     * This call will be valid only after the data has been read.
     * @return read byteCount
     */
    public long getBytesRead() {
        return readByteCount;
    }
   
    /**
     * Returns the no of bytes (on wire) written to server.
     * This call will be valid only after the data has been read.
     * @return write byteCount
     */
    public long getBytesWritten() {
        return writeByteCount;
    }
   
    /**
     * Sets the no of bytes read for the data.
     * @param readByteCount The bytes which were on wire from 
     *                      server to client.
     */
    public void setBytesRead(long readByteCount) {
        this.readByteCount = readByteCount;
    }   
    
    /**
     * Sets the no of bytes written to server.
     * @param writeByteCount The bytes which were on wire from 
     *                       client to server
     */
    public void setBytesWritten(long writeByteCount) {
        this.writeByteCount = writeByteCount;
    }   

    protected void addBytesRead(long readByteCount) {
        this.readByteCount = this.readByteCount + readByteCount;
    }

    protected void addBytesWritten(long writeByteCount) {
        this.writeByteCount = this.writeByteCount + writeByteCount;
    }

   
    protected void readContent(InputStream is, int cntLen,boolean doSaveData) throws IOException {
            BufferedInputStream inp = null;

            // An unsupported encoding returns before any read. The body is left in the stream and
            // no data is set.
            String encoding = getHeader("Content-Encoding");
            boolean gzip = "gzip".equalsIgnoreCase(encoding) || "x-gzip".equalsIgnoreCase(encoding);
            
            if(encoding!=null && !gzip && !"deflate".equalsIgnoreCase(encoding)) {
                // TODO proper handling/passing of exceptions
                System.out.println("Warning: Content-Encoding: "+encoding+" not supported.");
                return;
            }
	    
	    // cntLen is the Content-Length. A negative value means the length is unknown.
	    if (cntLen == 0) {
		/* Content-Length is zero, nothing to read. */
                return;
            } else if(cntLen>0) {
	       
            /* Content-Length is given, loop until no bytes remaining. It counts the bytes on the
               wire, encoded or not, and no more are read, so a kept-alive connection is left at
               the next response. */
            int rcvd = 0;
            int len = 0;
            if(doSaveData){
                // The buffer is sized to the full length. The loop stops at end of stream or once
                // cntLen bytes have been read; the bytes that arrived are decoded below.
                byte[] buf = new byte[cntLen];
                do {
                    len = is.read(buf, rcvd, cntLen-rcvd);
                    if (len > 0) rcvd += len;
                } while (len != -1 && rcvd < cntLen);
                is = new ByteArrayInputStream(buf, 0, rcvd);
	    }
            else{
                // When the data is not kept, the body is still drained in 1 KB pieces and thrown
                // away, so the stream ends up past it.
                byte[] buf = new byte[1024];
                do {
                    len = is.read(buf,0,Math.min(1024, cntLen-rcvd));
                    if (len > 0) rcvd += len;
                } while (len != -1 && rcvd < cntLen);
            }
            // Added to the running total rather than replacing it.
            addBytesRead(rcvd);
            if(!doSaveData) return;
            
	} else {
            boolean doRead=false;
            // With no length, the stream is read to its end only for chunked HTTP/1.1 or when the
            // connection will not be kept alive. On a persistent connection, reading to end of
            // stream would wait for a close.
            if(HTTP_11){
                String te = getHeader("Transfer-Encoding");
                if(te!=null && te.equalsIgnoreCase("chunked")){
                    doRead = true;
                }else{
                    doRead =  !isKeepAliveHeaderSet();
                }
            }else{
                doRead = !isKeepAliveHeaderSet();
            }
            // no data read Content-Length = -1 &  Keepalive is set
            if(!doRead) return;
	}
            // Made only for a body that is read, since a gzip stream reads its header at once. The
            // decoded body is read to its end.
            inp = new BufferedInputStream(encoding==null ? is
                : gzip ? new GZIPInputStream(is) : new InflaterInputStream(is));
            ByteArrayOutputStream bout =  new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int len;
            // Reads until read returns -1 or 0.
            while( ( len = inp.read(buf)) > 0){
               bout.write(buf, 0, len); 
            }
            if(doSaveData){
                setData(bout.toByteArray());             
            }
            // Without a length the decoded bytes are counted, even when the data is discarded.
            if(cntLen<0) addBytesRead(bout.size());
    }
    
    
    private boolean isKeepAliveHeaderSet(){
        String keep = getHeader("Connection");
        if(keep==null) keep = getHeader("Proxy-Connection");
        // Connection takes precedence over Proxy-Connection. HTTP/1.1 with neither header counts
        // as keep-alive. HTTP/1.0 counts as keep-alive only with an explicit "keep-alive" value,
        // compared case-insensitively.
        if((keep !=null && keep.toLowerCase().equals("keep-alive")) ||(HTTP_11 && keep==null) ) {
            return true;
        }
        return false;
    }
   
    /**
     * Sets the URL string of this response directly.
     */
    public void setURLString(String urlString) {
        this.urlString = urlString;
    }
    
    public String getURLString() {
        return urlString;
    }    

    /**
     * Sums name length, value length and 2 for each header. For example, "Host" with "a.b" counts
     * 4+3+2=9. The status line is not included.
     */
    protected long calculateHeaderSize() {
        int noOfChars = 0;
        for(Enumeration e=getHeaderNames();e.hasMoreElements();){
                    String name = (String)e.nextElement();
                    noOfChars += name.length();
                    String value = getHeader(name);
                    noOfChars += value.length();
                    noOfChars += 2;
        }
        return noOfChars;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
                    
        buf.append("Response code: " + responseCode + " (" + responseMessage + ")\n");
        buf.append("Response Headers:\n");
        buf.append(headersToString());
        buf.append("Response Body:\n");
        // When no data is set, getContent is null and "null" is appended.
        buf.append(getContent());
        return buf.toString();
    }

} // of HttpResponse class
