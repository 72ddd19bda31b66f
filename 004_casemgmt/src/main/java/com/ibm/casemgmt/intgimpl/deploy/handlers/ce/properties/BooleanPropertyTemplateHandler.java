/*
 * Applies a parsed CMIS Boolean property definition to a Boolean property template.
 * visitSpecificSDFPropertyDefinition caches the definition's default value in defValue.
 * createPropertyTemplateInstance makes a new template in pt and marks the deploy as first-time.
 * setTemplateSpecificProps writes the cached default onto pt, so the visit step must come first.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyTemplateBoolean;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBoolean;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBooleanDefinitionType;

/**
 * CE Property Template Handler for Boolean properties
 * 
 * 
 */
final class BooleanPropertyTemplateHandler extends PropertyTemplateHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Default from the definition; null when the definition gives none.
	 */
	private CmisPropertyBoolean defValue;

	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param cmisBoolPdefType
	 *            Property definition from parsed input XML
	 */
	BooleanPropertyTemplateHandler(DeploymentHandlerContext handlerCtx,
	                               CmisPropertyBooleanDefinitionType cmisBoolPdefType)
	{
		super(handlerCtx, cmisBoolPdefType);
	}

	/**
	 * Extract Boolean-specific properties from parsed XML data
	 */
	@Override
	protected void visitSpecificSDFPropertyDefinition()
	{
		CmisPropertyBooleanDefinitionType cmisBoolPdefType = (CmisPropertyBooleanDefinitionType) cmisPdefType;
		CaseMgmtLogger.trace(logger,"Boolean type specifics:");

		// Initial value
		defValue = cmisBoolPdefType.getDefaultValue();
	}

	@Override
	protected void createPropertyTemplateInstance()
	{
		CaseMgmtLogger.trace(logger, "Creating new PropertyTemplateBoolean instance");
		ObjectStore targetOS = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
		String providedGUID = getPropertyId();
		// Setting firstTimeDeploy here means setTemplateSpecificProps will not clear a default on
		// a template that has just been created.
		firstTimeDeploy = true;

		// A non-null GUID becomes the template's Id; otherwise a new Id is generated.
		if (providedGUID != null) {
			pt = Factory.PropertyTemplateBoolean.createInstance(targetOS, new Id(providedGUID));
		} else {
			pt = Factory.PropertyTemplateBoolean.createInstance(targetOS);
		}
	}

	@Override
	protected void setTemplateSpecificProps()
	{
		PropertyTemplateBoolean ceBoolPropTemplate = (PropertyTemplateBoolean) pt;

		Cardinality card = ceBoolPropTemplate.get_Cardinality();

		List<Boolean> boolVals = null;
		if (defValue != null)
			boolVals = defValue.getValue();
		// A default is set only on a single-valued template, and only from the first value: values
		// [true, false] on SINGLE store true. On redeploy with no usable default, the existing
		// default is cleared to null.
		if (boolVals != null && boolVals.size() > 0 && card == Cardinality.SINGLE) {
			ceBoolPropTemplate.set_PropertyDefaultBoolean(boolVals.get(0));
		} else if (!firstTimeDeploy ) {
			ceBoolPropTemplate.set_PropertyDefaultBoolean(null);
		}
	}

	@Override
	public boolean hasDefaultValue()
	{
		// True only when a default element exists and holds at least one value.
		return defValue != null && !defValue.getValue().isEmpty();
	}
}
