package com.ibm.casemgmt.api.admin.define.properties;

import java.math.BigInteger;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyString;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;

/**
 * A definiton object that can be applied to a document, folder, or case within a solution.
 * 
 *
 */
public final class PropertyStringTemplateDefinition extends PropertyTemplateDefinition {
	
	private final CmisPropertyStringDefinitionType cmisPropertyStringDefinitionType;

	PropertyStringTemplateDefinition(CmisPropertyStringDefinitionType cmisPropertyStringDefinitionType, PropertyTemplateContext propertyTemplateContext) {
		super(cmisPropertyStringDefinitionType, propertyTemplateContext);
		this.cmisPropertyStringDefinitionType = cmisPropertyStringDefinitionType;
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
		
		setCmisDefaultValue(cmisPropertyStringDefinitionType,value);
	}
	
	/**
	 * Stores the default as a one-entry CMIS string list. Null removes the element. Static so
	 * PropertyStringDefinitionDefinition can share it.
	 */
	static void setCmisDefaultValue(CmisPropertyStringDefinitionType cmisPropertyStringDefinitionType, String value) {
		
		CmisPropertyString cps = null;
		if (value != null) {
			cps = new CmisPropertyString();
			cps.getValue().add(value);
		}
		cmisPropertyStringDefinitionType.setDefaultValue(cps);
	}
	
	/**
	 * Get the default value for the Property Template.
	 * 
	 * @return The default value. Null is returned if no default.
	 */
	public String getDefaultValue() {
		
		return getCmisDefaultValue(cmisPropertyStringDefinitionType);
	}
	
	/**
	 * Reads only the first entry. A missing element and an empty list both give null.
	 */
	static String getCmisDefaultValue(CmisPropertyStringDefinitionType cmisPropertyStringDefinitionType) {
		
		String defVal = null;
		final CmisPropertyString cps = cmisPropertyStringDefinitionType.getDefaultValue();
		if (cps != null) {
			if (cps.getValue().size() > 0)
				defVal = cps.getValue().get(0);
		}	
		return defVal;
	}
	
	/**
	 * Set the maximum length the property value can have.
	 * 
	 * @param len
	 * 		The maximum length to set. Pass Null to remove any maximum length requirement.
	 */
	public void setMaximumLength(Integer len) {
		
		// Converted through its decimal text, so 255 becomes BigInteger 255. Zero and negative
		// lengths are stored as given.
		BigInteger cmisLen = null;
		if (len != null)
			cmisLen = new BigInteger(len.toString());
		
		cmisPropertyStringDefinitionType.setMaxLength(cmisLen);
	}
	
	/**
	 * Get the maximum length set by the solution definition. If there is no maximum length requirement Null is returned.
	 * 
	 * @return The maximum length.
	 */
	public Integer getMaximumLength() {
		
		// Integer.parseInt throws NumberFormatException if the stored length is outside the int
		// range, for example 3000000000.
		Integer len = null;
		final BigInteger cmisLen = cmisPropertyStringDefinitionType.getMaxLength();
		if (cmisLen != null)
			len = Integer.parseInt(cmisLen.toString());
		
		return len;
	}
}
