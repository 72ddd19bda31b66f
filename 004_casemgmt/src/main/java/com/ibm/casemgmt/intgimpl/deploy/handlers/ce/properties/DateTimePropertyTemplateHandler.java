/*
 * Applies a parsed CMIS date/time property definition to a DateTime property template.
 * visitSpecificSDFPropertyDefinition caches the definition's default value in defValue.
 * createPropertyTemplateInstance creates pt and marks the deploy as first-time.
 * setTemplateSpecificProps then converts the cached default and writes it to pt, so the visit step
 * must come first.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyTemplateDateTime;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTime;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTimeDefinitionType;

/**
 * CE Property Template Handler for Date/Time properties
 * 
 * 
 */
final class DateTimePropertyTemplateHandler extends PropertyTemplateHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Default from the definition; null when the definition gives none.
	 */
	private CmisPropertyDateTime defValue;

	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param cmisDTPdefType
	 *            Property definition from parsed input XML
	 */
	DateTimePropertyTemplateHandler(DeploymentHandlerContext handlerCtx,
	                                CmisPropertyDateTimeDefinitionType cmisDTPdefType)
	{
		super(handlerCtx, cmisDTPdefType);
	}

	/**
	 * Extract Date/Time-specific properties from parsed XML data
	 */
	@Override
	protected void visitSpecificSDFPropertyDefinition()
	{
		CmisPropertyDateTimeDefinitionType cmisDTPdefType = (CmisPropertyDateTimeDefinitionType) cmisPdefType;
		CaseMgmtLogger.trace(logger,"Date/time type specifics");
		
		// Initial value
		defValue = cmisDTPdefType.getDefaultValue();
	}

	@Override
	protected void createPropertyTemplateInstance()
	{
		CaseMgmtLogger.trace(logger,"Creating new PropertyTemplateDateTime instance");
		ObjectStore targetOS = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
		String providedGUID = getPropertyId();
		// Setting firstTimeDeploy here means setTemplateSpecificProps will not clear a default on
		// a template that has just been created.
		firstTimeDeploy = true;

		// A non-null GUID becomes the template's Id; otherwise a new Id is generated.
		if (providedGUID != null) {
			pt = Factory.PropertyTemplateDateTime.createInstance(targetOS, new Id(providedGUID));
		} else {
			pt = Factory.PropertyTemplateDateTime.createInstance(targetOS);
		}
	}

	@Override
	protected void setTemplateSpecificProps()
	{
		PropertyTemplateDateTime ceDTPropTemplate = (PropertyTemplateDateTime) pt;
		Cardinality card = ceDTPropTemplate.get_Cardinality();
		List<XMLGregorianCalendar> dtVals = null;
		
		if(defValue != null)
			dtVals = defValue.getValue();
		// A default is set only for SINGLE cardinality, and only from the first value. The XML
		// calendar is converted to a GregorianCalendar and then to a Date, which keeps the instant
		// including its time zone offset. On redeploy with no usable default, the existing default
		// is cleared to null.
		if (dtVals != null && dtVals.size() > 0 && card == Cardinality.SINGLE) {
			XMLGregorianCalendar dtval = dtVals.get(0);
			ceDTPropTemplate.set_PropertyDefaultDateTime(dtval.toGregorianCalendar().getTime());
		} else if (!firstTimeDeploy ) {
			ceDTPropTemplate.set_PropertyDefaultDateTime(null);
		}
	}

	@Override
	public boolean hasDefaultValue()
	{
		// True only when a default element exists and holds at least one value.
		return defValue != null && !defValue.getValue().isEmpty();
	}
}
