/*
 * Deploys an integer property's template to the target object store as a 32-bit
 * PropertyTemplateInteger32. visitSpecificSDFPropertyDefinition first copies the default, bounds
 * and first choice name from the parsed input into fields. createPropertyTemplateInstance makes a
 * new template when one is needed and sets firstTimeDeploy. setTemplateSpecificProps then writes
 * the saved fields onto pt. The visit has to come before setTemplateSpecificProps, which sees the
 * input only through those fields.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyTemplateInteger32;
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
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyInteger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIntegerDefinitionType;

/**
 * CE Property Template Handler for integer properties
 */
final class IntegerPropertyTemplateHandler extends PropertyTemplateHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	private CmisPropertyInteger defValue;
	private BigInteger minValue;
	private BigInteger maxValue;
	private String choiceListName;

	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param cmisIntPdefType
	 *            Property definition from parsed input XML
	 */
	IntegerPropertyTemplateHandler(DeploymentHandlerContext handlerCtx,
	                               CmisPropertyIntegerDefinitionType cmisIntPdefType)
	{
		super(handlerCtx, cmisIntPdefType);
	}

	/**
	 * Extract integer-specific properties from parsed XML data
	 */
	@Override
	protected void visitSpecificSDFPropertyDefinition()
	{
		CmisPropertyIntegerDefinitionType cmisIntPdefType = (CmisPropertyIntegerDefinitionType) cmisPdefType;
		CaseMgmtLogger.trace(logger, "Integer type specifics:");
		defValue = cmisIntPdefType.getDefaultValue();
		minValue = cmisIntPdefType.getMinValue();
		maxValue = cmisIntPdefType.getMaxValue();
		// Only the first choice's display name is kept, as the choice list name; with no choices
		// it is null.
		choiceListName = cmisIntPdefType.getChoice().isEmpty() ? null : cmisIntPdefType.getChoice().get(0).getDisplayName();
	}

	@Override
	protected void createPropertyTemplateInstance()
	{
		CaseMgmtLogger.trace(logger, "Creating new PropertyTemplateInteger32 instance");
		ObjectStore targetOS = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
		String providedGUID = getPropertyId();
		firstTimeDeploy = true;

		if (providedGUID != null) {
			pt = Factory.PropertyTemplateInteger32.createInstance(targetOS, new Id(providedGUID));
		} else {
			pt = Factory.PropertyTemplateInteger32.createInstance(targetOS);
		}
	}

	/**
	 * The first input value becomes the default, for single cardinality only; otherwise an
	 * existing template has its default cleared. The bounds are set when the input gives them.
	 */
	@Override
	protected void setTemplateSpecificProps()
	{
		PropertyTemplateInteger32 ceIntPropTemplate = (PropertyTemplateInteger32) pt;
		Cardinality card = ceIntPropTemplate.get_Cardinality();

		List<BigInteger> intVals = (defValue != null) ? defValue.getValue() : null;
		// The first value wins: input values [5, 7] on a single-cardinality template set the
		// default to 5, and the 7 is dropped. A multi-valued template gets no default, even when
		// the input lists values.
		if (intVals != null && intVals.size() > 0 && card == Cardinality.SINGLE) {
			// intValueExact throws ArithmeticException outside the int range, e.g. 3000000000,
			// rather than truncating the value.
			ceIntPropTemplate.set_PropertyDefaultInteger32(intVals.get(0).intValueExact());
		} else if (!firstTimeDeploy) {
			// Reached when firstTimeDeploy is false and no single-valued default applies, so any
			// default the existing template kept is removed.
			ceIntPropTemplate.set_PropertyDefaultInteger32(null);
		}
		// Absent bounds leave the template's current bounds unchanged; they are never cleared
		// here.
		if (minValue != null) {
			ceIntPropTemplate.set_PropertyMinimumInteger32(minValue.intValueExact());
		}
		if (maxValue != null) {
			ceIntPropTemplate.set_PropertyMaximumInteger32(maxValue.intValueExact());
		}
		setChoiceList(choiceListName);
	}

	@Override
	public boolean hasDefaultValue()
	{
		// True whenever the input lists a value, whatever the cardinality, though
		// setTemplateSpecificProps applies it only for single cardinality.
		return defValue != null && !defValue.getValue().isEmpty();
	}
}
