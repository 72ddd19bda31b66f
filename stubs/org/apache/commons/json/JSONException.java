// Stand-in for the commons JSON library's exception (org.apache.commons.json): a wink-json4j JSONException.
package org.apache.commons.json;

/**
 * Thrown where JSON text does not parse, or a value is missing or of another type than asked for.
 */
public class JSONException extends org.apache.wink.json4j.JSONException {

    private static final long serialVersionUID = 1L;

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause);
    }
}
