// Stand-in for the commons JSON library's parser entry (org.apache.commons.json): hands on to wink-json4j and gives this package's types.
package org.apache.commons.json;

import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses JSON text into a JSONObject or JSONArray of this package.
 */
public class JSON {

    /** The JSON null value, written as null. */
    public static final Object NULL = org.apache.wink.json4j.JSON.NULL;

    /** Calls into wink-json4j that may throw its JSONException. */
    interface WinkCall<T> {
        T call() throws org.apache.wink.json4j.JSONException;
    }

    public static JSONArtifact parse(String str) throws JSONException {
        if (str == null) {
            throw new NullPointerException("No JSON text");
        }
        return parse(new StringReader(str));
    }

    public static JSONArtifact parse(Reader reader) throws JSONException {
        return (JSONArtifact) adopt(call(() -> org.apache.wink.json4j.JSON.parse(reader, true)));
    }

    /** Runs a call into wink-json4j and gives its exception as this package's. */
    static <T> T call(WinkCall<T> call) throws JSONException {
        try {
            return call.call();
        } catch (JSONException e) {
            throw e;
        } catch (org.apache.wink.json4j.JSONException e) {
            JSONException ex = new JSONException(e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Gives a value as this package's types: maps become JSONObjects and collections JSONArrays,
     * with their members likewise; other values stay.
     */
    static Object adopt(Object value) {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Map) {
            Map<?, ?> from = (Map<?, ?>) value;
            Iterator<?> names = value instanceof org.apache.wink.json4j.OrderedJSONObject
                ? ((org.apache.wink.json4j.OrderedJSONObject) value).getOrder() : from.keySet().iterator();
            JSONObject to = new JSONObject();
            while (names.hasNext()) {
                Object name = names.next();
                to.put((Object) String.valueOf(name), from.get(name));
            }
            return to;
        }
        if (value instanceof Collection) {
            JSONArray to = new JSONArray();
            to.addAll((Collection<?>) value);
            return to;
        }
        if (value instanceof Object[]) {
            JSONArray to = new JSONArray();
            for (Object item : (Object[]) value) {
                to.add(item);
            }
            return to;
        }
        return value;
    }
}
