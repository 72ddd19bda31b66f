// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.property;

import java.util.Date;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.PropertyState;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectReference;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.PropertyEngineObject;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.property.PropertyIndependentObjectSet;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.query.RepositoryRow;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.Engine;
import com.filenet.apiimpl.core.Record;

/**
 * One property of an object: reads and writes go to the object; a typed read of a value of another
 * type fails with API_INVALID_PROPERTY_TYPE.
 */
public class PropertyImpl implements PropertyEngineObject, PropertyIndependentObjectSet
{
    private final Record record;
    private final String name;

    PropertyImpl(Record record, String name)
    {
        this.record = record;
        this.name = name;
    }

    Object typed(Class<?> type)
    {
        Object value = getObjectValue();
        if (value != null && !type.isInstance(value))
        {
            throw Engine.error(ExceptionCode.API_INVALID_PROPERTY_TYPE, this.name);
        }
        return value;
    }

    public String getPropertyName()
    {
        return this.name;
    }

    public PropertyState getState()
    {
        // Gives only VALUE or NO_VALUE; the Content Engine API can also report REFERENCE or
        // UNEVALUATED.
        return getObjectValue() == null ? PropertyState.NO_VALUE : PropertyState.VALUE;
    }

    public boolean isSettable()
    {
        // Answers true for every property, read-only system ones included, unlike the Content
        // Engine API.
        return true;
    }

    public Object getObjectValue()
    {
        return Engine.wrap(Engine.read(this.record, this.name));
    }

    public String getStringValue()
    {
        return (String) typed(String.class);
    }

    public Integer getInteger32Value()
    {
        return (Integer) typed(Integer.class);
    }

    public Boolean getBooleanValue()
    {
        return (Boolean) typed(Boolean.class);
    }

    public Double getFloat64Value()
    {
        return (Double) typed(Double.class);
    }

    public Date getDateTimeValue()
    {
        return (Date) typed(Date.class);
    }

    /** In a row of a query, an object-valued column reads as the object's id. */
    public Id getIdValue()
    {
        Object value = getObjectValue();
        if (this.record.kind == RepositoryRow.class && value instanceof IndependentlyPersistableObject)
        {
            return ((IndependentlyPersistableObject) value).get_Id();
        }
        return (Id) typed(Id.class);
    }

    public EngineObject getEngineObjectValue()
    {
        return (EngineObject) typed(EngineObject.class);
    }

    public DependentObjectList getDependentObjectListValue()
    {
        return (DependentObjectList) typed(DependentObjectList.class);
    }

    public IndependentObjectSet getIndependentObjectSetValue()
    {
        return (IndependentObjectSet) typed(IndependentObjectSet.class);
    }

    public IndependentObjectSet fetchIndependentObjectSetValue(PropertyFilter filter)
    {
        // The filter is ignored and the value already held is returned, where the Content Engine
        // API fetches the set from the server.
        return getIndependentObjectSetValue();
    }

    public StringList getStringListValue()
    {
        return (StringList) typed(StringList.class);
    }

    public ObjectReference getObjectReference()
    {
        Object value = typed(IndependentObject.class);
        return value == null ? null : ((IndependentObject) value).getObjectReference();
    }

    public void setObjectValue(Object value)
    {
        this.record.put(this.name, Engine.unwrap(value));
    }
}
