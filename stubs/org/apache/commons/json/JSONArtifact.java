// Stand-in for the commons JSON library's common type of JSON objects and arrays (org.apache.commons.json): wink-json4j's, with this package's exception.
package org.apache.commons.json;

import java.io.OutputStream;

/**
 * A JSON object or array that writes itself as JSON text.
 */
public interface JSONArtifact extends org.apache.wink.json4j.JSONArtifact {

    OutputStream write(OutputStream os) throws JSONException;

    String write(int indentDepth) throws JSONException;

    String write() throws JSONException;
}
