package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionId;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateId;
import com.filenet.api.constants.Cardinality;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIdDefinitionType;

/**
 * CE Property Definition Handler for ID properties
 */
public final class IDPropertyDefinitionHandler extends PropertyDefinitionHandler {

	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param propTemplHandler
	 *            Parent property template handler
	 * @param cmisIdPdefType
	 *            Property definition from parsed input XML
	 */
	public IDPropertyDefinitionHandler(DeploymentHandlerContext handlerCtx,
	                                   PropertyTemplateHandler propTemplHandler,
	                                   CmisPropertyIdDefinitionType cmisIdPdefType)
	{
		super(handlerCtx, propTemplHandler, cmisIdPdefType);
	}

	/**
	 * An ID property of the solution definition carries no default or bounds.
	 */
	@Override
	protected void preProcessSpecificSDFPropertyDefinition()
	{
	}

	/**
	 * On redeploy a single-valued definition takes the template's current default.
	 */
	@Override
	protected void setSpecificPropertyDefinitionProps(PropertyDefinition propDef, PropertyTemplate pt, boolean bRedeploying)
	{
		if (bRedeploying && getCardinality(propDef) == Cardinality.SINGLE) {
			((PropertyDefinitionId) propDef).set_PropertyDefaultId(((PropertyTemplateId) pt).get_PropertyDefaultId());
		}
	}
}
