package com.ibm.casemgmt.api.admin.define.properties;

import java.math.BigInteger;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyInteger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIntegerDefinitionType;

/**
 * A definiton object that can be applied to a document, folder, or case within a solution.
 * 
 *
 */
public class PropertyIntegerTemplateDefinition extends PropertyTemplateDefinition {
	
	private final CmisPropertyIntegerDefinitionType cmisPropertyIntegerDefinitionType;

	PropertyIntegerTemplateDefinition(CmisPropertyIntegerDefinitionType cmisPropertyIntegerDefinitionType, PropertyTemplateContext propertyTemplateContext) {
		super(cmisPropertyIntegerDefinitionType, propertyTemplateContext);
		this.cmisPropertyIntegerDefinitionType = cmisPropertyIntegerDefinitionType;
	}

	/**
	 * Get the property type 
	 */
	@Override
	public PropertyType getType() {
		return PropertyType.INTEGER;
	}
	
	/**
	 * Set the default value for the Property Template.
	 * 
	 * @param value
	 * 		The default value. Pass Null to remove the default value.
	 */
	public void setDefaultValue(BigInteger value) {
		
		setCmisDefaultValue(cmisPropertyIntegerDefinitionType,value);
	}
	
	/**
	 * Stores the default as a one-entry CMIS integer list. Null removes the element rather than
	 * leaving an empty list. Static so PropertyIntegerDefinitionDefinition can share it.
	 */
	static void setCmisDefaultValue(CmisPropertyIntegerDefinitionType cmisPropertyIntegerDefinitionType, BigInteger value) {
		
		CmisPropertyInteger cpi = null;
		if (value != null) {
			cpi = new CmisPropertyInteger();
			cpi.getValue().add(value);
		}
		cmisPropertyIntegerDefinitionType.setDefaultValue(cpi);
	}
	
	/**
	 * Get the default value for the Property Template.
	 * 
	 * @return The default value. Null is returned if no default.
	 */
	public BigInteger getDefaultValue() {
		
		return getCmisDefaultValue(cmisPropertyIntegerDefinitionType);
	}
	
	/**
	 * Reads only the first entry. A missing element and an empty list both give null, and any
	 * further entries are ignored.
	 */
	static BigInteger getCmisDefaultValue(CmisPropertyIntegerDefinitionType cmisPropertyIntegerDefinitionType) {
		
		BigInteger defVal = null;
		final CmisPropertyInteger cpi = cmisPropertyIntegerDefinitionType.getDefaultValue();
		if (cpi != null) {
			if (cpi.getValue().size() > 0)
				defVal = cpi.getValue().get(0);
		}	
		return defVal;
	}
	
	/**
	 * Set the minimum value for the Property Template.
	 * 
	 * @param minValue
	 * 		The minimum value. Pass Null to remove the minimum value.
	 */
	public void setMinimumValue(BigInteger minValue) {
		
		// Not compared with the maximum; a minimum above the maximum is stored as given.
		cmisPropertyIntegerDefinitionType.setMinValue(minValue);
	}
	
	/**
	 * Get the minimum value for the Property Template.
	 * 
	 * @return The minimum value. Null is returned if no minimum.
	 */
	public BigInteger getMinimumValue() {
		
		return cmisPropertyIntegerDefinitionType.getMinValue();
	}
	
	/**
	 * Set the maximum value for the Property Template.
	 * 
	 * @param maxValue
	 * 		The maximum value. Pass Null to remove the maximum value.
	 */
	public void setMaximumValue(BigInteger maxValue) {
		
		// Not compared with the minimum or with the default value.
		cmisPropertyIntegerDefinitionType.setMaxValue(maxValue);
	}
	
	/**
	 * Get the maximum value for the Property Template.
	 * 
	 * @return The maximum value. Null is returned if no maximum.
	 */
	public BigInteger getMaximumValue() {
		
		return cmisPropertyIntegerDefinitionType.getMaxValue();
	}
}
