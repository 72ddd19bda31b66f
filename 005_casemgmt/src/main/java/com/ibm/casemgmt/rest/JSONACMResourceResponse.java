/*
 * Wraps an Apache Commons JSON object or array as a REST resource response. The constructors store
 * the JSON and mark a non-null body as UTF-8 JSON through the base class's header call. The write
 * methods then serialize it to a buffer or a stream. With no body, the status is 204 and nothing
 * is written.
 */
package com.ibm.casemgmt.rest;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

import org.apache.commons.json.JSONArtifact;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

public class JSONACMResourceResponse extends ACMResourceResponse {
    private JSONArtifact jsonObj = null;
    
    /*
     * Constructors
     */
    public JSONACMResourceResponse(int scCode, JSONObject jsonObj) {
        setStatus(scCode);
        this.jsonObj = jsonObj;
        setContentType();
    }

    /**
     * Unlike the constructor above, this one leaves the status as the base class set it.
     */
    public JSONACMResourceResponse(JSONArtifact jsonObj) {
        this.jsonObj = jsonObj;
        setContentType();
    }
    
    public JSONACMResourceResponse() {
        // 204 No Content
        setStatus(204);
    }

    private void setContentType() {
        if (this.jsonObj != null)
            putHeader("Content-Type", "application/json;charset=UTF-8", false);
    }

    @Override
    public void write(StringBuffer buf) throws JSONException {
        if (this.jsonObj != null) {
            buf.append(this.jsonObj.write());
        }           
    }

    @Override
    public void write(OutputStream outStream) throws Exception {
        if (this.jsonObj != null) {
            // An array is first serialized to a string and encoded as UTF-8 bytes, then sent
            // through a buffer.
            if (this.jsonObj instanceof org.apache.commons.json.JSONArray) {
                StringBuilder sb = new StringBuilder(this.jsonObj.write());
                byte[] bytes = sb.toString().getBytes("UTF-8");
                BufferedOutputStream bos = new BufferedOutputStream(outStream);
                for (int i = 0; i < bytes.length; i++) {
                    bos.write(bytes[i]);
                }  
                // Closing the buffer also closes the caller's outStream, while the object branch
                // below leaves the stream open.
                bos.close();
            } else {
                this.jsonObj.write(outStream);
            }
        } 
    }

    public JSONArtifact getJsonObj() {
        return this.jsonObj;
    }
}
