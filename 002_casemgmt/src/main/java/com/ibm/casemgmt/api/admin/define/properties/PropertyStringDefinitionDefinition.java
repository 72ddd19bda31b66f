package com.ibm.casemgmt.api.admin.define.properties;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;

/**
 * 
 * A definiton object that can be applied to a document, folder, or case within a solution.
 * 
 *
 */
public final class PropertyStringDefinitionDefinition extends PropertyDefinitionDefinition {
	
	private final CmisPropertyStringDefinitionType cmisPropertyStringDefinitionType;

	/**
	 * The same object is passed to the superclass. It is kept here with its string type so the
	 * default value can be accessed without a cast.
	 */
	PropertyStringDefinitionDefinition(CmisPropertyStringDefinitionType cmisPropDef, PropertyDefinitionContext propertyDefinitionContext) {
		super(cmisPropDef, propertyDefinitionContext);
		this.cmisPropertyStringDefinitionType = cmisPropDef;
	}

	/**
	 * Get the property type 
	 */
	@Override
	public PropertyType getType() {
		return PropertyType.STRING;
	}
	
	/**
	 * Set the default value for the Property Template.
	 * 
	 * @param value
	 * 		The default value. Pass Null to remove the default value.
	 */
	public void setDefaultValue(String value) {
		
		// Reuses the template's static helper, so definitions and templates store the default in
		// the same single-entry CMIS form.
		PropertyStringTemplateDefinition.setCmisDefaultValue(cmisPropertyStringDefinitionType,value);
	}
	
	/**
	 * Get the default value for the Property Template.
	 * 
	 * @return The default value. Null is returned if no default.
	 */
	public String getDefaultValue() {
		
		return PropertyStringTemplateDefinition.getCmisDefaultValue(cmisPropertyStringDefinitionType);
	}
}
