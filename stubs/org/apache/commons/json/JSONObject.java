// Stand-in for the commons JSON library's JSON object (org.apache.commons.json): a wink-json4j object whose members give this package's types and exception.
package org.apache.commons.json;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Map;

/**
 * A JSON object: names mapped to String, Number, Boolean, NULL, JSONObject or JSONArray values.
 * Names are written in the order they were first put.
 */
public class JSONObject extends org.apache.wink.json4j.OrderedJSONObject implements JSONArtifact {

    private static final long serialVersionUID = 1L;

    public JSONObject() {
        super();
    }

    /** Parses JSON text whose top level is an object. */
    public JSONObject(String str) throws JSONException {
        super();
        JSON.call(() -> new org.apache.wink.json4j.internal.Parser(new StringReader(str), false).parse(true, this));
    }

    /** Puts a value, turning maps and collections into this package's JSONObject and JSONArray. */
    public Object put(Object name, Object value) {
        return super.put(name, JSON.adopt(value));
    }

    public JSONObject put(String name, Object value) throws JSONException {
        put((Object) name, value);
        return this;
    }

    public JSONObject put(String name, boolean value) throws JSONException {
        return put(name, (Object) Boolean.valueOf(value));
    }

    public JSONObject put(String name, double value) throws JSONException {
        return put(name, (Object) Double.valueOf(value));
    }

    public JSONObject put(String name, int value) throws JSONException {
        return put(name, (Object) Integer.valueOf(value));
    }

    public JSONObject put(String name, long value) throws JSONException {
        return put(name, (Object) Long.valueOf(value));
    }

    public JSONObject put(String name, Map value) throws JSONException {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, Collection value) throws JSONException {
        return put(name, (Object) value);
    }

    /** The value of the key, or null where the object has none (the callers test for null); the typed getters throw. */
    public Object get(String name) throws JSONException {
        return containsKey(name) ? JSON.call(() -> super.get(name)) : null;
    }

    public String getString(String name) throws JSONException {
        return JSON.call(() -> super.getString(name));
    }

    public boolean getBoolean(String name) throws JSONException {
        return JSON.call(() -> super.getBoolean(name));
    }

    public JSONObject getJSONObject(String name) throws JSONException {
        return (JSONObject) JSON.call(() -> super.getJSONObject(name));
    }

    public JSONArray getJSONArray(String name) throws JSONException {
        return (JSONArray) JSON.call(() -> super.getJSONArray(name));
    }

    public JSONArray optJSONArray(String name) {
        Object value = opt(name);
        return value instanceof JSONArray ? (JSONArray) value : null;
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
