/*
 * Presents a FileNet property description, with an optional loaded property value, as a
 * PropertyDataSupplier. Metadata getters read the description directly. Value getters read the
 * loaded Property when there is one and otherwise fall back to the description's default, held in
 * a PropertyValueHolder that is built on first use. The original value and state equal the current
 * ones, and the display mode, validation and dependency getters return fixed values.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.PropertyState;
import com.filenet.api.constants.TypeID;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.Property;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.DisplayMode;
import com.ibm.casemgmt.api.properties.ExternalDataModifications;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;

import java.util.List;

class CEPropertyDataSupplier implements PropertyDataSupplier {
	
	private final PropertyDescription cePropDesc;
	private final boolean inherited;
	/**
	 * May be null when the property was not loaded, and both getValueState and getValue branch on
	 * this.
	 */
	private final Property ceProp;
	/**
	 * Cache for getRequiredClassName; it stays null for non-object types, so those repeat the type
	 * check on each call.
	 */
	private String requiredClassName;
	/**
	 * Built on first need by loadValueHolderWithDefault and reused by every later getValue call.
	 */
	private PropertyValueHolder valueHolderWithDefault;
	
	CEPropertyDataSupplier(PropertyDescription cePropDesc, boolean inherited, Property ceProp) {
		this.cePropDesc = cePropDesc;
		this.inherited = inherited;
		this.ceProp = ceProp;
	}

	@Override
	public String getSymbolicName() {
		return cePropDesc.get_SymbolicName();
	}

	@Override
	public String getDisplayName() {
		return cePropDesc.get_DisplayName();
	}

	@Override
	public CaseMgmtPropertyState getValueState() {
        // Maps the FileNet property state one to one onto the case-management state, and a missing
        // property or any other state becomes UNSPECIFIED.
        CaseMgmtPropertyState propState;
        if (ceProp == null) {
            propState = CaseMgmtPropertyState.UNSPECIFIED; 
        } else {
        	PropertyState cePropState = ceProp.getState();
            if (cePropState == PropertyState.NO_VALUE)
                propState = CaseMgmtPropertyState.NO_VALUE;
            else if (cePropState == PropertyState.VALUE)
                propState = CaseMgmtPropertyState.VALUE;
            else if (cePropState == PropertyState.REFERENCE)
                propState = CaseMgmtPropertyState.REFERENCE;
            else
                propState = CaseMgmtPropertyState.UNSPECIFIED;
        }
        return propState;
	}

	@Override
	public Object getValue() {
		Object val;
		if (ceProp != null) {
			val = ceProp.getObjectValue();
		} else {
			// Property was not loaded; return the default value.
			loadValueHolderWithDefault();
			val = valueHolderWithDefault.getValue();
		}
		return val;
	}
	
    private void loadValueHolderWithDefault() {
        // The null guard builds the default holder at most once per instance, so later calls
        // return the same default without reading the description again.
        if (valueHolderWithDefault == null) {
	        PropertyValueHolder valueHolder = PropertyValueHolder.createHolder(cePropDesc.get_DataType(), 
	                cePropDesc.get_Cardinality(), getRequiresUniqueElements());
	        Object defaultVal = PropertyValueHolder.getPropDescDefaultValue(cePropDesc, null);
	        valueHolder.setValueFromDefault(defaultVal);
	        valueHolderWithDefault = valueHolder;
        }
    }

	@Override
	public CaseMgmtPropertyState getOriginalValueState() {
		// This supplier keeps no separate original snapshot, so the original state and value are
		// the same as the current ones.
		return getValueState();
	}

	@Override
	public Object getOriginalValue() {
		return getValue();
	}

	@Override
	public DisplayMode getDisplayMode() {
		// READ_WRITE is returned whatever the settability is; getSettability reports the
		// description's setting separately.
		return DisplayMode.READ_WRITE;
	}

	@Override
	public String getCustomValidationError() {
		return null;
	}

	@Override
	public List<Integer> getCustomInvalidItems() {
		return null;
	}

	@Override
	public String getDescription() {
		return cePropDesc.get_DescriptiveText();
	}

	@Override
	public TypeID getPropertyType() {
		return cePropDesc.get_DataType();
	}
	
	@Override
	public Cardinality getCardinality() {
		return cePropDesc.get_Cardinality();
	}
	
    @Override
    public boolean getRequiresUniqueElements() {
        return cePropDesc.get_RequiresUniqueElements();
    }
    
    @Override
    public PropertySettability getSettability() {
        return cePropDesc.get_Settability();
    }

	@Override
	public boolean isRequired() {
		return cePropDesc.get_IsValueRequired();		
	}
	
	@Override
	public boolean isQueryable() {
		return cePropDesc.get_IsSearchable();
	}

	@Override
	public boolean isOrderable() {
		return cePropDesc.get_IsOrderable();
	}

	@Override
	public boolean isHidden() {
		return cePropDesc.get_IsHidden();
	}
	
	@Override
	public boolean isInherited() {
		return inherited;
	}
	
	@Override
	public boolean isSystemOwned() {
		return cePropDesc.get_IsSystemOwned();
	}
	
	@Override
	public boolean hasDependentProperties() {
		return false;
	}

	@Override
	public ExternalDataModifications getExternalDataModifications() {
		return null;
	}

	@Override
	public Object getDefaultValue() {
        // Reads the default from the description on every call, unlike getValue, which keeps it in
        // the holder.
        return PropertyValueHolder.getPropDescDefaultValue(cePropDesc, null);
	}

	@Override
	public Object getMaximumValue() {
		Object maxVal = null;
		// The maximum and minimum are looked up only for types the holder reports as supporting
		// them, and other types return null.
		if (PropertyValueHolder.typeSupportsMaximumAndMinimumValues(getPropertyType()))
            maxVal = PropertyValueHolder.getPropDescMaximumValue(cePropDesc);
		return maxVal;
	}

	@Override
	public Object getMinimumValue() {
		Object minVal = null;
        if (PropertyValueHolder.typeSupportsMaximumAndMinimumValues(getPropertyType()))
            minVal = PropertyValueHolder.getPropDescMinimumValue(cePropDesc);
		return minVal;
	}

	@Override
	public Integer getMaximumLength() {
		Integer maxLen = null;
		// The cast relies on a STRING-typed description being a PropertyDescriptionString, and
		// non-string types get null.
		if (getPropertyType() == TypeID.STRING) {
			PropertyDescriptionString propDescString = (PropertyDescriptionString) cePropDesc;
			maxLen = propDescString.get_MaximumLengthString();
		}
		return maxLen;
	}

	@Override
	public ChoiceListDataSupplier getChoiceList() {
		ChoiceListDataSupplier clsupplier = null;
		// Only LONG and STRING properties are checked for a choice list, and any other type, or a
		// null list, returns null.
		if (getPropertyType() == TypeID.LONG || getPropertyType() == TypeID.STRING) {
			com.filenet.api.admin.ChoiceList cecl = cePropDesc.get_ChoiceList();
			if (cecl != null)
				clsupplier = new CEChoiceListDataSupplier(cecl);
		}
		return clsupplier;
	}
	
    @Override
    public String getRequiredClassName() {
        // For OBJECT properties the RequiredClass description is resolved on the first call and
        // its symbolic name cached, and for other types the result stays null.
        if (requiredClassName == null) {
	        if (getPropertyType() == TypeID.OBJECT) {
	            ClassDescription reqClassCd =
	                    (ClassDescription) cePropDesc.getProperties().getEngineObjectValue("RequiredClass");
	            requiredClassName = CEObject.getClassDescriptionSymbolicName(reqClassCd);
	        } 
        }
        return requiredClassName;
    }

}
