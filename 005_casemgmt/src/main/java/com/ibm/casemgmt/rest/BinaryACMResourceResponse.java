/*
 * Wraps an InputStream as an HTTP response body with a given content type. A null stream gives
 * status 204 and no Content-Type header; otherwise the status is 200. When caching is requested,
 * Cache-control and Expires are set from the maxHttpCacheAge system property, in seconds, which
 * defaults to 86400. Both write methods copy the stream one byte at a time until it ends.
 */
package com.ibm.casemgmt.rest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BinaryACMResourceResponse extends ACMResourceResponse {
    private final long defaultMaxHttpCacheAge = 86400; // default is 1 day
    private final InputStream is;
    private final String COMPRESSED_JAVASCRIPT_MIMETYPE = "application/x-javascript; charset=UTF-8";

    public BinaryACMResourceResponse(InputStream is, String contentType, boolean setupCaching) throws IOException {
        this.is = is;
        init(contentType, setupCaching);
    }

    public BinaryACMResourceResponse(InputStream is, String contentType) throws IOException {
        this.is = is;
        init(contentType, false);
    }

    public void init(String contentType, boolean setupCaching) throws IOException {
        if (is != null) {
            putHeader("Content-Type", contentType, false);
            // Only this type string, compared without regard to case, marks the bytes as gzip
            // data; the stream is sent as it is and not compressed here.
            if (contentType.equalsIgnoreCase(COMPRESSED_JAVASCRIPT_MIMETYPE)) {
                putHeader("Content-Encoding", "gzip", false);
            }
            setStatus(200);
        } else {
            setStatus(204);
        }

        if (setupCaching) {
            setupCaching();
        }
    }

    public void setupCaching() {
        long maxHttpCacheAge = defaultMaxHttpCacheAge;

        String maxHttpCacheAgeProperty = System.getProperty("maxHttpCacheAge");
        if (maxHttpCacheAgeProperty != null) {
            // A value that is not a number makes parseLong throw NumberFormatException out of
            // setupCaching.
            maxHttpCacheAge = Long.parseLong(maxHttpCacheAgeProperty);
        }

        removeHeader("Pragma");
        putHeader("Cache-control", "max-age=" + maxHttpCacheAge + ", public", false);
        // Expires holds an HTTP date in GMT, maxHttpCacheAge seconds from now.
        SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The 1000L keeps the product a long; for example, 86400 seconds puts Expires one day
        // ahead.
        putHeader("Expires", httpDateFormat.format(new Date(System.currentTimeMillis() + maxHttpCacheAge * 1000L)), false);
    }

    


    @Override
    public void write(OutputStream outStream) throws IOException {
        if (is != null) {
            // The stream is read to its end and not closed, so a later write on the same response
            // finds nothing left to read.
            BufferedInputStream bis = new BufferedInputStream(is);
            int i;
            while ((i = bis.read()) != -1) {
                outStream.write(i);
            }
        }
    }

    @Override
    public void write(StringBuffer buf) throws Exception {
        if (is != null) {
            BufferedInputStream bis = new BufferedInputStream(is);
            int i;
            while ((i = bis.read()) != -1) {
                // Each byte becomes one char with the same value from 0 to 255, so multi-byte
                // UTF-8 text is not decoded.
                buf.append((char) i);
            }
        }
    }
}
