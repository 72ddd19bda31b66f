// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.property;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.filenet.api.collection.BooleanList;
import com.filenet.api.collection.DateTimeList;
import com.filenet.api.collection.EngineCollection;
import com.filenet.api.collection.Float64List;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.Integer32List;
import com.filenet.api.collection.StringList;
import com.filenet.api.core.EngineObject;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.Engine;
import com.filenet.apiimpl.core.Record;

/**
 * The properties of an object (or of a query row): reads give what was put, typed reads check the type.
 */
public class PropertiesImpl implements Properties
{
    private final Record record;

    public PropertiesImpl(Record record)
    {
        this.record = record;
    }

    /** The stored values by name. */
    public Map<String, Object> values()
    {
        synchronized (this.record.props)
        {
            return new TreeMap<String, Object>(this.record.props);
        }
    }

    public Property get(String propertyName)
    {
        Object value = Engine.read(this.record, propertyName);
        // Only a string value gets a class of its own here, and every property returned, whatever
        // its value, is a PropertyEngineObject and a PropertyIndependentObjectSet; the Content
        // Engine API gives each value type its own Property interface, such as PropertyInteger32
        // or PropertyBoolean, so instanceof tests on the result can answer differently.
        return value instanceof String ? new PropertyStringImpl(this.record, propertyName) : new PropertyImpl(this.record, propertyName);
    }

    public boolean isPropertyPresent(String propertyName)
    {
        return this.record.props.containsKey(propertyName) || Engine.read(this.record, propertyName) != null
                || Engine.defines(this.record, propertyName);
    }

    public Iterator iterator()
    {
        List<Property> properties = new ArrayList<Property>();
        for (String name : values().keySet())
        {
            properties.add(get(name));
        }
        return properties.iterator();
    }

    public Property[] toArray()
    {
        List<Property> properties = new ArrayList<Property>();
        for (Iterator<?> it = iterator(); it.hasNext();)
        {
            properties.add((Property) it.next());
        }
        return properties.toArray(new Property[0]);
    }

    public int size()
    {
        return this.record.props.size();
    }

    public Object getObjectValue(String propertyName)
    {
        return get(propertyName).getObjectValue();
    }

    public String getStringValue(String propertyName)
    {
        return get(propertyName).getStringValue();
    }

    public Integer getInteger32Value(String propertyName)
    {
        return get(propertyName).getInteger32Value();
    }

    public Boolean getBooleanValue(String propertyName)
    {
        return get(propertyName).getBooleanValue();
    }

    public Double getFloat64Value(String propertyName)
    {
        return get(propertyName).getFloat64Value();
    }

    public Date getDateTimeValue(String propertyName)
    {
        return get(propertyName).getDateTimeValue();
    }

    public Id getIdValue(String propertyName)
    {
        return get(propertyName).getIdValue();
    }

    public byte[] getBinaryValue(String propertyName)
    {
        return (byte[]) ((PropertyImpl) get(propertyName)).typed(byte[].class);
    }

    public EngineObject getEngineObjectValue(String propertyName)
    {
        return get(propertyName).getEngineObjectValue();
    }

    public IndependentObjectSet getIndependentObjectSetValue(String propertyName)
    {
        return get(propertyName).getIndependentObjectSetValue();
    }

    public StringList getStringListValue(String propertyName)
    {
        return get(propertyName).getStringListValue();
    }

    public IdList getIdListValue(String propertyName)
    {
        return (IdList) ((PropertyImpl) get(propertyName)).typed(IdList.class);
    }

    public BooleanList getBooleanListValue(String propertyName)
    {
        return (BooleanList) ((PropertyImpl) get(propertyName)).typed(BooleanList.class);
    }

    public DateTimeList getDateTimeListValue(String propertyName)
    {
        return (DateTimeList) ((PropertyImpl) get(propertyName)).typed(DateTimeList.class);
    }

    public Float64List getFloat64ListValue(String propertyName)
    {
        return (Float64List) ((PropertyImpl) get(propertyName)).typed(Float64List.class);
    }

    public Integer32List getInteger32ListValue(String propertyName)
    {
        return (Integer32List) ((PropertyImpl) get(propertyName)).typed(Integer32List.class);
    }

    public void putValue(String propertyName, String value)
    {
        putObjectValue(propertyName, value);
    }

    public void putValue(String propertyName, Integer value)
    {
        putObjectValue(propertyName, value);
    }

    public void putValue(String propertyName, Boolean value)
    {
        putObjectValue(propertyName, value);
    }

    public void putValue(String propertyName, Double value)
    {
        putObjectValue(propertyName, value);
    }

    public void putValue(String propertyName, Date value)
    {
        putObjectValue(propertyName, value);
    }

    public void putValue(String propertyName, Id value)
    {
        putObjectValue(propertyName, value);
    }

    public void putValue(String propertyName, byte[] value)
    {
        putObjectValue(propertyName, value);
    }

    public void putValue(String propertyName, EngineObject value)
    {
        putObjectValue(propertyName, value);
    }

    public void putValue(String propertyName, EngineCollection value)
    {
        putObjectValue(propertyName, value);
    }

    public void putObjectValue(String propertyName, Object value)
    {
        this.record.put(propertyName, Engine.unwrap(value));
        this.record.dirty = true;
    }

    public boolean isDirty()
    {
        return this.record.dirty;
    }
}
