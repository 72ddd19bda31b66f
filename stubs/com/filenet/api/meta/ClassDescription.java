// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.ClassDescriptionSet;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.RepositoryObject;
import com.filenet.api.util.Id;

public interface ClassDescription extends IndependentObject, RepositoryObject
{
    Id get_Id();
    Boolean describedIsOfClass(String className);
    Object getScope();
    Boolean get_AllowsInstances();
    AccessPermissionList get_DefaultInstancePermissions();
    String get_DescriptiveText();
    String get_DisplayName();
    ClassDescriptionSet get_ImmediateSubclassDescriptions();
    Boolean get_IsCBREnabled();
    Boolean get_IsHidden();
    Boolean get_IsPersistent();
    String get_Name();
    Integer get_NamePropertyIndex();
    PropertyDescriptionList get_ProperSubclassPropertyDescriptions();
    PropertyDescriptionList get_PropertyDescriptions();
    ClassDescription get_SuperclassDescription();
    Integer get_SuperclassPropertyCount();
    String get_SymbolicName();
}
