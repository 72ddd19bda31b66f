/*
 * Builds and applies a deployed solution's security settings from a parsed security manifest, in
 * two phases that must run in order: preprocess, then configure. preprocess loads a privilege
 * definition document from the source object store and maps each named privilege to a list of
 * atomic EnumPrivileges values. It then records role memberships and creates one PrivilegeHandler
 * per atomic privilege for each case type, drawing on the case type, solution and administrator
 * sections, plus one handler for the process operation user. configure runs those handlers and
 * writes the access permissions collected through the public addTo methods onto case type folders,
 * class definitions and task classes in one UpdatingBatch. It then optionally sets role
 * participants and updates queue, application space and roster security in the Process Engine
 * configuration before committing it.
 */
package com.ibm.casemgmt.intgimpl.secconfig;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionInteger32;
import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.Connection;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.security.Group;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.secconfig.handler.AddCommentPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.AddDocumentPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.ApplyRolesPermissionsOnDeployedCaseTypeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.ApplyRolesPermissionsOnDeployedSolutionHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.ApplyRolesPermissionsOnRosterHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.CreateCasePrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.CreateDiscretionaryTaskPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.CreateDynamicTaskPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.CreateSubfolderPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.FullControlPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.ManageCasePrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.ManageRolePrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.PEOperationUserPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.PrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.ProcessWorkPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.ReassignWorkPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.RelateCasePrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.SplitCasePrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.StartTaskPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.UpdateCasePrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.ViewCasePrivilegeHandler;
import com.ibm.casemgmt.intgimpl.secconfig.handler.ViewWorkPrivilegeHandler;
import com.ibm.casemgmt.intgimpl.targetos.TargetOSConfig;
import com.ibm.casemgmt.onebpm.BPMWsClient;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.xmlns.prod.ecm.acm.sec.AdministratorSecurityType;
import com.ibm.xmlns.prod.ecm.acm.sec.CaseTypeSecurityType;
import com.ibm.xmlns.prod.ecm.acm.sec.PrivilegeType;
import com.ibm.xmlns.prod.ecm.acm.sec.RoleMembershipType;
import com.ibm.xmlns.prod.ecm.acm.sec.RoleType;
import com.ibm.xmlns.prod.ecm.acm.sec.SecurityManifestType;
import com.ibm.xmlns.prod.ecm.acm.sec.SolutionSecurityType;
import com.ibm.xmlns.prod.ecm.acm.secdef.EnumPrivileges;
import com.ibm.xmlns.prod.ecm.acm.secdef.PrivilegeDefinitionType;
import com.ibm.xmlns.prod.ecm.acm.secdef.PrivilegeDefinitionsType;

