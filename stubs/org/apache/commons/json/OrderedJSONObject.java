// Stand-in for the commons JSON library's ordered JSON object (org.apache.commons.json): a JSONObject, whose names keep insertion order.
package org.apache.commons.json;

/**
 * A JSON object that writes its names in the order they were first put.
 */
public class OrderedJSONObject extends JSONObject {

    private static final long serialVersionUID = 1L;

    public OrderedJSONObject() {
        super();
    }
}
