package com.ibm.casemgmt.rest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the JSON, text and binary responses: the status and the response headers. The status
 * is 200 until it is set. Every response starts with "Pragma: no-cache"; a response that is to be
 * cached by the browser removes it.
 */
public abstract class ACMResourceResponse implements IACMResourceResponse {
    private int status = 200;
    private final HashMap<String, List<String>> responseHeaders = new HashMap<String, List<String>>();

    protected ACMResourceResponse() {
        putHeader("Pragma", "no-cache", true);
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public void setStatus(int statusCode) {
        this.status = statusCode;
    }

    @Override
    public HashMap<String, List<String>> getResponseHeaders() {
        return this.responseHeaders;
    }

    /**
     * With overrideIfExists the value replaces the header's values; otherwise it is added to them.
     */
    @Override
    public void putHeader(String headerName, String headerValue, boolean overrideIfExists) {
        List<String> values = this.responseHeaders.get(headerName);
        if (values == null || overrideIfExists) {
            values = new ArrayList<String>(1);
            this.responseHeaders.put(headerName, values);
        }
        values.add(headerValue);
    }

    @Override
    public List<String> getHeader(String headerName) {
        return this.responseHeaders.get(headerName);
    }

    @Override
    public String getHeaderFirstValue(String headerName) {
        List<String> values = this.responseHeaders.get(headerName);
        return (values == null || values.isEmpty()) ? null : values.get(0);
    }

    /**
     * Removes every value of the header.
     */
    public void removeHeader(String headerName) {
        this.responseHeaders.remove(headerName);
    }
}
