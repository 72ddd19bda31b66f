/*
 * Deploys a solution described by an SDF SolutionType into a target object store in three phases
 * that must run in order: labelVersions, then preProcessSDFSolutionType, then deploy. The first
 * two phases build handlers for case types, choice lists, property templates, business object
 * types and document types. Each handler is kept in a registry for its kind, keyed by its SDF
 * name, so later lookups reuse it. deploy sends the registered handlers through Content Engine
 * updating batches, the process engine and the workflow collections. A DeployList, if one is set,
 * turns off groups of work through modification flags that default to a full deployment.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Domain;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.acm.icmbuilder.api.deploylist.DeployList;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.cm8.api.CM8Datastore;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.context.CaseMgmtContextInstanceBridge;
import com.ibm.casemgmt.intgimpl.callcache.CM8HostConfigurationCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentStep;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.BusinessObjectHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.CEClassDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.DocumentClassDefinitionHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.choicelist.ChoiceListHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.choicelist.ChoiceListHandlerFactory;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.PropertyTemplateHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.PropertyTemplateHandlerFactory;
import com.ibm.casemgmt.intgimpl.deploy.handlers.pe.GlobalXPDLHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.pe.PEConfigHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.pe.WorkflowCollector;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.messages.Message;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.onebpm.ProcessServer;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListDefinitionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectTypesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TypeDefinitionsType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDocumentDefinitionType;

/**
 * Manages a complete deployment of a solution into the target object store. This class provides
 * the labelVersions, preProcessSDFSolutionType, validate and deploy entry points for deploying a
 * Case Manager solution into an object store. It also serves as a factory for retrieving
 * handlers for various elements of a solution which have been previously referenced, so
 * that each are used consistently throughout an object store deployment rather than one handler
 * being created for each point of reference.
 */
public final class RootSolutionHandler extends SolutionDeploymentHandler {

    /**
     * Logger for this class.
     */
    private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /**
     * The root sub-handler context instance.
     */
    private final RootSubHandlerContextImpl rootSubHandlerContext = new RootSubHandlerContextImpl();

    /**
     * The complete SolutionType elaborated from the SDF XML prior to deployment.
     */
    private final SolutionType solutionType;

    /**
     * Locale used to persist rules.
     */
    private final String rulesPersistanceLocale;

    /**
     * Each registry maps an SDF key to its handler. Choice lists use the display name returned by
     * pre-processing, property templates and document types use the CMIS local name, and case
     * types and business objects use the SDF name. The process methods reject a duplicate key with
     * a continuable exception. The deploy phases iterate getHandlerKeys, so a type that was never
     * registered is never deployed.
     */
    private final DeploymentHandlerRegistry choiceListHandlerRegistry = new DeploymentHandlerRegistry();
    private final DeploymentHandlerRegistry propTemplHandlerRegistry = new DeploymentHandlerRegistry();
    private final DeploymentHandlerRegistry caseTypeHandlerRegistry = new DeploymentHandlerRegistry();
    private final DeploymentHandlerRegistry docTypeHandlerRegistry = new DeploymentHandlerRegistry();
    private final DeploymentHandlerRegistry businessObjectTypeHandlerRegistry = new DeploymentHandlerRegistry();

    /**
     * Both handlers are created in labelVersions. preProcessSDFSolutionType, validate, deploy and
     * collectAndDeployWorkflowCollections dereference them, so labelVersions must run first on
     * every instance.
     */
    private PEConfigHandler peConfigHandler;
    private GlobalXPDLHandler globalXPDLHandler;
    
    /**
     * Filled during document class deployment with each handler's external type.
     * activateExternalSubscriptions reads it and turns the entries into CM8 item type
     * subscriptions. Duplicates are not removed.
     */
    private final List<String> listExternalTypes = new ArrayList<String>();
    /**
     * Both trees are built in preProcessSDFSolutionType, and only when the SDF is modified and at
     * least one type of that kind exists. A null tree makes deploy skip the level-by-level loop
     * for that kind.
     */
    private DocClasses docClasses;
    BusinessObjectsTree businessObjectsTree;
    
    /**
     * Null and zero-length values are dropped, so document types without an external type add
     * nothing to the subscription list.
     */
    private void addExternalType(String externalType) {
    	if (externalType != null && externalType.length() > 0) {
    		listExternalTypes.add(externalType);
    	}
    }
    

    /**
     * To hold deploylist object.
     */
    private DeployList deployList = null;

    /**
     * Flags for which building blocks were modified.
     */
    private boolean isViewsModified = true;
    private boolean isRulesModified = true;
    private boolean isSDFModified = true;
    private boolean isPEConfigModified = true;
    private boolean isAnyXPDLModified = true;
    /**
     * Only setDeployList with a non-null list clears this flag. While it is true, deployList stays
     * null, and each guard that reads deployList relies on this flag or on isSDFModified being
     * true so that its condition short-circuits first.
     */
    private boolean isFullDeployment = true;
    private boolean isAnyTodoViewModified = true;
    private boolean isPagesModified = true;

    /**
     * A sub-handler context instance, to decouple the actual RootSolutionHandler object from
     * sub-handlers.
     */
    private class RootSubHandlerContextImpl extends SolutionDeploymentHandler.SubHandlerContextImpl implements
            CEClassDefinitionHandler.CEClassDefinitionHandlerContext, CaseTypeHandler.Context, PEConfigHandler.Context {

        /**
         * Delegates to the outer lookup, which throws a NEXT_PROPERTY continuable exception
         * instead of returning null when no template was registered under the property's local
         * name.
         */
        @Override
        public PropertyTemplateHandler findPropertyTemplateHandler(
                CmisPropertyDefinitionType p_cmisPropDefType) {
            return RootSolutionHandler.this.findPropertyTemplateHandler(p_cmisPropDefType);
        }

        @Override
        public String getSolutionPrefix() {
            // The prefix is read from the solution type on every call, so sub-handlers always see
            // the value of the SolutionType passed to the constructor.
            return solutionType.getPrefix();
        }

        @Override
        public String getRulesPersistanceLocale() {
            return rulesPersistanceLocale;
        }

        /**
         * Returns null during a full deployment, so callers must handle the absence of a deploy
         * list.
         */
        public DeployList getDeployList() {
            return deployList;
        }

        @Override
        public SolutionType getSolutionType() {
            return solutionType;
        }

		@Override
		public Id getBusinessObjectId(String businessObjectName) {
			// Returns null when no business object handler is registered under the name.
			// Sub-handlers can call this only after business object pre-processing in
			// preProcessSDFSolutionType.
			return RootSolutionHandler.this.getBusinessObjectId(businessObjectName);
		}
    }

    /**
     * Context for a root solution deployment handler
     */
    public interface Context extends DeploymentHandlerContext {

        /**
         * Return the specific id of the solution definition object version
         * that is being deployed
         * 
         * @return SDF version id
         */
        Id getSDFVersionId();

    }

    /**
     * Only stores the context, solution and locale. No handler exists until labelVersions runs,
     * and setDeployList should be called before that because the flags decide which steps run.
     */
    public RootSolutionHandler(Context p_ctx, SolutionType p_solutionType,
            String p_rulesPersistanceLocale) {
        super(p_ctx);
        this.solutionType = p_solutionType;
        this.rulesPersistanceLocale = p_rulesPersistanceLocale;
    }

    /**
     * A null argument leaves every flag true, which means a full deployment. A non-null list
     * copies its modification flags. For example, a list that reports only case types modified
     * sets isAnyXPDLModified and clears the SDF, views, rules, PE config, to-do and pages flags.
     */
    public void setDeployList(DeployList p_deployList) {
        this.deployList = p_deployList;
        if (deployList != null) {
            isFullDeployment = false;
            isViewsModified = p_deployList.isViewsModified();
            isRulesModified = p_deployList.isRulesModified();
            isSDFModified = p_deployList.isSdfModified();
            isPEConfigModified = p_deployList.isPEConfigModified();
            // The case-types-modified flag feeds isAnyXPDLModified, and the to-do-tasks flag feeds
            // isAnyTodoViewModified. The field names differ from the DeployList accessors they
            // come from.
            isAnyXPDLModified = p_deployList.isCaseTypesModified();
            isAnyTodoViewModified = p_deployList.isTodoTasksModified();
            isPagesModified = p_deployList.isPagesModified();
        }
    }

