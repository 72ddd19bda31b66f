// Stand-in for the JSON4J library's ordered JSON object (com.ibm.json.java): keeps its names in insertion order.
package com.ibm.json.java;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON object that writes its names in the order they were first put.
 */
@SuppressWarnings("unchecked")
public class OrderedJSONObject extends JSONObject {

    private static final long serialVersionUID = 1L;

    private final List<Object> order = new ArrayList<Object>();

    public Object put(Object name, Object value) {
        if (!containsKey(name)) {
            order.add(name);
        }
        return super.put(name, value);
    }

    public Object remove(Object name) {
        order.remove(name);
        return super.remove(name);
    }

    public void clear() {
        order.clear();
        super.clear();
    }

    Iterator<?> names() {
        return new ArrayList<Object>(order).iterator();
    }
}
