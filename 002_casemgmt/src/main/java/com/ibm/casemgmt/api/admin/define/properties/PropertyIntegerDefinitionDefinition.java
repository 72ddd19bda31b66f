package com.ibm.casemgmt.api.admin.define.properties;

import java.math.BigInteger;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIntegerDefinitionType;

/**
 * 
 * A definiton object that can be applied to a document, folder, or case within a solution.
 * 
 *
 */
public final class PropertyIntegerDefinitionDefinition extends PropertyDefinitionDefinition {
	
	private final CmisPropertyIntegerDefinitionType cmisPropertyIntegerDefinitionType;

	/**
	 * The same object is passed to the superclass. It is kept here with its integer type so the
	 * default value can be read and written without a cast.
	 */
	PropertyIntegerDefinitionDefinition(CmisPropertyIntegerDefinitionType cmisPropDef, PropertyDefinitionContext propertyDefinitionContext) {
		super(cmisPropDef, propertyDefinitionContext);
		this.cmisPropertyIntegerDefinitionType = cmisPropDef;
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
		
		// Reuses the template's static helper, so definitions and templates store the default in
		// the same single-entry CMIS form.
		PropertyIntegerTemplateDefinition.setCmisDefaultValue(cmisPropertyIntegerDefinitionType,value);
	}
	
	/**
	 * Get the default value for the Property Template.
	 * 
	 * @return The default value. Null is returned if no default.
	 */
	public BigInteger getDefaultValue() {
		
		return PropertyIntegerTemplateDefinition.getCmisDefaultValue(cmisPropertyIntegerDefinitionType);
	}
}
