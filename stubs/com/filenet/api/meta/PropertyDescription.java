// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

import com.filenet.api.admin.ChoiceList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.DependentObject;

public interface PropertyDescription extends DependentObject
{
    Cardinality get_Cardinality();
    ChoiceList get_ChoiceList();
    TypeID get_DataType();
    String get_DescriptiveText();
    String get_DisplayName();
    Boolean get_IsHidden();
    Boolean get_IsOrderable();
    Boolean get_IsSearchable();
    Boolean get_IsSelectable();
    Boolean get_IsSystemOwned();
    Boolean get_IsValueRequired();
    String get_Name();
    Boolean get_RequiresUniqueElements();
    PropertySettability get_Settability();
    String get_SymbolicName();
}
