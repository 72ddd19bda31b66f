// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.constants.TypeID;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.RepositoryObject;

public interface ChoiceList extends IndependentlyPersistableObject, RepositoryObject
{
    com.filenet.api.collection.ChoiceList get_ChoiceValues();
    void set_ChoiceValues(com.filenet.api.collection.ChoiceList value);
    TypeID get_DataType();
    void set_DataType(TypeID value);
    String get_DisplayName();
    void set_DisplayName(String value);
    Boolean get_HasHierarchy();
}
