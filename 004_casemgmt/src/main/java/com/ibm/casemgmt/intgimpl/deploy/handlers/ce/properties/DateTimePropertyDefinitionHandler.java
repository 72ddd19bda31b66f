package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionDateTime;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateDateTime;
import com.filenet.api.constants.Cardinality;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;

import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTime;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTimeDefinitionType;

/**
 * CE Property Definition Handler for Date/Time properties
 * 
 * 
 */
public final class DateTimePropertyDefinitionHandler extends PropertyDefinitionHandler {
	private CmisPropertyDateTime defValue;
	
	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param propTemplHandler
	 *            Parent property template handler
	 * @param cmisDTPdefType
	 *            Property definition from parsed input XML
	 */
	public DateTimePropertyDefinitionHandler(DeploymentHandlerContext handlerCtx,
	                                         PropertyTemplateHandler propTemplHandler,
	                                         CmisPropertyDateTimeDefinitionType cmisDTPdefType)
	{
		super(handlerCtx, propTemplHandler, cmisDTPdefType);
	}
	
	/**
	 * Capture Date/Time-specific CMIS property properties from parsed XML input.
	 */
	@Override
	protected void preProcessSpecificSDFPropertyDefinition()
	{
		CmisPropertyDateTimeDefinitionType cmisDTPropDef = (CmisPropertyDateTimeDefinitionType) cmisPdefType;
		defValue = cmisDTPropDef.getDefaultValue();
	}
	
	/**
	 * Sets the CE definition default for single cardinality only, from the first input value. With
	 * no input default on redeploy, the template's current default is copied. Multi-valued
	 * properties never get a default here.
	 */
	@Override
	protected void setSpecificPropertyDefinitionProps(PropertyDefinition propDef, 
													  PropertyTemplate pt,
													  boolean bRedeploying)
	{
		PropertyDefinitionDateTime ceDTPropdef = (PropertyDefinitionDateTime) propDef;

		// Map the default property value
		List<XMLGregorianCalendar> dtVals = null;
		if(defValue != null)
			dtVals = defValue.getValue();
		if (dtVals != null && dtVals.size() > 0) {
			Cardinality card = getCardinality(propDef);
			if (card == Cardinality.SINGLE) {
				XMLGregorianCalendar dtval = dtVals.get(0);
				// The calendar's own zone offset fixes the instant. An input value without a
				// timezone is read in the JVM default time zone.
				ceDTPropdef.set_PropertyDefaultDateTime(dtval.toGregorianCalendar().getTime());
			}
		} else if (bRedeploying) {
			// If this is a redeployment, use the current (existing) default value
			PropertyTemplateDateTime ceDTPropTemplate = (PropertyTemplateDateTime) pt;
			Cardinality card = getCardinality(propDef);
			if (card == Cardinality.SINGLE) {
				ceDTPropdef.set_PropertyDefaultDateTime(ceDTPropTemplate.get_PropertyDefaultDateTime());
			}
		}
	}
}
