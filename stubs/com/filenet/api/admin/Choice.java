// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.constants.ChoiceType;
import com.filenet.api.core.DependentObject;

public interface Choice extends DependentObject
{
    Integer get_ChoiceIntegerValue();
    void set_ChoiceIntegerValue(Integer value);
    String get_ChoiceStringValue();
    void set_ChoiceStringValue(String value);
    ChoiceType get_ChoiceType();
    void set_ChoiceType(ChoiceType value);
    String get_DisplayName();
    LocalizedStringList get_DisplayNames();
    void set_DisplayNames(LocalizedStringList value);
    com.filenet.api.collection.ChoiceList get_ChoiceValues();
}
