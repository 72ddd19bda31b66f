// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.property;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.PropertyState;
import com.filenet.api.core.EngineObject;
import com.filenet.api.util.Id;
import java.util.Date;

public interface Property
{
    String getPropertyName();
    PropertyState getState();
    boolean isSettable();
    Object getObjectValue();
    String getStringValue();
    Integer getInteger32Value();
    Boolean getBooleanValue();
    Double getFloat64Value();
    Date getDateTimeValue();
    Id getIdValue();
    EngineObject getEngineObjectValue();
    DependentObjectList getDependentObjectListValue();
    IndependentObjectSet getIndependentObjectSetValue();
    StringList getStringListValue();
    void setObjectValue(Object value);
}
