package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionInteger32;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateInteger32;
import com.filenet.api.constants.Cardinality;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;

import java.math.BigInteger;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyInteger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIntegerDefinitionType;

/**
 * CE Property Definition Handler for integer properties
 */
public final class IntegerPropertyDefinitionHandler extends PropertyDefinitionHandler {
	private CmisPropertyInteger defValue;
	private BigInteger minValue;
	private BigInteger maxValue;

	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param propTemplHandler
	 *            Parent property template handler
	 * @param cmisIntPdefType
	 *            Property definition from parsed input XML
	 */
	public IntegerPropertyDefinitionHandler(DeploymentHandlerContext handlerCtx,
	                                        PropertyTemplateHandler propTemplHandler,
	                                        CmisPropertyIntegerDefinitionType cmisIntPdefType)
	{
		super(handlerCtx, propTemplHandler, cmisIntPdefType);
	}

	/**
	 * Capture integer-specific CMIS property properties from parsed XML input.
	 */
	@Override
	protected void preProcessSpecificSDFPropertyDefinition()
	{
		CmisPropertyIntegerDefinitionType cmisIntPropDef = (CmisPropertyIntegerDefinitionType) cmisPdefType;
		defValue = cmisIntPropDef.getDefaultValue();
		minValue = cmisIntPropDef.getMinValue();
		maxValue = cmisIntPropDef.getMaxValue();
	}

	/**
	 * Sets the default (single cardinality only, from the first input value) and the bounds, each
	 * as a 32-bit integer. A value absent from the input is copied from the template on redeploy.
	 */
	@Override
	protected void setSpecificPropertyDefinitionProps(PropertyDefinition propDef, PropertyTemplate pt, boolean bRedeploying)
	{
		PropertyDefinitionInteger32 ceIntPropDef = (PropertyDefinitionInteger32) propDef;
		PropertyTemplateInteger32 ceIntPropTemplate = (PropertyTemplateInteger32) pt;
		boolean single = getCardinality(propDef) == Cardinality.SINGLE;

		List<BigInteger> intVals = (defValue != null) ? defValue.getValue() : null;
		if (intVals != null && intVals.size() > 0) {
			if (single)
				ceIntPropDef.set_PropertyDefaultInteger32(intVals.get(0).intValueExact());
		} else if (bRedeploying && single) {
			ceIntPropDef.set_PropertyDefaultInteger32(ceIntPropTemplate.get_PropertyDefaultInteger32());
		}

		if (minValue != null) {
			ceIntPropDef.set_PropertyMinimumInteger32(minValue.intValueExact());
		} else if (bRedeploying) {
			ceIntPropDef.set_PropertyMinimumInteger32(ceIntPropTemplate.get_PropertyMinimumInteger32());
		}
		if (maxValue != null) {
			ceIntPropDef.set_PropertyMaximumInteger32(maxValue.intValueExact());
		} else if (bRedeploying) {
			ceIntPropDef.set_PropertyMaximumInteger32(ceIntPropTemplate.get_PropertyMaximumInteger32());
		}
	}
}
