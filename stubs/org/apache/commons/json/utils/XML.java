// Stand-in for the commons JSON library's XML conversion (org.apache.commons.json.utils): hands on to wink-json4j's.
package org.apache.commons.json.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Converts JSON text to XML.
 */
public class XML {

    /**
     * @return the XML form of the JSON text read from the stream.
     */
    public static String toXml(InputStream is) throws IOException {
        return org.apache.wink.json4j.utils.XML.toXml(is);
    }
}
