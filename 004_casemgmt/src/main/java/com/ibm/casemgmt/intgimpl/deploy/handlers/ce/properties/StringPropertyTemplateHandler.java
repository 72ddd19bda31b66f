/*
 * Deploys a string property's template as a PropertyTemplateString.
 * visitSpecificSDFPropertyDefinition captures the input's default, maximum length and first choice
 * name. setTemplateSpecificProps writes them onto pt, which is either a template newly made by
 * createPropertyTemplateInstance (which sets firstTimeDeploy) or an existing one. The visit has to
 * run first, because the later step reads the input only through the captured fields.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyTemplateString;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.math.BigInteger;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyString;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;

/**
 * CE Property Template Handler for string properties
 */
final class StringPropertyTemplateHandler extends PropertyTemplateHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	private CmisPropertyString defValue;
	private BigInteger maxLength;
	private String choiceListName;

	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param cmisStrPdefType
	 *            Property definition from parsed input XML
	 */
	StringPropertyTemplateHandler(DeploymentHandlerContext handlerCtx,
	                              CmisPropertyStringDefinitionType cmisStrPdefType)
	{
		super(handlerCtx, cmisStrPdefType);
	}

	/**
	 * Extract string-specific properties from parsed XML data
	 */
	@Override
	protected void visitSpecificSDFPropertyDefinition()
	{
		CmisPropertyStringDefinitionType cmisStrPdefType = (CmisPropertyStringDefinitionType) cmisPdefType;
		CaseMgmtLogger.trace(logger, "String type specifics:");
		defValue = cmisStrPdefType.getDefaultValue();
		maxLength = cmisStrPdefType.getMaxLength();
		// Keeps only the first choice's display name; null means the input has no choices.
		choiceListName = cmisStrPdefType.getChoice().isEmpty() ? null : cmisStrPdefType.getChoice().get(0).getDisplayName();
	}

	@Override
	protected void createPropertyTemplateInstance()
	{
		CaseMgmtLogger.trace(logger, "Creating new PropertyTemplateString instance");
		ObjectStore targetOS = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
		String providedGUID = getPropertyId();
		firstTimeDeploy = true;

		if (providedGUID != null) {
			pt = Factory.PropertyTemplateString.createInstance(targetOS, new Id(providedGUID));
		} else {
			pt = Factory.PropertyTemplateString.createInstance(targetOS);
		}
	}

	/**
	 * The first input value becomes the default, for single cardinality only; otherwise an
	 * existing template has its default cleared. The maximum length is set when the input gives
	 * one.
	 */
	@Override
	protected void setTemplateSpecificProps()
	{
		PropertyTemplateString ceStrPropTemplate = (PropertyTemplateString) pt;
		Cardinality card = ceStrPropTemplate.get_Cardinality();

		List<String> strVals = (defValue != null) ? defValue.getValue() : null;
		// The first value wins: input ["open", "closed"] on a single-cardinality template sets
		// "open". A multi-valued template gets no default.
		if (strVals != null && strVals.size() > 0 && card == Cardinality.SINGLE) {
			ceStrPropTemplate.set_PropertyDefaultString(strVals.get(0));
		} else if (!firstTimeDeploy) {
			// On a template this handler did not just create, an old default is cleared when the
			// input gives no usable one.
			ceStrPropTemplate.set_PropertyDefaultString(null);
		}
		// With no maximum length in the input, the template keeps its current one.
		if (maxLength != null) {
			// intValueExact throws ArithmeticException for a length beyond the int range instead
			// of truncating it.
			ceStrPropTemplate.set_MaximumLengthString(maxLength.intValueExact());
		}
		setChoiceList(choiceListName);
	}

	@Override
	public boolean hasDefaultValue()
	{
		// True when the input lists any value, regardless of cardinality.
		return defValue != null && !defValue.getValue().isEmpty();
	}
}
