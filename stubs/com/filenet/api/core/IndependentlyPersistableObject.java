// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import java.util.Date;

public interface IndependentlyPersistableObject extends IndependentObject
{
    Id get_Id();
    void save(RefreshMode refreshMode);
    void save(RefreshMode refreshMode, PropertyFilter propertyFilter);
    void delete();
    Integer getUpdateSequenceNumber();
    void setUpdateSequenceNumber(Integer value);
    AccessPermissionList get_Permissions();
    void set_Permissions(AccessPermissionList value);
    String get_Creator();
    Date get_DateCreated();
    Date get_DateLastModified();
    String get_LastModifier();
    String get_Name();
}
