/*
 * Adapts a CaseMgmtProperty to the PropertyDataSupplier interface for the REST handlers. Almost
 * every getter forwards straight to the wrapped property and returns its result unchanged; the
 * exception is getChoiceList, which wraps the property's choice list in a
 * CmgmtChoiceListDataSupplier, whose getChoices in turn wraps each choice in a
 * CmgmtChoiceDataSupplier.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.DisplayMode;
import com.ibm.casemgmt.api.properties.CaseMgmtChoiceList;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.api.properties.ExternalDataModifications;

import java.util.List;

/**
 * PropertyDataSupplier wrapping a CaseMgmtProperty for use in REST service.
 * @see PropertyDataSupplier
 * @see CaseMgmtProperty
 */
class CmgmtPropertyDataSupplier implements PropertyDataSupplier {

    /**
     * The wrapped property is stored as given and fixed for the life of this object; every getter
     * reads from it, so it must be non-null before any getter is called.
     */
    CmgmtPropertyDataSupplier(CaseMgmtProperty cmgmtProperty) {
    	this.cmgmtProperty = cmgmtProperty;
    }

    
    // -- PropertyDataSupplier --
    @Override
	public String getSymbolicName() {
		return cmgmtProperty.getSymbolicName();
	}

	@Override
	public String getDisplayName() {
		return cmgmtProperty.getDisplayName();
	}

	@Override
	public CaseMgmtPropertyState getValueState() {
		return cmgmtProperty.getValueState();
	}

	@Override
	public Object getValue() {
		return cmgmtProperty.getValue();
	}

	/**
	 * Forwarded separately from getValueState and getValue; this class neither compares nor merges
	 * the current and original state and value pairs.
	 */
	@Override
	public CaseMgmtPropertyState getOriginalValueState() {
		return cmgmtProperty.getOriginalValueState();
	}

	@Override
	public Object getOriginalValue() {
		return cmgmtProperty.getOriginalValue();
	}

	@Override
	public DisplayMode getDisplayMode() {
		return cmgmtProperty.getDisplayMode();
	}

	@Override
	public String getCustomValidationError() {
		return cmgmtProperty.getCustomValidationError();
	}

	/**
	 * Returns whatever list the wrapped property returns; no copy is made here.
	 */
	@Override
	public List<Integer> getCustomInvalidItems() {
		return cmgmtProperty.getCustomInvalidItems();
	}

	@Override
	public String getDescription() {
		return cmgmtProperty.getDescription();
	}

	@Override
	public TypeID getPropertyType() {
		return cmgmtProperty.getPropertyType();
	}

	@Override
	public Cardinality getCardinality() {
		return cmgmtProperty.getCardinality();
	}

	@Override
	public boolean getRequiresUniqueElements() {
		return cmgmtProperty.getRequiresUniqueElements();
	}

	@Override
	public PropertySettability getSettability() {
		return cmgmtProperty.getSettability();
	}

	@Override
	public boolean isRequired() {
		return cmgmtProperty.isRequired();
	}

	@Override
	public boolean isQueryable() {
		return cmgmtProperty.isQueryable();
	}

	@Override
	public boolean isOrderable() {
		return cmgmtProperty.isOrderable();
	}

	@Override
	public boolean isHidden() {
		return cmgmtProperty.isHidden();
	}

	@Override
	public boolean isInherited() {
		return cmgmtProperty.isInherited();
	}

	@Override
	public boolean isSystemOwned() {
		return cmgmtProperty.isSystemOwned();
	}

	@Override
	public boolean hasDependentProperties() {
		return cmgmtProperty.hasDependentProperties();
	}

	@Override
	public ExternalDataModifications getExternalDataModifications() {
		return cmgmtProperty.getExternalDataModifications();
	}

	/**
	 * Default, maximum and minimum values are typed Object and passed through unconverted, so
	 * their runtime type is whatever the wrapped property supplies.
	 */
	@Override
	public Object getDefaultValue() {
		return cmgmtProperty.getDefaultValue();
	}

	@Override
	public Object getMaximumValue() {
		return cmgmtProperty.getMaximumValue();
	}

	@Override
	public Object getMinimumValue() {
		return cmgmtProperty.getMinimumValue();
	}

	@Override
	public Integer getMaximumLength() {
		return cmgmtProperty.getMaximumLength();
	}
	
	/**
	 * Returns null when the wrapped property has no choice list, otherwise a new wrapper on each
	 * call; the individual choices are only wrapped when that wrapper's getChoices is called.
	 */
	@Override
	public ChoiceListDataSupplier getChoiceList() {
		ChoiceListDataSupplier clsupplier = null;
		CaseMgmtChoiceList cmgmtCL = cmgmtProperty.getChoiceList();
		if (cmgmtCL != null)
			clsupplier = new CmgmtChoiceListDataSupplier(cmgmtCL);
		
		return clsupplier;
	}

	@Override
	public String getRequiredClassName() {
		return cmgmtProperty.getRequiredClassName();
	}

	
	// -- implementation --
	private final CaseMgmtProperty cmgmtProperty;
}
