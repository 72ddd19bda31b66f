// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.core.DependentObject;
import com.filenet.api.util.Id;

public interface ColumnDefinition extends DependentObject
{
    Id get_Id();
    void set_IsSingleIndexed(Boolean value);
}
