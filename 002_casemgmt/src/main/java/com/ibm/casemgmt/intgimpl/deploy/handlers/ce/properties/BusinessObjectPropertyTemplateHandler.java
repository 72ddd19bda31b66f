package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyTemplateObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

/**
 * Handles the deployment of business object properties.
 *  
 */
public class BusinessObjectPropertyTemplateHandler extends PropertyTemplateHandler {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); 

    private PropertyTemplateObject reflectivePropertyTemplate;

    /**
     * Constructor
     * @param handlerCtx
     * @param cmisPdefType SDF property definition object
     */
    BusinessObjectPropertyTemplateHandler(DeploymentHandlerContext handlerCtx, CmisPropertyDefinitionType cmisPdefType) {
        super(handlerCtx, cmisPdefType);
    }

    /**
     * Visit the specifics of the property definition in the SDF.
     */
    @Override
    protected void visitSpecificSDFPropertyDefinition() {}

    /**
     * Create a new instance of the property template object.
     */
    @Override
    protected void createPropertyTemplateInstance() {
        // create a new property template

        CaseMgmtLogger.trace(logger, "Creating new business object property template instance");

        ObjectStore targetOS = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
        String providedGUID = getPropertyId();

        // Marks the template as new so setTemplateBaseProps sets symbolic name, cardinality and
        // persistence, which a reused template never gets.
        firstTimeDeploy = true; // indicate new property template, so we will set the base properties
        if (providedGUID != null) {
            // deployToObjectStore calls this only when the SDF gives an id. Creating with that id
            // lets a later redeploy pass its id-match check.
            pt = Factory.PropertyTemplateObject.createInstance(targetOS, new Id(providedGUID));
        }
        else {
            pt = Factory.PropertyTemplateObject.createInstance(targetOS);
        }
    }

    /**
     * Sets the base properties through the base class.
     */
    @Override
    protected void setTemplateBaseProps() {
        super.setTemplateBaseProps();
        
        if (firstTimeDeploy) {
        }
    }

    /**
     * Returns whether or not the property template has a default value.  Always returns false for this type
     * of property definition.
     * 
     */
    @Override
    public boolean hasDefaultValue() {
        // A business object property never reports a default value.
        return false;
    }
}
