/*
 * Declares the read-only contract a property description must satisfy: identity and labels,
 * current and original values with their states, display and validation feedback, Content Engine
 * type, cardinality and settability, flags, value limits and an optional choice list. Every member
 * is a getter, so implementations decide where each answer comes from.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.DisplayMode;
import com.ibm.casemgmt.api.properties.ExternalDataModifications;

import java.util.List;

/**
 * This interface is used to supply the data describing a property.
 *
 */
interface PropertyDataSupplier
{
    public String getSymbolicName();
    
    public String getDisplayName();

    /**
     * Paired with getValue, just as getOriginalValueState pairs with getOriginalValue, so a caller
     * can compare current and original data.
     */
    public CaseMgmtPropertyState getValueState();

    public Object getValue();

    public CaseMgmtPropertyState getOriginalValueState();

    public Object getOriginalValue();
    
    public DisplayMode getDisplayMode();
    
    public String getCustomValidationError();
    
    /**
     * Wrapped Integer, so implementations may return null when no maximum length applies.
     */
    public List<Integer> getCustomInvalidItems();

    public String getDescription();

    public TypeID getPropertyType();
    
    public Cardinality getCardinality();
    
    public boolean getRequiresUniqueElements();
    
    public PropertySettability getSettability();

    public boolean isRequired();

    public boolean isQueryable();

    public boolean isOrderable();

    public boolean isHidden();

    public boolean isInherited();
    
    public boolean isSystemOwned();

    public boolean hasDependentProperties();

    public ExternalDataModifications getExternalDataModifications();

    public Object getDefaultValue();

    public Object getMaximumValue();

    public Object getMinimumValue();

    public Integer getMaximumLength();

    public ChoiceListDataSupplier getChoiceList();
    
    public String getRequiredClassName();

}
