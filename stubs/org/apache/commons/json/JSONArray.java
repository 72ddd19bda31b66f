// Stand-in for the commons JSON library's JSON array (org.apache.commons.json): a wink-json4j array whose members give this package's types and exception.
package org.apache.commons.json;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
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
        this(new StringReader(str));
    }

    /** Parses JSON text whose top level is an array. */
    public JSONArray(Reader reader) throws JSONException {
        super();
        JSON.call(() -> new org.apache.wink.json4j.internal.Parser(reader, false).parse(true, this));
    }

    /** Parses JSON text whose top level is an array. */
    public JSONArray(InputStream is) throws JSONException {
        this(new java.io.InputStreamReader(is, java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Copies the members of a collection. */
    public JSONArray(Collection<?> items) {
        super();
        addAll(items);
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

    public JSONArray put(int index, Object value) throws JSONException {
        set(index, value);
        return this;
    }

    public JSONArray put(Map value) throws JSONException {
        return put((Object) value);
    }

    public JSONArray put(Collection value) throws JSONException {
        return put((Object) value);
    }

    public JSONArray put(boolean value) {
        add(Boolean.valueOf(value));
        return this;
    }

    public JSONArray put(int value) {
        add(Integer.valueOf(value));
        return this;
    }

    public JSONArray put(long value) {
        add(Long.valueOf(value));
        return this;
    }

    public JSONArray put(double value) {
        add(Double.valueOf(value));
        return this;
    }

    public Object getIndex(int index) throws JSONException {
        return JSON.call(() -> super.getIndex(index));
    }

    public String getString(int index) throws JSONException {
        return JSON.call(() -> super.getString(index));
    }

    public boolean getBoolean(int index) throws JSONException {
        return JSON.call(() -> super.getBoolean(index));
    }

    public int getInt(int index) throws JSONException {
        return JSON.call(() -> super.getInt(index));
    }

    public long getLong(int index) throws JSONException {
        return JSON.call(() -> super.getLong(index));
    }

    public double getDouble(int index) throws JSONException {
        return JSON.call(() -> super.getDouble(index));
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        return (JSONObject) JSON.call(() -> super.getJSONObject(index));
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        return (JSONArray) JSON.call(() -> super.getJSONArray(index));
    }

    /** The compact JSON text, for writers that take this array as a JSONString. */
    public String toJSONString() {
        return toString();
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
