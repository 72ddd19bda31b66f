// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.util.Id;

public interface PropertyDefinitionId extends PropertyDefinition
{
    void set_PropertyDefaultId(Id value);
}
