package com.ibm.casemgmt.api.admin.define.properties;

import java.math.BigDecimal;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimalDefinitionType;

/**
 * 
 * A definiton object that can be applied to a document, folder, or case within a solution.
 * 
 *
 */
public final class PropertyFloatDefinitionDefinition extends PropertyDefinitionDefinition {
	
	/**
	 * The same object is passed to the superclass. It is kept here with its decimal type so the
	 * default value can be read and written without a cast.
	 */
	private final CmisPropertyDecimalDefinitionType cmisPropertyDecimalDefinitionType;

	PropertyFloatDefinitionDefinition(CmisPropertyDecimalDefinitionType cmisPropDef, PropertyDefinitionContext propertyDefinitionContext) {
		super(cmisPropDef, propertyDefinitionContext);
		this.cmisPropertyDecimalDefinitionType = cmisPropDef;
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
		
		// Reuses the template's static helper, so definitions and templates store the default in
		// the same single-entry CMIS form.
		PropertyFloatTemplateDefinition.setCmisDefaultValue(cmisPropertyDecimalDefinitionType,value);
	}
	
	/**
	 * Get the default value for the Property Template.
	 * 
	 * @return The default value. Null is returned if no default.
	 */
	public BigDecimal getDefaultValue() {
		
		return PropertyFloatTemplateDefinition.getCmisDefaultValue(cmisPropertyDecimalDefinitionType);
	}
}
