// Stand-in for the JSON4J library's common type of JSON objects and arrays (com.ibm.json.java): serialization hands on to wink-json4j.
package com.ibm.json.java;

import java.io.IOException;

/**
 * A JSON object or array that serializes itself as JSON text.
 */
public interface JSONArtifact {

    /**
     * @return the compact JSON text of this artifact.
     */
    String serialize() throws IOException;
}
