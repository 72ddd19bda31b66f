/*
 * Sets the default, minimum and maximum of a Float64 property definition from a parsed CMIS
 * decimal definition. preProcessSpecificSDFPropertyDefinition caches the three values, and
 * setSpecificPropertyDefinitionProps later writes them to the definition, converting BigDecimal to
 * double. When a value is absent on a redeploy, the matching value is copied from the Float64
 * property template that is passed in.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionFloat64;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateFloat64;
import com.filenet.api.constants.Cardinality;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;

import java.math.BigDecimal;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimal;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimalDefinitionType;

/**
 * CE Property Definition Handler for decimal properties
 * 
 * 
 */
public final class DecimalPropertyDefinitionHandler extends PropertyDefinitionHandler {
	/**
	 * Default from the definition, or null when none is given.
	 */
	private CmisPropertyDecimal defValue;
	/**
	 * Optional bounds from the definition; null means no bound was given.
	 */
	private BigDecimal minValue;
	private BigDecimal maxValue;
	
	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param propTemplHandler
	 *            Parent property template handler
	 * @param cmisDecPdefType
	 *            Property definition from parsed input XML
	 */
	public DecimalPropertyDefinitionHandler(	DeploymentHandlerContext handlerCtx,
												PropertyTemplateHandler propTemplHandler,
												CmisPropertyDecimalDefinitionType cmisDecPdefType)
	{
		super(handlerCtx, propTemplHandler, cmisDecPdefType);
	}
	
	/**
	 * Capture decimal-specific CMIS property properties from parsed XML input.
	 */
	@Override
	protected void preProcessSpecificSDFPropertyDefinition()
	{
		CmisPropertyDecimalDefinitionType cmisDecProfDef = (CmisPropertyDecimalDefinitionType) cmisPdefType;
		defValue = cmisDecProfDef.getDefaultValue();
		maxValue = cmisDecProfDef.getMaxValue();
		minValue = cmisDecProfDef.getMinValue();
	}
	
	@Override
	protected void setSpecificPropertyDefinitionProps(PropertyDefinition propDef, PropertyTemplate pt, boolean bRedeploying)
	{
		PropertyDefinitionFloat64 ceFloatPropDef = (PropertyDefinitionFloat64) propDef;
		
		PropertyTemplateFloat64 ceFloatPropTemplate = (PropertyTemplateFloat64)pt;
		// Map the default property value
		List<BigDecimal> decVals = null;
		if(defValue != null)
			decVals = defValue.getValue();
		// The default applies only to a single-valued definition and uses only the first value. On
		// redeploy with no default in the definition, the template's default is copied instead.
		if (decVals != null && decVals.size() > 0) {
			Cardinality card = getCardinality(propDef);
			if (card == Cardinality.SINGLE) {
				//Convert BigDecimal to Double
				double dVal = decVals.get(0).doubleValue();
				ceFloatPropDef.set_PropertyDefaultFloat64(dVal);
			}
		} else if (bRedeploying) {
			Cardinality card = getCardinality(propDef);
			if (card == Cardinality.SINGLE) {
				ceFloatPropDef.set_PropertyDefaultFloat64(ceFloatPropTemplate.get_PropertyDefaultFloat64());
			}
		}
		
		// The bounds are set whatever the cardinality. Each missing bound is copied from the
		// template on redeploy and left unset on a first deploy.
		if(minValue != null){
			ceFloatPropDef.set_PropertyMinimumFloat64(minValue.doubleValue());
		}else if( bRedeploying ){
			ceFloatPropDef.set_PropertyMinimumFloat64(ceFloatPropTemplate.get_PropertyMinimumFloat64());
		}
		
		if(maxValue != null){
			ceFloatPropDef.set_PropertyMaximumFloat64(maxValue.doubleValue());
		}else if( bRedeploying ){
			ceFloatPropDef.set_PropertyMaximumFloat64(ceFloatPropTemplate.get_PropertyMaximumFloat64());
		}
		
		
	}
	
}
