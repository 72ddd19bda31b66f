package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

/**
 * Deployment handler for business objects. This provides the functionality
 * required to deploy an SDF business object into a FileNet P8 object store,
 * including the nameProperty
 */
public class BusinessObjectHandler extends CEClassDefinitionHandler
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    private final ObjectTypeType objectTypeType;

    /**
     * Constructor
     * 
     * @param handlerCtx
     *            the context
     */
    public BusinessObjectHandler(CEClassDefinitionHandlerContext handlerCtx, ObjectTypeType objectTypeType)
    {
        super(handlerCtx);
        this.objectTypeType = objectTypeType;
    }

    /**
     * Preprocess step for business objects. Preprocesses the property
     * definitions of the business object, if there are any.
     */
    public void preProcessSDFObjectType()
    {
        DepLog.detail(logger, handlerCtx, "A0630I.DEPLOY_CHK_OBJECT_TYPE", objectTypeType.getName(), objectTypeType.getDisplayName());
        // If we have properties to process, process them
        PropertyDefinitionsType propertyDefinitionsType = objectTypeType.getObjectProperties();
        // The properties element and its list are both optional in the SDF, so either may be null.
        if (propertyDefinitionsType != null)
        {
            List<CmisPropertyDefinitionType> cmisPdefTypeList = propertyDefinitionsType.getPropertyDefinition();
            if (cmisPdefTypeList != null)
                preProcessSDFPropertyDefinitions(cmisPdefTypeList);
        }
    }

    public void deployToObjectStore(UpdatingBatch ub)
    {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

        String symName = objectTypeType.getName();
        DepLog.detail(logger, handlerCtx, "A0913I.DEPLOY_OBJECT_TYPE", symName, objectTypeType.getDisplayName());

        // Validate the GUID.
        String objectTypeGUID = super.validateGUID(objectTypeType.getId());
        String dispName = objectTypeType.getDisplayName();
        String description = objectTypeType.getDescription();
        String superClassSymName = objectTypeType.getParentId();
        try
        {
            deployToObjectStore(objectTypeGUID, symName, dispName, description, superClassSymName, ub);
        }
        catch (EngineRuntimeException ceEx)
        {
            // Content Engine failures are rethrown as a case management exception that names the
            // object type.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0632E.OBJECT_TYPE_DEPLOY_FAILED", ceEx, symName);
        }

        // Performance is logged only when the deployment call returns without an exception.
        String usageType = "BusinessObjectHandler.deployToObjectStore()";
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }

    public void processBatchItem()
    {
        // The object type's symbolic name identifies this item in the batch.
        processBatchItem(objectTypeType.getName());
    }

    @Override
    protected DeploymentContinuationLevel getDeploymentContinuationLevel()
    {
        // Failures continue with the next object type.
        return DeploymentContinuationLevel.NEXT_OBJECT_TYPE;
    }

    /**
     * Business objects need no changes to the class definition before it is saved.
     */
    @Override
    protected void preSaveProcessing(ClassDefinition cd, boolean reDeploying)
    {
    }

    /**
     * Performs post-save processing for a business object. Marks the property
     * definition matching the name property as the name property and clears
     * the flag on all other property definitions.
     * <p>
     * 
     * @param cd
     *            the class definition
     */
    private void postSaveProcessing(ClassDefinition cd)
    {
        PropertyDefinitionList propDefintions = cd.get_PropertyDefinitions();
        String namePropertyName = getNameProperty();

        // If there is no name property, no need to check
        if (namePropertyName != null)
        {
            // This loop runs only when a name property is configured; otherwise the existing flags
            // are left untouched.
            for (int i = 0; i < propDefintions.size(); i++)
            {
                PropertyDefinition propDefn = (PropertyDefinition) propDefintions.get(i);
                String propName = null;

                // check for name property in property definitions.
                try
                {
                    propName = propDefn.get_SymbolicName();
                }
                catch (Exception e)
                {
                    // get_SymbolicName can throw here, so the name is taken from the property
                    // definition's PropertyTemplate instead, when one is present.
                    PropertyTemplate propTemp = (PropertyTemplate) propDefn.getProperties().getObjectValue("PropertyTemplate");
                    if (propTemp != null)
                        propName = propTemp.get_SymbolicName();
                }

                // ClassDescription and Id are never marked or unmarked as the name property, even
                // when namePropertyName matches one of them.
                if (propName != null && !propName.equalsIgnoreCase("ClassDescription") && !propName.equalsIgnoreCase("Id"))
                {
                    if (propName.equalsIgnoreCase(namePropertyName))
                    {
                        // Matching is case-insensitive. Every other property definition that
                        // carries the flag is cleared below, so after this loop at most the
                        // matched name is flagged among the properties checked.
                        propDefn.set_IsNameProperty(true);
                    }
                    else
                    {
                        // reset the isNameProperty for the previous one.
                        if (propDefn.get_IsNameProperty())
                        {
                            propDefn.set_IsNameProperty(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * @return the id of the business object; taken from the class definition
     *         when the object type id is empty
     */
    public Id getBusinessObjectId()
    {
        // An empty id means the id is not given in the SDF, so it is read from the class
        // definition.
        if (objectTypeType.getId() == null || objectTypeType.getId().equalsIgnoreCase(""))
        {
            ClassDefinition cd = getClassDefinition();
            return cd.get_Id();
        }
        return new Id(objectTypeType.getId());
    }

    /**
     * Updates the name property of the business object class definition.
     * <p>
     * 
     * @param ub
     *            the batch the class definition is added to
     */
    public void updateNameProperty(UpdatingBatch ub)
    {
        ICMPerformanceLogger.getInstance();
        String symName = objectTypeType.getName();
        DepLog.detail(logger, handlerCtx, "A0913I.DEPLOY_OBJECT_TYPE", symName, objectTypeType.getDisplayName());
        // Validate the GUID.
        String objectTypeGUID = super.validateGUID(objectTypeType.getId());
        String superClassSymName = objectTypeType.getParentId();
        ClassDefinition cd = getClassDefinition(objectTypeGUID, symName, superClassSymName);
        // Refreshes the definition so the property definitions walked in postSaveProcessing
        // reflect the stored class, not a cached copy.
        cd.refresh();
        postSaveProcessing(cd);
        // The change is only queued here; it takes effect when the caller commits the batch.
        ub.add(cd, null);
    }

    /**
     * Gets or creates the ClassDefinition associated with this business object
     * handler.
     * <p>
     * If the ClassDefinition does not exist, it is created as a subclass of
     * the given superclass.
     * 
     * @param guid
     *            - id of the object type
     * @param symName
     *            - symbolic name of the object type
     * @param superClassSymName
     *            - superclass symbolic name of the object type
     * @return the ClassDefinition
     */
    @Override
    protected ClassDefinition getClassDefinition(String guid, String symName, String superClassSymName)
    {
        logger.info("getClassDefinition superClassSymName:" + superClassSymName);
        ClassDefinition cd = null;
        PropertyFilter pf = new PropertyFilter();
        // Includes every property type, so the fetched class comes back with its property
        // definitions.
        pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);

        // Try to fetch the class using the incoming symbolic name. It may
        // already exist.
        cd = fetchOptionalClassDefinition(symName, pf);

        if (cd != null)
        {
            // Validate the ID, if it was given
            if (guid != null)
            {
                // make sure the id matches the requested id
                Id cdId = cd.get_Id();
                // An existing class with the same symbolic name but a different id is rejected,
                // and deployment continues with the next object type.
                if (!cdId.equals(new Id(guid)))
                {
                    throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_OBJECT_TYPE,
                            "A0631E.OBJECT_TYPE_ID_MISMATCH", symName, cdId.toString(), guid);
                }
            }
            // this is a redeployment
            setRedeploying(true);
            return cd;
        }
        // create a new class definition
        if (guid == null && cd == null)
        {
            // With no id, the class can only be reused, not created, so a missing class is an
            // error for this object type.
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_OBJECT_TYPE,
                    "A0914E.REUSE_OBJECTTYPE_NOT_FOUND", symName);
        }
        // Any other parent is looked up by its symbolic name, so the parent class must already
        // exist in the target object store.
        if (!superClassSymName.equalsIgnoreCase("_BusinessObject"))
        {
            ObjectStore objStore = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
            ClassDefinition businessObjectParentCD = Factory.ClassDefinition.fetchInstance(objStore, superClassSymName, null);
            logger.info("fetched superClassSymName:" + businessObjectParentCD);
            if (businessObjectParentCD != null)
            {
                Id id = new Id(guid);
                cd = businessObjectParentCD.createSubclass(id);
                logger.info("created subclass:" + cd);
            }
        }
        else
        {
            ObjectStore objStore = handlerCtx.getTargetObjectStore().getFetchlessCEObject();
            // An SDF parent of "_BusinessObject" maps to the CmAcmBusinessObject class in the
            // object store.
            ClassDefinition businessObjectParentCD = Factory.ClassDefinition.fetchInstance(objStore, "CmAcmBusinessObject", null);
            logger.info("fetched superClassSymName:" + businessObjectParentCD);
            Id id = new Id(guid);
            cd = businessObjectParentCD.createSubclass(id);
        }
        cd.set_SymbolicName(symName);

        return cd;
    }

    public void updateSolutionConfiguration()
    {
        // Nothing to update for an object type with id -1
        if (objectTypeType.getId() != null && objectTypeType.getId().equalsIgnoreCase("-1"))
        {
            return;
        }

        String parentId = objectTypeType.getParentId();
        int arraySize = 0;

        String[] parentPropertyOrder = null;
        List<CmisPropertyDefinitionType> objectPropertiesList = null;

        // Start building up a list of properties that will need to be saved
        if (objectTypeType.getObjectProperties() != null && objectTypeType.getObjectProperties().getPropertyDefinition() != null)
        {
            objectPropertiesList = objectTypeType.getObjectProperties().getPropertyDefinition();
            if (objectPropertiesList != null)
            {
                arraySize += objectPropertiesList.size();
            }
        }

        // If the business object has a parent, add those properties too
        if (parentId != null && !parentId.equalsIgnoreCase("_BusinessObject"))
        {
            // Retrieve the property data of the parent business object
            parentPropertyOrder = handlerCtx.getSolutionConfiguration().getBusinessObjectPropertyDetails(parentId);

            if (parentPropertyOrder != null)
            {
                arraySize += parentPropertyOrder.length;
            }
        }

        // When there are neither parent nor own properties, the stored details are left unchanged.
        if (arraySize != 0)
        {
            // Parent properties come first, then this object's own, in declared order. For
            // example, 2 parent entries and 3 own properties give 5 entries, with the own ones at
            // indices 2 to 4.
            String[] propertyArray = new String[arraySize];

            // First save the parent's properties
            if (parentPropertyOrder != null)
            {
                System.arraycopy(parentPropertyOrder, 0, propertyArray, 0, parentPropertyOrder.length);
            }
            // Now convert the defined properties to strings and save them
            int indexConsumedByParent = parentPropertyOrder != null ? parentPropertyOrder.length : 0;
            if (objectPropertiesList != null)
            {
                int i = indexConsumedByParent;
                for (int j = 0; j < objectPropertiesList.size(); j++)
                {
                    propertyArray[i] = objectPropertiesList.get(j).getLocalName();
                    i++;
                }
            }
            // Update the solution configuration with the current values
            handlerCtx.getSolutionConfiguration().setBusinessObjectPropertyDetails(objectTypeType.getName(), propertyArray);
        }
    }

}
