/*
 * Reads process applications, their installed snapshots, team names and exposed processes from a
 * BPM process server and turns the JSON replies into small value objects. Instances come only from
 * getFetchlessProcessServer, which takes connection info from the call cache of a target object
 * store. Most fetch methods build a fresh OneBPMRequestHandler, send one request, pass the reply
 * through preProcessResponse and branch on its status: 200 is parsed, 204 gives an empty or null
 * result, and other codes raise A0006E with the server message. fetchAllProcessesForSnapshot
 * chains these calls: it reads a snapshot's processes, follows its dependent toolkit snapshots,
 * merges their processes and then fills in missing descriptions on the shared Process objects. The
 * parsing helpers wrap JSONException as an A0006E CaseMgmtException.
 */
package com.ibm.casemgmt.onebpm;

import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ProcessServer extends ResourceObject {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    private static final String CLASS_NAME = ProcessServer.class.getSimpleName();

    /**
     * Keys read from the server's JSON replies; each parser looks up only the subset that matches
     * the reply it handles.
     */
    private static final String PROCESSAPPSLIST = "processAppsList";
    private static final String SHORTNAME = "shortName";
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    private static final String DEFAULTVERSION = "defaultVersion";
    private static final String DEFAULTBRANCHID = "defaultBranchID";
    private static final String DATA = "data";
    private static final String INSTALLEDSNAPSHOTS = "installedSnapshots";
    private static final String ACRONYM = "acronym";
    private static final String ACTIVE = "active";
    private static final String ID = "ID";
    private static final String ACTIVESINCE = "activeSince";
    private static final String BRANCHID = "branchID";
    private static final String EXPOSEDITEMLIST = "exposedItemsList";
    private static final String ITEMID = "itemID";
    private static final String ITEMREFERENCE = "itemReference";
    private static final String SNAPSHOTID = "snapshotID";
    private static final String DISPLAY = "display";
    private static final String TIP = "tip";
    private static final String SNAPSHOTTIP = "snapshotTip";
    private static final String TEAM = "Team";
    private static final String EXTERNALID = "externalId";
    private static final String KEY = "key";
    private static final String VALUE = "value";
    private static final String BPD = "BPD";
    private static final String PROCESSID = "poId";
    private static final String PROCESSVERSIONID = "poVersionId";
    private static final String ITEM = "item";
    private static final String CASEPROCESS = "CaseProcess";
    private static final String ITEMS = "items";
    private static final String PARENTCASEACTIVITYID = "parentCaseActivityId";
    /**
     * Tried first by convertStringToDate; DATE_FORMAT2 is the fallback for values with
     * milliseconds and an explicit offset.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String DATE_FORMAT2 = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String UTC = "UTC";
    /**
     * Shared reply for a 204 from fetchProcessApps; it is unmodifiable because the same instance
     * goes to every caller.
     */
    private static final List<ProcessApp> EMPTY_PROCESSAPPS_LIST = Collections.unmodifiableList(new ArrayList<ProcessApp>());

    /**
     * Shared 204 reply of fetchExposedProcessesForSnapshotId; fetchAllProcessesForSnapshot only
     * adopts a list as its accumulator when it is non-empty, so this instance is never added to.
     */
    private static final List<Process> EMPTY_PROCESSES_LIST = Collections.unmodifiableList(new ArrayList<Process>());

    /**
     * One process application as listed by the server, built only by generateProcessApp from an
     * entry of processAppsList.
     */
    public static final class ProcessApp {
        private final String id;
        private final String shortName;
        private final String name;
        private final String description;
        private final String defaultVersion;
        private final String defaultBranchID;
        /**
         * The installed snapshot whose name equals defaultVersion, or else the active one with the
         * latest activeSince; null when no snapshots are installed or none qualifies.
         */
        private final Snapshot defaultSnapshot;
        /**
         * Unmodifiable; empty when the entry carries no installedSnapshots array.
         */
        private final List<Snapshot> snapshots;

        private ProcessApp(String id, String shortName, String name, String description, String defaultVersion,
                String defaultBranchID, Snapshot defaultSnapshot, List<Snapshot> snapshots) {
            this.id = id;
            this.shortName = shortName;
            this.name = name;
            this.description = description;
            this.defaultVersion = defaultVersion;
            this.defaultBranchID = defaultBranchID;
            this.defaultSnapshot = defaultSnapshot;
            this.snapshots = snapshots;
        }

        public String getID() {
            return this.id;
        }

        public String getShortName() {
            return this.shortName;
        }

        public String getName() {
            return this.name;
        }

        public String getDescription() {
            return this.description;
        }

        public String getDefaultVersion() {
            return this.defaultVersion;
        }

        public String getDefaultBranchID() {
            return this.defaultBranchID;
        }

        public Snapshot getDefaultSnapshot() {
            return this.defaultSnapshot;
        }

        public List<Snapshot> getSnapshots() {
            return this.snapshots;
        }
    }

    /**
     * Class to store the dependent snapshot
     *
     */
    public static final class dependentSnapShot {
        /**
         * snapShotId is the snapshot whose processes are read; depid and toolkitName are copied
         * into every Process built for that snapshot.
         */
        private final String snapShotId;
        private final String depid;
        private final String toolkitName;

        private dependentSnapShot(String ssid, String depid, String tkname) {
            this.snapShotId = ssid;
            this.depid = depid;
            this.toolkitName = tkname;
        }

        public String getSnapShotId() {
            return this.snapShotId;
        }

        public String getDepId() {
            return this.depid;
        }

        public String getToolKitName() {
            return this.toolkitName;
        }
    }

    /**
     * One installed snapshot of a process application, built only by generateSnapshot.
     */
    public static final class Snapshot {
        private final String name;
        private final String acronym;
        private final boolean active;
        private final String id;
        /**
         * Null whenever active is false, because generateSnapshot reads activeSince only for
         * active snapshots; getLatestActiveSnapshot relies on this by parsing dates of active
         * snapshots only.
         */
        private final String activeSince;
        private final String branchId;
        /**
         * Taken from the snapshotTip key of the reply.
         */
        private final boolean tip;

        private Snapshot(String name, String acronym, boolean active, String id, String branchId, String activeSince,
                boolean tip) {
            this.name = name;
            this.acronym = acronym;
            this.active = active;
            this.id = id;
            this.branchId = branchId;
            this.activeSince = activeSince;
            this.tip = tip;
        }

        public String getName() {
            return this.name;
        }

        public String getAcronym() {
            return this.acronym;
        }

        public boolean isActive() {
            return this.active;
        }

        public boolean isTip() {
            return this.tip;
        }

        public String getId() {
            return this.id;
        }

        public String getBranchId() {
            return this.branchId;
        }

        public String getActiveSince() {
            return this.activeSince;
        }
    }

    /**
     * A process offered by a snapshot. For BPD and CaseProcess entries itemId holds poId and
     * itemReference holds poVersionId; for exposed-item entries they hold itemID and
     * itemReference. depid and toolKitName are empty for processes of the requested snapshot and
     * name the toolkit for processes read from a dependent snapshot.
     */
    public static final class Process {
        private final String itemId;
        private final String itemReference;
        private final String snapshotId;
        private final String display;
        /**
         * Not final: fetchDescriptionOfProcesses replaces an empty or null description with one
         * fetched from the server after the list is built.
         */
        private String description;
        private final String depid;
        private final boolean tip;
        private String toolKitName = "";

        private Process(String itemId, String itemReference, String snapshotId, String display, String desc,
                String depid, boolean tip, String toolKitname) {
            this.itemId = itemId;
            this.itemReference = itemReference;
            this.snapshotId = snapshotId;
            this.display = display;
            this.description = desc;
            this.depid = depid;
            this.tip = tip;
            this.toolKitName = toolKitname;
        }

        public String getItemId() {
            return this.itemId;
        }

        public String getItemReference() {
            return this.itemReference;
        }

        public String getSnapshotId() {
            return this.snapshotId;
        }

        public String getDisplay() {
            return this.display;
        }

        public boolean isTip() {
            return this.tip;
        }

        public String getDescription() {
            return this.description;
        }

        public void setDescription(String desc) {
            this.description = desc;
        }

        public String getDepId() {
            return this.depid;
        }

        public String getToolKitName() {
            return this.toolKitName;
        }
    }

    /**
     * Resolves connection info for the target object store through TargetObjectStoreCallCache and
     * wraps it in a new instance; no server request is made here.
     */
    public static ProcessServer getFetchlessProcessServer(ObjectStoreReference targetOsRef) {
        OneBPMConnectionInfo connInfo = null;
        try {
            TargetObjectStoreCallCache targetOsCallCache = TargetObjectStoreCallCache.getInstance(targetOsRef);
            connInfo = targetOsCallCache.getOneBPMConnectionInfo();
        } catch (CaseMgmtException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0496W.IBM_BPM_INTEGRATION_DATA_NOT_FOUND",
                    ErrorCategory.PRECONDITION_FAILED);
        }

        // A cache that yields no connection info is rejected here, so every instance holds
        // non-null connection info for later requests.
        if (connInfo == null) {
            throw new IllegalArgumentException();
        }
        return new ProcessServer(connInfo);
    }

    /**
     * Private so that instances are created only through getFetchlessProcessServer.
     */
    private ProcessServer(OneBPMConnectionInfo connInfo) {
        super(connInfo);
    }

    /**
     * Lists all process applications. A 200 reply is parsed into an unmodifiable list, a 204 gives
     * the shared empty list, and any other status raises A0006E with the server message.
     */
    public List<ProcessApp> fetchProcessApps() {
        final String method = "fetchProcessApps()";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);

        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.readProcessApps(this.connInfo);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();
            List<ProcessApp> fetchResult;
            switch (statusCode) {
                case org.apache.http.HttpStatus.SC_OK:
                    fetchResult = generateProcessApps(bpmJObj);
                    break;
                case org.apache.http.HttpStatus.SC_NO_CONTENT:
                    fetchResult = EMPTY_PROCESSAPPS_LIST;
                    break;
                default:
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0006E.EXTERNAL_ERROR_MESSAGE", response
                                    .getHttpResponseMsg());
            }
            return fetchResult;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    /**
     * Returns the team names held under a container reference: externalId when present, else name,
     * in server order. A 204 gives a new empty list.
     */
    public List<String> fetchTeams(String containerRef) {

        final String method = "fetchTeams()";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);

        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.getContainerReferenceContent(this.connInfo, containerRef);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject containerContent = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();
            List<String> fetchResult;
            switch (statusCode) {
                case org.apache.http.HttpStatus.SC_OK:
                    fetchResult = generateTeamNames(containerContent);
                    break;
                case org.apache.http.HttpStatus.SC_NO_CONTENT:
                    // A fresh mutable list, unlike the shared empty list used by fetchProcessApps.
                    fetchResult = new ArrayList<String>();
                    break;
                default:
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
            }
            return fetchResult;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }

    }

    /**
     * Reads the whole process application list and returns the first entry whose name equals
     * processAppName exactly (case-sensitive).
     */
    public ProcessApp fetchProcessAppByName(String processAppName) throws CaseMgmtException {
        final String method = "fetchProcessAppByName()";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);

        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.readProcessApps(this.connInfo);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();
            ProcessApp processApp;
            switch (statusCode) {
                case org.apache.http.HttpStatus.SC_OK:
                    processApp = findAndGenerateProcessAppByName(bpmJObj, processAppName);
                    break;
                case org.apache.http.HttpStatus.SC_NO_CONTENT:
                    // An empty server list is reported the same way as a missing name: A0493E with
                    // category NOT_FOUND.
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", ErrorCategory.NOT_FOUND, processAppName);
                default:
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
            }
            return processApp;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    /**
     * Same flow as fetchProcessAppByName, but matches the argument against the shortName key of
     * each entry.
     */
    public ProcessApp fetchProcessAppByAcronym(String processAppAcronym) throws CaseMgmtException {
        final String method = "fetchProcessAppByAcronym()";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);

        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.readProcessApps(this.connInfo);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();
            ProcessApp processApp;
            switch (statusCode) {
                case org.apache.http.HttpStatus.SC_OK:
                    processApp = findAndGenerateProcessAppByAcronym(bpmJObj, processAppAcronym);
                    break;
                case org.apache.http.HttpStatus.SC_NO_CONTENT:
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", ErrorCategory.NOT_FOUND,
                            processAppAcronym);
                default:
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
            }
            return processApp;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    /**
     * Parses every entry of data.processAppsList through generateProcessApp, keeping server order.
     * A missing key raises A0006E through the JSONException handler.
     */
    private List<ProcessApp> generateProcessApps(JSONObject bpmJObj) {
        try {
            JSONObject joData = getDataPayloadObject(bpmJObj);
            JSONArray joProcessAppsList = joData.getJSONArray(PROCESSAPPSLIST);
            CaseMgmtLogger.trace(logger, "Number of process applications: " + joProcessAppsList.size());
            List<ProcessApp> processApps = new ArrayList<ProcessApp>();
            for (Object obj : joProcessAppsList) {
                JSONObject jObj = (JSONObject) obj;
                processApps.add(generateProcessApp(jObj));
            }
            return Collections.unmodifiableList(processApps);
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Walks data.Team.items. If either level is missing, getJSONObject or getJSONArray throws and
     * the result is A0006E rather than an empty list.
     */
    private List generateTeamNames(JSONObject containerContent) {
        try {
            JSONObject joData = getDataPayloadObject(containerContent);
            JSONObject joTeamObject = joData.getJSONObject(TEAM);
            JSONArray joTeams = joTeamObject.getJSONArray(ITEMS);
            CaseMgmtLogger.trace(logger, "Number of Teams: " + joTeams.size());
            List<String> teamNames = new ArrayList<String>();
            for (Object obj : joTeams) {
                JSONObject jObj = (JSONObject) obj;
                String tName = "";

                // externalId wins whenever the key exists; name is read only as the fallback, so
                // an entry with neither raises A0006E.
                if (jObj.opt(EXTERNALID) != null) {
                    tName = jObj.getString(EXTERNALID);
                } else {
                    tName = jObj.getString(NAME);
                }
                teamNames.add(tName);
            }
            return teamNames;
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Linear search that stops at the first match; duplicate names after it are never looked at.
     */
    private ProcessApp findAndGenerateProcessAppByName(JSONObject bmpJObj, String processAppName)
            throws CaseMgmtException {
        try {
            JSONObject joData = getDataPayloadObject(bmpJObj);
            JSONArray joProcessAppsList = joData.getJSONArray(PROCESSAPPSLIST);
            JSONObject foundJO = null;
            for (Object obj : joProcessAppsList) {
                JSONObject jObj = (JSONObject) obj;
                // A list entry without a name key raises JSONException, which ends the whole
                // search with A0006E.
                if (jObj.getString(NAME).equals(processAppName)) {
                    foundJO = jObj;
                    break;
                }
            }
            if (null == foundJO) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", ErrorCategory.NOT_FOUND, processAppName);
            }
            return generateProcessApp(foundJO);
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Mirrors findAndGenerateProcessAppByName, comparing against shortName instead of name.
     */
    private ProcessApp findAndGenerateProcessAppByAcronym(JSONObject bmpJObj, String processAppAcronym)
            throws CaseMgmtException {
        try {
            JSONObject joData = getDataPayloadObject(bmpJObj);
            JSONArray joProcessAppsList = joData.getJSONArray(PROCESSAPPSLIST);
            JSONObject foundJO = null;
            for (Object obj : joProcessAppsList) {
                JSONObject jObj = (JSONObject) obj;
                if (jObj.getString(SHORTNAME).equals(processAppAcronym)) {
                    foundJO = jObj;
                    break;
                }
            }
            if (null == foundJO) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", ErrorCategory.NOT_FOUND, processAppAcronym);
            }
            return generateProcessApp(foundJO);
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Builds a ProcessApp from one list entry. ID, shortName, name and defaultVersion are
     * required; description and defaultBranchID are optional, and installedSnapshots may be
     * absent.
     */
    private ProcessApp generateProcessApp(JSONObject jObj) {
        try {
            String id = jObj.getString(ID);
            String shortName = jObj.getString(SHORTNAME);
            String name = jObj.getString(NAME);
            // optString yields an empty string when the key is absent, so the description is never
            // null here.
            String description = jObj.optString(DESCRIPTION);
            String defaultVersion = jObj.getString(DEFAULTVERSION);
            // Stays empty when the key is absent; getDefaultVersionSnapshotIdForProcessAppId
            // treats an empty branch ID as no branch.
            String defaultBranchID = "";
            if (jObj.has(DEFAULTBRANCHID)) {
                defaultBranchID = jObj.getString(DEFAULTBRANCHID);
            }
            JSONArray joInstalledSnapshots = jObj.optJSONArray(INSTALLEDSNAPSHOTS);
            if (joInstalledSnapshots != null) {
                CaseMgmtLogger.trace(logger, "Number of installed snapshots: " + joInstalledSnapshots.size());
            }
            List<Snapshot> snapshots = new ArrayList<Snapshot>();
            Snapshot defaultSnapshot = null;
            if (null != joInstalledSnapshots) {
                for (Object obj : joInstalledSnapshots) {
                    JSONObject jsObj = (JSONObject) obj;
                    Snapshot snapshot = generateSnapshot(jsObj);
                    // The loop does not break, so if several snapshots share the defaultVersion
                    // name the last one in server order becomes the default.
                    if (snapshot.getName().equals(defaultVersion)) {
                        defaultSnapshot = snapshot;
                        CaseMgmtLogger.trace(logger,
                                "Default snapshot found based on defaultVersion: " + snapshot.getName());
                    }
                    snapshots.add(snapshot);
                }
                // Without a name match the default falls back to the latest active snapshot, and
                // stays null if none is active.
                if (defaultSnapshot == null) {
                    defaultSnapshot = getLatestActiveSnapshot(snapshots);
                }
            }
            return new ProcessApp(id, shortName, name, description, defaultVersion, defaultBranchID,
                    defaultSnapshot, Collections.<Snapshot>unmodifiableList(snapshots));
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Picks the active snapshot with the latest activeSince. Example: [A inactive, B active, C
     * active with a later date than B]. B seeds the result and, compared with itself, stays; C is
     * later, so compareTo is below 0 and C wins.
     */
    private Snapshot getLatestActiveSnapshot(List<Snapshot> snapshots) {
        Snapshot defaultSnapshot = null;
        for (Snapshot snapshot : snapshots) {
            if (snapshot.isActive()) {
                if (defaultSnapshot == null) {
                    defaultSnapshot = snapshot;
                }
                try {
                    Date currentDate = convertStringToDate(snapshot.getActiveSince());
                    Date latestDate = convertStringToDate(defaultSnapshot.getActiveSince());
                    // Only a strictly later date replaces the current pick, so with equal dates
                    // the earlier snapshot in the list is kept.
                    if (latestDate.compareTo(currentDate) < 0) {
                        defaultSnapshot = snapshot;
                    }
                } catch (ParseException e) {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
                }
            }
        }
        if (defaultSnapshot != null) {
            CaseMgmtLogger.trace(logger,
                    "Latest active snapshot found based on activeSince: " + defaultSnapshot.getName());
        }
        return defaultSnapshot;
    }

    /**
     * Builds a Snapshot from one installedSnapshots entry. Every key except activeSince is
     * required; a missing one raises A0006E.
     */
    private Snapshot generateSnapshot(JSONObject jObj) {
        try {
            String name = jObj.getString(NAME);
            String acronym = jObj.getString(ACRONYM);
            boolean active = jObj.getBoolean(ACTIVE);
            String id = jObj.getString(ID);
            String branchId = jObj.getString(BRANCHID);
            String activeSince = null;
            // activeSince is required only for active snapshots, so an inactive entry without it
            // still parses.
            if (active) {
                activeSince = jObj.getString(ACTIVESINCE);
            }
            boolean tip = jObj.getBoolean(SNAPSHOTTIP);
            return new Snapshot(name, acronym, active, id, branchId, activeSince, tip);
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Reads the processes of one snapshot in the given locale and tags each with depId and
     * toolKitName. A 200 reply may still give null when the expected keys are missing (see
     * generateProcesses); a 204 gives the shared empty list.
     */
    public List<Process> fetchExposedProcessesForSnapshotId(String snapshotId, String depId, String toolKitName,
            String locale) {
        final String method = "fetchExposedProcessesForSnapshotId()";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);

        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.readProcessesFromBPD(this.connInfo, snapshotId, locale);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();
            List<Process> fetchResult;
            switch (statusCode) {
                case org.apache.http.HttpStatus.SC_OK:
                    fetchResult = generateProcesses(bpmJObj, snapshotId, depId, toolKitName);
                    break;
                case org.apache.http.HttpStatus.SC_NO_CONTENT:
                    fetchResult = EMPTY_PROCESSES_LIST;
                    break;
                default:
                    // A server message that contains "project 'null'" is replaced with a hint that
                    // the process application or snapshot is missing; any other message is passed
                    // through unchanged.
                    if (response.getHttpResponseMsg().contains(
                            "project 'null'")) {
                        throw ApiBridge
                                .getCaseMgmtExceptionClassBridge()
                                .createException(
                                        "A0006E.EXTERNAL_ERROR_MESSAGE",
                                        "Process Application or the snapshot not found. Try importing the snapshot. ");
                    } else {
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                                "A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
                    }
            }
            return fetchResult;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    /**
     * Chooses the reply layout by the form of the snapshot ID: IDs with the prefix "2066" read
     * data.BPD, and all others read data.CaseProcess.items. Returns null when the expected key is
     * missing, and a mutable list otherwise.
     */
    private List<Process> generateProcesses(JSONObject bpmJObj, String snapshotId, String depId, String toolKitName) {
        try {
            JSONObject joData = getDataPayloadObject(bpmJObj);
            if (snapshotId.startsWith("2066")) {
                if (joData.has(BPD)) {
                    JSONArray processList = joData.getJSONArray(BPD);
                    List<Process> processes = new ArrayList<Process>();
                    for (Object obj : processList) {
                        JSONObject jObj = (JSONObject) obj;
                        processes.add(generateProcessFromBPD(jObj, snapshotId, depId, toolKitName));
                    }
                    return processes;
                } else {
                    return null;
                }
            }

            // Each missing level gives null instead of an empty list, so callers must check for
            // null as well as for size.
            if (!joData.has(CASEPROCESS)) {
                return null;
            }
            JSONObject joCaseProcessData = joData.getJSONObject(CASEPROCESS);
            if (!joCaseProcessData.has(ITEMS)) {
                return null;
            }
            JSONArray processList = joCaseProcessData.getJSONArray(ITEMS);
            List<Process> processes = new ArrayList<Process>();
            for (Object obj : processList) {
                JSONObject jObj = (JSONObject) obj;
                // Items that carry a parentCaseActivityId value are left out, so only items
                // without a parent case activity are returned.
                if (jObj.has(PARENTCASEACTIVITYID) && jObj.get(PARENTCASEACTIVITYID) != null) {
                    continue;
                }
                processes.add(generateProcessFromCaseProcessItems(jObj, snapshotId, depId, toolKitName));
            }
            return processes;
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Maps one BPD entry to a Process. poId, poVersionId and name are required; description
     * defaults to an empty string, which later makes fetchDescriptionOfProcesses fetch one.
     */
    private Process generateProcessFromBPD(JSONObject jObj, String snapshotId, String depId, String toolKitName) {
        CaseMgmtLogger.trace(logger, "Entering generateProcessFromBPD");
        CaseMgmtLogger.trace(logger, "snapshotId : " + snapshotId);
        CaseMgmtLogger.trace(logger, "depid : " + depId);
        CaseMgmtLogger.trace(logger, "toolkitname : " + toolKitName);
        try {
            String poId = jObj.getString(PROCESSID);
            String poVersionId = jObj.getString(PROCESSVERSIONID);
            String display = jObj.getString(NAME);
            String description = "";
            if (jObj.has(DESCRIPTION)) {
                description = jObj.getString(DESCRIPTION);
            }
            // tip is always false for processes built from BPD entries.
            return new Process(poId, poVersionId, snapshotId, display, description, depId, false, toolKitName);
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Uses the same key mapping as generateProcessFromBPD, applied to CaseProcess items.
     */
    private Process generateProcessFromCaseProcessItems(JSONObject jObj, String snapshotId, String depId,
            String toolKitName) {
        CaseMgmtLogger.trace(logger, "Entering generateProcessFromCaseProcessItems");
        CaseMgmtLogger.trace(logger, "snapshotId : " + snapshotId);
        CaseMgmtLogger.trace(logger, "depid : " + depId);
        CaseMgmtLogger.trace(logger, "toolKitName : " + toolKitName);
        try {
            String poId = jObj.getString(PROCESSID);
            String poVersionId = jObj.getString(PROCESSVERSIONID);
            String display = jObj.getString(NAME);
            String description = "";
            if (jObj.has(DESCRIPTION)) {
                description = jObj.getString(DESCRIPTION);
            }
            return new Process(poId, poVersionId, snapshotId, display, description, depId, false, toolKitName);
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Parses data.exposedItemsList into Process objects and keeps only the non-tip ones whose
     * snapshotID equals snapshotId ignoring case. The result is unmodifiable.
     */
    private List<Process> generateExposedProcesses(JSONObject bpmJObj, String snapshotId) {
        try {
            JSONObject joData = getDataPayloadObject(bpmJObj);
            JSONArray joExposedItemList = joData.getJSONArray(EXPOSEDITEMLIST);
            CaseMgmtLogger.trace(logger, "Number of exposed processes: " + joExposedItemList.size());
            List<Process> processes = new ArrayList<Process>();
            for (Object obj : joExposedItemList) {
                JSONObject jObj = (JSONObject) obj;
                Process process = generateProcess(jObj);
                // A tip item is dropped even when its snapshot ID matches, and a non-tip item from
                // another snapshot is dropped as well.
                if (!process.isTip())
                    if (process.getSnapshotId().equalsIgnoreCase(snapshotId))
                        processes.add(generateProcess(jObj));
            }
            return Collections.unmodifiableList(processes);
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Builds a Process from an exposed-item entry. Every key, description included, is required,
     * and depid and toolKitName are left empty.
     */
    private Process generateProcess(JSONObject jObj) {
        try {
            String itemId = jObj.getString(ITEMID);
            String itemReference = jObj.getString(ITEMREFERENCE);
            String snapshotId = jObj.getString(SNAPSHOTID);
            String display = jObj.getString(DISPLAY);
            String description = jObj.getString(DESCRIPTION);
            boolean tip = jObj.getBoolean(TIP);
            return new Process(itemId, itemReference, snapshotId, display, description, "", tip, "");
        } catch (org.apache.commons.json.JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }

    /**
     * Parses a UTC timestamp in one of two layouts. A value with a literal trailing Z and no
     * fraction matches DATE_FORMAT; a value with milliseconds and an offset such as +02:00 fails
     * that parse and is read with DATE_FORMAT2.
     */
    private Date convertStringToDate(String strDate) throws ParseException {
        Date parsedDate = null;
        try {
            /*
             * Create a simple date formatter and try to parse for 'yyyy-MM-dd'T'HH:mm:ss'Z''
             * date format
             */
            SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
            // Need to set the time zone because we are parsing for Z (UTC) date values
            dateFormatter.setTimeZone(new SimpleTimeZone(0, UTC));

            parsedDate = dateFormatter.parse(strDate);
        } catch (ParseException pe) {
            /*
             * If we caught this ParseException, try to parse for
             * "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" date format
             */
            SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT2);
            // Need to set the time zone because we are parsing for Z (UTC) date values
            dateFormatter.setTimeZone(new SimpleTimeZone(0, UTC));

            // If the fallback format also fails, its ParseException reaches
            // getLatestActiveSnapshot, which raises A0006E.
            parsedDate = dateFormatter.parse(strDate);
        }

        return parsedDate;
    }

    /**
     * Returns the toolkit snapshots the given snapshot depends on. The result is null when a
     * process application ID cannot be resolved or when the server answers 204, so callers check
     * for null before iterating.
     */
    public List<dependentSnapShot> fetchDependentSnapshots(String snapshotId) {
        final String method = "fetchDependentSnapshots()";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            /*
             * A process application ID is resolved to its default branch or default snapshot ID
             */
            if (snapshotId.startsWith("2066.")) {
                // This issues a full fetchProcessApps request just to resolve the ID.
                snapshotId = getDefaultVersionSnapshotIdForProcessAppId(fetchProcessApps(),
                        snapshotId);
                // An empty string means no application with that ID, or one with neither a default
                // branch nor a default snapshot; no dependency request is sent.
                if (snapshotId.isEmpty()) {
                    return null;
                }
            }
            CaseMgmtLogger.trace(logger, "Getting dependdent snapshots for : " + snapshotId);
            OneBPMResponse response = requestHandler
                    .getDependentSnapshots(this.connInfo, snapshotId);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();
            List<dependentSnapShot> fetchResult;
            switch (statusCode) {
                case org.apache.http.HttpStatus.SC_OK:
                    fetchResult = generateDependentSnapshots(bpmJObj);
                    break;
                case org.apache.http.HttpStatus.SC_NO_CONTENT:
                    // Null rather than an empty list, unlike most other 204 branches in this
                    // class.
                    fetchResult = null;
                    break;
                default:
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
            }
            return fetchResult;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    /**
     * Entries for the two named projects are skipped. A JSONException raises A0006E, and otherwise
     * the result is never null.
     */
    private List<dependentSnapShot> generateDependentSnapshots(JSONObject bpmJObj) {
        List<dependentSnapShot> snapIdsWithDepid = new ArrayList<dependentSnapShot>();
        try {
            // Uses plain get with casts instead of typed getters, so the key lookups and casts
            // depend on the JSON library's behavior for missing keys; only JSONException is turned
            // into A0006E here.
            JSONObject jsonData = (JSONObject) bpmJObj.get(DATA);
            JSONArray depProjects = (JSONArray) jsonData.get("projDeps");
            if (depProjects != null && depProjects.size() > 0) {
                for (int i = 0; i < depProjects.size(); i++) {
                    JSONObject depProject = (JSONObject) depProjects.get(i);
                    String projectName = (String) depProject.get("projectName");

                    // Skip the UI Toolkit and System Data dependencies
                    if (projectName.equals("UI Toolkit") || projectName.equals("System Data"))
                        continue;
                    snapIdsWithDepid.add(new dependentSnapShot((String) depProject.get("snapshotId"),
                            (String) depProject.get("depId"), projectName));
                }
            }
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
        return snapIdsWithDepid;
    }

    /**
     * Fetches the description of one process from the server and returns it as a string. A 200
     * reply yields the string value of its data key, and every other outcome yields an empty
     * string.
     */
    public String fetchDescriptionOfProcess(String processId, String snapshotId) {
        final String method = "fetchDescriptionOfProcess()";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        String fetchedDesc = "";
        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.getProcessDescription(this.connInfo, snapshotId, processId);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();
            switch (statusCode) {
                case org.apache.http.HttpStatus.SC_OK:
                    // The description is the data field of the reply, read as a string.
                    fetchedDesc = bpmJObj.getString("data");
                    break;
                case org.apache.http.HttpStatus.SC_NO_CONTENT:
                    fetchedDesc = "";
                    break;
            }
            return fetchedDesc;

        } catch (Exception e) {
            return fetchedDesc;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    /**
     * Fills in each process whose description is null or empty with one fetched from the server,
     * sending one request per such process. The Process objects are changed in place.
     */
    private void fetchDescriptionOfProcesses(List<Process> availableProc) {
        Iterator it = availableProc.iterator();
        String Description = "";

        while (it.hasNext()) {
            Process proc = ((Process) it.next());
            // Processes that already have a description, such as BPD entries with a description
            // key, send no request.
            if (null == proc.getDescription() || proc.getDescription().toString().isEmpty()) {
                Description = fetchDescriptionOfProcess(proc.getItemId().toString(), proc
                        .getSnapshotId().toString());
                if (Description != null && !Description.isEmpty()) {
                    // Markup is stripped in three passes. Example: "<p>Ship &amp; bill</p>" has no
                    // style block, loses its tags to become "Ship &amp; bill", and then loses the
                    // entity, giving "Ship  bill" with a double space.
                    Description = new String(Description.toString());
                    // Clean up HTML tags in the description
                    Description = Description.replaceAll("(?i)<style.*?>.*?</style>", "");//remove the style from the html text
                    Description = Description.replaceAll("\\<.*?\\>", "");//remove all html tags, it is just a blind regex method, it would match any '<' followed by anything and '>'
                    Description = Description.replaceAll("&amp;", "");//remove &amp; entity references
                }
                // Set even when the fetch returned an empty string, so a failed lookup leaves an
                // empty, non-null description.
                proc.setDescription(Description);
            }
        }
    }

    /**
     * Collects the processes of a snapshot and of all its dependent toolkit snapshots into one
     * list, fills in missing descriptions and returns an unmodifiable view. Raises A0495E
     * (NOT_FOUND) when nothing is found.
     */
    public List<Process> fetchAllProcessesForSnapshot(String snapshotId, String locale) {

        CaseMgmtLogger.trace(logger, "Entering fetchAllProcessForSnapshot, fetching the processes : "
                + snapshotId);
        List<Process> availableProcess = new ArrayList<Process>();
        if (availableProcess.size() == 0) {
            CaseMgmtLogger.trace(logger, "Process list is empty.");
        }
        CaseMgmtLogger.trace(logger, "Getting the processes for the snapshot main snapshotid : "
                + snapshotId, "dep is empty");
        // Empty depId and toolkit name mark these processes as belonging to the requested snapshot
        // itself.
        List<Process> mainProcesses = fetchExposedProcessesForSnapshotId(snapshotId, "", "", locale);

        // Only a non-empty result is adopted as the accumulator. It then comes from
        // generateProcesses as a mutable ArrayList, so addAll below works; the shared unmodifiable
        // empty list and a null result are never adopted.
        if (mainProcesses != null && mainProcesses.size() > 0) {
            availableProcess = mainProcesses;
        }

        if (availableProcess.size() == 0) {
            CaseMgmtLogger.trace(logger, "MainProcess list is empty.");
        }
        /*
         * Returns list of dependent snapshot IDs
         */
        CaseMgmtLogger.trace(logger, "Getting dependent snapshots from ProcessServer : "
                + snapshotId);
        // For a process application ID this may resolve to the default branch or snapshot first; a
        // null result simply skips the toolkit step.
        List<dependentSnapShot> dependentSnapShots = fetchDependentSnapshots(snapshotId);
        if (dependentSnapShots != null && dependentSnapShots.size() > 0) {
            for (dependentSnapShot dependentSnapshot : dependentSnapShots) {
                // Each dependent snapshot is read with its own depId and toolkit name, so its
                // processes can be told apart from those of the main snapshot.
                List<Process> toolkitProcesses = fetchExposedProcessesForSnapshotId(
                        dependentSnapshot.getSnapShotId(), dependentSnapshot.getDepId(),
                        dependentSnapshot.getToolKitName(), locale);
                if (toolkitProcesses != null && toolkitProcesses.size() > 0) {
                    CaseMgmtLogger.trace(logger, "Adding toolkit process :");
                    availableProcess.addAll(toolkitProcesses);
                }
            }
        }
        // Checked before descriptions are fetched, so no per-process description requests are sent
        // for an empty result.
        if (availableProcess.size() == 0) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0495E.IBM_BPM_EXPOSED_PROCESSES_NOT_FOUND", ErrorCategory.NOT_FOUND);

        }
        fetchDescriptionOfProcesses(availableProcess);
        // The Process objects inside the list can still be changed through setDescription.
        return Collections.unmodifiableList(availableProcess);
    }

    /*
     * Returns Default Version SnapshotID, For given process App ID
     */
    private String getDefaultVersionSnapshotIdForProcessAppId(List<ProcessApp> processApps,
            String pAppId) {
        // Returns the default branch ID of the application whose ID equals pAppId, else the ID of
        // its default snapshot, else an empty string. fetchDependentSnapshots treats the empty
        // string as not found.
        String DefaultVersionSnapshotId = "";
        for (ProcessApp pApp : processApps) {
            if (pApp.getID().equals(pAppId)) {
                // The default branch takes precedence over the default snapshot
                if (pApp.getDefaultBranchID() != null && !pApp.getDefaultBranchID().isEmpty()) {
                    return pApp.getDefaultBranchID();
                }
                // The loop keeps going after a match without a branch, so with duplicate IDs the
                // last match that has a default snapshot decides the result.
                if (pApp.getDefaultSnapshot() != null)
                    DefaultVersionSnapshotId = pApp.getDefaultSnapshot().getId();
            }
        }
        return DefaultVersionSnapshotId;
    }

}
