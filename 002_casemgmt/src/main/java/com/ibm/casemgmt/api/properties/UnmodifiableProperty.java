package com.ibm.casemgmt.api.properties;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;

/**
 * A read-only view of a {@link CaseMgmtProperty}. The view has no setters, but it reads the property
 * at call time, so it shows later changes made through the property itself.
 */
public interface UnmodifiableProperty
{
    String getSymbolicName();

    Object getValue();

    CaseMgmtPropertyState getValueState();

    Object getOriginalValue();

    CaseMgmtPropertyState getOriginalValueState();

    String getDisplayName();

    String getDescription();

    TypeID getPropertyType();

    Cardinality getCardinality();

    boolean getRequiresUniqueElements();

    PropertySettability getSettability();

    boolean isRequired();

    boolean isQueryable();

    boolean isSelectable();

    boolean isOrderable();

    boolean isHidden();

    boolean isInherited();

    boolean isSystemOwned();

    Object getDefaultValue();

    Object getMaximumValue();

    Object getMinimumValue();

    Integer getMaximumLength();

    CaseMgmtChoiceList getChoiceList();
}
