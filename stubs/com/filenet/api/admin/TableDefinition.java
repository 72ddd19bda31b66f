// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.collection.ColumnDefinitionList;
import com.filenet.api.core.IndependentlyPersistableObject;

public interface TableDefinition extends IndependentlyPersistableObject
{
    ColumnDefinitionList get_ColumnDefinitions();
}
