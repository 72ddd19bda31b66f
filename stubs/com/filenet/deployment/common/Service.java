// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

/**
 * A service that deployed objects refer to (its type, label and properties), as a deployment map
 * names it, ordered by type and then label. The stand-in knows no service types.
 */
public class Service implements Comparable<Service>
{
    private final String type;
    private final String label;
    private final LinkedHashMap<String, String> properties;

    public Service(String type, String label, LinkedHashMap<String, String> properties)
    {
        this.type = type;
        this.label = label;
        this.properties = properties;
    }

    /** A copy with the same type, label and properties. */
    public Service(Service other)
    {
        this(other.type, other.label, new LinkedHashMap<String, String>(other.properties));
    }

    @Override
    public int compareTo(Service other)
    {
        int byType = String.valueOf(this.type).compareTo(String.valueOf(other.type));
        return byType != 0 ? byType : String.valueOf(this.label).compareTo(String.valueOf(other.label));
    }

    public static Vector<String> getServiceTypes()
    {
        return new Vector<String>();
    }

    /** The property names of a service type, each with an empty value. */
    public static HashMap<String, String> getServiceProperties(String type)
    {
        return new HashMap<String, String>();
    }

    public String getType()
    {
        return this.type;
    }

    public String getLabel()
    {
        return this.label;
    }

    public Set<String> getPropertySet()
    {
        return this.properties.keySet();
    }

    public String getPropertyValue(String key)
    {
        return this.properties.get(key);
    }

    public void setProperty(String key, String value)
    {
        this.properties.put(key, value);
    }
}
