package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.Cardinality;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.CEDeploymentHandler;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

/**
 * Base class of the handlers that deploy one property of a solution definition to a class
 * definition of the target object store: the class gets a property definition made from the
 * property's template, or keeps and updates the one it has.
 */
public abstract class PropertyDefinitionHandler extends CEDeploymentHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /**
     * The property definition object from the solution definition.
     */
    protected final CmisPropertyDefinitionType cmisPdefType;

    /**
     * The handler of the property's template; null when the template is only reused.
     */
    protected final PropertyTemplateHandler propTemplHandler;

    protected PropertyDefinitionHandler(DeploymentHandlerContext handlerCtx,
                                        PropertyTemplateHandler propTemplHandler,
                                        CmisPropertyDefinitionType cmisPdefType)
    {
        super(handlerCtx);
        this.propTemplHandler = propTemplHandler;
        this.cmisPdefType = cmisPdefType;
    }

    /**
     * Visits the property in the solution definition and lets the subclass capture its specifics.
     */
    public final void preProcessSDFPropertyDefinition() {
        CaseMgmtLogger.trace(logger, "[Property definition: " + cmisPdefType.getLocalName() + "]");
        preProcessSpecificSDFPropertyDefinition();
    }

    /**
     * Captures the type-specific values of the property from the solution definition.
     */
    protected abstract void preProcessSpecificSDFPropertyDefinition();

    /**
     * Sets the type-specific values (default, bounds, ...) on the property definition.
     * @param propDef the definition on the class
     * @param pt the property's template
     * @param bRedeploying true if the class already had the definition
     */
    protected abstract void setSpecificPropertyDefinitionProps(PropertyDefinition propDef, PropertyTemplate pt, boolean bRedeploying);

    /**
     * Adds the property's definition to the class definition, or updates the one the class already
     * has. The class definition is saved by the caller.
     * @param classDef the class definition being deployed
     * @throws ContinuableStepException at NEXT_PROPERTY level when the property has no template
     */
    public final void deployToObjectStore(ClassDefinition classDef) {
        String symName = cmisPdefType.getLocalName();
        PropertyTemplate pt = (propTemplHandler != null) ? propTemplHandler.pt : null;
        if (pt == null) {
            pt = CEObject.fetchPropertyTemplate(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), symName);
        }
        if (pt == null) {
            throw ContinuableStepException.createContinuableStepException(
                DeploymentContinuationLevel.NEXT_PROPERTY, "A0135E.REUSE_PROPERTY_NOT_FOUND", symName);
        }

        PropertyDefinitionList pdList = classDef.get_PropertyDefinitions();
        PropertyDefinition propDef = findOptionalPropertyDefinition(pdList, symName);
        boolean bRedeploying = (propDef != null);
        if (!bRedeploying) {
            propDef = pt.createClassProperty();
            pdList.add(propDef);
        }
        propDef.set_IsValueRequired(cmisPdefType.isRequired());
        setSpecificPropertyDefinitionProps(propDef, pt, bRedeploying);

        PCH.increaseRPCMeterValue(
            TargetObjectStoreCallCache.getInstance(handlerCtx.getTargetObjectStore()).getSymbolicName(),
            "Deployment", handlerCtx.getSolutionName(), "Deployed Property Definitions", 1L);
    }

    /**
     * @return the cardinality of the property definition, which it takes from its template
     */
    protected final Cardinality getCardinality(PropertyDefinition propDef) {
        return propDef.get_Cardinality();
    }
}
