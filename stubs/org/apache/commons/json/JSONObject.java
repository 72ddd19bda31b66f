// Stand-in for the commons JSON library's JSON object (org.apache.commons.json): a wink-json4j object whose members give this package's types and exception.
package org.apache.commons.json;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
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
        this(new StringReader(str));
    }

    /** Parses JSON text whose top level is an object. */
    public JSONObject(Reader reader) throws JSONException {
        super();
        JSON.call(() -> new org.apache.wink.json4j.internal.Parser(reader, false).parse(true, this));
    }

    /** Parses JSON text whose top level is an object. */
    public JSONObject(InputStream is) throws JSONException {
        this(new java.io.InputStreamReader(is, java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Copies the entries of a map. */
    public JSONObject(Map<?, ?> map) {
        super();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            put((Object) String.valueOf(entry.getKey()), entry.getValue());
        }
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

    public JSONObject put(String name, short value) throws JSONException {
        return put(name, (Object) Short.valueOf(value));
    }

    public JSONObject put(String name, Map value) throws JSONException {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, Collection value) throws JSONException {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, Object[] value) throws JSONException {
        return put(name, (Object) value);
    }

    public Object get(String name) throws JSONException {
        return JSON.call(() -> super.get(name));
    }

    public String getString(String name) throws JSONException {
        return JSON.call(() -> super.getString(name));
    }

    public boolean getBoolean(String name) throws JSONException {
        return JSON.call(() -> super.getBoolean(name));
    }

    public int getInt(String name) throws JSONException {
        return JSON.call(() -> super.getInt(name));
    }

    public long getLong(String name) throws JSONException {
        return JSON.call(() -> super.getLong(name));
    }

    public double getDouble(String name) throws JSONException {
        return JSON.call(() -> super.getDouble(name));
    }

    public JSONObject getJSONObject(String name) throws JSONException {
        return (JSONObject) JSON.call(() -> super.getJSONObject(name));
    }

    public JSONArray getJSONArray(String name) throws JSONException {
        return (JSONArray) JSON.call(() -> super.getJSONArray(name));
    }

    public JSONObject optJSONObject(String name) {
        return (JSONObject) super.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        Object value = opt(name);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public long optLong(String name) {
        return optLong(name, 0L);
    }

    public long optLong(String name, long defaultValue) {
        try {
            return getLong(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public JSONObject putOpt(String name, Object value) throws JSONException {
        return value == null ? this : put(name, value);
    }

    public JSONObject append(String name, Object value) throws JSONException {
        JSON.call(() -> super.append(name, value));
        return this;
    }

    public OutputStream write(OutputStream os) throws JSONException {
        return JSON.call(() -> super.write(os));
    }

    public OutputStream write(OutputStream os, boolean verbose) throws JSONException {
        return JSON.call(() -> super.write(os, verbose));
    }

    public OutputStream write(OutputStream os, int indentDepth) throws JSONException {
        return JSON.call(() -> super.write(os, indentDepth));
    }

    public Writer write(Writer writer) throws JSONException {
        return JSON.call(() -> super.write(writer));
    }

    public Writer write(Writer writer, boolean verbose) throws JSONException {
        return JSON.call(() -> super.write(writer, verbose));
    }

    public Writer write(Writer writer, int indentDepth) throws JSONException {
        return JSON.call(() -> super.write(writer, indentDepth));
    }

    public String write(boolean verbose) throws JSONException {
        return JSON.call(() -> super.write(verbose));
    }

    public String write(int indentDepth) throws JSONException {
        return JSON.call(() -> super.write(indentDepth));
    }

    public String write() throws JSONException {
        return JSON.call(() -> super.write());
    }

    public String toString(int indentDepth) throws JSONException {
        return JSON.call(() -> super.toString(indentDepth));
    }
}
