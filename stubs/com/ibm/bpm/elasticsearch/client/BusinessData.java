// Stand-in for the process server's search-index client (com.ibm.bpm.elasticsearch.client): one business property of an indexed instance.
package com.ibm.bpm.elasticsearch.client;

/**
 * A named, typed business property value (a single value or an array) of a process instance.
 */
public class BusinessData {

    /** The index types of business property values. */
    public enum Type {
        BOOLEAN, DOUBLE, LONG, STRING, ISO8601
    }

    private final String name;

    private final Type type;

    private final Object value;

    public BusinessData(String name, Type type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String toString() {
        Object shown = value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : value;
        return name + "(" + type + ")=" + shown;
    }
}