import filenet.vw.api.VWApplicationSpaceDefinition;
import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRoleDefinition;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWWorkBasketDefinition;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RootSecurityHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /**
     * Supplies the object stores, solution and roster names, case type list, process session and
     * system configuration used throughout; every handler created here receives this same context.
     */
    private final SecurityHandlerContext handlerCtx;
    /**
     * Drives both phases: it holds the privilege definition document id, role memberships, case
     * type, solution and administrator sections, and the apply-role-membership flag.
     */
    private final SecurityManifestType securityManifestType;
    /**
     * Set by loadPrivilegeDefinitionType and read once by loadPrivilegeDefinitions; it stays null
     * until preprocess runs.
     */
    private PrivilegeDefinitionsType pdt;
    private Map<String, List<EnumPrivileges>> privilegeDefinitions = new HashMap<String, List<EnumPrivileges>>(); // privilege name -> list of atomic permissions

    /**
     * Filled by loadRoleMemberships; initHandlers passes these list objects to each role's
     * handlers, and applyRoleMembership resolves them against the directory.
     */
    private Map<String, List<String>> rolesUsersMap = new HashMap<String, List<String>>(); // role name -> LDAP user names
    private Map<String, List<String>> rolesGroupsMap = new HashMap<String, List<String>>(); // role name -> LDAP group names

    /**
     * Each case type's list grows across several loaders in preprocess order: its own roles, then
     * solution roles, then administrators, then the operation user. configure runs the list in
     * that insertion order.
     */
    private Map<String, List<PrivilegeHandler>> handlers = new HashMap<String, List<PrivilegeHandler>>(); // caseTypeName -> handlers list

    /*
	 * Batch update
     */
    private UpdatingBatch ub;
    /**
     * Holds one handle per object queued by addToUpdatingBatch; after the batch executes,
     * configure checks each handle for its own exception.
     */
    private List<BatchItemHandle> handles = new ArrayList<BatchItemHandle>();

    /*
	 * Case Types folders
     */
    private Map<String, Folder> caseTypeFolderMap = new HashMap<String, Folder>();
    /**
     * Both caches are filled once per case type name by whichever loader sees the name first, so
     * each folder and class definition is fetched only once.
     */
    private Map<String, ClassDefinition> caseTypeClassDefinitionMap = new HashMap<String, ClassDefinition>();

    /*
	 * Case Types folder permissions
     */
    private Map<String, List<AccessPermission>> caseTypeFolderPermissionsMap = new HashMap<String, List<AccessPermission>>();

    /*
	 * Case Types class definition permissions
     */
    private Map<String, List<AccessPermission>> caseTypeClassDefinitionPermissionsMap = new HashMap<String, List<AccessPermission>>();

    /*
	 * Case Types Dynamic Tasks permissions
     */
    private Map<String, List<AccessPermission>> caseTypeDynamicTaskPermissionsMap = new HashMap<String, List<AccessPermission>>();
    /*
	 * Case Types Discretionary Tasks permissions
     */
    private Map<String, List<AccessPermission>> caseTypeDiscretionaryTasksPermissionsMap = new HashMap<String, List<AccessPermission>>();
    /*
	 * Case Types Tasks permissions
     */
    private Map<String, List<AccessPermission>> caseTypeTasksPermissionsMap = new HashMap<String, List<AccessPermission>>();

    /*
	 * Solution deployment tree folder permissions
     */
    private ApplyRolesPermissionsOnDeployedSolutionHandler rolesPermissionsOnDeployedSolutionFolderHandler;
    /**
     * Like the solution folder handler, these are created only in loadRoleMemberships, and only
     * when the manifest has a role membership list. They receive the union of every role's groups
     * and users.
     */
    private ApplyRolesPermissionsOnRosterHandler rolesPermissionsOnRosterHandler;

    /**
     * Collected through addToSolutionFolderPermissionList and passed to the context in one call
     * during configure when non-empty.
     */
    private List<AccessPermission> solutionFolderPermissionsList = new ArrayList<AccessPermission>();

    /*
	 * Roster and Queues
     */
    private List<String> rosterCreateSecurityPxList = new ArrayList<String>();
    /**
     * These lists ignore duplicate grantee names and keep first-insertion order;
     * configureProcessEngine turns each into a participant array for the roster or application
     * space.
     */
    private List<String> rosterReadSecurityPxList = new ArrayList<String>();
    private List<String> applicationSpaceWriteSecurityPxList = new ArrayList<String>();
    /**
     * Seeded with an empty list for every manifest role, so configureProcessEngine rewrites the
     * security of each role's queue even when no grantee was added.
     */
    private Map<String, List<String>> roleWorkQueuesQuerySecurityPxMap = new HashMap<String, List<String>>(); // role name -> list of grantee names
    private Map<String, List<String>> roleWorkQueuesProcessSecurityPxMap = new HashMap<String, List<String>>(); // role name -> list of grantee names

    /**
     * Holds the case types named in the manifest's case type section; solution-level roles are
     * applied only to case types absent from this list.
     */
    private List<String> initializedCaseTypesList = new ArrayList<String>();
    /**
     * Holds one handler per case type from the context, each given every role's groups and users;
     * configure runs them before any privilege handler.
     */
    private List<ApplyRolesPermissionsOnDeployedCaseTypeHandler> rolesPermissionsOnDeployedCaseTypeFoldersHandlers = new ArrayList<ApplyRolesPermissionsOnDeployedCaseTypeHandler>();

    /**
     * Only stores its arguments; nothing is fetched or parsed until preprocess.
     */
    public RootSecurityHandler(SecurityHandlerContext handlerCtx, SecurityManifestType securityManifestType) {
        this.handlerCtx = handlerCtx;
        this.securityManifestType = securityManifestType;
    }

    /**
     * Order matters here. The definition document must be parsed before privilege names can be
     * resolved, and role memberships must exist before handlers take a role's groups and users.
     * Case type roles must load before solution roles so that the latter skip case types already
     * configured. Administrator and operation user handlers are then appended to the per-case-type
     * lists.
     */
    public void preprocess() {
        loadPrivilegeDefinitionType();
        loadPrivilegeDefinitions();
        loadRoleMemberships();
        loadCaseTypesSettingsAndInitHandlers();
        loadSolutionSettingsAndInitHandlers();
        loadAdministratorsAndInitHandlers();

        // add Operation User to privilege handlers
        loadPEOperationUserAndInitHandlers();
    }

    /**
     * Must follow preprocess, which creates every handler and caches the folders and class
     * definitions used here. Content Engine changes are gathered into one updating batch and
     * executed together. Role membership and Process Engine security follow, and the Process
     * Engine configuration is committed last, so a batch failure throws before any process
     * configuration is touched.
     */
    public void configure() throws Exception {

        //Solution deployment tree folders permissions
        rolesPermissionsOnDeployedSolutionFolderHandler.configure();
        if (!rolesPermissionsOnDeployedCaseTypeFoldersHandlers.isEmpty()) {
            for (ApplyRolesPermissionsOnDeployedCaseTypeHandler arpodcth : rolesPermissionsOnDeployedCaseTypeFoldersHandlers) {
                arpodcth.configure();
            }
        }
        // Runs after the deployment folder handlers and before any privilege handler.
        rolesPermissionsOnRosterHandler.configure();

        // For each case type, its handlers run first. Each permission map entry is then copied
        // into a fresh AccessPermissionList, which is set as the complete permission list of its
        // target. A case type with nothing collected still gets a list, an empty one, because the
        // list is built whether or not the map has an entry.
        if (!handlers.isEmpty()) {
            Iterator<String> keys = handlers.keySet().iterator();
            while (keys.hasNext()) {
                String caseTypeName = keys.next();
                List<PrivilegeHandler> privilegeHandlers = handlers.get(caseTypeName);
                // Handlers run in the order preprocess added them; whatever reaches the maps
                // through the addTo methods before the reads just below is what gets written.
                for (PrivilegeHandler handler : privilegeHandlers) {
                    handler.configure();
                }

                //Case type folder
                Folder caseTypeFolder = caseTypeFolderMap.get(caseTypeName);

                List<AccessPermission> caseTypeFolderPermissions = caseTypeFolderPermissionsMap.get(caseTypeName);
                AccessPermissionList caseTypeFolderAccessPermissionList = Factory.AccessPermission.createList();
                if (caseTypeFolderPermissions != null) {
                    for (AccessPermission ap : caseTypeFolderPermissions) {
                        caseTypeFolderAccessPermissionList.add(ap);
                    }
                }
                if (caseTypeFolder != null) {
                    // The folder is only queued here; nothing is saved until the batch executes
                    // after every case type has been processed.
                    caseTypeFolder.set_Permissions(caseTypeFolderAccessPermissionList);
                    this.addToUpdatingBatch(caseTypeFolder);
                }

                //Case type class definition
                ClassDefinition caseTypeClassDefinition = caseTypeClassDefinitionMap.get(caseTypeName);

                // Same rule as for the folder: the class definition receives exactly the collected
                // entries, or an empty list.
                List<AccessPermission> caseTypeClassDefinitionPermissions = caseTypeClassDefinitionPermissionsMap.get(caseTypeName);
                AccessPermissionList caseTypeClassDefinitionAccessPermissionList = Factory.AccessPermission.createList();
                if (caseTypeClassDefinitionPermissions != null) {
                    for (AccessPermission ap : caseTypeClassDefinitionPermissions) {
                        caseTypeClassDefinitionAccessPermissionList.add(ap);
                    }
                }
                if (caseTypeClassDefinition != null) {
                    caseTypeClassDefinition.set_Permissions(caseTypeClassDefinitionAccessPermissionList);
                    this.addToUpdatingBatch(caseTypeClassDefinition);
                }

                //Dynamic tasks
                List<AccessPermission> caseTypeDynamicTaskPermissions = caseTypeDynamicTaskPermissionsMap.get(caseTypeName);
                // Built even when the case type names no dynamic task class, in which case the
                // list goes unused.
                AccessPermissionList caseTypeDynamicTaskAccessPermissionList = Factory.AccessPermission.createList();
                if (caseTypeDynamicTaskPermissions != null) {
                    for (AccessPermission ap : caseTypeDynamicTaskPermissions) {
                        caseTypeDynamicTaskAccessPermissionList.add(ap);
                    }
                }

                // When a class name is present, the class is fetched by symbolic name from the
                // target store and queued with the dynamic task list.
                String dynamicTaskClassName = handlerCtx.getUnmodifiableCaseConfiguration(caseTypeName).getDynamicTaskClassName();
                if (dynamicTaskClassName != null) {
                    ClassDefinition dynamicTaskClass = Factory.ClassDefinition.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), dynamicTaskClassName, null);
                    dynamicTaskClass.set_Permissions(caseTypeDynamicTaskAccessPermissionList);
                    this.addToUpdatingBatch(dynamicTaskClass);
                }

                //Discretionary tasks
                List<AccessPermission> caseTypeDiscretionaryTasksPermissions = caseTypeDiscretionaryTasksPermissionsMap.get(caseTypeName);
                AccessPermissionList caseTypeDiscretionaryTasksAccessPermissionList = Factory.AccessPermission.createList();
                if (caseTypeDiscretionaryTasksPermissions != null) {
                    for (AccessPermission ap : caseTypeDiscretionaryTasksPermissions) {
                        caseTypeDiscretionaryTasksAccessPermissionList.add(ap);
                    }
                }

                // Each task class is classified by the default value of its CmAcmLaunchMode
                // property; classes lacking that property get permissions from neither the
                // discretionary pass nor the predefined pass.
                List<Id> taskClassIds = handlerCtx.getUnmodifiableCaseConfiguration(caseTypeName).getTaskClassIds();
                if (taskClassIds != null) {
                    for (Id taskClassId : taskClassIds) {
                        ClassDefinition taskClassDef = Factory.ClassDefinition.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), taskClassId, null);
                        PropertyDefinitionList taskClassPropDefs = taskClassDef.get_PropertyDefinitions();
                        // findPropertyDefinition matches the name ignoring case, and the cast
                        // assumes the match is a 32-bit integer property.
                        PropertyDefinitionInteger32 taskTypePropDef = (PropertyDefinitionInteger32) findPropertyDefinition(taskClassPropDefs, "CmAcmLaunchMode");
                        if (taskTypePropDef != null) {
                            int launchMode = taskTypePropDef.get_PropertyDefaultInteger32();
                            // launch mode 2 marks a discretionary task
                            if (launchMode == 2) {
                                taskClassDef.set_Permissions(caseTypeDiscretionaryTasksAccessPermissionList);
                                this.addToUpdatingBatch(taskClassDef);
                            }
                        }
                    }

                }

                //Pre-defined tasks
                List<AccessPermission> caseTypeTasksPermissions = caseTypeTasksPermissionsMap.get(caseTypeName);
                AccessPermissionList caseTypeTasksAccessPermissionList = Factory.AccessPermission.createList();
                if (caseTypeTasksPermissions != null) {
                    for (AccessPermission ap : caseTypeTasksPermissions) {
                        caseTypeTasksAccessPermissionList.add(ap);
                    }
                }

                // This second pass over the same ids fetches each class again. Every launch mode
                // other than 2 receives the predefined task list, so the two passes together cover
                // each task class that has the property exactly once.
                if (taskClassIds != null) {
                    for (Id taskClassId : taskClassIds) {
                        ClassDefinition taskClassDef = Factory.ClassDefinition.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), taskClassId, null);
                        PropertyDefinitionList taskClassPropDefs = taskClassDef.get_PropertyDefinitions();
                        PropertyDefinitionInteger32 taskTypePropDef = (PropertyDefinitionInteger32) findPropertyDefinition(taskClassPropDefs, "CmAcmLaunchMode");
                        if (taskTypePropDef != null) {
                            int launchMode = taskTypePropDef.get_PropertyDefaultInteger32();
                            if (launchMode != 2) {
                                taskClassDef.set_Permissions(caseTypeTasksAccessPermissionList);
                                this.addToUpdatingBatch(taskClassDef);
                            }
                        }
                    }

                }
            }
        }

        // The solution folder list goes to the context rather than into the batch, and only when
        // at least one entry was collected.
        if (solutionFolderPermissionsList != null && !solutionFolderPermissionsList.isEmpty()) {
            AccessPermissionList apl = Factory.AccessPermission.createList();
            for (AccessPermission ap : solutionFolderPermissionsList) {
                apl.add(ap);
            }
            handlerCtx.updateSolutionFolderSecurity(apl);
        }

        // The batch exists only if something was queued. API_EMPTY_BATCH is ignored, a transaction
        // failure becomes A0545E and any other engine error becomes A0656E, each carrying the
        // engine's localized message.
        if (ub != null && ub.hasPendingExecute() == true) {
            try {
                ub.updateBatch();
            } catch (EngineRuntimeException e) {
                //if the UpdatingBatch is empty, it should be ok
                if (e.getExceptionCode() == ExceptionCode.API_EMPTY_BATCH) {
                    //pass, do nothing
                } else if (e.getExceptionCode() == ExceptionCode.E_TRANSACTION_FAILURE) {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0545E.BATCH_UPDATE_TRANSACTION_FAILURE", e, new Object[]{e.getLocalizedMessage()});
                } else {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0656E.PERMISSIONS_UPDATE_BATCH_UPDATE_ERROR", e, new Object[]{e.getLocalizedMessage()});
                }
            }
            /*
			 * check each handle for the batch items to verify that each update succeeded.
             */
            StringBuffer allErrors = new StringBuffer();
            // After updateBatch returns, each handle is checked for an exception of its own. The
            // messages are joined with a " ;;" prefix each, so two failures give " ;;m1 ;;m2", and
            // are thrown as one A0656E.
            for (BatchItemHandle handle : handles) {
                if (handle.hasException()) {
                    String error = handle.getException().getLocalizedMessage();
                    allErrors.append(" ;;" + error);
                }
            }
            if (allErrors != null && allErrors.length() > 0) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0656E.PERMISSIONS_UPDATE_BATCH_UPDATE_ERROR", allErrors.toString());
            }
        }

        //Apply Role Memberships
        if (securityManifestType.isApplyRoleMembership()) {
            applyRoleMembership();
        }

        // Changes are staged through the context's system configuration and reach the server only
        // through the commit just below.
        configureProcessEngine();

        VWSystemConfiguration sysConfig = handlerCtx.getVWSystemConfiguration();
        if (sysConfig.hasChanged()) {
            // A non-null result from commit is treated as failure: its entries are joined, each
            // preceded by a space, and thrown.
            String[] result = sysConfig.commit();
            if (result != null) {
                StringBuffer resultMsg = new StringBuffer();
                for (int i = 0; i < result.length; i++) {
                    resultMsg.append(" " + result[i]);
                }
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("", resultMsg.toString());
            }
        }
    }

    /**
     * Fetches the document by version series id from the source object store and takes its current
     * version. Only the first content element is parsed, through the shared JAXB singleton, into
     * pdt.
     */
    private void loadPrivilegeDefinitionType() {
        SecurityLog.detail(logger, handlerCtx, "A0670I.LOADING_PRIVILEGE_DEFINITIONS");

        String privDefVsId = securityManifestType.getPrivilegeDefinition();
        VersionSeries vs = Factory.VersionSeries.fetchInstance(handlerCtx.getSourceObjectStore().getFetchlessCEObject(), new Id(privDefVsId), null);
        Document doc = (Document) vs.get_CurrentVersion();
        InputStream contentStream = null;
        ContentElementList docContentList = doc.get_ContentElements();
        Iterator iter = docContentList.iterator();
        // Only the first element is examined. A document with no content elements leaves the
        // stream null and triggers A0654E below; a first element that is not a ContentTransfer
        // raises A0063E with the id and the source store identity.
        if (iter.hasNext()) {
            Object obj = iter.next();

            if (!(obj instanceof ContentTransfer)) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT", privDefVsId, handlerCtx.getSourceObjectStore().getObjectStoreIdentity());
            }
            ContentTransfer ct = (ContentTransfer) obj;
            contentStream = ct.accessContentStream();
        }
        if (contentStream == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0654E.EMPTY_PRIVILEGE_DEFINITION_DOC", privDefVsId);
        }
        JAXBSingleton js = JAXBSingleton.getSingleton();
        try {
            Object o = js.deserializeStream(contentStream);
            // Parsed content of any other root type is rejected with A0655E.
            if (o instanceof PrivilegeDefinitionsType != true) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0655E.INVALID_PRIVILEGE_DEFINITION_DOC", privDefVsId);
            }
            pdt = (PrivilegeDefinitionsType) o;
        } catch (CaseMgmtException acme) {
            throw acme;
        } catch (Exception ex) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0655E.INVALID_PRIVILEGE_DEFINITION_DOC", privDefVsId);
        }
    }

    /**
     * Builds the name lookup used by initHandlers and loadAdministratorsAndInitHandlers. For
     * example, a definition named Reader that allows VIEW_CASE and VIEW_WORK maps Reader to those
     * two values. A repeated name keeps the last definition, and a null allow list makes the name
     * count as unknown later.
     */
    private void loadPrivilegeDefinitions() {
        List<PrivilegeDefinitionType> privilegeDefinitionTypes = pdt.getPrivilegeDefinition();
        if (privilegeDefinitionTypes != null) {
            for (PrivilegeDefinitionType pd : privilegeDefinitionTypes) {
                String PrivilegeDefinitionName = pd.getName();
                List<EnumPrivileges> privileges = pd.getAllow();
                privilegeDefinitions.put(PrivilegeDefinitionName, privileges);
            }
        }
    }

    /**
     * Maps one atomic privilege to a new handler bound to the shared context; a value without a
     * case here raises A0657E. Every call returns a distinct instance, so the same privilege for
     * two roles yields two handlers.
     */
    private PrivilegeHandler initPrivilegeHandler(EnumPrivileges privilege) {
        switch (privilege) {
            case ADD_COMMENT:
                return new AddCommentPrivilegeHandler(handlerCtx);

            case ADD_DOCUMENT:
                return new AddDocumentPrivilegeHandler(handlerCtx);

            case CREATE_CASE:
                return new CreateCasePrivilegeHandler(handlerCtx);

            case CREATE_DISCRETIONARY_TASK:
                return new CreateDiscretionaryTaskPrivilegeHandler(handlerCtx);

            case CREATE_DYNAMIC_TASK:
                return new CreateDynamicTaskPrivilegeHandler(handlerCtx);

            case CREATE_SUBFOLDER:
                return new CreateSubfolderPrivilegeHandler(handlerCtx);

            case FULL_CONTROL:
                return new FullControlPrivilegeHandler(handlerCtx);

            case MANAGE_CASE:
                return new ManageCasePrivilegeHandler(handlerCtx);

            case MANAGE_ROLE:
                return new ManageRolePrivilegeHandler(handlerCtx);

            case PROCESS_WORK:
                return new ProcessWorkPrivilegeHandler(handlerCtx);

            case REASSIGN_WORK:
                return new ReassignWorkPrivilegeHandler(handlerCtx);

            case RELATE_CASE:
                return new RelateCasePrivilegeHandler(handlerCtx);

            case SPLIT_CASE:
                return new SplitCasePrivilegeHandler(handlerCtx);

            case START_TASK:
                return new StartTaskPrivilegeHandler(handlerCtx);

            case UPDATE_CASE:
                return new UpdateCasePrivilegeHandler(handlerCtx);

            case VIEW_CASE:
                return new ViewCasePrivilegeHandler(handlerCtx);

            case VIEW_WORK:
                return new ViewWorkPrivilegeHandler(handlerCtx);

            default:
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0657E.INVALID_PRIVILEGE_VALUE", privilege.toString());
        }
    }

    /**
     * Splits each role's mixed member elements into groups and users by the element's local name,
     * compared ignoring case; any other element name is dropped. A role listed twice keeps only
     * its last entry in both maps. The combined lists across all roles keep duplicates.
     */
    private void loadRoleMemberships() {
        SecurityLog.detail(logger, handlerCtx, "A0671I.LOADING_ROLES");
        List<RoleMembershipType> roleMembershipTypes = securityManifestType.getRoleMembership();
        if (roleMembershipTypes != null) {
            List<String> allUsers = new ArrayList<String>();
            List<String> allGroups = new ArrayList<String>();

            for (RoleMembershipType roleMembershipType : roleMembershipTypes) {
                String role = roleMembershipType.getRole();

                List<JAXBElement<String>> ldapGroupOrUsers = roleMembershipType.getLdapGroupOrLdapUser();
                List<String> users = new ArrayList<String>();
                List<String> groups = new ArrayList<String>();

                if (ldapGroupOrUsers != null) {
                    for (JAXBElement<String> ldapGroupOrUser : ldapGroupOrUsers) {
                        QName name = ldapGroupOrUser.getName();
                        String value = ldapGroupOrUser.getValue();
                        if (name.getLocalPart().equalsIgnoreCase("ldapGroup")) {
                            groups.add(value);
                            allGroups.add(value);
                        } else if (name.getLocalPart().equalsIgnoreCase("ldapUser")) {
                            users.add(value);
                            allUsers.add(value);
                        }
                    }
                }
                rolesGroupsMap.put(role, groups);
                rolesUsersMap.put(role, users);

                // Every role starts with empty queue grantee lists, which keeps its queue in the
                // Process Engine pass even if no handler adds a grantee.
                roleWorkQueuesProcessSecurityPxMap.put(role, new ArrayList<String>());
                roleWorkQueuesQuerySecurityPxMap.put(role, new ArrayList<String>());
            }

            // The solution folder, case type folder and roster handlers all receive the same
            // allGroups and allUsers list objects, covering every role.
            rolesPermissionsOnDeployedSolutionFolderHandler = new ApplyRolesPermissionsOnDeployedSolutionHandler(handlerCtx);
            rolesPermissionsOnDeployedSolutionFolderHandler.setLDAPGroups(allGroups);
            rolesPermissionsOnDeployedSolutionFolderHandler.setLDAPUsers(allUsers);

            // Creates one case type folder handler per name from the context; a null list creates
            // none.
            List<String> caseTypeList = handlerCtx.getCaseTypeList();
            if (caseTypeList != null) {
                for (String caseTypeName : caseTypeList) {
                    ApplyRolesPermissionsOnDeployedCaseTypeHandler arpodcth = new ApplyRolesPermissionsOnDeployedCaseTypeHandler(handlerCtx);
                    arpodcth.setCaseTypeName(caseTypeName);
                    arpodcth.setLDAPGroups(allGroups);
                    arpodcth.setLDAPUsers(allUsers);

                    rolesPermissionsOnDeployedCaseTypeFoldersHandlers.add(arpodcth);
                }
            }

            rolesPermissionsOnRosterHandler = new ApplyRolesPermissionsOnRosterHandler(handlerCtx);
            rolesPermissionsOnRosterHandler.setLDAPGroups(allGroups);
            rolesPermissionsOnRosterHandler.setLDAPUsers(allUsers);
        }
    }

    /**
     * Solution roles apply to every case type from the context. Each case type's folder and class
     * definition are cached if not yet present, but handlers are added only for case types the
     * case type section did not configure. Because this method never records names, every solution
     * entry adds handlers to such a case type.
     */
    private void loadSolutionSettingsAndInitHandlers() {
        SecurityLog.detail(logger, handlerCtx, "A0672I.LOADING_SOLUTION_SETTINGS");
        List<SolutionSecurityType> solutionSecurityTypes = securityManifestType.getSolution();
        if (solutionSecurityTypes != null) {
            List<String> caseTypeNames = handlerCtx.getCaseTypeList();
            for (SolutionSecurityType solutionSecurityType : solutionSecurityTypes) {
                List<RoleType> roleTypes = solutionSecurityType.getRole();
                for (String caseTypeName : caseTypeNames) {
                    if (!caseTypeFolderMap.containsKey(caseTypeName)) {
                        Folder caseTypeFolder = getCaseTypeFolder(caseTypeName);
                        caseTypeFolderMap.put(caseTypeName, caseTypeFolder);
                    }

                    if (!caseTypeClassDefinitionMap.containsKey(caseTypeName)) {
                        ClassDefinition caseTypeClassDefinition = getCaseTypeClassDefinition(caseTypeName);
                        caseTypeClassDefinitionMap.put(caseTypeName, caseTypeClassDefinition);
                    }

                    if (!initializedCaseTypesList.contains(caseTypeName)) {
                        initHandlers(caseTypeName, roleTypes);
                    }
                }
            }
        }
    }

    /**
     * Reads the operation credentials through TargetOSConfig and, when at least one value comes
     * back, treats the first as a user name. Every case type from the context then gets one more
     * handler carrying only that user and no role, appended after the handlers already present. A
     * retrieval failure becomes A0658E with the cause's message.
     */
    private void loadPEOperationUserAndInitHandlers() {
        SecurityLog.detail(logger, handlerCtx, "A0675I.LOADING_PE_OPERATION_USER_SETTINGS");
        VWSession session = handlerCtx.getVWSession();
        TargetOSConfig tosConfig = new TargetOSConfig(handlerCtx.getTargetObjectStore());
        String[] credentials = null;
        try {
            credentials = tosConfig.getCredentialFromCaseOperationsDefinition(session);
        } catch (Exception e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0658E.ERROR_RETRIEVING_PE_OPERATION_USER", e, new Object[]{e.getLocalizedMessage()});
        }
        if (credentials != null && credentials.length > 0) {
            String user = credentials[0];
            List<String> LDAPUsers = new ArrayList<String>();
            LDAPUsers.add(user);
            List<String> caseTypeNames = handlerCtx.getCaseTypeList();
            for (String caseTypeName : caseTypeNames) {
                List<PrivilegeHandler> privilegeHandlers = new ArrayList<PrivilegeHandler>();
                if (handlers.containsKey(caseTypeName)) {
                    privilegeHandlers = handlers.get(caseTypeName);
                }
                //add handler
                PEOperationUserPrivilegeHandler handler = new PEOperationUserPrivilegeHandler(handlerCtx);
                handler.setCaseTypeName(caseTypeName);
                handler.setLDAPUsers(LDAPUsers);
                privilegeHandlers.add(handler);

                handlers.put(caseTypeName, privilegeHandlers);
            }
        }
    }

    /**
     * For each case type entry, caches its folder and class definition on first sight, builds
     * handlers from its own roles and records the name so that solution roles skip it later. A
     * case type listed twice gets handlers from both entries, since initHandlers appends to the
     * existing list.
     */
    private void loadCaseTypesSettingsAndInitHandlers() {
        SecurityLog.detail(logger, handlerCtx, "A0673I.LOADING_CASE_TYPES_SETTINGS");
        List<CaseTypeSecurityType> caseTypeSecurityTypes = securityManifestType.getCaseType();
        if (caseTypeSecurityTypes != null) {
            for (CaseTypeSecurityType caseTypeSecurityType : caseTypeSecurityTypes) {
                String caseTypeName = caseTypeSecurityType.getName();
                if (!caseTypeFolderMap.containsKey(caseTypeName)) {
                    Folder caseTypeFolder = getCaseTypeFolder(caseTypeName);
                    caseTypeFolderMap.put(caseTypeName, caseTypeFolder);
                }

                if (!caseTypeClassDefinitionMap.containsKey(caseTypeName)) {
                    ClassDefinition caseTypeClassDefinition = getCaseTypeClassDefinition(caseTypeName);
                    caseTypeClassDefinitionMap.put(caseTypeName, caseTypeClassDefinition);
                }

                List<RoleType> roleTypes = caseTypeSecurityType.getRole();

                initHandlers(caseTypeName, roleTypes);
                initializedCaseTypesList.add(caseTypeName);
            }
        }
    }

    /**
     * For each role and each named privilege, looks the name up in privilegeDefinitions and
     * creates one handler per atomic value, carrying the case type and role name. Unknown
     * privilege names are skipped silently. For example, role Approver holding Reader, defined as
     * VIEW_CASE and VIEW_WORK, adds two handlers to the case type's list.
     */
    private void initHandlers(String caseTypeName, List<RoleType> roleTypes) {
        if (roleTypes != null) {
            for (RoleType roleType : roleTypes) {
                String roleName = roleType.getName();
                List<PrivilegeType> privilegeTypes = roleType.getPrivilege();
                if (privilegeTypes != null) {
                    for (PrivilegeType privilegeType : privilegeTypes) {
                        String privilegeName = privilegeType.getName();
                        List<EnumPrivileges> privileges = privilegeDefinitions.get(privilegeName);

                        if (privileges != null) {
                            List<PrivilegeHandler> privilegeHandlers = new ArrayList<PrivilegeHandler>();
                            if (handlers.containsKey(caseTypeName)) {
                                privilegeHandlers = handlers.get(caseTypeName);
                            }
                            for (EnumPrivileges privilege : privileges) {
                                // init PrivilegeHandler for the given privilege, set caseTypeName, role name and role members for it
                                // and add it to the handlers list of the given caseTypeName
                                PrivilegeHandler ph = initPrivilegeHandler(privilege);
                                ph.setCaseTypeName(caseTypeName);
                                ph.setRole(roleName);
                                // A role missing from the membership section gets no group or user
                                // call at all.
                                if (rolesGroupsMap.containsKey(roleName)) {
                                    ph.setLDAPGroups(rolesGroupsMap.get(roleName));
                                }
                                if (rolesUsersMap.containsKey(roleName)) {
                                    ph.setLDAPUsers(rolesUsersMap.get(roleName));
                                }
                                privilegeHandlers.add(ph);
                            }
                            handlers.put(caseTypeName, privilegeHandlers);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each administrator entry splits its members the same way roles do. Then, for each known
     * privilege name, it adds one handler per atomic value to every case type from the context.
     * These handlers get no role name, and all handlers from one entry receive the same group and
     * user list objects.
     */
    private void loadAdministratorsAndInitHandlers() {
        SecurityLog.detail(logger, handlerCtx, "A0674I.LOADING_ADMINISTRATORS_SETTINGS");
        List<AdministratorSecurityType> administratorSecurityTypes = securityManifestType.getAdministrator();
        if (administratorSecurityTypes != null) {
            for (AdministratorSecurityType administratorSecurityType : administratorSecurityTypes) {
                List<JAXBElement<String>> ldapGroupOrUsers = administratorSecurityType.getLdapGroupOrLdapUser();
                List<String> users = new ArrayList<String>();
                List<String> groups = new ArrayList<String>();

                if (ldapGroupOrUsers != null) {
                    for (JAXBElement<String> ldapGroupOrUser : ldapGroupOrUsers) {
                        QName name = ldapGroupOrUser.getName();
                        String value = ldapGroupOrUser.getValue();
                        if (name.getLocalPart().equalsIgnoreCase("ldapGroup")) {
                            groups.add(value);
                        } else if (name.getLocalPart().equalsIgnoreCase("ldapUser")) {
                            users.add(value);
                        }
                    }
                }
                List<PrivilegeType> privilegeTypes = administratorSecurityType.getPrivilege();
                if (privilegeTypes != null) {
                    for (PrivilegeType privilegeType : privilegeTypes) {
                        String privilegeName = privilegeType.getName();
                        List<EnumPrivileges> privileges = privilegeDefinitions.get(privilegeName);
                        if (privileges != null) {
                            List<String> caseTypeNames = handlerCtx.getCaseTypeList();
                            if (caseTypeNames != null) {
                                for (String caseTypeName : caseTypeNames) {
                                    List<PrivilegeHandler> privilegeHandlers = new ArrayList<PrivilegeHandler>();
                                    if (handlers.containsKey(caseTypeName)) {
                                        privilegeHandlers = handlers.get(caseTypeName);
                                    }
                                    for (EnumPrivileges privilege : privileges) {
                                        // init PrivilegeHandler for the given privilege, set caseTypeName and the administrators for it
                                        // and add it to the handlers list of the given caseTypeName
                                        PrivilegeHandler ph = initPrivilegeHandler(privilege);
                                        ph.setCaseTypeName(caseTypeName);
                                        ph.setLDAPGroups(groups);
                                        ph.setLDAPUsers(users);
                                        privilegeHandlers.add(ph);
                                    }
                                    handlers.put(caseTypeName, privilegeHandlers);
                                }
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Builds the path from the fixed deployment root, the solution name and the case type name, so
     * solution S1 and case type CT1 give .../Solution Deployments/S1/Case Types/CT1. The folder is
     * then fetched from the target store.
     */
    private Folder getCaseTypeFolder(String caseTypeName) {
        String path = new StringBuilder().append("/IBM Case Manager/Solution Deployments/").append(handlerCtx.getSolutionName()).append("/").append("Case Types").append("/").append(caseTypeName).toString();
        return Factory.Folder.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), path, null);
    }

    /**
     * Reads the solution folder's CmAcmConfiguration string and parses it as Java properties text.
     * Returns true only when workflowProjectId is present with at least 20 characters, so a
     * 19-character value gives false.
     */
    private boolean isBAWSolution() throws Exception {
        String path = "/IBM Case Manager/Solution Deployments/" + handlerCtx.getSolutionName();
        Folder solFolder = Factory.Folder.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), path, null);
        String config = solFolder.getProperties().getStringValue("CmAcmConfiguration");
        StringReader r = new StringReader(config);
        Properties props = new Properties();
        props.load(r);
        String bpmWflId = props.getProperty("workflowProjectId");
        if (bpmWflId != null && bpmWflId.length() >= 20) {
            return true;
        }
        return false;
    }

    /**
     * Uses the case type name as the class's symbolic name in the target store.
     */
    private ClassDefinition getCaseTypeClassDefinition(String caseTypeName) {
        return Factory.ClassDefinition.fetchInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), caseTypeName, null);
    }

    /**
     * Creates the batch lazily on the target store's parent domain with REFRESH mode. An object
     * that already has handles in the batch is not added again, so repeated calls for the same
     * instance queue it once. Each new handle is kept for the per-item error check in configure.
     */
    public void addToUpdatingBatch(IndependentlyPersistableObject object) {
        if (ub == null) {
            Domain d = handlerCtx.getTargetObjectStore().getParentObjectReference().fetchCEObject();
            ub = UpdatingBatch.createUpdatingBatchInstance(d, RefreshMode.REFRESH);
        }
        List batchHandles = ub.getBatchItemHandles(object);
        if (batchHandles == null || batchHandles.isEmpty()) {
            BatchItemHandle handle = ub.add(object, null);
            handles.add(handle);
        }
    }

    /**
     * Appends to the case type's list, creating it on first use; duplicates are kept, and
     * configure sets the whole list on the case type folder.
     */
    public void addToCaseTypeFolderPermissionMap(String caseTypeName, AccessPermission ap) {
        List<AccessPermission> permissionsList = null;
        if (caseTypeFolderPermissionsMap.containsKey(caseTypeName)) {
            permissionsList = caseTypeFolderPermissionsMap.get(caseTypeName);
            permissionsList.add(ap);
        } else {
            permissionsList = new ArrayList<AccessPermission>();
            permissionsList.add(ap);
            caseTypeFolderPermissionsMap.put(caseTypeName, permissionsList);
        }
    }

    /**
     * Same accumulation as the folder map; configure sets this list on the case type's class
     * definition.
     */
    public void addToCaseTypeClassDefinitionPermissionMap(String caseTypeName, AccessPermission ap) {
        List<AccessPermission> permissionsList = null;
        if (caseTypeClassDefinitionPermissionsMap.containsKey(caseTypeName)) {
            permissionsList = caseTypeClassDefinitionPermissionsMap.get(caseTypeName);
            permissionsList.add(ap);
        } else {
            permissionsList = new ArrayList<AccessPermission>();
            permissionsList.add(ap);
            caseTypeClassDefinitionPermissionsMap.put(caseTypeName, permissionsList);
        }
    }

    /**
     * Same accumulation; configure applies this list to the dynamic task class, if the case type
     * names one.
     */
    public void addToCaseTypeDynamicTaskPermissionMap(String caseTypeName, AccessPermission ap) {
        List<AccessPermission> permissionsList = null;
        if (caseTypeDynamicTaskPermissionsMap.containsKey(caseTypeName)) {
            permissionsList = caseTypeDynamicTaskPermissionsMap.get(caseTypeName);
            permissionsList.add(ap);
        } else {
            permissionsList = new ArrayList<AccessPermission>();
            permissionsList.add(ap);
            caseTypeDynamicTaskPermissionsMap.put(caseTypeName, permissionsList);
        }
    }

    /**
     * Same accumulation; configure applies this list to every task class whose launch mode default
     * is 2.
     */
    public void addToCaseTypeDiscretionaryTasksPermissionMap(String caseTypeName, AccessPermission ap) {
        List<AccessPermission> permissionsList = null;
        if (caseTypeDiscretionaryTasksPermissionsMap.containsKey(caseTypeName)) {
            permissionsList = caseTypeDiscretionaryTasksPermissionsMap.get(caseTypeName);
            permissionsList.add(ap);
        } else {
            permissionsList = new ArrayList<AccessPermission>();
            permissionsList.add(ap);
            caseTypeDiscretionaryTasksPermissionsMap.put(caseTypeName, permissionsList);
        }
    }

    /**
     * Same accumulation; configure applies this list to task classes whose launch mode default is
     * anything other than 2.
     */
    public void addToCaseTypeTasksPermissionMap(String caseTypeName, AccessPermission ap) {
        List<AccessPermission> permissionsList = null;
        if (caseTypeTasksPermissionsMap.containsKey(caseTypeName)) {
            permissionsList = caseTypeTasksPermissionsMap.get(caseTypeName);
            permissionsList.add(ap);
        } else {
            permissionsList = new ArrayList<AccessPermission>();
            permissionsList.add(ap);
            caseTypeTasksPermissionsMap.put(caseTypeName, permissionsList);
        }
    }

    /**
     * Keeps only the first occurrence, so adding one grantee twice leaves a single entry;
     * first-addition order becomes the participant order on the roster.
     */
    public void addToRosterCreateSecurityPxList(String granteeName) {
        if (!rosterCreateSecurityPxList.contains(granteeName)) {
            rosterCreateSecurityPxList.add(granteeName);
        }
    }

    public void addToRosterReadSecurityPxList(String granteeName) {
        if (!rosterReadSecurityPxList.contains(granteeName)) {
            rosterReadSecurityPxList.add(granteeName);
        }
    }

    public void addToApplicationSpaceWriteSecurityPxList(String granteeName) {
        if (!applicationSpaceWriteSecurityPxList.contains(granteeName)) {
            applicationSpaceWriteSecurityPxList.add(granteeName);
        }
    }

    /**
     * Adds a grantee once per role. A role not seen in the membership section gets its own list,
     * so its queue is also processed by configureProcessEngine.
     */
    public void addToRoleWorkQueueQuerySecurityPxList(String role, String granteeName) {
        List<String> granteeNames = null;
        if (roleWorkQueuesQuerySecurityPxMap.containsKey(role)) {
            granteeNames = roleWorkQueuesQuerySecurityPxMap.get(role);
        } else {
            granteeNames = new ArrayList<String>();
        }
        if (!granteeNames.contains(granteeName)) {
            granteeNames.add(granteeName);
        }
        roleWorkQueuesQuerySecurityPxMap.put(role, granteeNames);
    }

    public void addToRoleWorkQueueProcessSecurityPxList(String role, String granteeName) {
        List<String> granteeNames = null;
        if (roleWorkQueuesProcessSecurityPxMap.containsKey(role)) {
            granteeNames = roleWorkQueuesProcessSecurityPxMap.get(role);
        } else {
            granteeNames = new ArrayList<String>();
        }
        if (!granteeNames.contains(granteeName)) {
            granteeNames.add(granteeName);
        }
        roleWorkQueuesProcessSecurityPxMap.put(role, granteeNames);
    }

    // Finds users/groups and sets them as the participants of their roles.
    private void applyRoleMembership() throws Exception {
        // Works in two stages: it resolves every role's names through the source store connection
        // into grantee JSON, then sets participants on the solution's application space roles.
        // Users are appended to the list the group loop already stored for the role, so each role
        // ends with its groups followed by its users.
        SecurityLog.detail(logger, handlerCtx, "A0692I.CONFIGURING_ROLE_MEMBERSHIP");
        Map<String, List<JSONObject>> granteeNamesMap = new HashMap<String, List<JSONObject>>(); // role name -> list of grantee names

        // lookup groups for this role
        Iterator<String> roleGroupsIterator = rolesGroupsMap.keySet().iterator();
        while (roleGroupsIterator.hasNext()) {
            String roleName = roleGroupsIterator.next();
            List<String> LDAPGroups = rolesGroupsMap.get(roleName);

            List<JSONObject> granteeNames = new ArrayList<JSONObject>();
            if (granteeNamesMap.containsKey(roleName)) {
                granteeNames = granteeNamesMap.get(roleName);
            }

            // Lookup for this role the groups
            Connection connection = handlerCtx.getSourceObjectStore().fetchCEObject().getConnection();

            if (LDAPGroups != null) {
                for (String group : LDAPGroups) {
                    // The group is looked up by the name given in the manifest; a null result only
                    // logs a warning and leaves that group out.
                    Group CEgroup = Factory.Group.fetchInstance(connection, group, null);
                    if (CEgroup != null) {
                        // The directory short name, not the manifest name, becomes the participant
                        // name.
                        JSONObject jsonGrantee = createGranteeJson(CEgroup.get_ShortName(), true);
                        granteeNames.add(jsonGrantee);
                    } else {
                        CaseMgmtLogger.warn(logger, "group " + group + " not found");
                    }
                }
            }

            if (!granteeNamesMap.containsKey(roleName)) {
                granteeNamesMap.put(roleName, granteeNames);
            }

        }

        // lookup users for this role 
        Iterator<Map.Entry<String, List<String>>> roleUsersIterator = rolesUsersMap.entrySet().iterator();
        // A role found only in this loop gets a new list; otherwise its users extend the list
        // stored by the group loop.
        while (roleUsersIterator.hasNext()) {
            Map.Entry<String, List<String>> entry = roleUsersIterator.next();
            String roleName = entry.getKey();
            List<String> LDAPUsers = entry.getValue();

            List<JSONObject> granteeNames = new ArrayList<JSONObject>();
            if (granteeNamesMap.containsKey(roleName)) {
                granteeNames = granteeNamesMap.get(roleName);
            }
            Connection connection = handlerCtx.getSourceObjectStore().fetchCEObject().getConnection();
            if (LDAPUsers != null) {
                for (String user : LDAPUsers) {
                    User CEUser = Factory.User.fetchInstance(connection, user, null);
                    if (CEUser != null) {
                        JSONObject jsonGrantee = createGranteeJson(CEUser.get_ShortName(), false);
                        granteeNames.add(jsonGrantee);
                    } else {
                        CaseMgmtLogger.warn(logger, "user " + user + " not found");
                    }
                }
            }

            if (!granteeNamesMap.containsKey(roleName)) {
                granteeNamesMap.put(roleName, granteeNames);
            }

        }

        // Roles with no definition in the application space are skipped. For the rest, the role's
        // participant list is replaced by exactly the resolved grantees.
        VWApplicationSpaceDefinition appSpaceDefinition = handlerCtx.getVWSystemConfiguration().getApplicationSpaceDefinition(handlerCtx.getSolutionName());
        // First grant users/group to its role
        Iterator<Map.Entry<String, List<JSONObject>>> roleIterator = granteeNamesMap.entrySet().iterator();

        while (roleIterator.hasNext()) {
            VWParticipant[] oldMembers = null;
            boolean solBawEnabled = false;
            Map.Entry<String, List<JSONObject>> entry = roleIterator.next();
            String roleName = entry.getKey();

            VWRoleDefinition roleDefinition = appSpaceDefinition.getRoleDefinition(roleName);
            if (roleDefinition != null) {
                VWAttributeInfo roleAttrInfo = roleDefinition.getAttributeInfo();
                // This attribute value is later passed to synchWithBpmTeam as the role identifier.
                String rolePrimaryQueue = (String) roleAttrInfo.getFieldValue("CB_PrimaryQueue");
                List<JSONObject> granteeNames = entry.getValue();
                if (granteeNames != null) {
                    // Sized to the resolved grantees, so names that failed lookup are simply
                    // absent.
                    VWParticipant[] members = new VWParticipant[granteeNames.size()];
                    int i = 0;
                    for (JSONObject granteeName : granteeNames) {
                        members[i] = new VWParticipant(granteeName.get("name").toString());
                        SecurityLog.detail(logger, handlerCtx, "A0722I.ADDING_GRANTEES_TO_ROLE", granteeName, roleName);
                        i++;
                    }

                    // When isBAWSolution is true, the current participants are read before
                    // setRoleParticipants, so getMemberUpdate can compare the old membership with
                    // the new.
                    if (isBAWSolution()) {
                        solBawEnabled = true;
                        oldMembers = roleDefinition.fetchRoleParticipants();
                    }

                    roleDefinition.setRoleParticipants(members);
                    // Synchronization needs all three: the solution check, a primary queue value
                    // and at least one work basket whose queue is not Inbox. When the solution
                    // check passes but either of the others fails, two warnings are logged
                    // instead.
                    if (solBawEnabled && rolePrimaryQueue != null && roleInbasketExist(roleDefinition)) {
                        List<JSONObject> membersUpdateList = getMemberUpdate(oldMembers, granteeNames);
                        synchWithBpmTeam(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), handlerCtx.getSolutionPrefix(), rolePrimaryQueue, membersUpdateList);
                    } else if(solBawEnabled) {
                        CaseMgmtLogger.warn(logger, "Team membership synchronization was skipped for the role: "+roleName);
                        CaseMgmtLogger.warn(logger, "Because the role does not have the attribute CB_PrimaryQueue or any role in-baskets");
                    }
                }
            }
        }

    }

    /**
     * Returns true at the first work basket whose queue name differs from Inbox, ignoring case; an
     * empty array or baskets all on Inbox give false.
     */
    private boolean roleInbasketExist(VWRoleDefinition roleDefinition) {
        String qname = null;
        VWWorkBasketDefinition wbs[] = roleDefinition.getWorkBasketDefinitions();
        for (int i = 0; i < wbs.length; i++) {
            VWWorkBasketDefinition wb = wbs[i];
            qname = wb.getQueueName();
            if (qname.equalsIgnoreCase("Inbox") == false) {
                return true;
            }
        }
        return false;
    }

    /*
	 * Generate the list of participant updates for the synched team
	 * Create a list by:
	 * 		1. Copy all participants of the incoming list.
	 *     	2. Look up the old list of PE participants and add those that are not in the incoming list
	 *         	with mode "remove".
     */
    private List<JSONObject> getMemberUpdate(VWParticipant[] oldPEMembers, List<JSONObject> newMemebers) {
        // For example, old participants a and b with new grantees b and c give b and c with mode
        // add, followed by a with mode remove and its isGroup taken from the old participant. Old
        // names are compared with each entry's shortName, case-sensitively, and remove entries
        // carry no name key.
        List<JSONObject> updateMemberList = new ArrayList<JSONObject>();

        // generate the add list	
        for (JSONObject aNewMember : newMemebers) {
            updateMemberList.add(aNewMember);
        }

        // generate the remove list
        if (oldPEMembers != null && oldPEMembers.length > 0) {
            for (int k = 0; k < oldPEMembers.length; k++) {
                VWParticipant member = oldPEMembers[k];
                String uniqueName = member.getParticipantName();
                boolean bFound = false;
                for (JSONObject newMember : updateMemberList) {			// Skip the old members that are in the list
                    if (uniqueName.equals(newMember.get("shortName"))) {
                        bFound = true;
                        break;
                    }
                }
                if (bFound == false) {				
                    JSONObject memberJson = new JSONObject();
                    memberJson.put("shortName", uniqueName);
                    memberJson.put("mode", "remove");
                    memberJson.put("isGroup", member.isGroup());
                    updateMemberList.add(memberJson);
                }
            }
        }
        return updateMemberList;
    } // End of getMemberUpdate

    /*
	 * Sync role membership with the team the role belongs to
     */
    private void synchWithBpmTeam(ObjectStore objStore, String solutionId, String roleId, List<JSONObject> memberList) throws Exception {
        // Sends one JSON object whose name is the given queue identifier and whose value is the
        // array of add and remove entries; the caller passes the solution prefix as the solution
        // id.
        JSONObject jsonRole = new JSONObject();
        JSONArray membersArray = new JSONArray();

        jsonRole.put("name", roleId);
        for (JSONObject member : memberList) {
            membersArray.add(member);
        }
        jsonRole.put("value", membersArray);

        BPMWsClient.invokeUpdateBpmTeam(objStore, solutionId, jsonRole);
    }
    /*
	 * Create a participant JSON object
	 */
    private JSONObject createGranteeJson(String name, boolean isGroup) {
        // Sets shortName and name to the same value: name feeds VWParticipant construction in
        // applyRoleMembership, and shortName feeds the comparison in getMemberUpdate.
        JSONObject granteeJson = new JSONObject();
        granteeJson.put("shortName", name);
        granteeJson.put("name", name);
        granteeJson.put("mode", "add");
        granteeJson.put("isGroup", isGroup);
        return granteeJson;

    }

    /**
     * No duplicate check; configure writes the whole list to the solution folder in one call.
     */
    public void addToSolutionFolderPermissionList(AccessPermission ap) {
        solutionFolderPermissionsList.add(ap);
    }

    /**
     * Returns the first definition whose symbolic name matches ignoring case, or null when none
     * does.
     */
    private PropertyDefinition findPropertyDefinition(PropertyDefinitionList pdlist, String symbolicName) {
        PropertyDefinition foundPd = null;
        Iterator pdIt = pdlist.iterator();
        while (pdIt.hasNext()) {
            PropertyDefinition pd = (PropertyDefinition) pdIt.next();
            if (pd.get_SymbolicName().equalsIgnoreCase(symbolicName)) {
                foundPd = pd;
                break;
            }
        }
        return foundPd;
    }

    /**
     * Each role's queue is named prefix, underscore, role, so prefix ABC and role Manager give
     * ABC_Manager. Query grantees become the queue's read security and process grantees its write
     * security, and queues not found are skipped. All changes are staged in the system
     * configuration, and configure commits them afterwards.
     */
    private void configureProcessEngine() {
        SecurityLog.detail(logger, handlerCtx, "A0693I.CONFIGURING_PROCESS_ENGINE");
        String solutionName = handlerCtx.getSolutionName();
        VWSystemConfiguration sysConfig = handlerCtx.getVWSystemConfiguration();

        Iterator<String> it = roleWorkQueuesQuerySecurityPxMap.keySet().iterator();
        while (it.hasNext()) {
            String role = it.next();
            List<String> granteeNames = roleWorkQueuesQuerySecurityPxMap.get(role);
            String queueName = handlerCtx.getSolutionPrefix() + "_" + role;
            VWQueueDefinition queueDefinition = sysConfig.getQueueDefinition(queueName);
            if (queueDefinition != null) {
                // An empty grantee list still yields an empty participant array, which is set as
                // the queue's read security.
                VWParticipant[] participants = new VWParticipant[granteeNames.size()];
                int i = 0;
                for (String granteeName : granteeNames) {
                    VWParticipant px = new VWParticipant(granteeName);
                    participants[i] = px;
                    i++;
                }
                queueDefinition.setReadSecurityPx(participants);
                sysConfig.updateQueueDefinition(queueDefinition);
            }
        }

        it = roleWorkQueuesProcessSecurityPxMap.keySet().iterator();
        while (it.hasNext()) {
            String role = it.next();
            List<String> granteeNames = roleWorkQueuesProcessSecurityPxMap.get(role);
            String queueName = handlerCtx.getSolutionPrefix() + "_" + role;
            VWQueueDefinition queueDefinition = sysConfig.getQueueDefinition(queueName);
            if (queueDefinition != null) {
                VWParticipant[] participants = new VWParticipant[granteeNames.size()];
                int i = 0;
                for (String granteeName : granteeNames) {
                    VWParticipant px = new VWParticipant(granteeName);
                    participants[i] = px;
                    i++;
                }
                queueDefinition.setWriteSecurityPx(participants);
                sysConfig.updateQueueDefinition(queueDefinition);
            }
        }

        // Fetched by solution name; its write security is replaced even when the list is empty.
        VWApplicationSpaceDefinition appSpaceDefinition = sysConfig.getApplicationSpaceDefinition(solutionName);
        VWParticipant[] participants = new VWParticipant[applicationSpaceWriteSecurityPxList.size()];
        int i = 0;
        for (String granteeName : applicationSpaceWriteSecurityPxList) {
            VWParticipant px = new VWParticipant(granteeName);
            participants[i] = px;
            i++;
        }
        appSpaceDefinition.setWriteSecurityPx(participants);
        sysConfig.updateApplicationSpaceDefinition(appSpaceDefinition);

        String rosterName = handlerCtx.getRosterName();
        // A null or empty roster name skips roster security entirely; otherwise create and read
        // security are each replaced from their lists and the roster definition is staged once.
        if (rosterName != null && !rosterName.equalsIgnoreCase("")) {
            VWRosterDefinition rosterDefinition = sysConfig.getRosterDefinition(rosterName);

            participants = new VWParticipant[rosterCreateSecurityPxList.size()];
            i = 0;
            for (String granteeName : rosterCreateSecurityPxList) {
                VWParticipant px = new VWParticipant(granteeName);
                participants[i] = px;
                i++;
            }
            rosterDefinition.setCreateSecurityPx(participants);

            participants = new VWParticipant[rosterReadSecurityPxList.size()];
            i = 0;
            for (String granteeName : rosterReadSecurityPxList) {
                VWParticipant px = new VWParticipant(granteeName);
                participants[i] = px;
                i++;
            }
            rosterDefinition.setReadSecurityPx(participants);

            sysConfig.updateRosterDefinition(rosterDefinition);
        }

    }
}
