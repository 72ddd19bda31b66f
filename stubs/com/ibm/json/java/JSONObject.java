// Stand-in for the JSON4J library's JSON object (com.ibm.json.java): a map whose parsing and serialization hand on to wink-json4j.
package com.ibm.json.java;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A JSON object: a map of names to values (String, Number, Boolean, null, JSONObject, JSONArray).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JSONObject extends HashMap implements JSONArtifact {

    private static final long serialVersionUID = 1L;

    /**
     * Parses JSON text whose top level is an object.
     * @throws IOException where the text is not a JSON object.
     */
    public static JSONObject parse(String str) throws IOException {
        Object value = parseValue(str);
        if (!(value instanceof JSONObject)) {
            throw new IOException("The JSON text is not an object");
        }
        return (JSONObject) value;
    }

    public String serialize() throws IOException {
        return serialize(this);
    }

    /**
     * @return the compact JSON text of this object.
     */
    public String toString() {
        try {
            return serialize();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * @return the names of this object in the order they are written.
     */
    Iterator<?> names() {
        return keySet().iterator();
    }

    static Object parseValue(String str) throws IOException {
        if (str == null) {
            throw new IOException("No JSON text");
        }
        try {
            return fromWink(org.apache.wink.json4j.JSON.parse(new StringReader(str), true));
        } catch (org.apache.wink.json4j.JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    static String serialize(Object artifact) throws IOException {
        try {
            return ((org.apache.wink.json4j.JSONArtifact) toWink(artifact)).write();
        } catch (org.apache.wink.json4j.JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** Turns a parsed wink-json4j value into this package's types. */
    private static Object fromWink(Object value) {
        if (value instanceof org.apache.wink.json4j.JSONObject) {
            org.apache.wink.json4j.JSONObject from = (org.apache.wink.json4j.JSONObject) value;
            JSONObject to = new OrderedJSONObject();
            Iterator<?> names = from instanceof org.apache.wink.json4j.OrderedJSONObject
                    ? ((org.apache.wink.json4j.OrderedJSONObject) from).getOrder() : from.keySet().iterator();
            for (Iterator<?> it = names; it.hasNext();) {
                String name = (String) it.next();
                to.put(name, fromWink(from.get((Object) name)));
            }
            return to;
        }
        if (value instanceof List) {
            JSONArray to = new JSONArray();
            for (Object item : (List<?>) value) {
                to.add(fromWink(item));
            }
            return to;
        }
        return value == org.apache.wink.json4j.JSONObject.NULL ? null : value;
    }

    /** Turns a value of this package's types, or any map or collection, into wink-json4j's, for writing. */
    private static Object toWink(Object value) throws IOException {
        if (value instanceof Map) {
            Map<?, ?> from = (Map<?, ?>) value;
            Iterator<?> names = value instanceof JSONObject ? ((JSONObject) value).names() : from.keySet().iterator();
            org.apache.wink.json4j.OrderedJSONObject to = new org.apache.wink.json4j.OrderedJSONObject();
            while (names.hasNext()) {
                Object name = names.next();
                to.put((Object) String.valueOf(name), toWink(from.get(name)));
            }
            return to;
        }
        if (value instanceof Collection) {
            org.apache.wink.json4j.JSONArray to = new org.apache.wink.json4j.JSONArray();
            for (Object item : (Collection<?>) value) {
                to.add(toWink(item));
            }
            return to;
        }
        return value;
    }
}
