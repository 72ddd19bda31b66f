// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.collection.CmEventExportStoreSet;
import com.filenet.api.core.IndependentlyPersistableObject;

public interface CmDatabaseConnection extends IndependentlyPersistableObject
{
    String get_DisplayName();
    CmEventExportStoreSet get_EventExportStores();
    String get_JNDIDataSource();
    String get_JNDIXADataSource();
}
