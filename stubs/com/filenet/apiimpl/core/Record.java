// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.filenet.api.util.Id;

/**
 * The state of one repository object: its class, the API type that shows it, its properties (names
 * ignore case) and the scope that holds it. An object store or a domain also holds a store of its own.
 */
public final class Record
{
    public final Map<String, Object> props = Collections.synchronizedMap(new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER));
    public final Store scope;
    public final Class<?> kind;
    public String className;
    public Store contents;
    /** True once the object has been saved: from then on it is found in its scope until deleted. */
    public boolean saved;
    /** Set by delete(): the next save removes the object. */
    public boolean deleting;
    /** Changes asked for (checkin, checkout, state changes, filing) that the next save carries out. */
    public final List<Runnable> pending = new ArrayList<Runnable>();
    /** Set when a property is put, cleared by save. */
    public boolean dirty;

    public Record(Store scope, String className, Class<?> kind)
    {
        this.scope = scope;
        this.className = className;
        this.kind = kind;
    }

    public Id id()
    {
        return (Id) this.props.get("Id");
    }

    public Object get(String name)
    {
        return this.props.get(name);
    }

    public void put(String name, Object value)
    {
        this.props.put(name, value);
    }

    public String string(String name)
    {
        Object value = this.props.get(name);
        return value == null ? null : value.toString();
    }
}
