// Stand-in for the commons JSON library's JSON array (org.apache.commons.json): a wink-json4j array whose members give this package's types and exception.
package org.apache.commons.json;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Map;

/**
 * A JSON array of String, Number, Boolean, NULL, JSONObject or JSONArray values.
 */
public class JSONArray extends org.apache.wink.json4j.JSONArray implements JSONArtifact, org.apache.wink.json4j.JSONString {

    private static final long serialVersionUID = 1L;

    public JSONArray() {
        super();
    }

    public JSONArray(int initialCapacity) {
        super(initialCapacity);
    }

    /** Parses JSON text whose top level is an array. */
    public JSONArray(String str) throws JSONException {
        super();
        JSON.call(() -> new org.apache.wink.json4j.internal.Parser(new StringReader(str), false).parse(true, this));
    }

    /** Adds a value, turning maps and collections into this package's JSONObject and JSONArray. */
    public boolean add(Object value, boolean includeSuperclass) {
        return super.add(JSON.adopt(value), includeSuperclass);
    }

    public void add(int index, Object value) {
        super.add(index, JSON.adopt(value));
    }

    public Object set(int index, Object value) {
        return super.set(index, JSON.adopt(value));
    }

    public boolean addAll(Collection values) {
        for (Object value : values) {
            add(value);
        }
        return !values.isEmpty();
    }

    public JSONArray put(Object value) throws JSONException {
        add(value);
        return this;
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        return (JSONObject) JSON.call(() -> super.getJSONObject(index));
    }

    /** The compact JSON text, for writers that take this array as a JSONString. */
    public String toJSONString() {
        return toString();
    }

    public OutputStream write(OutputStream os) throws JSONException {
        return JSON.call(() -> super.write(os));
    }

    public String write(int indentDepth) throws JSONException {
        return JSON.call(() -> super.write(indentDepth));
    }

    public String write() throws JSONException {
        return JSON.call(() -> super.write());
    }

}
