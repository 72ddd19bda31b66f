/*
 * Answers a GET request with a JSON array that has one entry per solution folder linked to a named
 * connection definition in a design object store. onGet checks the path and query parameters,
 * confirms the design object store exists, fetches the connection definition and tries to resolve
 * its target object store; a failure there is only logged, and the target stays null. It then
 * queries the solution folders whose project area points at the connection definition's version
 * series. Each folder gets a full entry from generateFolderPropJSONObject, plus VCS, conversion
 * and content-object details for non-workflow solutions. A Throwable from one folder becomes a
 * reduced entry carrying LastErrorInfo, so the rest of the list is still returned.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.EngineCollection;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.acm.icmbuilder.api.locking.LockUnlockUtils;
import com.ibm.acm.icmbuilder.exception.AcmException;
import com.ibm.bpm.caseapi.APIFactory;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.admin.DevelopmentSolution;
import com.ibm.casemgmt.api.admin.SolutionStatus;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.constants.VCSStatus;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEPathHelper;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.reinitos.ObjectStoreReinitStatus;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The shown code overrides only onGet, so this handler answers reads and changes no repository
 * objects.
 */
public class RetrieveSolutionListHandler extends BaseHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = RetrieveSolutionListHandler.class.getName();

    /**
     * Keys are the JSON field names written to the response and values are the CE property names
     * read from each solution folder; the map is filled only in the static block and is shared by
     * every request.
     */
    private static Map<String, String> cePropertyNameMap = new HashMap<String, String>();

    static {
        cePropertyNameMap.put("CreatedOn", "DateCreated");
        cePropertyNameMap.put("CreatedBy", "Creator");
        cePropertyNameMap.put("Description", "Description");
        cePropertyNameMap.put("IconURI", "CmAcmIconURI");
        // SolutionName comes from FolderName, and generateFolderPropJSONObject reads it back from
        // the JSON to find the solution definition and deployed solution.
        cePropertyNameMap.put("SolutionName", "FolderName");
        cePropertyNameMap.put("SolutionPrefix", "CmAcmSolutionPrefix");
        cePropertyNameMap.put("SolutionVersion", "CmAcmVersionNumber");
    }

    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {

        // Appending the request id lets the entry trace be matched to one request.
        String method = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);

        // The connection definition name is a path segment, not a query parameter; when it is
        // absent the request is rejected as BAD_REQUEST before any repository access.
        String connectionDefName = getResourcePath(acmRequest, "connectionDefinitionName");
        if (connectionDefName == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge()
                    .createException("A0487E.INVALID_CONNECTION_DEFINITION_NAME", ErrorCategory.BAD_REQUEST);
        }

        // Validation runs after the null check, so the validator never sees null.
        if (!Utils.isConnectionDefinitionNameValid(connectionDefName)) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",
                    ErrorCategory.BAD_REQUEST, "ConnectionDefinitionName", connectionDefName);
        }

        // DesignObjectStore must be present and non-empty. getWorkflowSol defaults to null, and
        // any non-empty value, even "false", switches the listing to workflow projects only.
        String osName = acmRequest.getRequiredRequestParameterNonEmptyValue("DesignObjectStore");
        String retrieveWorkflowSol = acmRequest.getRequestParamOne("getWorkflowSol", null);
        // Building the reference makes no server call; the fetchless call below is what checks the
        // store.
        ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), osName);

        try {
            // Ensure that the object store exists before proceeding
            designOS.getFetchlessCEObject();
        }
        catch (EngineRuntimeException e) {
            // Only a missing object store becomes a NOT_FOUND error; any other engine error is
            // rethrown unchanged.
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0303E.OBJECT_STORE_NOT_FOUND",
                        ErrorCategory.NOT_FOUND, osName);
            }
            else {
                throw e;
            }
        }

        // Get the connection profile object using the connection definition name
        ConnectionDefinition connProf = ConnectionDefinition.fetchConnectionDefinition(designOS, connectionDefName);

        // If the target object store can't be retrieved, check whether a reinitialize is in progress
        ObjectStoreReference targetOSRef = null;
        // A failure here is not fatal: targetOSRef stays null and every full entry later reports
        // DeploymentStatus UNKNOWN.
        try {
            targetOSRef = connProf.getTargetObjectStoreReference();
        }
        catch (Exception e) {
            // The reinit check only decides which error is logged, and both branches continue. A
            // CaseMgmtException from the check other than a missing status object escapes onGet.
            if (checkReinitInProgress(designOS, connectionDefName)) {
                CaseMgmtException exception = ApiBridge.getCaseMgmtExceptionClassBridge()
                        .createException("A0524E.OPERATION_CANNOT_BE_COMPLETED_REINIT_IN_PROGRESS");
                CaseMgmtLogger.error(logger, exception.getLocalizedMessage(), exception);
            }
            else {
                // If this failed not due to reinit in progress, log the error and then continue.
                CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
            }
        }

        // Solutions are matched by the connection definition's version series id, not by its name.
        EngineCollection solutions = getAssociatedSolutionFolders(designOS, connProf.getVersionSeriesId());
        Iterator it = solutions.iterator();

        JSONArray dataArray = new JSONArray();
        while (it.hasNext()) {
            Folder solutionFolder = (Folder) it.next();
            String solutionName = solutionFolder.get_FolderName();
            // For a folder named Claims the path is "/IBM Case Manager/Solutions/Claims/Solution
            // Locks".
            String solutionLocksPath = "/IBM Case Manager" + '/'
                    + "Solutions" + '/'
                    + solutionName + '/'
                    + "Solution Locks";
            CustomObject solutionLocks = null;
            try {
                solutionLocks = com.filenet.api.core.Factory.CustomObject
                        .fetchInstance(designOS.getFetchlessCEObject(), solutionLocksPath, null);
            }
            catch (EngineRuntimeException e) {
                // A missing locks object leaves solutionLocks null, which later forces
                // Synchronized to false. Other engine errors are outside the per-folder catch, so
                // they fail the whole request.
                if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
                    throw e;
                }
            }
            try {
                // The two modes are exclusive: the default lists non-workflow solutions with extra
                // details, and the other lists only workflow projects with the base entry.
                if (retrieveWorkflowSol == null || retrieveWorkflowSol.isEmpty()) {
                    if (!this.isWorkflowProject(solutionFolder)) {
                        JSONObject res = generateFolderPropJSONObject(targetOSRef, designOS, solutionFolder, solutionLocks);
                        collectAndIncludeVCSInformation(designOS, solutionFolder, res);
                        collectAndIncludeSolutionConvertInformation(designOS, solutionFolder, res);
                        collectContentObjetSupportInformation(acmRequest, solutionFolder, res);
                        dataArray.add(res);
                    }
                }
                else {
                    if (this.isWorkflowProject(solutionFolder)) {
                        JSONObject res = generateFolderPropJSONObject(targetOSRef, designOS, solutionFolder, solutionLocks);
                        dataArray.add(res);
                    }
                }
            }
            catch (Throwable t) {
                // Fallback entry for a folder that failed: mapped properties, last-modified data
                // and the failure message. If building this entry also throws, the exception
                // leaves onGet.
                JSONObject jsonObj = ConnectionDefinitionsHandler.createJSONCEObject(solutionFolder, cePropertyNameMap,
                        false);
                collectAndIncludeModifiedInformation(solutionFolder, jsonObj);
                jsonObj.put("LastErrorInfo", t.getMessage());
                dataArray.add(jsonObj);
            }
        }

        // When no folders match, the response is an empty array rather than an error.
        JSONACMResourceResponse response = new JSONACMResourceResponse(dataArray);
        return response;
    }

    private void collectContentObjetSupportInformation(ACMResourceRequest acmRequest, Folder solutionFolder,
            JSONObject result) throws Exception {
        // The solution prefix is the key the workflow API uses to report basic case support. The
        // content-object flag comes from the request configuration and is the same for every
        // solution.
        String prefix = ((solutionFolder.getProperties())
                .getStringValue("CmAcmSolutionPrefix"));
        boolean basicCaseSupport = APIFactory.getInstance().getWorkflowAPI()
                .isProjectBasicCaseSupport(prefix);
        result.put("hasBaseCaseSupport", basicCaseSupport);
        result.put("isContentObjectSupported", acmRequest.getConfiguration().isContentObjectSupported());

    }

    /**
     * A folder counts as a workflow project only when CmAcmWorkflowProjectId is present and holds
     * a non-empty string; absent, null or "" all give false.
     */
    private boolean isWorkflowProject(Folder solutionFolder) {
        boolean isWorkflowProject = false;
        if (solutionFolder.getProperties().isPropertyPresent("CmAcmWorkflowProjectId")) {
            String workflowProjectId = solutionFolder.getProperties()
                    .getStringValue("CmAcmWorkflowProjectId");
            if (workflowProjectId != null && !workflowProjectId.isEmpty()) {
                isWorkflowProject = true;
            }
        }
        else {
            isWorkflowProject = false;
        }

        return isWorkflowProject;
    }

    private EngineCollection getAssociatedSolutionFolders(ObjectStoreReference designOS, Id connDefVSID) {
        // The connection definition id is embedded in an Object('...') reference, so only folders
        // whose CmAcmProjectArea points at that version series are returned.
        String sqlStr = "Select * from CmAcmSolutionFolder Where CmAcmProjectArea" + " = Object('"
                + connDefVSID.toString() + "')";
        SearchSQL sql = new SearchSQL(sqlStr);
        SearchScope ss = new SearchScope(designOS.getFetchlessCEObject());
        // A page size of 1 with continuable set to TRUE lets the caller's iterator fetch further
        // pages from the server as it advances.
        IndependentObjectSet set = ss.fetchObjects(sql, 1, null, Boolean.TRUE);
        return set;
    }

    private JSONObject generateFolderPropJSONObject(ObjectStoreReference targetOSRef, ObjectStoreReference designOS, Folder solutionFolder,
            CustomObject solutionLocks) throws JSONException, AcmException {
        // Starts from the mapped folder properties, then overwrites the modified fields with the
        // latest values across the folder's documents.
        JSONObject res = ConnectionDefinitionsHandler.createJSONCEObject(solutionFolder, cePropertyNameMap, false);

        collectAndIncludeModifiedInformation(solutionFolder, res);

        String solutionName = null;
        try {
            // A JSONException leaves solutionName null and is not reported here.
            solutionName = (String) res.get("SolutionName");
        }
        catch (JSONException e) {
        }

        // accessAllowed is the caller's effective rights bit mask on the folder.
        int accessAllowed = solutionFolder.getAccessAllowed();

        // Delete right bit
        if ((accessAllowed & 0x10000) == 65536) {
            res.put("AllowDelete", Boolean.TRUE);
        }
        else {
            res.put("AllowDelete", Boolean.FALSE);
        }

        // Access masks that only allow viewing or reading
        if (accessAllowed == 131073 || accessAllowed == 1) {
            res.put("ReadOnly", Boolean.TRUE);
        }
        else {
            res.put("ReadOnly", Boolean.FALSE);
        }

        Id solDefVSID = null;

        // Only the VersionSeries property of the solution definition document is requested. Any
        // failure becomes A0462E, which onGet turns into a fallback entry for this folder.
        try {
            PropertyFilter pf = new PropertyFilter();
            pf.addIncludeProperty(new FilterElement(null, null, null, "VersionSeries", null));
            Document doc = com.filenet.api.core.Factory.Document
                    .fetchInstance(designOS.getFetchlessCEObject(), CEPathHelper.solutionDefinitionPathName(solutionName), pf);
            VersionSeries vsObj = doc.get_VersionSeries();
            solDefVSID = vsObj.get_Id();

        }
        catch (Exception ex) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0462E.SOLUTION_DEFINITION_RETRIEVAL_FAILED", ex, ex.getLocalizedMessage());
        }
        // Clients get the version series id of the solution definition, which stays stable across
        // its document versions.
        res.put("SolutionDefinitionVsId", solDefVSID.toString());

        // If the target resolved but no solution of this name is deployed, none of the deployment
        // fields below, not even DeploymentStatus, are added.
        if (targetOSRef != null) {
            // Get the development solution object using the solution name
            DevelopmentSolution deployedSolution = getDeployedSolution(targetOSRef, solutionName);
            if (deployedSolution != null) {
                SolutionStatus solStatus = deployedSolution.fetchStatus();
                boolean isSynchronized = true;
                boolean isCommitted = false;
                int deployedSolutionSaveSequenceNumber = solStatus.getSolutionSaveSequenceNumber();
                Id deployedSolutionLocksId = null;
                // A null or empty locks id from the deployed status leaves deployedSolutionLocksId
                // null, which makes Synchronized false.
                if (solStatus.getSolutionLocksId() != null && !solStatus.getSolutionLocksId().equalsIgnoreCase("")) {
                    deployedSolutionLocksId = new Id(solStatus.getSolutionLocksId());
                }
                // Synchronized is true only when both locks ids exist and match, the deployed save
                // sequence is at least the design one, and no locks are held. Deployed 5 against
                // design 7 gives false.
                if (solutionLocks == null) {
                    isSynchronized = false;
                }
                else {
                    Id solutionLocksId = solutionLocks.get_Id();
                    Integer number = ((solutionLocks.getProperties())
                            .getInteger32Value("CmAcmSaveSequenceNumber"));
                    // A missing save sequence becomes -1, so any deployed sequence of -1 or more
                    // passes the comparison.
                    int solutionSaveSequenceNumber = number != null ? number.intValue() : -1;

                    if ((solutionLocksId == null || deployedSolutionLocksId == null)
                            || !(solutionLocksId.equals(deployedSolutionLocksId))) {
                        isSynchronized = false;
                    }
                    else {
                        if (deployedSolutionSaveSequenceNumber < solutionSaveSequenceNumber) {
                            isSynchronized = false;
                        }
                        else {
                            // This lock check runs only after the ids and save sequences have
                            // matched.
                            LockUnlockUtils lockUtil = new LockUnlockUtils("", designOS.getFetchlessCEObject(), solutionName,solutionLocksId);
                            isSynchronized = !lockUtil.hasAnyLocks();

                        }
                    }
                    // Committed does not depend on the deployed status: it is true when the locks
                    // object has an id and holds no locks. It stays false when there is no locks
                    // object.
                    if (solutionLocksId != null) {
                        LockUnlockUtils lockUtil = new LockUnlockUtils("", designOS.getFetchlessCEObject(), solutionName,solutionLocksId);
                        if (lockUtil.hasAnyLocks()) {
                            isCommitted = false;
                        }
                        else {
                            isCommitted = true;
                        }
                    }

                }

                // The deployment status enum is sent as its string form.
                res.put("DeploymentStatus", solStatus.getStatus().stringValue());
                res.put("TestURI", solStatus.getTestSolutionURL());
                res.put("Synchronized", isSynchronized);
                res.put("Committed", isCommitted);
                res.put("SolutionDeployedVersion", solStatus.getSolutionDeployedVersion());

            }
        }
        else {
            // UNKNOWN marks that the target object store could not be resolved, so deployment
            // state was not checked.
            res.put("DeploymentStatus", SolutionDeploymentStatus.UNKNOWN.stringValue());
        }

        return res;
    }

    private String getResourcePath(ACMResourceRequest acmRequest, String parameterName) {
        // Returns whatever the path helper has for the name; onGet relies on null meaning the
        // segment is absent.
        String parameter = acmRequest.getPathHelper().getParameter(parameterName);

        return parameter;
    }

    /**
     * A NOT_FOUND error becomes null so the caller can skip deployment fields; other
     * CaseMgmtExceptions propagate.
     */
    private DevelopmentSolution getDeployedSolution(ObjectStoreReference targetOSRef, String solutionName) {
        DevelopmentSolution solution;

        try {
            solution = DevelopmentSolution.fetchInstance(targetOSRef, solutionName);
        }
        catch (CaseMgmtException e) {
            if (e.hasCategory(ErrorCategory.NOT_FOUND)) {
                solution = null;
            }
            else {
                throw e;
            }
        }

        return solution;
    }

    private boolean checkReinitInProgress(ObjectStoreReference designOS, String connectiondefinitionname) {
        boolean inProgress;
        CaseMgmtLogger.trace(logger, "Prior to retrieving target object store, checking in progress reinit status for connection definition: " + connectiondefinitionname);
        try {
            // The status string is only traced; the answer comes from isReinitInProgress on the
            // same status object.
            ObjectStoreReinitStatus reinitStatus = new ObjectStoreReinitStatus(designOS, connectiondefinitionname, "");
            String status = reinitStatus.getReinitObjectStoreStatus(false);
            CaseMgmtLogger.trace(logger, "Reinit status: " + status);
            inProgress = reinitStatus.isReinitInProgress();
        }
        catch (CaseMgmtException acme) {
            // A missing status object means no reinit has been recorded, so it counts as not in
            // progress; other errors are rethrown.
            if (acme.hasCategory(ErrorCategory.REINIT_STATUS_NOT_FOUND)) {
                CaseMgmtLogger.trace(logger, "Missing status object, reinit not in progress");
                inProgress = false;
            }
            else {
                throw acme;
            }
        }
        return inProgress;
    }
    /*
     * Reports the most recent modification date and modifier among the solution folder
     * and the documents it contains.
     */
    private void collectAndIncludeModifiedInformation(Folder solutionFolder, JSONObject result) throws JSONException {
        Date lastModified = null;
        String lastModifier = null;
        if (lastModified == null || lastModifier == null) {
            lastModified = solutionFolder.get_DateLastModified();
            lastModifier = solutionFolder.get_LastModifier();
        }

        // Starts from the folder's own values, and each contained document with a strictly later
        // DateLastModified replaces both date and modifier. A folder changed at 10:00 by A with a
        // document changed at 11:00 by B reports 11:00 and B; equal times keep the earlier pair.
        DocumentSet documentSet = solutionFolder.get_ContainedDocuments();
        Iterator it = documentSet.iterator();

        while (it.hasNext()) {
            Document doc = (Document) it.next();
            String m = (doc.getProperties()).getStringValue("LastModifier");
            Date d = (doc.getProperties()).getDateTimeValue("DateLastModified");
            if ((lastModified == null) || d.after(lastModified)) {
                lastModified = d;
                lastModifier = m;
            }
        }

        // The date is formatted by Helpers.convertDateToString before it goes into the JSON.
        result.put("LastModifiedOn", Helpers.convertDateToString(lastModified));
        result.put("LastModifiedBy", lastModifier);
    }

    private void collectAndIncludeVCSInformation(ObjectStoreReference designOS, Folder solutionFolder, JSONObject result)
            throws JSONException {
        try {
            String solutionName = solutionFolder.get_FolderName();
            // For solution Claims the status document is "/IBM Case Manager/VCS
            // Integration/Claims"; if it is absent, no VCS fields are added.
            String solutionVcsStatusPath = "/IBM Case Manager" + '/'
                    + "VCS Integration" + '/'
                    + solutionName;

            Document solutionVcsStatus = com.filenet.api.core.Factory.Document
                    .fetchInstance(designOS.getFetchlessCEObject(), solutionVcsStatusPath, null);
            Integer commitStatus = (solutionVcsStatus.getProperties())
                    .getInteger32Value("CmAcmVcsCommitStatus");
            Integer deliverStatus = (solutionVcsStatus.getProperties())
                    .getInteger32Value("CmAcmVcsDeliverStatus");
            Date heartbeatUpdateDate = (solutionVcsStatus.getProperties())
                    .getDateTimeValue("CmAcmVcsHeartbeatDate");

            // Stored integer codes become VCSStatus string names. Errors other than a missing
            // document propagate and make onGet emit the fallback entry.
            result.put("VCSCommitStatus", VCSStatus.fromIntValue(commitStatus.intValue()).stringValue());
            result.put("VCSDeliverStatus", VCSStatus.fromIntValue(deliverStatus.intValue()).stringValue());
            result.put("VCSHeartbeatUpdatedOn", Helpers.convertDateToString(heartbeatUpdateDate));
        }
        catch (EngineRuntimeException e) {
            if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
                throw e;
            }
        }
    }

    private void collectAndIncludeSolutionConvertInformation(ObjectStoreReference designOS, Folder solutionFolder,
            JSONObject result) throws JSONException {
        try {
            String solutionName = solutionFolder.get_FolderName();
            // A missing conversion document leaves SolutionConvertStatus out of the entry; other
            // engine errors propagate to onGet's per-folder catch.
            String solutionConvertDocumentPath = "/IBM Case Manager" + '/'
                    + "Workflow Solution Conversion" + '/'
                    + solutionName;

            Document solutionConvertDoc = com.filenet.api.core.Factory.Document
                    .fetchInstance(designOS.getFetchlessCEObject(), solutionConvertDocumentPath, null);
            Integer convertStatus = (solutionConvertDoc.getProperties())
                    .getInteger32Value("CmAcmWorkflowConvertStatus");

            // The integer conversion status is turned into a string through
            // VCSStatus.fromIntValue.
            result.put("SolutionConvertStatus", VCSStatus.fromIntValue(convertStatus.intValue()).stringValue());
        }
        catch (EngineRuntimeException e) {
            if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) {
                throw e;
            }
        }
    }
}
