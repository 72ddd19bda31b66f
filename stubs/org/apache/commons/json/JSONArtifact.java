// Stand-in for the commons JSON library's common type of JSON objects and arrays (org.apache.commons.json): wink-json4j's, with this package's exception.
package org.apache.commons.json;

import java.io.OutputStream;
import java.io.Writer;

/**
 * A JSON object or array that writes itself as JSON text.
 */
public interface JSONArtifact extends org.apache.wink.json4j.JSONArtifact {

    OutputStream write(OutputStream os) throws JSONException;

    OutputStream write(OutputStream os, boolean verbose) throws JSONException;

    OutputStream write(OutputStream os, int indentDepth) throws JSONException;

    Writer write(Writer writer) throws JSONException;

    Writer write(Writer writer, boolean verbose) throws JSONException;

    Writer write(Writer writer, int indentDepth) throws JSONException;

    String write(boolean verbose) throws JSONException;

    String write(int indentDepth) throws JSONException;

    String write() throws JSONException;
}
