// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;

public interface IndependentObject extends EngineObject
{
    ObjectReference getObjectReference();
    void fetchProperties(String[] propertyNames);
    void fetchProperties(PropertyFilter propertyFilter);
    Property fetchProperty(String propertyName, PropertyFilter filter);
    void refresh();
    void refresh(String[] propertyNames);
    void refresh(PropertyFilter propertyFilter);
    Integer getAccessAllowed();
    ClassDescription get_ClassDescription();
}
