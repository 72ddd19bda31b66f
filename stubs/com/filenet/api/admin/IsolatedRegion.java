// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.collection.PEConnectionPointSet;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;

public interface IsolatedRegion extends IndependentlyPersistableObject
{
    PEConnectionPointSet get_PEConnectionPoints();
    void set_DatabaseConnection(CmDatabaseConnection value);
    void set_ObjectStore(ObjectStore value);
    void set_DatabaseSchemaName(String value);
    void set_IsolatedRegionNumber(Integer value);
    void set_DisplayName(String value);
    Integer get_IsolatedRegionNumber();
    String get_DatabaseSchemaName();
    CmDatabaseConnection get_DatabaseConnection();
    String get_DisplayName();
}
