// Stand-in for the JSON4J library's JSON array (com.ibm.json.java): a list whose parsing and serialization hand on to wink-json4j.
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A JSON array: a list of values (String, Number, Boolean, null, JSONObject, JSONArray).
 */
@SuppressWarnings("rawtypes")
public class JSONArray extends ArrayList implements JSONArtifact {

    private static final long serialVersionUID = 1L;

    /**
     * Parses JSON text whose top level is an array.
     * @throws IOException where the text is not a JSON array.
     */
    public static JSONArray parse(String str) throws IOException {
        Object value = JSONObject.parseValue(str);
        if (!(value instanceof JSONArray)) {
            throw new IOException("The JSON text is not an array");
        }
        return (JSONArray) value;
    }

    public String serialize() throws IOException {
        return JSONObject.serialize(this);
    }

    /**
     * @return the compact JSON text of this array.
     */
    public String toString() {
        try {
            return serialize();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
