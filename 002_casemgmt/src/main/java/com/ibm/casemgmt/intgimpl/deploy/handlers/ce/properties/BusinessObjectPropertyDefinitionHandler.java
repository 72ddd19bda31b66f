package com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties;

import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.deploy.handlers.CaseDeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.CEClassDefinitionHandler;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.RequiredClass;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyIdDefinitionType;

/**
 * Handles the deployment of case properties that represent business object
 * data items.  
 *
 */
public class BusinessObjectPropertyDefinitionHandler extends PropertyDefinitionHandler {
    @SuppressWarnings("unused")
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); 

    // required class name extracted from the SDF
    private String requiredClass;

    /**
     * Constructor.
     * @param handlerCtx
     * @param propTemplHandler
     * @param cmisPdefType The SDF property definition object.
     */
    public BusinessObjectPropertyDefinitionHandler(DeploymentHandlerContext handlerCtx, 
                                                   PropertyTemplateHandler propTemplHandler, 
                                                   CmisPropertyDefinitionType cmisPdefType) 
    {
        super(handlerCtx, propTemplHandler, cmisPdefType);
    }

    /**
     * Visit the specifics of a SDF business object property definition.
     */
    @Override
    protected void preProcessSpecificSDFPropertyDefinition() {

        // Extract the "required class" property attribute from the list of additional attribute details.
        CmisPropertyIdDefinitionType cmisIdPropDef = (CmisPropertyIdDefinitionType)cmisPdefType;
        List<Object> anyList = cmisIdPropDef.getAny();
        // With no extension list or no RequiredClass entry, requiredClass stays null, and
        // setSpecificPropertyDefinitionProps then leaves the required class unset on first deploy.
        if (anyList != null) {
            for (Iterator anyIter = anyList.iterator(); anyIter.hasNext(); /* no code*/) {
                Object extObj = anyIter.next();
                if (extObj instanceof RequiredClass) {
                    RequiredClass requiredClassTag = (RequiredClass)extObj;
                    requiredClass = (String)requiredClassTag.getValue();
                    // Only the first RequiredClass entry is used; any later ones are ignored.
                    break;
                }
            }
        }
    }

    /**
     * Method that the base class uses to set the properties specific to the implementation in the subclass.
     * @param propDef
     * @param pt
     * @param bRedeploying Flag to indicate if this is a first-time deploy or a redeploy
     */
    @Override
    protected void setSpecificPropertyDefinitionProps(PropertyDefinition propDef, PropertyTemplate pt, boolean bRedeploying) {
        // On first deploy, the required class is set only when the SDF names one. The handler
        // context must be a CEClassDefinitionHandlerContext that can resolve the name to an id.
        if (requiredClass != null && ! bRedeploying) {
            Id requiredClassId = ((CEClassDefinitionHandler.CEClassDefinitionHandlerContext)handlerCtx).getBusinessObjectId(requiredClass);
            PropertyDefinitionObject ceObjectPropDef = (PropertyDefinitionObject) propDef;
            ceObjectPropDef.set_RequiredClassId(requiredClassId);
        }
        else if (bRedeploying) {
            PropertyDefinitionObject ceObjectPropDef = (PropertyDefinitionObject) propDef;
            Id requiredClassIdInPropDefn = ceObjectPropDef.get_RequiredClassId();
            Id requiredClassId = null;
            if (requiredClass != null) {
                requiredClassId = ((CEClassDefinitionHandler.CEClassDefinitionHandlerContext)handlerCtx).getBusinessObjectId(requiredClass);
            }
            // Since && binds tighter than ||, this is true when exactly one side is null, or when
            // both are set and differ. Two nulls or equal ids pass.
            if (requiredClassIdInPropDefn == null && requiredClassId != null || 
                (requiredClassIdInPropDefn != null && requiredClassId ==null) || 
                (requiredClassIdInPropDefn != null && ! requiredClassIdInPropDefn.equals(requiredClassId)) ) {
                // The context is also cast to CaseDeploymentHandlerContext here, so it has to
                // implement both context types.
                String casetypeName = ((CaseDeploymentHandlerContext)handlerCtx).getCaseTypeName();
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0925E.REQUIRED_CLASS_CHANGED", 
                    ceObjectPropDef.get_Name(), casetypeName);
            }
        }
    }
}
