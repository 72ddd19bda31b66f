// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.property;

import com.filenet.api.collection.BooleanList;
import com.filenet.api.collection.DateTimeList;
import com.filenet.api.collection.EngineCollection;
import com.filenet.api.collection.Float64List;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.Integer32List;
import com.filenet.api.collection.StringList;
import com.filenet.api.core.EngineObject;
import com.filenet.api.util.Id;
import java.util.Date;
import java.util.Iterator;

public interface Properties
{
    Property get(String propertyName);
    boolean isPropertyPresent(String propertyName);
    Iterator iterator();
    Property[] toArray();
    int size();
    Object getObjectValue(String propertyName);
    String getStringValue(String propertyName);
    Integer getInteger32Value(String propertyName);
    Boolean getBooleanValue(String propertyName);
    Double getFloat64Value(String propertyName);
    Date getDateTimeValue(String propertyName);
    Id getIdValue(String propertyName);
    byte[] getBinaryValue(String propertyName);
    EngineObject getEngineObjectValue(String propertyName);
    IndependentObjectSet getIndependentObjectSetValue(String propertyName);
    StringList getStringListValue(String propertyName);
    IdList getIdListValue(String propertyName);
    BooleanList getBooleanListValue(String propertyName);
    DateTimeList getDateTimeListValue(String propertyName);
    Float64List getFloat64ListValue(String propertyName);
    Integer32List getInteger32ListValue(String propertyName);
    void putValue(String propertyName, String value);
    void putValue(String propertyName, Integer value);
    void putValue(String propertyName, Boolean value);
    void putValue(String propertyName, Double value);
    void putValue(String propertyName, Date value);
    void putValue(String propertyName, Id value);
    void putValue(String propertyName, EngineObject value);
    void putValue(String propertyName, EngineCollection value);
    void putValue(String propertyName, byte[] value);
    void putObjectValue(String propertyName, Object value);
    /** Whether a property was put since the object was last saved. */
    boolean isDirty();
}
