/*
 * Creates the CE template for an ID-typed property from the solution definition.
 * createPropertyTemplateInstance builds a new PropertyTemplateId, using the property's GUID from
 * the input when it has one, and marks the deploy as first-time. hasDefaultValue answers false for
 * every ID property.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIdDefinitionType;

/**
 * CE Property Template Handler for ID properties; the solution definition gives them no default.
 */
final class IDPropertyTemplateHandler extends PropertyTemplateHandler {
	/**
	 * Logs under the shared category com.ibm.casemgmt.api, not under a name made from this class.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Constructor
	 * 
	 * @param handlerCtx
	 *            Deployment context
	 * @param cmisIdPdefType
	 *            Property definition from parsed input XML
	 */
	IDPropertyTemplateHandler(DeploymentHandlerContext handlerCtx,
	                          CmisPropertyIdDefinitionType cmisIdPdefType)
	{
		super(handlerCtx, cmisIdPdefType);
	}

	@Override
	protected void createPropertyTemplateInstance()
	{
		CaseMgmtLogger.trace(logger, "Creating new PropertyTemplateId instance");
		ObjectStore targetOS = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
		String providedGUID = getPropertyId();
		// Marks the template as newly made; the setTemplateSpecificProps methods of the sibling
		// handlers clear an old default only when this flag is false.
		firstTimeDeploy = true;

		if (providedGUID != null) {
			pt = Factory.PropertyTemplateId.createInstance(targetOS, new Id(providedGUID));
		} else {
			pt = Factory.PropertyTemplateId.createInstance(targetOS);
		}
	}

	@Override
	public boolean hasDefaultValue()
	{
		return false;
	}
}
