package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionBoolean;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateBoolean;
import com.filenet.api.constants.Cardinality;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;

import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBoolean;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBooleanDefinitionType;

/**
 * CE Property Definition Handler for Boolean properties
 * 
 * 
 */
public final class BooleanPropertyDefinitionHandler extends PropertyDefinitionHandler {
	private CmisPropertyBoolean defValue;
	
	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param propTemplHandler
	 *            Parent property template handler
	 * @param cmisBoolPdefType
	 *            Property definition from parsed input XML
	 */
	public BooleanPropertyDefinitionHandler(DeploymentHandlerContext handlerCtx,
	                                        PropertyTemplateHandler propTemplHandler,
	                                        CmisPropertyBooleanDefinitionType cmisBoolPdefType)
	{
		super(handlerCtx, propTemplHandler, cmisBoolPdefType);
	}
	
	/**
	 * Capture Boolean-specific CMIS property properties from parsed XML input.
	 */
	@Override
	protected void preProcessSpecificSDFPropertyDefinition()
	{
		CmisPropertyBooleanDefinitionType cmisBoolPropDef = (CmisPropertyBooleanDefinitionType) cmisPdefType;
		defValue = cmisBoolPropDef.getDefaultValue();
	}
	
	/**
	 * Sets the CE definition default. Only the first input value is used, and only for single
	 * cardinality, so multi-valued properties never get a default here. With no input default on
	 * redeploy, the template's current default is copied. Otherwise the definition is left
	 * untouched.
	 */
	@Override
	protected void setSpecificPropertyDefinitionProps(PropertyDefinition propDef, PropertyTemplate pt, boolean bRedeploying)
	{
		PropertyDefinitionBoolean ceBoolPropdef = (PropertyDefinitionBoolean) propDef;

		List<Boolean> boolVals = null;
		if(defValue != null)
			boolVals = defValue.getValue();
		if (boolVals != null && boolVals.size() > 0) {
			Cardinality card = getCardinality(propDef);
			if (card == Cardinality.SINGLE) {
				ceBoolPropdef.set_PropertyDefaultBoolean(boolVals.get(0));
			}
		} else if (bRedeploying) {
			// If this is a redeployment, use the current (existing) default value
			PropertyTemplateBoolean ceBoolPropTemplate = (PropertyTemplateBoolean) pt;
			Cardinality card = getCardinality(propDef);
			if (card == Cardinality.SINGLE) {
				ceBoolPropdef.set_PropertyDefaultBoolean(ceBoolPropTemplate.get_PropertyDefaultBoolean());
			}
		}
	}
}
