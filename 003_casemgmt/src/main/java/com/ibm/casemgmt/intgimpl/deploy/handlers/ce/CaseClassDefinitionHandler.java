package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.deploy.handlers.CaseDeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.targetos.DeployedCaseTypeInfo;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;

/**
 * Deployment handler for the case class of a case type: a subclass of the case folder class
 * with the case type's properties, whose case type folder and deployed case type info properties
 * default to the case type's folder and info object.
 */
public class CaseClassDefinitionHandler extends CEClassDefinitionHandler {

    private final CaseTypeType sdfCaseType;

    private DeployedCaseTypeInfo caseTypeInfo;

    public CaseClassDefinitionHandler(Context handlerCtx, CaseTypeType sdfCaseType) {
        super(handlerCtx);
        this.sdfCaseType = sdfCaseType;
    }

    private Context getCaseClassContext() {
        return (Context) this.handlerCtx;
    }

    /**
     * Checks the id of the case type and its property definitions.
     */
    public void preProcessSDFCaseType() {
        validateGUID(this.sdfCaseType.getId());
        PropertyDefinitionsType props = this.sdfCaseType.getCaseProperties();
        if (props != null) {
            preProcessSDFPropertyDefinitions(props.getPropertyDefinition());
        }
    }

    /**
     * Loads the case class of the target object store, or a new one when it has none; a loaded
     * class marks the case type as redeployed.
     */
    public void preLoadClassDefinition() {
        preLoadClassDefinition(validateGUID(this.sdfCaseType.getId()), this.sdfCaseType.getName(), CEConstants.CASE_CLASS_NAME);
    }

    /**
     * @return true when the target object store has a class of the case type's name
     */
    public boolean caseClassDefinitionAlreadyExist() {
        return fetchOptionalClassDefinition(this.sdfCaseType.getName(), null) != null;
    }

    /**
     * @return the deployed case type info object that the loaded case class refers to, or null
     */
    public CmAbstractPersistable getCaseTypeInfoObject() {
        PropertyDefinition pd = findOptionalPropertyDefinition(getClassDefinition().get_PropertyDefinitions(), CEConstants.CASE_TYPE_INFO_PROPERTY_NAME);
        Object info = pd instanceof PropertyDefinitionObject ? ((PropertyDefinitionObject) pd).get_PropertyDefaultObject() : null;
        return info instanceof CmAbstractPersistable ? (CmAbstractPersistable) info : null;
    }

    /**
     * @param caseTypeInfo the info object that the case class is to refer to
     */
    public void setCaseTypeInfo(DeployedCaseTypeInfo caseTypeInfo) {
        this.caseTypeInfo = caseTypeInfo;
    }

    public void deployToObjectStore(UpdatingBatch ub) {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
        deployToObjectStore(validateGUID(this.sdfCaseType.getId()), this.sdfCaseType.getName(), this.sdfCaseType.getDisplayName(),
                this.sdfCaseType.getDescription(), CEConstants.CASE_CLASS_NAME, ub);
        String usageType = "CaseClassDefinitionHandler.deployToObjectStore()"; //$NON-NLS-1$
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }

    public void processBatchItem() {
        processBatchItem(this.sdfCaseType.getName());
    }

    @Override
    protected ClassDefinition getClassDefinition(String guid, String symName, String superClassSymName) {
        PropertyFilter pf = new PropertyFilter();
        pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);
        ClassDefinition cd = fetchOptionalClassDefinition(symName, pf);
        if (cd != null) {
            // A class of the same name but another id belongs to another case type.
            if (guid != null && !cd.get_Id().equals(new Id(guid))) {
                throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_CASE_TYPE,
                        "A0144E.CASE_TYPE_ALREADY_EXISTS", symName); //$NON-NLS-1$
            }
            setRedeploying(true);
            return cd;
        }
        // The case folder class comes with the target object store's initialization.
        ClassDefinition caseFolderClass = Factory.ClassDefinition.fetchInstance(
                this.handlerCtx.getTargetObjectStore().getFetchlessCEObject(), superClassSymName, null);
        cd = guid != null ? caseFolderClass.createSubclass(new Id(guid)) : caseFolderClass.createSubclass();
        cd.set_SymbolicName(symName);
        return cd;
    }

    @Override
    protected DeploymentContinuationLevel getDeploymentContinuationLevel() {
        return DeploymentContinuationLevel.NEXT_CASE_TYPE;
    }

    /**
     * Points the case class's deployed case type info and case type folder properties at the info
     * object and the folder of the case type.
     */
    @Override
    protected void preSaveProcessing(ClassDefinition cd, boolean redeploying) {
        PropertyDefinitionList pdList = cd.get_PropertyDefinitions();
        if (this.caseTypeInfo != null) {
            this.caseTypeInfo.setAsPropertyDefaultValue(
                    (PropertyDefinitionObject) findRequiredPropertyDefinition(pdList, CEConstants.CASE_TYPE_INFO_PROPERTY_NAME));
        }
        getCaseClassContext().associateWithCaseClass(
                (PropertyDefinitionObject) findRequiredPropertyDefinition(pdList, CEConstants.CASE_TYPE_FOLDER_PROPERTY_NAME));
    }

    /**
     * What a case class deployment needs beside a case type's deployment context.
     */
    public interface Context extends CaseDeploymentHandlerContext, CEClassDefinitionHandler.CEClassDefinitionHandlerContext {

        /**
         * Makes the case type's folder the default of the case class's case type folder property.
         */
        void associateWithCaseClass(PropertyDefinitionObject caseTypeFolderPropDef);
    }
}
