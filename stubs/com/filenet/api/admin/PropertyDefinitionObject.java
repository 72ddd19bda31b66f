// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.core.IndependentObject;
import com.filenet.api.util.Id;

public interface PropertyDefinitionObject extends PropertyDefinition
{
    IndependentObject get_PropertyDefaultObject();
    void set_PropertyDefaultObject(IndependentObject value);
    Id get_RequiredClassId();
    void set_RequiredClassId(Id value);
}
