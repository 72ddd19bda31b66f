// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertyPersistence;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.RepositoryObject;

public interface PropertyTemplate extends IndependentlyPersistableObject, RepositoryObject
{
    void set_Cardinality(Cardinality value);
    void set_PersistenceType(PropertyPersistence value);
    PropertyDefinition createClassProperty();
    Cardinality get_Cardinality();
    ChoiceList get_ChoiceList();
    TypeID get_DataType();
    String get_DescriptiveText();
    LocalizedStringList get_DescriptiveTexts();
    void set_DescriptiveTexts(LocalizedStringList value);
    String get_DisplayName();
    LocalizedStringList get_DisplayNames();
    void set_DisplayNames(LocalizedStringList value);
    Boolean get_IsHidden();
    void set_IsHidden(Boolean value);
    Boolean get_IsNameProperty();
    /**
     * Only the getter is declared here, unlike the public API, which also has set_IsValueRequired.
     */
    Boolean get_IsValueRequired();
    Boolean get_RequiresUniqueElements();
    void set_RequiresUniqueElements(Boolean value);
    PropertySettability get_Settability();
    String get_SymbolicName();
    void set_SymbolicName(String value);
    void set_ChoiceList(ChoiceList value);
}
