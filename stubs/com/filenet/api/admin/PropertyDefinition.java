// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.DependentObject;
import com.filenet.api.util.Id;

public interface PropertyDefinition extends DependentObject
{
    Cardinality get_Cardinality();
    String get_ColumnId();
    TypeID get_DataType();
    Boolean get_IsNameProperty();
    void set_IsNameProperty(Boolean value);
    Id get_PrimaryId();
    PropertyTemplate get_PropertyTemplate();
    String get_SymbolicName();
    TableDefinition get_TableDefinition();
    void set_AuditAs(PropertyTemplate value);
    String get_Name();
    /**
     * Only the setter is declared here, unlike the public API, which also has get_IsValueRequired.
     */
    void set_IsValueRequired(Boolean value);
}
