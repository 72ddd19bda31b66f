package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDocumentDefinitionType;

/**
 * Deployment handler for a document type of a solution. A document type with an id is deployed
 * as a document class of that id, a subclass of its parent document type (or of Document); one
 * without an id reuses the document class of its name that the target object store already has.
 */
public class DocumentClassDefinitionHandler extends CEClassDefinitionHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); //$NON-NLS-1$

    /** The parent id of a document type that derives from no other document type of the solution. */
    private static final String ROOT_PARENT_ID = "_Document"; //$NON-NLS-1$

    private final CmisTypeDocumentDefinitionType cmisDocDefType;

    private String guid;
    private String effectiveSymbolicName;
    private String effectiveId;

    public DocumentClassDefinitionHandler(CEClassDefinitionHandlerContext handlerCtx, CmisTypeDocumentDefinitionType cmisDocDefType) {
        super(handlerCtx);
        this.cmisDocDefType = cmisDocDefType;
        this.effectiveSymbolicName = cmisDocDefType.getLocalName();
    }

    /**
     * Checks the id of the document type and finds the class it is deployed as: the class of its
     * id when the target object store has one (whatever its name is now), else the class of its
     * name. Then checks its property definitions.
     */
    public void preProcessSDFDocumentType() {
        DepLog.detail(logger, this.handlerCtx, DepLog.DEPLOY_CHK_DOC_TYPE);
        CaseMgmtLogger.trace(logger, "Document type: " + this.cmisDocDefType.getLocalName()); //$NON-NLS-1$
        this.guid = validateGUID(this.cmisDocDefType.getId());
        ClassDefinition existing = fetchOptionalClassDefinition(this.guid != null ? this.guid : this.cmisDocDefType.getLocalName(), null);
        if (existing != null) {
            this.effectiveSymbolicName = existing.get_SymbolicName();
            this.effectiveId = existing.get_Id().toString();
        } else if (this.guid == null) {
            // A document type without an id can only reuse a class.
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_DOC_TYPE,
                    "A0176E.DOCUMENT_CLASS_NOT_FOUND", this.cmisDocDefType.getLocalName()); //$NON-NLS-1$
        } else {
            this.effectiveId = new Id(this.guid).toString();
        }
        preProcessSDFPropertyDefinitions(this.cmisDocDefType.getPropertyDefinition());
    }

    public void deployToObjectStore(UpdatingBatch ub) {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
        DepLog.detail(logger, this.handlerCtx, DepLog.DEPLOY_DOC_TYPE);
        deployToObjectStore(this.guid, this.effectiveSymbolicName, null, null, getSuperclassSymbolicName(), ub);
        String usageType = "DocumentClassDefinitionHandler.deployToObjectStore()"; //$NON-NLS-1$
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }

    public void processBatchItem() {
        processBatchItem(this.effectiveSymbolicName);
    }

    /**
     * @return the symbolic name of the class the document type is deployed as
     */
    public String getEffectiveSymbolicName() {
        return this.effectiveSymbolicName;
    }

    /**
     * @return the id of the class the document type is deployed as
     */
    public String getEffectiveId() {
        return this.effectiveId;
    }

    /**
     * @return for a target object store integrated with an external repository, the external item
     *         type the class stands for (the item type of the class's name); null otherwise
     */
    public String getExternalType() {
        IntegrationType integrationType = TargetObjectStoreCallCache.getInstance(this.handlerCtx.getTargetObjectStore()).getIntegrationType();
        return integrationType == IntegrationType.CM8 ? this.effectiveSymbolicName : null;
    }

    /**
     * The parent document type of the solution, by the name it is deployed under; a parent that is
     * no document type of the solution names a class of the target object store.
     */
    private String getSuperclassSymbolicName() {
        String parentId = this.cmisDocDefType.getParentId();
        if (parentId == null || parentId.length() == 0 || ROOT_PARENT_ID.equalsIgnoreCase(parentId)) {
            return CEConstants.DOCUMENT_CLASS_NAME;
        }
        String effectiveParent = this.handlerCtx.lookupEffectiveDocumentTypeSymbolicName(parentId);
        return effectiveParent != null ? effectiveParent : parentId;
    }

    @Override
    protected ClassDefinition getClassDefinition(String guid, String symName, String superClassSymName) {
        PropertyFilter pf = new PropertyFilter();
        pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);
        ClassDefinition cd = fetchOptionalClassDefinition(guid != null ? guid : symName, pf);
        if (cd != null) {
            setRedeploying(true);
            DepLog.detail(logger, this.handlerCtx, guid != null ? DepLog.REDEPLOY_DOCCLASS : DepLog.REUSE_DOCCLASS);
            return cd;
        }
        if (guid == null) {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_DOC_TYPE,
                    "A0176E.DOCUMENT_CLASS_NOT_FOUND", symName); //$NON-NLS-1$
        }
        // Another class of the same name would keep the new one from being saved.
        if (fetchOptionalClassDefinition(symName, null) != null) {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_DOC_TYPE,
                    "A0174E.INVALID_SYMBOLIC_NAME", symName, TargetObjectStoreCallCache.getInstance(this.handlerCtx.getTargetObjectStore()).getSymbolicName()); //$NON-NLS-1$
        }
        ClassDefinition superclass = fetchOptionalClassDefinition(superClassSymName, null);
        if (superclass == null) {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_DOC_TYPE,
                    "A0176E.DOCUMENT_CLASS_NOT_FOUND", superClassSymName); //$NON-NLS-1$
        }
        cd = superclass.createSubclass(new Id(guid));
        cd.set_SymbolicName(symName);
        return cd;
    }

    @Override
    protected DeploymentContinuationLevel getDeploymentContinuationLevel() {
        return DeploymentContinuationLevel.NEXT_DOC_TYPE;
    }

    /**
     * A document class needs no changes before it is saved.
     */
    @Override
    protected void preSaveProcessing(ClassDefinition cd, boolean redeploying) {
    }
}
