package com.ibm.casemgmt.api.admin.define.properties;

import java.math.BigDecimal;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimal;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimalDefinitionType;

/**
 * A definiton object that can be applied to a document, folder, or case within a solution.
 * 
 *
 */
public final class PropertyFloatTemplateDefinition extends PropertyTemplateDefinition {
	
	private final CmisPropertyDecimalDefinitionType cmisPropertyDecimalDefinitionType;

	PropertyFloatTemplateDefinition(CmisPropertyDecimalDefinitionType cmisPropertyDecimalDefinitionType, PropertyTemplateContext propertyTemplateContext) {
		super(cmisPropertyDecimalDefinitionType, propertyTemplateContext);
		this.cmisPropertyDecimalDefinitionType = cmisPropertyDecimalDefinitionType;
	}

	/**
	 * Get the property type 
	 */
	@Override
	public PropertyType getType() {
		return PropertyType.FLOAT;
	}
	
	/**
	 * Set the default value for the Property Template.
	 * 
	 * @param value
	 * 		The default value. Pass Null to remove the default value.
	 */
	public void setDefaultValue(BigDecimal value) {
		
		setCmisDefaultValue(cmisPropertyDecimalDefinitionType,value);
	}
	
	/**
	 * Stores the default as a one-entry CMIS decimal list. Null removes the element rather than
	 * leaving an empty list. Static so PropertyFloatDefinitionDefinition can share it.
	 */
	static void setCmisDefaultValue(CmisPropertyDecimalDefinitionType cmisPropertyDecimalDefinitionType, BigDecimal value) {
		
		CmisPropertyDecimal cpd = null;
		if (value != null) {
			cpd = new CmisPropertyDecimal();
			cpd.getValue().add(value);
		}
		cmisPropertyDecimalDefinitionType.setDefaultValue(cpd);
	}
	
	/**
	 * Get the default value for the Property Template.
	 * 
	 * @return The default value. Null is returned if no default.
	 */
	public BigDecimal getDefaultValue() {
		
		return getCmisDefaultValue(cmisPropertyDecimalDefinitionType);
	}
	
	/**
	 * Reads only the first entry. A missing element and an empty list both give null, and any
	 * further entries are ignored.
	 */
	static BigDecimal getCmisDefaultValue(CmisPropertyDecimalDefinitionType cmisPropertyDecimalDefinitionType) {
		
		BigDecimal defVal = null;
		final CmisPropertyDecimal cpd = cmisPropertyDecimalDefinitionType.getDefaultValue();
		if (cpd != null) {
			if (cpd.getValue().size() > 0)
				defVal = cpd.getValue().get(0);
		}	
		return defVal;
	}
	
	/**
	 * Set the minimum value for the Property Template.
	 * 
	 * @param minValue
	 * 		The minimum value. Pass Null to remove the minimum value.
	 */
	public void setMinimumValue(BigDecimal minValue) {
		
		// Not compared with the maximum; a minimum above the maximum is stored as given.
		cmisPropertyDecimalDefinitionType.setMinValue(minValue);
	}
	
	/**
	 * Get the minimum value for the Property Template.
	 * 
	 * @return The minimum value. Null is returned if no minimum.
	 */
	public BigDecimal getMinimumValue() {
		
		return cmisPropertyDecimalDefinitionType.getMinValue();
	}
	
	/**
	 * Set the maximum value for the Property Template.
	 * 
	 * @param maxValue
	 * 		The maximum value. Pass Null to remove the maximum value.
	 */
	public void setMaximumValue(BigDecimal maxValue) {
		
		// Not compared with the minimum or with the default value.
		cmisPropertyDecimalDefinitionType.setMaxValue(maxValue);
	}
	
	/**
	 * Get the maximum value for the Property Template.
	 * 
	 * @return The maximum value. Null is returned if no maximum.
	 */
	public BigDecimal getMaximumValue() {
		
		return cmisPropertyDecimalDefinitionType.getMaxValue();
	}
}
