// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.constants.EventExporterType;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;

public interface CmEventExportStore extends IndependentlyPersistableObject
{
    String get_DisplayName();
    EventExporterType get_ExporterType();
    ObjectStore get_SourceObjectStore();
    String get_DatabaseSchemaName();
    void set_ExporterType(EventExporterType value);
    void set_SourceObjectStore(ObjectStore value);
}