    /**
     * Phase one: labels global workflow versions, registers and labels a handler for each selected
     * case type, then labels PE configuration versions. The case type registry filled here drives
     * the case type steps in both later phases.
     */
    public void labelVersions() {
        // Created without checking any flag, because preProcessSDFSolutionType and
        // collectAndDeployWorkflowCollections call it later regardless of the deploy list.
        globalXPDLHandler = new GlobalXPDLHandler(handlerCtx, solutionType);
        DeploymentStep step2 = new DeploymentStep(handlerCtx,
            new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_ANY_STEP }) {
            @Override
            protected void doStepWork() {
                globalXPDLHandler.labelVersions();
            }
        };
        // Global labeling always runs. NEXT_ANY_STEP is the continuation level the step passes to
        // DeploymentStep.
        step2.carryOutStep();
        // Clears the case type registry's keys before the loop below registers case type handlers
        // again.
        caseTypeHandlerRegistry.resetHandlerKeys();
        CaseTypesType ctst = solutionType.getCaseTypes();
        // Case types are skipped entirely when the solution has none or when none of the SDF,
        // views, rules, workflow or to-do flags is set, for example when only pages changed.
        if (ctst != null && (isSDFModified || isViewsModified || isRulesModified || isAnyXPDLModified || isAnyTodoViewModified)) {
            List<CaseTypeType> cttList = ctst.getCaseType();
            CaseMgmtLogger.trace(logger, "Number of case types: " + cttList.size());
            for (Iterator<CaseTypeType> cttIt = cttList.iterator(); cttIt.hasNext();) {
                final CaseTypeType ctt = cttIt.next();
                DeploymentStep step = new DeploymentStep(handlerCtx,
                        new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_CASE_TYPE }) {
                    @Override
                    protected void doStepWork() {
                        processCaseTypeSDFElement(ctt);
                    }
                };
                // On an incremental deployment with the SDF, views and rules unchanged, a case
                // type is processed only if the deploy list names it as a case type or a to-do
                // case type. For example, with lists ["A"] and [], case type "B" gets no handler,
                // so no later phase touches it.
                if (!isFullDeployment && !isSDFModified && !isViewsModified && !isRulesModified && !deployList.getCaseTypes().contains(ctt.getName()) && !deployList.getTodoCaseTypes().contains(ctt.getName())) {
                    continue;
                }
                // Each case type runs in its own step at NEXT_CASE_TYPE, which is the level that
                // processCaseTypeSDFElement uses for its duplicate-name exception.
                step.carryOutStep();
            }
        }

        // Created without checking any flag. Its later uses in preprocessing, validation and
        // deployment are each guarded by isPEConfigModified.
        peConfigHandler = new PEConfigHandler(rootSubHandlerContext, solutionType);
        DeploymentStep step = new DeploymentStep(handlerCtx,
            new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_ANY_STEP }) {
            @Override
            protected void doStepWork() {
                peConfigHandler.labelVersions();
            }
        };
        if (isPEConfigModified) {
            step.carryOutStep();
        }
    }

    /**
     * Phase two: builds and pre-processes handlers in this order: choice lists, property
     * templates, the business object tree and handlers, global workflows, case types, the document
     * class tree and handlers, then PE configuration. Property templates are registered before the
     * case type and document type handlers are pre-processed, so findPropertyTemplateHandler calls
     * made during that pre-processing can find them.
     */
    public void preProcessSDFSolutionType() {
        PropertyDefinitionsType propDefsType = solutionType.getProperties();
        ChoiceListDefinitionsType choiceListDefsType = solutionType.getChoiceLists();
        // Choice lists are only handled when the SDF itself changed. Their handlers are later
        // deployed under the same flag.
        if (choiceListDefsType != null && isSDFModified) {
            List choiceListDefTypeList = choiceListDefsType.getChoiceListDefinition();
            CaseMgmtLogger.trace(logger,
                    "Number of top-level choice lists: " + choiceListDefTypeList.size());
            for (final Iterator<ChoiceListDefinitionType> choiceListDefTypeIt = choiceListDefTypeList
                    .iterator(); choiceListDefTypeIt.hasNext();) {
                final ChoiceListDefinitionType choiceListDefType = choiceListDefTypeIt.next();
                DeploymentStep step = new DeploymentStep(handlerCtx,
                        new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_CHOICELIST }) {
                    @Override
                    protected void doStepWork() {
                        processChoiceListSDFElement(choiceListDefType);
                    }
                };
                // Each choice list is its own step at NEXT_CHOICELIST, the same level used by the
                // duplicate-name exception in processChoiceListSDFElement.
                step.carryOutStep();
            }
        }
        // Property templates are pre-processed under a wider condition than choice lists: SDF,
        // workflow or to-do changes. deploy, however, sends them to the object store only when the
        // SDF changed.
        if (propDefsType != null && (isSDFModified || isAnyXPDLModified || isAnyTodoViewModified)) {
            List<CmisPropertyDefinitionType> cmisPropDefTypeList = propDefsType
                    .getPropertyDefinition();
            CaseMgmtLogger.trace(logger,
                    "Number of top-level properties: " + cmisPropDefTypeList.size());
            for (Iterator<CmisPropertyDefinitionType> cmisPropDefTypeIt = cmisPropDefTypeList
                    .iterator(); cmisPropDefTypeIt.hasNext();) {
                final CmisPropertyDefinitionType cmisPropDefType = cmisPropDefTypeIt.next();
                DeploymentStep step = new DeploymentStep(handlerCtx,
                        new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_PROPERTY }) {
                    @Override
                    protected void doStepWork() {
                        processPropTemplSDFElement(cmisPropDefType);
                    }
                };
                step.carryOutStep();
            }
        }
        ObjectTypesType objectTypesType = solutionType.getObjectTypes();
        if (objectTypesType != null && isSDFModified) {
        	List<ObjectTypeType> objectTypeList = objectTypesType.getObjectType();
            Iterator<ObjectTypeType> objectsItr = objectTypeList.iterator();
            // The tree is rooted at a synthetic "_BusinessObject" node at level 0 and is built
            // only if at least one object type exists. deploy walks it level by level.
            if (objectsItr.hasNext())
            	businessObjectsTree = new BusinessObjectsTree("_BusinessObject", 
            			"_BusinessObject", objectTypesType, 0);
        }
        // A second pass over the same list registers one handler per object type. The tree node
        // ids must match these registry names, because deploy looks handlers up by node id.
        if (objectTypesType != null && isSDFModified) {
            List<ObjectTypeType> objectTypeTypeList = objectTypesType.getObjectType();
            for (Iterator<ObjectTypeType> objectTypeTypeListIt = objectTypeTypeList
                    .iterator(); objectTypeTypeListIt.hasNext();) {
                final ObjectTypeType objectTypeType = objectTypeTypeListIt.next();
                DeploymentStep step = new DeploymentStep(handlerCtx,
                        new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_OBJECT_TYPE }) {
                    @Override
                    protected void doStepWork() {                        
                    	processBusinessObjectSDFElement(objectTypeType);
                    }
                };
                step.carryOutStep();
            }
        }
        DeploymentStep step2 = new DeploymentStep(handlerCtx,
            new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_ANY_STEP }) {
            @Override
            protected void doStepWork() {
                // Needs globalXPDLHandler, which labelVersions creates, so calling this phase
                // first would fail on a null handler.
                globalXPDLHandler.preProcessSDF();
            }
        };
        step2.carryOutStep();
        // Iterates only the case types registered in labelVersions. On an incremental run, types
        // skipped there are absent here too.
        List<String> caseTypeKeys = caseTypeHandlerRegistry.getHandlerKeys();
        for (int i = 0; i < caseTypeKeys.size(); i++) {
            // The case handler needs to be final because the anonymous step needs access.
            final CaseTypeHandler hdlr = (CaseTypeHandler) caseTypeHandlerRegistry
                    .lookupHandler(caseTypeKeys.get(i));
            DeploymentStep step = new DeploymentStep(handlerCtx,
                    new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_CASE_TYPE }) {
                @Override
                protected void doStepWork() {
                    hdlr.preProcessSDFCaseType();
                }
            };
            // The step is built for every registered case type but runs only when at least one of
            // these flags is set.
            if (isSDFModified || isRulesModified || isViewsModified || isAnyXPDLModified || isAnyTodoViewModified) {
            	step.carryOutStep();
            }
        }
        TypeDefinitionsType typeDefsType = solutionType.getTypes();
        
        if (typeDefsType != null && isSDFModified) {
            List<CmisTypeDefinitionType> cmisTypeDefTypes = typeDefsType.getTypeDefinition();
            Iterator<CmisTypeDefinitionType> cmisTypeDefTypesIt = cmisTypeDefTypes.iterator();
            // The document class tree is rooted at a synthetic "_Document" node at level 0. It
            // stays null if the SDF has no type definitions.
            if(cmisTypeDefTypesIt.hasNext())
            	docClasses = new DocClasses("_Document", "_Document", typeDefsType, 0);
        }
        
        if (typeDefsType != null && isSDFModified) {
            List<CmisTypeDefinitionType> cmisTypeDefTypes = typeDefsType.getTypeDefinition();
            for (Iterator<CmisTypeDefinitionType> cmisTypeDefTypesIt = cmisTypeDefTypes
                    .iterator(); cmisTypeDefTypesIt.hasNext();) {
                final CmisTypeDefinitionType cmisTypeDef = cmisTypeDefTypesIt.next();
                // Only document definitions are supported. Any other CMIS type is logged as an
                // A0031E error in the current user's locale and skipped without throwing, so the
                // remaining types are still processed.
                if (cmisTypeDef instanceof CmisTypeDocumentDefinitionType) {
                    final CmisTypeDocumentDefinitionType cmisDocDefType = (CmisTypeDocumentDefinitionType) cmisTypeDef;
                    DeploymentStep step = new DeploymentStep(handlerCtx,
                            new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_DOC_TYPE }) {
                        @Override
                        protected void doStepWork() {
                            processDocDefSDFElement(cmisDocDefType);
                        }
                    };
                    step.carryOutStep();
                } else {
                    Message msg = new Message("A0031E.UNSUPPORTED_SDF_ELEMENT", cmisTypeDef.getClass().getName());
                    handlerCtx.getDeploymentLogger().error(logger,  msg.getFormattedTextWithDisplayKey(UserContext.get().getLocale()));
                }
				
            }
        }

        step2 = new DeploymentStep(handlerCtx,
            new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_ANY_STEP }) {
            @Override
            protected void doStepWork() {
                // PE configuration pre-processing is the last step of the phase and runs only when
                // the deploy list marks PE config as modified.
                peConfigHandler.preProcessSDF();
            }
        };
        if (isPEConfigModified) {
            step2.carryOutStep();
        }
    }

    /**
     * Returns the handler's effective symbolic name, or null when no document type was registered
     * under the SDF name, for example when the SDF was unchanged and no document handlers were
     * built.
     */
    public String lookupEffectiveDocumentTypeSymbolicName(String p_sdfSymbolicName) {
        String ret = null;
        DocumentClassDefinitionHandler hdlr = (DocumentClassDefinitionHandler) docTypeHandlerRegistry
                .lookupHandler(p_sdfSymbolicName);
        if (hdlr != null) {
            ret = hdlr.getEffectiveSymbolicName();
        }
        return ret;
    }

    /**
     * The key is the display name that the handler returns from pre-processing, so the handler is
     * pre-processed before the duplicate check. A second choice list with the same display name
     * throws NEXT_CHOICELIST and is never registered.
     */
    private void processChoiceListSDFElement(ChoiceListDefinitionType choiceListDefType) {
        ChoiceListHandler choiceHandler = ChoiceListHandlerFactory.gethandler(rootSubHandlerContext,
                choiceListDefType);
        String displayName = choiceHandler.preProcessSDFChoiceListDefinition();
        if (choiceListHandlerRegistry.lookupHandler(displayName) != null) {
            throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_CHOICELIST, "A0028E.DUP_PROPTYPE_ENTRY",
                    displayName);
        }
        choiceListHandlerRegistry.registerHandler(displayName, choiceHandler);
    }
    
    /**
     * A second definition with an already registered local name is rejected, and the first handler
     * stays in place.
     */
    private void processPropTemplSDFElement(CmisPropertyDefinitionType cmisPropDefType) {
        String propKey = cmisPropDefType.getLocalName();
        if (propTemplHandlerRegistry.lookupHandler(propKey) != null) {
            throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_PROPERTY, "A0028E.DUP_PROPTYPE_ENTRY", propKey);
        }
        createAndRegisterPropertyTemplateHandler(cmisPropDefType);
    }

    /**
     * The handler is registered before it labels versions. If labelVersions throws, the name stays
     * registered, and later phases still iterate it.
     */
    private void processCaseTypeSDFElement(CaseTypeType ctt) {
        String cttName = ctt.getName();
        CaseMgmtLogger.trace(logger, "Case Type name: " + cttName);
        if (caseTypeHandlerRegistry.lookupHandler(cttName) != null) {
            throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_CASE_TYPE, "A0027E.DUP_CASETYPE_ENTRY",
                    cttName);
        }
        CaseTypeHandler hdlr = new CaseTypeHandler(rootSubHandlerContext, ctt, deployList);
        caseTypeHandlerRegistry.registerHandler(cttName, hdlr);
        hdlr.labelVersions();
    }

    /**
     * Registration comes before pre-processing, so lookupEffectiveDocumentTypeSymbolicName can
     * resolve the name even while the handler is still pre-processing.
     */
    private void processDocDefSDFElement(CmisTypeDocumentDefinitionType cmisDocDefType) {
        String docTypeName = cmisDocDefType.getLocalName();
        CaseMgmtLogger.trace(logger, "Document type: " + docTypeName);
        if (docTypeHandlerRegistry.lookupHandler(docTypeName) != null) {
            throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_DOC_TYPE, "A0029E.DUP_DOCTYPE_ENTRY",
                    docTypeName);
        }
        DocumentClassDefinitionHandler hdlr = new DocumentClassDefinitionHandler(
                rootSubHandlerContext, cmisDocDefType);
        docTypeHandlerRegistry.registerHandler(docTypeName, hdlr);
        hdlr.preProcessSDFDocumentType();
    }

    /**
     * The name property from the SDF is set on the handler before pre-processing, and is then
     * written during deploy through updateNameProperty.
     */
    private void processBusinessObjectSDFElement(ObjectTypeType objectTypeType) {
        String name = objectTypeType.getName();
        CaseMgmtLogger.trace(logger, "Business object type name: " + name);
        if (businessObjectTypeHandlerRegistry.lookupHandler(name) != null) {
            throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_OBJECT_TYPE, "A0629E.DUP_OBJECT_TYPE_ENTRY",
                    name);
        }
        BusinessObjectHandler hdlr = new BusinessObjectHandler(
                rootSubHandlerContext, objectTypeType);
        businessObjectTypeHandlerRegistry.registerHandler(name, hdlr);
        hdlr.setNameProperty(objectTypeType.getNameProperty());
        hdlr.preProcessSDFObjectType();
    }

    /**
     * Validation runs after pre-processing. PE configuration is validated only when modified, and
     * the process server settings are checked whenever the context carries a OneBPM context.
     */
    public void validate() {

        DeploymentStep step2 = new DeploymentStep(handlerCtx) {
            @Override
            protected void doStepWork() {
                peConfigHandler.validate();
            }
        };
        if (isPEConfigModified) {
            step2.carryOutStep();
        }
        
        if (handlerCtx.hasOneBPMContext()) {
            step2 = new DeploymentStep(handlerCtx) {

                @Override
                protected void doStepWork() {
                    validateOneBPMConfiguration();
                }
            };
            step2.carryOutStep();
        }
    }
    
    /**
     * The process application is fetched by acronym, and its name must equal the configured name
     * exactly, because equals is case-sensitive. The configured snapshot id must match the default
     * snapshot's id, compared ignoring case, and that snapshot must be active. A missing default
     * snapshot or a different id gives A0503E. A matching but inactive snapshot gives A0505E.
     */
    private void validateOneBPMConfiguration() {
        ProcessServer processServer = ProcessServer.getFetchlessProcessServer(handlerCtx.getTargetObjectStore());
        ProcessServer.ProcessApp processApp = processServer.fetchProcessAppByAcronym(handlerCtx.getRequiredOneBPMContext().getApplicationAcronym());
        if (!processApp.getName().equals(handlerCtx.getRequiredOneBPMContext().getApplicationName())) {
            throw ApiBridge
            .getCaseMgmtExceptionClassBridge()
            .createException(
                    "A0501E.IBM_BPM_APP_NAME_NOT_MATCH_ACRONYM",
                    handlerCtx.getRequiredOneBPMContext().getApplicationName(),
                    handlerCtx.getRequiredOneBPMContext().getApplicationAcronym());                
        }
        if (processApp.getDefaultSnapshot() != null && processApp.getDefaultSnapshot().getId().equalsIgnoreCase(handlerCtx.getRequiredOneBPMContext().getSnapshotId())) {
            if (!processApp.getDefaultSnapshot().isActive()) {
                throw ApiBridge
                .getCaseMgmtExceptionClassBridge()
                .createException(
                        "A0505E.IBM_BPM_SNAPSHOT_NOT_ACTIVE",
                        handlerCtx.getRequiredOneBPMContext().getSnapshotId());
            }
        } else {
            throw ApiBridge
            .getCaseMgmtExceptionClassBridge()
            .createException(
                    "A0503E.IBM_BPM_SNAPSHOT_NOT_DEFAULT",
                    handlerCtx.getRequiredOneBPMContext().getSnapshotId());            
        }
    }

    /**
     * Phase three sends the work to the object store in this order: solution configuration
     * settings, choice lists, property templates, business objects by level, document classes by
     * level, case types before the process engine, the PE configuration, workflow collections,
     * case types after the process engine, and external subscriptions. Each content batch follows
     * the same pattern: fill the batch, commit it once, then let every handler process its item.
     */
    public void deploy() {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
        String osSymbolicName = TargetObjectStoreCallCache.getInstance(
                handlerCtx.getTargetObjectStore()).getSymbolicName();
        String solutionName = handlerCtx.getSolutionName();

        // Resets the per-solution meters, which are increased at the end by handler counts. The
        // duration recorder started below is stopped in the same method.
        PCH.resetRPCMeter(osSymbolicName, "Deployment", solutionName,
                "Deployed Document Types");
        PCH.resetRPCMeter(osSymbolicName, "Deployment", solutionName,
                "Deployed Case Types");
        PCH.resetRPCMeter(osSymbolicName, "Deployment", solutionName,
                "Deployed Task Types");
        PCH.resetRPCMeter(osSymbolicName, "Deployment", solutionName,
                "Deployed Property Definitions");
        PCH.resetRPCMeter(osSymbolicName, "Deployment", solutionName,
                "Deployed Property Templates");
        PCH.resetRPCMeter(osSymbolicName, "Deployment", solutionName,
                "Deployed Choice Lists");

        PCH.DurationRecorder recorder = PCH.startRecordUserDuration(osSymbolicName,
                "Deployment", solutionName);

        // Deploy the solution configuration settings.
        deploySolutionConfigurationSettings();
        
        //deploy choice lists
        Domain d = handlerCtx.getTargetObjectStore().getParentObjectReference().fetchCEObject();

        // One batch created on the parent domain collects every choice list change, so they are
        // committed together in a single updateBatch call.
        final UpdatingBatch choiceListClassesUb = UpdatingBatch.createUpdatingBatchInstance(d,RefreshMode.REFRESH);

        List<String> choiceListKeys = choiceListHandlerRegistry.getHandlerKeys();
        for (int i = 0; i < choiceListKeys.size(); i++) {
            final ChoiceListHandler hdlr = (ChoiceListHandler) choiceListHandlerRegistry
                    .lookupHandler(choiceListKeys.get(i));
            DeploymentStep step = new DeploymentStep(handlerCtx,
                    new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_CHOICELIST }) {
                @Override
                protected void doStepWork() {
                    // This first pass only queues work into the batch. Nothing reaches the server
                    // until the commit step below.
                    hdlr.deployToObjectStore(choiceListClassesUb);
                }
            };
            if (isSDFModified) {
                step.carryOutStep();
            }
        }

        DeploymentStep step = new DeploymentStep(this.handlerCtx) {
            @Override
            protected void doStepWork() {

                ICMPerformanceLogger choiceListClassesBatchLogger = ICMPerformanceLogger
                        .getInstance();

                try {
                    // API_EMPTY_BATCH means no handler queued anything, and it is treated as
                    // success. A transaction failure maps to A0545E, and any other engine error
                    // maps to A0540E. Both are raised at NEXT_ANY_STEP.
                    choiceListClassesUb.updateBatch();
                } catch (EngineRuntimeException ere) {
                    if (ere.getExceptionCode() == ExceptionCode.API_EMPTY_BATCH)
                        return;
                    if (ere.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE) {
                        throw ContinuableStepException.createContinuableStepException(
                                DeploymentContinuationLevel.NEXT_ANY_STEP,
                                "A0545E.BATCH_UPDATE_TRANSACTION_FAILURE", ere,
                                new Object[] { ere.getLocalizedMessage() });
                    }
                    throw ContinuableStepException.createContinuableStepException(
                            DeploymentContinuationLevel.NEXT_ANY_STEP,
                            "A0540E.CHOICELIST_BATCH_UPDATE_ERROR", ere,
                            new Object[] { ere.getLocalizedMessage() });
                } finally {
                    // The finally block records performance and CPU usage whether the commit
                    // succeeded, was empty or failed.
                    String usageType = "propertyClassesUb.updateBatch()";
                    choiceListClassesBatchLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
                    choiceListClassesBatchLogger.logCPU(usageType);
                }
            }
        };
        if (isSDFModified) {
            step.carryOutStep();
        }

        // Runs after the commit, so each handler processes its batch item only once the batch has
        // been sent. Reordering these passes would hand handlers uncommitted items.
        choiceListKeys = choiceListHandlerRegistry.getHandlerKeys();
        for (int i = 0; i < choiceListKeys.size(); i++) {
            final ChoiceListHandler hdlr = (ChoiceListHandler) choiceListHandlerRegistry
                    .lookupHandler(choiceListKeys.get(i));
            step = new DeploymentStep(handlerCtx,
                    new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_CHOICELIST }) {
                @Override
                protected void doStepWork() {
                    hdlr.processBatchItem();
                }
            };
            if (isSDFModified) {
                step.carryOutStep();
            }
        }

        // Deploy the property templates, which might aggregate into some case types.
        final UpdatingBatch propertyClassesUb = UpdatingBatch.createUpdatingBatchInstance(d,RefreshMode.REFRESH);

        // Property templates follow the same queue, commit and process pattern as choice lists, in
        // a batch of their own. All three passes are gated on isSDFModified.
        List<String> propTemplKeys = propTemplHandlerRegistry.getHandlerKeys();
        if (isSDFModified) {
            for (int i = 0; i < propTemplKeys.size(); i++) {
                final PropertyTemplateHandler hdlr = (PropertyTemplateHandler) propTemplHandlerRegistry
                        .lookupHandler(propTemplKeys.get(i));
                step = new DeploymentStep(handlerCtx,
                        new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_PROPERTY }) {
                    @Override
                    protected void doStepWork() {
                        hdlr.deployToObjectStore(propertyClassesUb);
                    }
                };
                step.carryOutStep();
            }

        }

        step = new DeploymentStep(this.handlerCtx) {
            @Override
            protected void doStepWork() {

                ICMPerformanceLogger propertyClassesBatchLogger = ICMPerformanceLogger
                        .getInstance();

                try {
                    // An empty batch is tolerated, a transaction failure maps to A0545E, and other
                    // engine errors map to A0541E.
                    propertyClassesUb.updateBatch();
                } catch (EngineRuntimeException ere) {
                    if (ere.getExceptionCode() == ExceptionCode.API_EMPTY_BATCH)
                        return;
                    if (ere.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE) {
                        throw ContinuableStepException.createContinuableStepException(
                                DeploymentContinuationLevel.NEXT_ANY_STEP,
                                "A0545E.BATCH_UPDATE_TRANSACTION_FAILURE", ere,
                                new Object[] { ere.getLocalizedMessage() });
                    }
                    throw ContinuableStepException.createContinuableStepException(
                            DeploymentContinuationLevel.NEXT_ANY_STEP,
                            "A0541E.PROPERTY_TEMPLATES_BATCH_UPDATE_ERROR", ere,
                            new Object[] { ere.getLocalizedMessage() });
                } finally {
                    String usageType = "propertyClassesUb.updateBatch()";
                    propertyClassesBatchLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
                    propertyClassesBatchLogger.logCPU(usageType);
                }
            }
        };
        if (isSDFModified) {
            step.carryOutStep();
        }

        propTemplKeys = propTemplHandlerRegistry.getHandlerKeys();
        if (isSDFModified) {
            for (int i = 0; i < propTemplKeys.size(); i++) {
                final PropertyTemplateHandler hdlr = (PropertyTemplateHandler) propTemplHandlerRegistry
                        .lookupHandler(propTemplKeys.get(i));
                step = new DeploymentStep(handlerCtx,
                        new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_PROPERTY }) {
                    @Override
                    protected void doStepWork() {
                        // Post-commit processing for each property template, run only after the
                        // batch above was committed.
                        hdlr.processBatchItem();
                    }
                };
                step.carryOutStep();
            }
        }

        
        // Business object types are deployed one tree level at a time. Level 0 collects the
        // children of the synthetic root, level 1 their children, and so on. Each level is
        // committed before the next level's handlers run, so types at lower levels already exist
        // when types at deeper levels are deployed.
        if (isSDFModified && businessObjectsTree!=null) {
            int level = 0;
            while(true)
            {
            	// A new batch for each level. It is committed twice in the same iteration: once
            	// after the class definitions are queued, and again after the name property
            	// updates.
            	final UpdatingBatch businessObjectUb = UpdatingBatch.createUpdatingBatchInstance(d,RefreshMode.REFRESH);
                boolean hasChildren = businessObjectsTree.getChildren()!=null;
                List<BusinessObjectsTree> NlevelChildren = new ArrayList<BusinessObjectsTree>();
                if(hasChildren)
                    getChildrenUnderLevelN(businessObjectsTree, level, NlevelChildren);
                // The loop ends at the first level that yields no nodes. For a tree two levels
                // deep, levels 0 and 1 deploy and level 2 stops the loop.
                boolean hasLevel = NlevelChildren.size()>0?true:false;
                if(!hasLevel)
                {
                    break;
                }
                for(int j=0; j<NlevelChildren.size();j++)
                {
                    final BusinessObjectHandler hdlr = (BusinessObjectHandler) businessObjectTypeHandlerRegistry
                    .lookupHandler(NlevelChildren.get(j).getId());
                    step = new DeploymentStep(handlerCtx,
                            new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_OBJECT_TYPE }) {
                        @Override
                        protected void doStepWork() {
                            hdlr.deployToObjectStore(businessObjectUb);
                        }
                    };
                    // Any exception from a single business object's step is rethrown as a
                    // NEXT_ANY_STEP continuable exception with A0915E, so the remaining types of
                    // that level are not attempted in this loop.
                    try{
                    	step.carryOutStep();
                    }
                    catch(Exception e)
                    {
                    	System.out.println(e.getLocalizedMessage());
                    	throw ContinuableStepException.createContinuableStepException(
     		                   DeploymentContinuationLevel.NEXT_ANY_STEP,
     		                   "A0915E.BUSINESS_OBJECTS_BATCH_UPDATE_ERROR", e,
     		                   new Object[] {e.getLocalizedMessage() });
                    }
                }

                step = new DeploymentStep(this.handlerCtx) {
                    @Override
                    protected void doStepWork() {

                        ICMPerformanceLogger businessObjectsBatchLogger = ICMPerformanceLogger
                                   .getInstance();
   
                        try{
                       	    // The first commit of the level creates the queued class definitions.
                       	    // An empty batch returns quietly, and other errors become A0545E or
                       	    // A0915E.
                       	    businessObjectUb.updateBatch();
                        }catch(EngineRuntimeException ere)
                        {
                           if(ere.getExceptionCode()==ExceptionCode.API_EMPTY_BATCH)
                        	   return;
                           if(ere.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE) { 
		                        throw ContinuableStepException.createContinuableStepException(
		                                       DeploymentContinuationLevel.NEXT_ANY_STEP,
		                                       "A0545E.BATCH_UPDATE_TRANSACTION_FAILURE", ere,
		                                        new Object[]{ere.getLocalizedMessage()});
                           }
                           throw ContinuableStepException.createContinuableStepException(
	                                  DeploymentContinuationLevel.NEXT_ANY_STEP,
	                                  "A0915E.BUSINESS_OBJECTS_BATCH_UPDATE_ERROR", ere,
	                                  new Object[] {ere.getLocalizedMessage() });
		                }finally {
			                    String usageType = "businessObjectUb.updateBatch()";
			                    businessObjectsBatchLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
			                    businessObjectsBatchLogger.logCPU(usageType);
		                }
                    }
                };
                step.carryOutStep();
                
                for(int j=0; j<NlevelChildren.size();j++)
                {
                	
                    final BusinessObjectHandler hdlr = (BusinessObjectHandler) businessObjectTypeHandlerRegistry
                    .lookupHandler(NlevelChildren.get(j).getId());
                    
                    // Ensure the class definition is loaded before trying to work on any sub-elements.
                    step = new DeploymentStep(handlerCtx,
                            new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_OBJECT_TYPE }) {
                        @Override
                        protected void doStepWork() {
                            // The name property and the solution configuration are updated only
                            // for types whose class definition is loaded. For the others this step
                            // does nothing.
                            if (hdlr.isClassDefinitionLoaded()) {
                                hdlr.updateNameProperty(businessObjectUb);
                                hdlr.updateSolutionConfiguration();
                            }
                        }
                    };
                    try{
                    	step.carryOutStep();
                    }
                    catch(Exception e)
                    {
                    	System.out.println(e.getLocalizedMessage());
                    	throw ContinuableStepException.createContinuableStepException(
     		                   DeploymentContinuationLevel.NEXT_ANY_STEP,
     		                   "A0915E.BUSINESS_OBJECTS_BATCH_UPDATE_ERROR", e,
     		                   new Object[] {e.getLocalizedMessage() });
                    }
                }
                step = new DeploymentStep(this.handlerCtx) {
                    @Override
                    protected void doStepWork() {

                        ICMPerformanceLogger businessObjectsBatchLogger = ICMPerformanceLogger
                                .getInstance();
                        try {
                            // The second commit on the same batch object sends the name property
                            // updates queued in the loop above, with the same error mapping as the
                            // first commit.
                            businessObjectUb.updateBatch();
                        } catch (EngineRuntimeException ere) {
                            if (ere.getExceptionCode() == ExceptionCode.API_EMPTY_BATCH)
                                return;
                            if (ere.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE) {
                                throw ContinuableStepException
                                        .createContinuableStepException(
                                                DeploymentContinuationLevel.NEXT_ANY_STEP,
                                                "A0545E.BATCH_UPDATE_TRANSACTION_FAILURE",
                                                ere,
                                                new Object[] { ere
                                                        .getLocalizedMessage() });
                            }
                            throw ContinuableStepException
                                    .createContinuableStepException(
                                            DeploymentContinuationLevel.NEXT_ANY_STEP,
                                            "A0915E.BUSINESS_OBJECTS_BATCH_UPDATE_ERROR",
                                            ere, new Object[] { ere
                                                    .getLocalizedMessage() });
                        } finally {
                            String usageType = "businessObjectUb.updateBatch()";
                            businessObjectsBatchLogger.log(
                                    50, usageType);
                            businessObjectsBatchLogger.logCPU(usageType);
                        }
                    }
                };
               step.carryOutStep();
               // Advancing the level moves the next getChildrenUnderLevelN call one generation
               // deeper.
               level++;
            }
        }
        
        // Unlike the business object loop, one batch is shared by all document class levels and
        // committed once per level. It is created even when no document tree exists.
        final UpdatingBatch docClassesUb = UpdatingBatch.createUpdatingBatchInstance(d,RefreshMode.REFRESH);
        
        if (docClasses!=null && isSDFModified) {
        	
            int level = 0;
            while(true)
            {
                boolean hasChildren = docClasses.getChildren()!=null;
                List<DocClasses> NlevelChildren = new ArrayList<DocClasses>();
                if(hasChildren)
                    getChildrenUnderLevelN(docClasses, level, NlevelChildren);
                boolean hasLevel = NlevelChildren.size()>0?true:false;
                // When no level remains, every registered document handler processes its batch
                // item once, and then the loop ends. For a one-level tree, level 0 deploys and
                // commits, and level 1 triggers this processing.
                if(!hasLevel)
                {
                	List<String> docTypeKeys = docTypeHandlerRegistry.getHandlerKeys();
                    for (int i = 0; i < docTypeKeys.size(); i++) {
                        final DocumentClassDefinitionHandler hdlr = (DocumentClassDefinitionHandler) docTypeHandlerRegistry
                        .lookupHandler(docTypeKeys.get(i));
                        step = new DeploymentStep(handlerCtx,
                        		new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_DOC_TYPE }) {
                            @Override
                            protected void doStepWork() {
                                hdlr.processBatchItem();
                            }
                        };
                        step.carryOutStep();

                    }
                    break;
                }
                for(int j=0; j<NlevelChildren.size();j++)
                {
                    final DocumentClassDefinitionHandler hdlr = (DocumentClassDefinitionHandler) docTypeHandlerRegistry
                        .lookupHandler(NlevelChildren.get(j).getId());
                    step = new DeploymentStep(handlerCtx,
                            new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_DOC_TYPE }) {
                        @Override
                        protected void doStepWork() {
                            hdlr.deployToObjectStore(docClassesUb);
                            // The external type is recorded only after deployToObjectStore
                            // returns, so a document type that throws contributes no subscription.
                            addExternalType(hdlr.getExternalType());
                        }
                    };
                    // A failure here does not stop the level: its siblings continue, and the batch
                    // is still committed with whatever was queued.
                    try{
                        step.carryOutStep();
                    }
                    catch(Exception e)
                    {
                    	// Ignore failures of individual document types.
                    }
                }

                step = new DeploymentStep(this.handlerCtx) {
                    @Override
                    protected void doStepWork() {

                        ICMPerformanceLogger docClassesBatchLogger = ICMPerformanceLogger
                                   .getInstance();
   
                        try{
                        	    // Commits this level's document classes. An empty batch is
                        	    // accepted, a transaction failure maps to A0545E, and other errors
                        	    // map to A0542E.
                        	    docClassesUb.updateBatch();
                            }catch(EngineRuntimeException ere)
                            {
                               if(ere.getExceptionCode()==ExceptionCode.API_EMPTY_BATCH)
                            	   return;
                               if(ere.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE) { 
		                            throw ContinuableStepException.createContinuableStepException(
		                                           DeploymentContinuationLevel.NEXT_ANY_STEP,
		                                           "A0545E.BATCH_UPDATE_TRANSACTION_FAILURE", ere,
		                                            new Object[]{ere.getLocalizedMessage()});
                               }
                               throw ContinuableStepException.createContinuableStepException(
		                                  DeploymentContinuationLevel.NEXT_ANY_STEP,
		                                  "A0542E.DOCUMENT_TYPES_BATCH_UPDATE_ERROR", ere,
		                                  new Object[] {ere.getLocalizedMessage() });
                            }finally {
			            	        String usageType = "docClassesUb.updateBatch()";
			                        docClassesBatchLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
			                        docClassesBatchLogger.logCPU(usageType);
                            }
                    }
                };
                step.carryOutStep();
                level++;
            }
        }
        
        // The batch receives the case type work done before the process engine deployment, and is
        // committed once after the loop below.
        final UpdatingBatch caseClassesUb = UpdatingBatch.createUpdatingBatchInstance(d,RefreshMode.REFRESH);

        List<String> caseTypeKeys = caseTypeHandlerRegistry.getHandlerKeys();
        for (int i = 0; i < caseTypeKeys.size(); i++) {
            // The case handler needs to be final because the anonymous step needs access.
            final CaseTypeHandler hdlr = (CaseTypeHandler) caseTypeHandlerRegistry
                    .lookupHandler(caseTypeKeys.get(i));
            step = new DeploymentStep(handlerCtx,
                    new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_CASE_TYPE }) {
                @Override
                protected void doStepWork() {
                    hdlr.prePEDeploy(caseClassesUb);
                }
            };
            // prePEDeploy runs when the SDF, views or rules changed, or when the case type appears
            // in the deploy list's case type or to-do case type names. With no list, isSDFModified
            // is true, so the list is never read.
            if (isSDFModified || isViewsModified || isRulesModified || deployList.getCaseTypes().contains(caseTypeKeys.get(i)) || deployList.getTodoCaseTypes().contains(caseTypeKeys.get(i))) {
            	step.carryOutStep();
            }
        }

        step = new DeploymentStep(handlerCtx) {
            @Override
            protected void doStepWork() {
                ICMPerformanceLogger caseClassesBatchLogger = ICMPerformanceLogger.getInstance();
                try {
                    // An empty batch is accepted, a transaction failure maps to A0545E, and other
                    // errors map to A0543E. This step runs without checking any flag.
                    caseClassesUb.updateBatch();
                } catch (EngineRuntimeException ere) {
                    if (ere.getExceptionCode() == ExceptionCode.API_EMPTY_BATCH)
                        return;
                    if (ere.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE) {
                        throw ContinuableStepException.createContinuableStepException(
                                DeploymentContinuationLevel.NEXT_ANY_STEP,
                                "A0545E.BATCH_UPDATE_TRANSACTION_FAILURE", ere,
                                new Object[] { ere.getLocalizedMessage() });
                    }
                    throw ContinuableStepException.createContinuableStepException(
                            DeploymentContinuationLevel.NEXT_ANY_STEP,
                            "A0543E.CASES_AND_TASKS_CREATION_BATCH_UPDATE_ERROR", ere,
                            new Object[] { ere.getLocalizedMessage() });
                } finally {
                    String usageType = "caseClassesUb.updateBatch()";
                    caseClassesBatchLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
                    caseClassesBatchLogger.logCPU(usageType);
                }
            }
        };
        step.carryOutStep();

        caseTypeKeys = caseTypeHandlerRegistry.getHandlerKeys();
        for (int i = 0; i < caseTypeKeys.size(); i++) {
            // The case handler needs to be final because the anonymous step needs access.
            final CaseTypeHandler hdlr = (CaseTypeHandler) caseTypeHandlerRegistry
                    .lookupHandler(caseTypeKeys.get(i));
            step = new DeploymentStep(handlerCtx,
                    new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_CASE_TYPE }) {
                @Override
                protected void doStepWork() {
                    hdlr.processBatchItemPrePEDeploy();
                }
            };
            // The processing after the commit uses a narrower test than the queueing step: no
            // list, an SDF change, or the name in the case type list. The to-do list is not
            // consulted.
            if (deployList == null || deployList.isSdfModified() || deployList.getCaseTypes().contains(caseTypeKeys.get(i))) {
            	step.carryOutStep();
            }
        }
        
        step = new DeploymentStep(handlerCtx) {
            @Override
            protected void doStepWork() {
                // The PE configuration reaches the process engine only after the case class batch
                // has been committed and processed, and only when it was modified.
                peConfigHandler.deployToPE();
            }
        };
        if (isPEConfigModified) {
            step.carryOutStep();
        }
        
        step = new DeploymentStep(handlerCtx) {
            @Override
            protected void doStepWork() {
                // Workflow collection and deployment run on every deployment.
                // collectAndDeployWorkflowCollections itself decides which case types contribute.
                collectAndDeployWorkflowCollections();
            }
        };
        step.carryOutStep();

        final UpdatingBatch caseTypesUb = UpdatingBatch
                .createUpdatingBatchInstance(d,RefreshMode.REFRESH);

        caseTypeKeys = caseTypeHandlerRegistry.getHandlerKeys();
        for (int i = 0; i < caseTypeKeys.size(); i++) {
            // The case handler needs to be final because the anonymous step needs access.
            final CaseTypeHandler hdlr = (CaseTypeHandler) caseTypeHandlerRegistry
                    .lookupHandler(caseTypeKeys.get(i));
            step = new DeploymentStep(handlerCtx,
                    new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_CASE_TYPE }) {
             @Override
             protected void doStepWork() {
                 // postPEDeploy runs after the process engine and workflow deployment for each
                 // case type selected by the rules flag, the SDF flag, the absence of a list, or
                 // the list's case type names.
                 hdlr.postPEDeploy(caseTypesUb);
             }
            };
            if (isRulesModified || isSDFModified || deployList == null || deployList.getCaseTypes().contains(caseTypeKeys.get(i))) {
                step.carryOutStep();
            }
        }

        step = new DeploymentStep(handlerCtx) {
            @Override
            protected void doStepWork() {
                ICMPerformanceLogger caseTypesBatchLogger = ICMPerformanceLogger.getInstance();
                try {
                    // Commits the changes queued by postPEDeploy. An empty batch is accepted, a
                    // transaction failure maps to A0545E, and other engine errors map to A0544E.
                    caseTypesUb.updateBatch();
                } catch (EngineRuntimeException ere) {
                    if (ere.getExceptionCode() == ExceptionCode.API_EMPTY_BATCH)
                        return;
                    if (ere.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE) {
                        throw ContinuableStepException.createContinuableStepException(
                                DeploymentContinuationLevel.NEXT_ANY_STEP,
                                "A0545E.BATCH_UPDATE_TRANSACTION_FAILURE", ere,
                                new Object[] { ere.getLocalizedMessage() });
                    }
                    if (ere.getExceptionCode() != ExceptionCode.API_EMPTY_BATCH) {
                        throw ContinuableStepException.createContinuableStepException(
                                DeploymentContinuationLevel.NEXT_ANY_STEP,
                                "A0544E.CASES_AND_TASKS_UPDATE_BATCH_UPDATE_ERROR", ere,
                                new Object[] { ere.getLocalizedMessage() });
                    }
                } finally {
                    String usageType = "caseTypesUb.updateBatch()";
                    caseTypesBatchLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
                    caseTypesBatchLogger.logCPU(usageType);
                }
            }
        };
        step.carryOutStep();

        caseTypeKeys = caseTypeHandlerRegistry.getHandlerKeys();
        for (int i = 0; i < caseTypeKeys.size(); i++) {
            // The case handler needs to be final because the anonymous step needs access.
            final CaseTypeHandler hdlr = (CaseTypeHandler) caseTypeHandlerRegistry
                    .lookupHandler(caseTypeKeys.get(i));
            step = new DeploymentStep(handlerCtx,
                    new DeploymentContinuationLevel[] { DeploymentContinuationLevel.NEXT_CASE_TYPE }) {
                @Override
                protected void doStepWork() {
                    // Post-commit processing for case types after the process engine deployment,
                    // selected by the same test as the earlier processing pass.
                    hdlr.processBatchItemPostPEDeploy();
                }
            };
            if (deployList == null || deployList.isSdfModified() || deployList.getCaseTypes().contains(caseTypeKeys.get(i))) {
            	step.carryOutStep();
            }
        }
        
        // Runs last, so every document type deployed above has already added its external type to
        // the list.
        activateExternalSubscriptions();
        PCH.recordRPCEvent(osSymbolicName, "Deployment", solutionName);
        // The meters grow by the number of registered handlers, not by the number of successful
        // deployments. A document type whose step failed is still counted.
        PCH.increaseRPCMeterValue(osSymbolicName, "Deployment", solutionName,
                "Deployed Document Types", docTypeHandlerRegistry.getHandlerKeys().size());
        PCH.increaseRPCMeterValue(osSymbolicName, "Deployment", solutionName,
                "Deployed Case Types", caseTypeHandlerRegistry.getHandlerKeys().size());

        PCH.stopRecordDuration(recorder);

        String usageType = "RootSolutionHandler.deploy()";
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }
    
    /**
     * Collects the children of every node at depth N. A node at level N contributes all of its
     * children. Shallower nodes recurse into their children, and the loop test on the node's own
     * level stops descent below N. For N=1 from the level 0 root, each level 1 child contributes
     * its children.
     */
    private void getChildrenUnderLevelN(BusinessObjectsTree businessObjectsTree, int N, List<BusinessObjectsTree> NlevelChildren)
    {
    	if(businessObjectsTree.getLevel()==N)
    		NlevelChildren.addAll(businessObjectsTree.getChildren());
    	else
    		if(businessObjectsTree.getChildren()!=null)
    		{
    			List<BusinessObjectsTree> children = businessObjectsTree.getChildren();
    			for(int i=0;i<children.size() && businessObjectsTree.getLevel()<N;i++)
    			{
    			     getChildrenUnderLevelN(children.get(i),N,NlevelChildren);
    			}
    		}
    }
    
    /**
     * Same depth search as the business object version, applied to the document class tree that
     * deploy walks.
     */
    private void getChildrenUnderLevelN(DocClasses dc, int N, List<DocClasses> NlevelChildren)
    {
    	if(dc.getLevel()==N)
    		NlevelChildren.addAll(dc.getChildren());
    	else
    		if(dc.getChildren()!=null)
    		{
    			List<DocClasses> children = dc.getChildren();
    			for(int i=0;i<children.size() && dc.getLevel()<N;i++)
    			{
    			     getChildrenUnderLevelN(children.get(i),N,NlevelChildren);
    			}
    		}
    }

    /**
     * Opens a workflow collector from the global handler and lets each selected case type add its
     * workflows. It then deploys them all in one deployWorkflows call. A full deployment includes
     * every registered case type, while an incremental one includes only names in the deploy
     * list's case type list.
     */
    private void collectAndDeployWorkflowCollections() {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
        WorkflowCollector collector = globalXPDLHandler.beginDeployingWorkflows();
        List<String> caseTypeKeys = caseTypeHandlerRegistry.getHandlerKeys();
        if (caseTypeKeys != null) {
            for (int i = 0; i < caseTypeKeys.size(); i++) {
                if (isFullDeployment || deployList.getCaseTypes().contains(caseTypeKeys.get(i))) {
                    final CaseTypeHandler hdlr = (CaseTypeHandler) caseTypeHandlerRegistry
                        .lookupHandler(caseTypeKeys.get(i));
                    hdlr.collectWorkflows(collector);
                }
            }
        }
        globalXPDLHandler.deployWorkflows(collector);
        String usageType = "RootSolutionHandler.collectAndDeployWorkflowCollections()";
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }
    
    /**
     * Acts only for a CM8 integration with at least one external document type; otherwise it only
     * logs performance. Host configuration verification failures are wrapped as A0006E. The
     * connection uses the LTPA token when the authentication context provides a non-empty one, and
     * a plain connect otherwise.
     */
    private void activateExternalSubscriptions() {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
        TargetObjectStoreCallCache targOSCallCache = TargetObjectStoreCallCache.getInstance(handlerCtx.getTargetObjectStore());
        IntegrationType integrationType = targOSCallCache.getIntegrationType();
        if (integrationType == IntegrationType.CM8 && listExternalTypes.size() > 0) {
        	String[] types  = listExternalTypes.toArray(new String[0]);
        	CM8HostConfigurationCallCache cm8HostConfigCache;
        	try {
				cm8HostConfigCache = TargetObjectStoreCallCache.getInstance(handlerCtx.getTargetObjectStore())
				                                                                                           .getCM8HostConfigurationCallCache();
				cm8HostConfigCache.verify();
			} catch (Exception e) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge()
                .createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[] { e.getLocalizedMessage() });
			}
			CaseMgmtContextInstanceBridge ctxBridge = ApiBridge.getCaseMgmtContextInstanceBridge(CaseMgmtContext.get());
			// The token is null when no authentication context is specified, which selects the
			// plain connect path below.
			String ltpaToken = ctxBridge.isAuthenticationContextSpecified() ? ctxBridge.getAuthenticationContext().getAuthentication().getLtpaToken2() : null;
			// The datastore is built positionally from the cached host configuration. Argument
			// order must match the createDatastoreWithToken signature exactly, including the four
			// empty string arguments.
			CM8Datastore cm8 = CM8Datastore.createDatastoreWithToken(cm8HostConfigCache.getLibraryConnectionName(), cm8HostConfigCache.getLibraryName(), cm8HostConfigCache.getHostName(), Integer
                    .toString(cm8HostConfigCache.getPortNumber()), cm8HostConfigCache.getSchemaName(), ltpaToken, cm8HostConfigCache.getUserName1(),
                     cm8HostConfigCache.getUserAuth1(), cm8HostConfigCache.getUserDate1(), cm8HostConfigCache
                                                                                                                  .getUserName2(), cm8HostConfigCache.getUserAuth2(),
                         cm8HostConfigCache.getUserDate2(), "", "", "", "", cm8HostConfigCache.getUserX1(), cm8HostConfigCache
                                                                                                                               .getUserX2(), cm8HostConfigCache
                                                                                                                                                               .getDBConnType(),
                         cm8HostConfigCache.getJDBCDriver(), cm8HostConfigCache.getDBUserName1(), cm8HostConfigCache.getDBUserAuth1(),
                         cm8HostConfigCache.getDBUserName2(), cm8HostConfigCache.getDBUserAuth2(), cm8HostConfigCache.getJDBCUrl());
			try {
				boolean connected = false;
				if(ltpaToken != null && ltpaToken.length()>0) {
				    connected = cm8.connectToken();
				} else {
				    connected = cm8.connect();
				}
				// On a successful connection, every collected external type is subscribed in one
				// call. A failed connection with no recorded exception falls through without
				// subscribing or throwing.
				if (connected) {
					CaseMgmtLogger.info(RootSolutionHandler.logger, "Adding CM8 Item Type subscriptions: " + Arrays.toString(types));
					cm8.addSubscriptionsToItemTypes(types);
				} else {
					Exception e = cm8.getLastException();
					if (e != null) {
						CaseMgmtLogger.error(RootSolutionHandler.logger, "Deploy failed to connect to the CM8 server " + cm8HostConfigCache.getHostName() 
								+ ": " + e.getLocalizedMessage(), e);
		                // This exception is caught by the enclosing catch block, which logs it
		                // again and wraps it in a second A0006E exception.
		                throw ApiBridge.getCaseMgmtExceptionClassBridge()
		                                                                                          .createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[] { e.getLocalizedMessage()});						
					}
				}
			} catch (Exception e) {
				CaseMgmtLogger.error(RootSolutionHandler.logger, "Deploy failed to create CM8 subscriptions: " + e.getLocalizedMessage(), e);
                throw ApiBridge.getCaseMgmtExceptionClassBridge()
                                                                                          .createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[] { e.getLocalizedMessage() });
			}
        }
        String usageType = "RootSolutionHandler.activateExternalSubscriptions()";
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }

    /**
     * Sets the solution configuration settings for the solution being deployed.
     */
    private void deploySolutionConfigurationSettings() {
        // Called first in deploy, before any batch runs. It fills the solution configuration from
        // the SDF, the connection definition, the source object store id and the version ids,
        // using the document handlers registered during pre-processing.
        Context rootSolCtxt = getRootSolutionContext();
        SolutionConfiguration solConfig = rootSolCtxt.getSolutionConfiguration();
        ConnectionDefinitionDocument.Unmodifiable unmodConnDef = rootSolCtxt
                .getUnmodifiableConnectionDefinition();
        solConfig.setSolutionDescription(solutionType.getDescription());
        solConfig.setMashupServerURI(unmodConnDef.getMashupServerURI());
        solConfig.setConnectionPoint(unmodConnDef.getConnectionPoint());
        solConfig.setSolutionDefinitionObjectStoreId(rootSolCtxt.getSourceObjectStore()
                .fetchCEObject().get_Id().toString());
        solConfig.setConnectionProfileVersionID(unmodConnDef.getVersionId().toString());
        solConfig.setSolutionDefinitionVersionID(rootSolCtxt.getSDFVersionId().toString());
        setSolutionConfigurationDocumentTypeList();
        setSolutionConfigurationCaseTypeList();
        // OneBPM fields are set only when the SDF carries integration info. Otherwise the
        // configuration keeps whatever values it already had.
        if (solutionType.getOneBPMIntegrationInfo() != null) {
            solConfig.setOneBPMAppName(solutionType.getOneBPMIntegrationInfo().getProcessApplicationName());
            solConfig.setOneBPMAppAcronym(solutionType.getOneBPMIntegrationInfo().getProcessApplicationAcronym());
            solConfig.setOneBPMAppDescription(solutionType.getOneBPMIntegrationInfo().getProcessApplicationDescription());
            solConfig.setOneBPMSnapshotId(solutionType.getOneBPMIntegrationInfo().getSnapshotId());
            solConfig.setOneBPMSnapshotAcronym(solutionType.getOneBPMIntegrationInfo().getSnapshotAcronym());
        }
        recordTestSolutionURI();
        solConfig.setWebAppId(unmodConnDef.getWebAppId());
    }

    /**
     * Sets the list of effective document type symbolic names and, for a CM8 connection,
     * also the list of Item Type IDs.
     */
    private void setSolutionConfigurationDocumentTypeList() {
        Context rootSolCtxt = getRootSolutionContext();
        SolutionConfiguration solConfig = rootSolCtxt.getSolutionConfiguration();
        TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(handlerCtx
            .getTargetObjectStore());
        IntegrationType integrationType = targetOSCache.getIntegrationType();
        // Builds one entry per registered document handler, so an incremental run that built no
        // document handlers stores an empty list. Ids are collected only for CM8, and the two
        // lists share the same order.
        List<String> keys = docTypeHandlerRegistry.getHandlerKeys();
        Iterator<String> it = keys.iterator();
        List<String> effectiveList = new ArrayList<String>();
        List<String> idList = new ArrayList<String>();
        while (it.hasNext()) {
            String key = it.next();
            DocumentClassDefinitionHandler hdlr = (DocumentClassDefinitionHandler) docTypeHandlerRegistry
                    .lookupHandler(key);
            effectiveList.add(hdlr.getEffectiveSymbolicName());
            if (integrationType == IntegrationType.CM8) {
                idList.add(hdlr.getEffectiveId());
            }
        }
        solConfig.setDocumentTypeList(effectiveList);
        if (integrationType == IntegrationType.CM8) {
            solConfig.setItemTypeIdList(idList);
        }
    }

    /**
     * Set list of case type names to solution configuration
     */
    private void setSolutionConfigurationCaseTypeList() {
        Context rootSolCtxt = getRootSolutionContext();
        SolutionConfiguration solConfig = rootSolCtxt.getSolutionConfiguration();
        // Uses the case types from the SDF, not the registry, so the list names every case type
        // even when an incremental run skipped some in labelVersions.
        CaseTypesType ctst = solutionType.getCaseTypes();
        List<String> effectiveList = new ArrayList<String>();
        if (ctst != null) {
            List<CaseTypeType> cttList = ctst.getCaseType();
            for (Iterator<CaseTypeType> cttIt = cttList.iterator(); cttIt.hasNext();) {
                CaseTypeType ctt = cttIt.next();
                effectiveList.add(ctt.getName());
            }
        }
        solConfig.setCaseTypeList(effectiveList);
    }

    private void recordTestSolutionURI() {
        Context rootSolCtxt = getRootSolutionContext();
        SolutionConfiguration solConfig = rootSolCtxt.getSolutionConfiguration();
        ConnectionDefinitionDocument.Unmodifiable unmodConnDef = rootSolCtxt
                .getUnmodifiableConnectionDefinition();
        String osSymbolicName = TargetObjectStoreCallCache.getInstance(
                handlerCtx.getTargetObjectStore()).getSymbolicName();
        String solPrefix = solutionType.getPrefix();
        String testSolutionURL = unmodConnDef.getMashupServerURI();
        // A null or empty mashup URI is stored unchanged. Otherwise the query parameters are
        // appended: base B, object store "TOS" and prefix "SOL" give B +
        // "&feature=Cases&tos=TOS&solution=SOL".
        if (testSolutionURL != null && !testSolutionURL.isEmpty()) {
            testSolutionURL = testSolutionURL + "&feature=Cases&tos=" + osSymbolicName + "&solution="
                + solPrefix;
        }
        solConfig.setTestSolutionURL(testSolutionURL);
    }

    /**
     * Returns the handler context as a {@link Context} object.
     * 
     * @return The context of this handler.
     */
    private Context getRootSolutionContext() {
        // The cast holds because the constructor accepts only a Context and passes it to the
        // superclass as handlerCtx.
        return (Context) this.handlerCtx;
    }

    /**
     * Find a property template handler corresponding to the XML property definition element.
     * 
     * @param p_cmisPropDefType
     *            The property definition element.
     * @return The property template handler; a continuable step exception is thrown if one
     *         could not be found.
     */
    private PropertyTemplateHandler findPropertyTemplateHandler(
            CmisPropertyDefinitionType p_cmisPropDefType) {
        PropertyTemplateHandler ret = null;
        String propKey = p_cmisPropDefType.getLocalName();
        ret = (PropertyTemplateHandler) propTemplHandlerRegistry.lookupHandler(propKey);
        if (ret != null) {
            CaseMgmtLogger.trace(logger, "Property template key [" + propKey
                    + "] was referenced previously.");
        } else {
            // The exception carries no argument naming the missing key. Only the trace above, on
            // success, records the key.
            throw ContinuableStepException.createContinuableStepException(
                    DeploymentContinuationLevel.NEXT_PROPERTY, "A0046E.NULL_PROPERTY_TEMPLATE");
        }
        return ret;
    }

    /**
     * Creates a new property template handler for a given property definition type.
     * 
     * @param p_cmisPropDefType
     *            The generic property definition.
     */
    private PropertyTemplateHandler createAndRegisterPropertyTemplateHandler(
            CmisPropertyDefinitionType p_cmisPropDefType) {
        String propKey = p_cmisPropDefType.getLocalName();
        PropertyTemplateHandler propTemplHdlr = PropertyTemplateHandlerFactory.createHandler(
                rootSubHandlerContext, p_cmisPropDefType);
        // The handler is registered before pre-processing, so a template whose pre-processing
        // throws stays registered and is still deployed later.
        propTemplHandlerRegistry.registerHandler(propKey, propTemplHdlr);
        propTemplHdlr.preProcessSDFPropertyDefinition();
        return propTemplHdlr;
    }
    
    private Id getBusinessObjectId(String businessObjectName)
    {
    	Id ret=null;
    	SolutionDeploymentHandler hdlr = businessObjectTypeHandlerRegistry.lookupHandler(businessObjectName);
    	if(hdlr == null)
    		return ret;
    	// Returns null both for an unknown name and for a registered handler that is not a
    	// BusinessObjectHandler.
    	if(hdlr instanceof BusinessObjectHandler)
    	{
    		BusinessObjectHandler boh = (BusinessObjectHandler) hdlr;
    		ret = boh.getBusinessObjectId();
    	}	
    	return ret;
    }
    
}
