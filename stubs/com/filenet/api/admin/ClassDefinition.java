// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.collection.ClassDefinitionSet;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.core.Subscribable;
import com.filenet.api.util.Id;

public interface ClassDefinition extends Subscribable
{
    ClassDefinition createSubclass();
    ClassDefinition createSubclass(Id id);
    LocalizedStringList get_DescriptiveTexts();
    void set_DescriptiveTexts(LocalizedStringList value);
    String get_DisplayName();
    LocalizedStringList get_DisplayNames();
    void set_DisplayNames(LocalizedStringList value);
    ClassDefinitionSet get_ImmediateSubclassDefinitions();
    PropertyDefinitionList get_PropertyDefinitions();
    ClassDefinition get_SuperclassDefinition();
    String get_SymbolicName();
    void set_SymbolicName(String value);
    /**
     * Only the setter is declared here, unlike the public API, which also has get_IsHidden.
     */
    void set_IsHidden(Boolean value);
}
