// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.collection.CmDatabaseConnectionSet;
import com.filenet.api.collection.CmEventExportStoreSet;
import com.filenet.api.collection.MarkingSetSet;
import com.filenet.api.collection.ObjectStoreSet;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;

public interface Domain extends IndependentObject, InstantiatingScope
{
    Id get_Id();
    IndependentObject fetchObject(String className, String objectIdentity, PropertyFilter filter);
    IndependentObject fetchObject(String className, Id objectId, PropertyFilter filter);
    CmDatabaseConnectionSet get_DatabaseConnections();
    CmEventExportStoreSet get_EventExportStores();
    ObjectStoreSet get_ObjectStores();
    MarkingSetSet get_MarkingSets();
    String get_Name();
}
