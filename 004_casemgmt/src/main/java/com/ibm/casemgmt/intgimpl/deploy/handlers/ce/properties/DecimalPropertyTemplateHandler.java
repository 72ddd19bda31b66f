/*
 * Deploys a decimal property of the solution definition as a 64-bit float property template in the
 * target object store. visitSpecificSDFPropertyDefinition copies the default and the bounds from
 * the parsed definition into fields. createPropertyTemplateInstance makes a new template and marks
 * the deployment as a first one. setTemplateSpecificProps later writes the saved values onto the
 * template, so the visit has to run before it. hasDefaultValue reports whether the input gave any
 * default.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyTemplateFloat64;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimal;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimalDefinitionType;

/**
 * CE Property Template Handler for decimal properties, kept as 64-bit floats
 */
final class DecimalPropertyTemplateHandler extends PropertyTemplateHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	private CmisPropertyDecimal defValue;
	private BigDecimal minValue;
	private BigDecimal maxValue;

	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param cmisDecPdefType
	 *            Property definition from parsed input XML
	 */
	DecimalPropertyTemplateHandler(DeploymentHandlerContext handlerCtx,
	                               CmisPropertyDecimalDefinitionType cmisDecPdefType)
	{
		super(handlerCtx, cmisDecPdefType);
	}

	/**
	 * Extract decimal-specific properties from parsed XML data
	 */
	@Override
	protected void visitSpecificSDFPropertyDefinition()
	{
		CmisPropertyDecimalDefinitionType cmisDecPdefType = (CmisPropertyDecimalDefinitionType) cmisPdefType;
		CaseMgmtLogger.trace(logger, "Decimal type specifics:");
		defValue = cmisDecPdefType.getDefaultValue();
		minValue = cmisDecPdefType.getMinValue();
		maxValue = cmisDecPdefType.getMaxValue();
	}

	@Override
	protected void createPropertyTemplateInstance()
	{
		CaseMgmtLogger.trace(logger, "Creating new PropertyTemplateFloat64 instance");
		ObjectStore targetOS = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
		String providedGUID = getPropertyId();
		// Marks the template as new, so setTemplateSpecificProps does not clear a default that was
		// never set.
		firstTimeDeploy = true;

		// A GUID given in the input fixes the new template's id; without one the template is
		// created with no given id.
		if (providedGUID != null) {
			pt = Factory.PropertyTemplateFloat64.createInstance(targetOS, new Id(providedGUID));
		} else {
			pt = Factory.PropertyTemplateFloat64.createInstance(targetOS);
		}
	}

	/**
	 * The first input value becomes the default, for single cardinality only; otherwise an
	 * existing template has its default cleared. The bounds are set when the input gives them.
	 */
	@Override
	protected void setTemplateSpecificProps()
	{
		PropertyTemplateFloat64 ceFloatPropTemplate = (PropertyTemplateFloat64) pt;
		Cardinality card = ceFloatPropTemplate.get_Cardinality();

		List<BigDecimal> decVals = (defValue != null) ? defValue.getValue() : null;
		if (decVals != null && decVals.size() > 0 && card == Cardinality.SINGLE) {
			// Only the first value is used, converted to double, which can lose precision: with
			// input values [5.5, 7] on a single-valued template, the default becomes 5.5.
			ceFloatPropTemplate.set_PropertyDefaultFloat64(decVals.get(0).doubleValue());
		} else if (!firstTimeDeploy) {
			// An existing template whose input now gives no default, or which is multi-valued, has
			// its old default removed.
			ceFloatPropTemplate.set_PropertyDefaultFloat64(null);
		}
		// A bound missing from the input leaves whatever the template already holds, because
		// bounds are never cleared here.
		if (minValue != null) {
			ceFloatPropTemplate.set_PropertyMinimumFloat64(minValue.doubleValue());
		}
		if (maxValue != null) {
			ceFloatPropTemplate.set_PropertyMaximumFloat64(maxValue.doubleValue());
		}
	}

	@Override
	public boolean hasDefaultValue()
	{
		// True whenever the input lists any default value, whatever the cardinality, even though
		// only single-valued templates receive one.
		return defValue != null && !defValue.getValue().isEmpty();
	}
}
