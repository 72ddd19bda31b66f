package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionString;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateString;
import com.filenet.api.constants.Cardinality;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;

import java.math.BigInteger;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyString;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;

/**
 * CE Property Definition Handler for string properties
 */
public final class StringPropertyDefinitionHandler extends PropertyDefinitionHandler {
	private CmisPropertyString defValue;
	private BigInteger maxLength;

	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param propTemplHandler
	 *            Parent property template handler
	 * @param cmisStrPdefType
	 *            Property definition from parsed input XML
	 */
	public StringPropertyDefinitionHandler(DeploymentHandlerContext handlerCtx,
	                                       PropertyTemplateHandler propTemplHandler,
	                                       CmisPropertyStringDefinitionType cmisStrPdefType)
	{
		super(handlerCtx, propTemplHandler, cmisStrPdefType);
	}

	/**
	 * Capture string-specific CMIS property properties from parsed XML input.
	 */
	@Override
	protected void preProcessSpecificSDFPropertyDefinition()
	{
		CmisPropertyStringDefinitionType cmisStrPropDef = (CmisPropertyStringDefinitionType) cmisPdefType;
		defValue = cmisStrPropDef.getDefaultValue();
		maxLength = cmisStrPropDef.getMaxLength();
	}

	/**
	 * Sets the default (single cardinality only, from the first input value) and the maximum
	 * length. A value absent from the input is copied from the template on redeploy.
	 */
	@Override
	protected void setSpecificPropertyDefinitionProps(PropertyDefinition propDef, PropertyTemplate pt, boolean bRedeploying)
	{
		PropertyDefinitionString ceStrPropDef = (PropertyDefinitionString) propDef;
		PropertyTemplateString ceStrPropTemplate = (PropertyTemplateString) pt;
		boolean single = getCardinality(propDef) == Cardinality.SINGLE;

		List<String> strVals = (defValue != null) ? defValue.getValue() : null;
		if (strVals != null && strVals.size() > 0) {
			if (single)
				ceStrPropDef.set_PropertyDefaultString(strVals.get(0));
		} else if (bRedeploying && single) {
			ceStrPropDef.set_PropertyDefaultString(ceStrPropTemplate.get_PropertyDefaultString());
		}

		if (maxLength != null) {
			ceStrPropDef.set_MaximumLengthString(maxLength.intValueExact());
		} else if (bRedeploying) {
			ceStrPropDef.set_MaximumLengthString(ceStrPropTemplate.get_MaximumLengthString());
		}
	}
}
