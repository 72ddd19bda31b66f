// Stand-in for the commons JSON library's ordered JSON object (org.apache.commons.json): a JSONObject, whose names keep insertion order.
package org.apache.commons.json;

import java.io.Reader;
import java.io.StringReader;

/**
 * A JSON object that writes its names in the order they were first put.
 */
public class OrderedJSONObject extends JSONObject {

    private static final long serialVersionUID = 1L;

    public OrderedJSONObject() {
        super();
    }

    /** Parses JSON text whose top level is an object, keeping the order of its names. */
    public OrderedJSONObject(String str) throws JSONException {
        this(new StringReader(str));
    }

    /** Parses JSON text whose top level is an object, keeping the order of its names. */
    public OrderedJSONObject(Reader reader) throws JSONException {
        super(reader);
    }
}
