/*
 * Reads process application, snapshot and exposed-process data from a process server and turns the
 * JSON replies into immutable ProcessApp, Snapshot and Process objects. getFetchlessProcessServer
 * builds an instance from the connection info cached for a target object store, and no request is
 * sent until a fetch method runs. Each single fetch sends a request through OneBPMRequestHandler
 * and passes the reply through preProcessResponse. It then branches on the HTTP status: 200 parses
 * the JSON, 204 gives an empty result, null or a not-found error, and any other status throws an
 * external error. fetchAllProcessesForSnapshot merges the processes of a snapshot and of its
 * dependent snapshots.
 */
package com.ibm.casemgmt.onebpm;

import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used for retrieving and parsing process server related info from IBM process engine server.
 */
public final class ProcessServer extends ResourceObject {
    
    private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    /**
     * Paired with a method name in the entering and exiting trace calls that each public fetch
     * method makes.
     */
    private final static String CLASS_NAME = "ProcessServer";
    
    /**
     * Keys looked up in the server's JSON replies: the process-app list and its entries, installed
     * snapshots, exposed items and the dependency-free BPD process list.
     */
    private final static String PROCESSAPPSLIST = "processAppsList";
    private final static String SHORTNAME = "shortName";
    private final static String NAME = "name";
    private final static String DESCRIPTION = "description";
    private final static String DEFAULTVERSION = "defaultVersion";
    private final static String DEFAULTBRANCHID = "defaultBranchID";
    private final static String INSTALLEDSNAPSHOTS = "installedSnapshots";
    private final static String ACRONYM = "acronym";
    private final static String ACTIVE = "active";
    private final static String ID = "ID";
    private final static String ACTIVESINCE = "activeSince";
    private final static String BRANCHID = "branchID";
    private final static String EXPOSEDITEMLIST = "exposedItemsList";
    private final static String ITEMID = "itemID";
    private final static String ITEMREFERENCE = "itemReference";
    private final static String SNAPSHOTID = "snapshotID";
    private final static String DISPLAY = "display";
    private final static String TIP = "tip";
    private final static String SNAPSHOTTIP = "snapshotTip";    
    private final static String KEY = "key";
    private final static String VALUE = "value";
    /**
     * Array key in the readProcessesFromBPD reply; when the data payload lacks it,
     * generateProcesses returns null instead of a list.
     */
    private final static String BPD = "BPD";
    /**
     * The BPD values under poId and poVersionId are stored in a Process as its itemId and
     * itemReference, so both construction paths fill the same fields.
     */
    private final static String PROCESSID = "poId";
    private final static String PROCESSVERSIONID = "poVersionId";
    private final static String ITEM = "item";

    
	/** Date format to use */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	/** Time zone to use */
	private static final String UTC = "UTC";

	
    /** EMPTY PROCESS APP LIST */
    private final static List<ProcessApp> EMPTY_PROCESSAPPS_LIST =  Collections.unmodifiableList(new ArrayList<ProcessApp>());
    
    /** EMPTY PROCESS LIST */
    private final static List<Process> EMPTY_PROCESSES_LIST = Collections.unmodifiableList(new ArrayList<Process>());

    
    /**
     * This class represents the extracted and parsed Process Application
     */
    public static final class ProcessApp {
        /**
         * Immutable value built only by generateProcessApp. defaultBranchID is an empty string
         * when the server sends none, and snapshots is an unmodifiable list that is empty when the
         * app has no installed snapshots.
         */
        private final String id;
        private final String shortName;
        private final String name;
        private final String description;
        private final String defaultVersion;
        private final String defaultBranchID;
        /**
         * Chosen first as the last installed snapshot whose name equals defaultVersion, else the
         * active snapshot with the latest activeSince; null when neither exists.
         */
        private final Snapshot defaultSnapshot;
        private final List<Snapshot> snapshots;
        
        private ProcessApp(String id, String shortName, String name, String description, 
                String defaultVersion, String defaultBranchID, Snapshot defaultSnapshot, List<Snapshot> snapshots) {
            this.id = id;
            this.shortName = shortName;
            this.name = name;
            this.description = description;
            this.defaultVersion = defaultVersion;
            this.defaultBranchID = defaultBranchID;
            this.defaultSnapshot = defaultSnapshot;
            this.snapshots = snapshots;
        }
        
        /**
         * Get Process App ID
         * @return process app id
         */
        public String getID() {
            return id;
        }
               
        /**
         * Get Process App's Short Name
         * @return process app short name
         */
        public String getShortName() {
            return shortName;
        }
        
        /**
         * Process App's Name
         * @return process app name
         */
        public String getName() {
            return name;
        }

        /**
         * Process App's Description
         * @return process app description
         */
        public String getDescription() {
            return description;
        }
        

        /**
         * Process App' Default Version
         * @return process app default version
         */
        public String getDefaultVersion() {
            return defaultVersion;
        }
        
        /**
         * Process App' Default Branch ID
         * @return process app default branch id or empty if not exists
         */
        public String getDefaultBranchID() {
            return defaultBranchID;
        }
        
        /**
         * Process App' Default Snapshot 
         * @return process app default snapshot
         */
        public Snapshot getDefaultSnapshot() {
            return defaultSnapshot;
        }
        
        /**
         * Process App' Snapshots List 
         * @return process app snapshots list
         */
        public List<Snapshot> getSnapshots() {
            return snapshots;
        }      
    }
    
    /**
     * This class represents the extracted and parsed snapshot within a Process Application
     */
    public static final class Snapshot {
        /**
         * Immutable value built only by generateSnapshot; activeSince stays null for an inactive
         * snapshot, because that key is read only when active is true.
         */
        private final String name;
        private final String acronym;
        private final boolean active;
        private final String id;
        private final String activeSince;
        private final String branchId;
        /**
         * Taken from the snapshotTip key of the installed-snapshot entry.
         */
        private final boolean tip;

        private Snapshot(String name, String acronym, boolean active, String id, String branchId, 
                String activeSince, boolean tip) {
            this.name = name;
            this.acronym = acronym;
            this.active = active;
            this.id = id;
            this.branchId = branchId;
            this.activeSince = activeSince;
            this.tip = tip;
        }
        
        /**
         * Snapshot's Name
         * @return snapshot's name
         */
        public String getName() {
            return name;
        }
        
        /**
         * Snapshot's Acronym
         * @return snapshot's acronym
         */
        public String getAcronym() {
            return acronym;
        }
        
        /**
         * Snapshot is active
         * @return if snapshot is active
         */
        public boolean isActive() {
            return active;
        }
        
        /**
         * Snapshot is tip
         * @return if snapshot is tip
         */
        public boolean isTip() {
            return tip;
        }        
        
        /**
         * Snapshot ID
         * @return snapshot ID
         */
        public String getId() {
            return id;
        }
                
        /**
         * Snapshot Branch ID
         * @return snapshot branch ID
         */
        public String getBranchId() {
            return branchId;
        }
        
        /**
         * Active since, for an active snapshot only, otherwise null.
         * @return active since date
         */
        public String getActiveSince() {
            return activeSince;
        }
    }
    
    /**
     * This class represents the extracted and parsed exposed process
     */
    public static final class Process {
        /**
         * Built in two ways. From a BPD entry, itemId and itemReference hold poId and poVersionId,
         * tip is false and depid is the dependency id passed in. From an exposed-item entry, depid
         * is an empty string.
         */
        private final String itemId;
        private final String itemReference;
        private final String snapshotId;
        private final String display;
        private final String description;
        /**
         * An empty string marks a process of the main snapshot; for a dependent snapshot it holds
         * that snapshot's depId from fetchDependentSnapshots.
         */
        private final String depid;
        private final boolean tip;
        
        private Process(String itemId, String itemReference, String snapshotId, 
                String display, String desc, String depid, boolean tip) {
            this.itemId = itemId;
            this.itemReference = itemReference;
            this.snapshotId = snapshotId;
            this.display = display;
            this.description = desc;
            this.depid = depid;
            this.tip = tip;
        }
        
        /**
         * Process Item ID
         * @return Process Item ID
         */
        public String getItemId() {
            return itemId;
        }
        
        /**
         * Process Item Reference
         * @return Process Item Reference
         */
        public String getItemReference() {
            return itemReference;
        }
        
        /**
         * Process's Snapshot ID
         * @return Process's Snapshot ID
         */
        public String getSnapshotId() {
            return snapshotId;
        }
        
        /**
         * Process's Display 
         * @return Process's Display
         */
        public String getDisplay() {
            return display;
        }
        
        /**
         * Process is tip
         * @return if process is tip
         */
        public boolean isTip() {
            return tip;
        }
        
        /**
         * Process Description
         * @return Process Description
         */
        public String getDescription() {
            return description;
        }
        
        /**
         * Process DepId
         * @return Process DepId
         */
        public String getDepId() {
            return depid;
        }
    }
    
	/**
	 * Creates a server using the target object store info. No fetcher is used and the server is not called as part of
	 * the creation of the object.
	 * @param targetOsRef The target OS Ref
	 * @return The server. <code>null</code> is never returned.
	 * @throws CaseMgmtException If the BPM integration data cannot be found.
	 */
	static public ProcessServer getFetchlessProcessServer(ObjectStoreReference targetOsRef) {
	    // Reports a missing integration setup as a precondition failure: any CaseMgmtException
	    // from the cache is replaced by a fixed message key, and the original exception is not
	    // chained.
	    OneBPMConnectionInfo connInfo = null;
	    try {
	    	@SuppressWarnings("deprecation")
            TargetObjectStoreCallCache targetOsCallCache = TargetObjectStoreCallCache.getInstance(targetOsRef);
	    	connInfo = targetOsCallCache.getOneBPMConnectionInfo();
	    } catch (CaseMgmtException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0496W.IBM_BPM_INTEGRATION_DATA_NOT_FOUND", ErrorCategory.PRECONDITION_FAILED);
	    }
	    
	    // A lookup that succeeds but yields no connection info ends with an
	    // IllegalArgumentException without a message, not a CaseMgmtException.
	    if (connInfo == null) {
            throw new IllegalArgumentException();
        }
	    return new ProcessServer(connInfo);
	}
	
    /**
     * Constructor with connection info to use.
     * @param connInfo
     */
	private ProcessServer(OneBPMConnectionInfo connInfo) {
		// ResourceObject keeps the connection info, and every fetch method reads it back as
		// connInfo for its requests.
		super(connInfo);		
	}
	
    /**
     * Fetch process applications list.
     * <p>
     * If server does not respond successfully, throw an exception: CaseMgmtException.
     * @return List<ProcessApp>
     */
    public List<ProcessApp> fetchProcessApps() {
        final String method = "fetchProcessApps()" ;
        // The exiting trace sits in the finally block, so it is logged whether the method returns
        // a list or throws.
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        
        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.readProcessApps(connInfo);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();

            // A 204 reply returns the shared unmodifiable empty list, so callers must not add to
            // what they get back.
            switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                return generateProcessApps(bpmJObj);
                
            case HttpURLConnection.HTTP_NO_CONTENT:
                // empty result
                return EMPTY_PROCESSAPPS_LIST;
                
            default:
                // getting an unexpected HTTP response code
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
            }
        }
        // do cleanup
        finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }
    
    /**
     * Fetch process application by the provided name.
     * <p>
     * If server does not respond successfully, throw an exception: CaseMgmtException.
     * @return ProcessApp
     */
    public ProcessApp fetchProcessAppByName(String processAppName) 
            throws CaseMgmtException {
        // Uses the same process-app request as fetchProcessApps, but a 204 reply is a not-found
        // error here, because the named app cannot be present.
        final String method = "fetchProcessAppByName()" ;
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        
        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.readProcessApps(connInfo);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();

            switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                ProcessApp processApp = findAndGenerateProcessAppByName(bpmJObj, processAppName);
                return processApp;
                
            case HttpURLConnection.HTTP_NO_CONTENT:
                // empty result
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", 
                        ErrorCategory.NOT_FOUND, processAppName);
                
            default:
                // getting an unexpected HTTP response code
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
            }
        }
        // do cleanup
        finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }
    
    /**
     * Fetch process application by the provided acronym.
     * <p>
     * If server does not respond successfully, throw an exception: CaseMgmtException.
     * @return ProcessApp
     */
    public ProcessApp fetchProcessAppByAcronym(String processAppAcronym) 
            throws CaseMgmtException {
        // Sends the same request as fetchProcessAppByName. Matching is done by
        // findAndGenerateProcessAppByAcronym against each app's shortName key, not the snapshot
        // acronym key.
        final String method = "fetchProcessAppByAcronym()" ;
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        
        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.readProcessApps(connInfo);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();

            switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                ProcessApp processApp = findAndGenerateProcessAppByAcronym(bpmJObj, processAppAcronym);
                return processApp;
                
            case HttpURLConnection.HTTP_NO_CONTENT:
                // empty result
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", 
                        ErrorCategory.NOT_FOUND, processAppAcronym);
                
            default:
                // getting an unexpected HTTP response code
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
            }
        }
        // do cleanup
        finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }   

    /**
     * Every list entry must be a JSON object with all required app keys. Any JSONException from
     * the payload or an entry is rethrown as an external-error CaseMgmtException carrying the
     * parse message. The result cannot be modified.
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
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }
    
    /**
     * Scans the app list in order and parses only the first entry whose name equals processAppName
     * exactly, including case. Entries after it are not checked, and no match gives a not-found
     * error carrying the searched name.
     */
    private ProcessApp findAndGenerateProcessAppByName(JSONObject bmpJObj, String processAppName) 
            throws CaseMgmtException {
        try {
            JSONObject joData = getDataPayloadObject(bmpJObj);
            JSONArray joProcessAppsList = joData.getJSONArray(PROCESSAPPSLIST);
            JSONObject foundJO = null;
            // search for name match
            for (Object obj : joProcessAppsList) {
                JSONObject jObj = (JSONObject) obj;
                if (jObj.getString(NAME).equals(processAppName)) {
                    foundJO = jObj;
                    break;
                }
            }
            if (foundJO != null) {
                return generateProcessApp(foundJO);
            } else {
                // no match, throw exception
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", 
                        ErrorCategory.NOT_FOUND, processAppName);
            }
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }
    
    /**
     * Same scan as the name lookup, but it compares the shortName key with processAppAcronym; with
     * two apps sharing a shortName, the earlier one in the reply is returned.
     */
    private ProcessApp findAndGenerateProcessAppByAcronym(JSONObject bmpJObj, String processAppAcronym) 
            throws CaseMgmtException {
        try {
            JSONObject joData = getDataPayloadObject(bmpJObj);
            JSONArray joProcessAppsList = joData.getJSONArray(PROCESSAPPSLIST);
            JSONObject foundJO = null;
            // search for acronym match
            for (Object obj : joProcessAppsList) {
                JSONObject jObj = (JSONObject) obj;
                if (jObj.getString(SHORTNAME).equals(processAppAcronym)) {
                    foundJO = jObj;
                    break;
                }
            }
            if (foundJO != null) {
                return generateProcessApp(foundJO);
            } else {
                // no match, throw exception
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", 
                        ErrorCategory.NOT_FOUND, processAppAcronym);
            }
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }
    
    /**
     * id, shortName, name and defaultVersion are required, so a missing key throws an external
     * error. description and installedSnapshots are optional, and defaultBranchID falls back to an
     * empty string. Example: defaultVersion "v2" with snapshots named v1 and v2 makes v2 the
     * default. With no snapshot named v2, the active one with the latest activeSince is used.
     */
    private ProcessApp generateProcessApp(JSONObject jObj) {
        try {
            String id = jObj.getString(ID);
            String shortName = jObj.getString(SHORTNAME);
            String name = jObj.getString(NAME);
            String description = jObj.optString(DESCRIPTION); // description is optional
            String defaultVersion = jObj.getString(DEFAULTVERSION);
            String defaultBranchID = "";
            if (jObj.has(DEFAULTBRANCHID)) { // Default Branch ID may or may not exist
                defaultBranchID = jObj.getString(DEFAULTBRANCHID);
            }
            
            JSONArray joInstalledSnapshots = jObj.optJSONArray(INSTALLEDSNAPSHOTS); // InstalledSnapshots is optional
            if (joInstalledSnapshots != null) {
                CaseMgmtLogger.trace(logger, "Number of installed snapshots: " + joInstalledSnapshots.size());
            }
            List<Snapshot> snapshots = new ArrayList<Snapshot>();
            Snapshot defaultSnapshot = null;
            if (joInstalledSnapshots != null) {
                for (Object obj : joInstalledSnapshots) {
                    final JSONObject jsObj = (JSONObject) obj;
                    Snapshot snapshot = generateSnapshot(jsObj);
                    // The loop does not stop at a match, so if several snapshots share the
                    // defaultVersion name, the last one in the reply becomes the default.
                    if (snapshot.getName().equals(defaultVersion)) {
                        defaultSnapshot = snapshot;
                        CaseMgmtLogger.trace(logger, "Default snapshot found based on defaultVersion: " 
                                + snapshot.getName());
                    }
                    snapshots.add(snapshot);
                }
                // The fallback runs only when installedSnapshots exists. Without it,
                // defaultSnapshot stays null and snapshots stays empty.
                if (defaultSnapshot == null) {
                    // defaultSnapshot not found from defaultVersion match, let's try to find active snapshot based on ActiveSince
                    defaultSnapshot = getLatestActiveSnapshot(snapshots);
                }
                
            }
            return new ProcessApp(id, shortName, name, description, 
                                defaultVersion, defaultBranchID, defaultSnapshot, 
                                Collections.unmodifiableList(snapshots));
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }
    
    /**
     * Only active snapshots are considered. The first one seeds the result and is compared with
     * itself, which never replaces it. Each later active snapshot replaces the result only when
     * its activeSince is strictly later, so on equal times the earlier entry is kept. An
     * activeSince that does not match DATE_FORMAT throws an external error, and with no active
     * snapshot null is returned.
     */
    private Snapshot getLatestActiveSnapshot(List<Snapshot> snapshots) {
        Snapshot defaultSnapshot = null;
        for (Snapshot snapshot : snapshots) {
            if (snapshot.isActive()) {
                // fill the first active snapshot in
                if (defaultSnapshot == null) {
                   defaultSnapshot = snapshot;
                }
                try {
                    Date currentDate = convertStringToDate(snapshot.getActiveSince());
                    Date latestDate = convertStringToDate(defaultSnapshot.getActiveSince());
                    // pick up snapshot with the latest activeSince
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
            CaseMgmtLogger.trace(logger, "Latest active snapshot found based on activeSince: " 
                    + defaultSnapshot.getName());
        }
        return defaultSnapshot;
    }
    
    /**
     * name, acronym, active, ID, branchID and snapshotTip are required. activeSince is required
     * only when active is true, which is what lets getLatestActiveSnapshot parse it without a null
     * check.
     */
    private Snapshot generateSnapshot(JSONObject jObj) {
        try {
            String name = jObj.getString(NAME);
            String acronym = jObj.getString(ACRONYM);
            boolean active = jObj.getBoolean(ACTIVE);
            String id = jObj.getString(ID);
            String branchId = jObj.getString(BRANCHID);
            String activeSince = null;
            if (active) {
                activeSince = jObj.getString(ACTIVESINCE);
            }
            boolean tip = jObj.getBoolean(SNAPSHOTTIP);
            return new Snapshot(name, acronym, active, id, branchId, activeSince, tip);
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }
    }
  
    /**
     * Sends the BPD process request for the given snapshot and tags each parsed process with
     * depId. The result can be null when a 200 reply has no BPD key, or the shared unmodifiable
     * empty list on 204.
     */
    public List<Process> fetchExposedProcessesForSnapshotId(String snapshotId, String depId) {
        final String method = "fetchExposedProcessesForSnapshotId()" ;
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        
        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response = requestHandler.readProcessesFromBPD(connInfo, snapshotId);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();

            switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                return generateProcesses(bpmJObj, snapshotId, depId);
                
            case HttpURLConnection.HTTP_NO_CONTENT:
                // empty result
                return EMPTY_PROCESSES_LIST;
                
            default:
                // getting an unexpected HTTP response code
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
            }
        }
        // do cleanup
        finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }
    
    /**
     * Returns a modifiable ArrayList, which fetchAllProcessesForSnapshot extends in place with
     * dependent processes. A missing BPD key gives null rather than an empty list.
     */
    private List<Process> generateProcesses(JSONObject bpmJObj, String snapshotId, String depId) { 
        try {
    	    JSONObject joData = getDataPayloadObject(bpmJObj);
    		if (!(joData.has(BPD))) {
    			return null;
    		}
    	    
            JSONArray processList = joData.getJSONArray(BPD);
            List<Process> processes = new ArrayList<Process>();

            for (Object obj : processList) {
                JSONObject jObj = (JSONObject) obj;
                processes.add(generateProcessFromBPD(jObj, snapshotId, depId));
            }
            return processes;
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }    
    }
    
    /**
     * poId, poVersionId and name are required, and description falls back to an empty string. The
     * caller's snapshotId and depId are stored as given because a BPD entry carries neither, and
     * tip is always false on this path.
     */
    private Process generateProcessFromBPD(JSONObject jObj, String snapshotId, String depId) {
		CaseMgmtLogger.trace(logger,"Entering generateProcessFromBPD");
		CaseMgmtLogger.trace(logger,"snapshotId : " + snapshotId);
		CaseMgmtLogger.trace(logger,"depid : " + depId);
    	
        try {
        	String poId = jObj.getString(PROCESSID);
        	String poVersionId = jObj.getString(PROCESSVERSIONID);      	       
            String display = jObj.getString(NAME);  
            String description = "";
            if (jObj.has(DESCRIPTION)) {
            	description = jObj.getString(DESCRIPTION);            		
            }
            
            return new Process(poId, poVersionId, snapshotId, display, description, depId, false);
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }        
    }
    
    /**
     * Keeps an exposed item only when its tip flag is false and its snapshotID equals the
     * requested id ignoring case. The kept list cannot be modified.
     */
    private List<Process> generateExposedProcesses(JSONObject bpmJObj, String snapshotId) {
        try {
            JSONObject joData = getDataPayloadObject(bpmJObj);
            JSONArray joExposedItemList = joData.getJSONArray(EXPOSEDITEMLIST);
            CaseMgmtLogger.trace(logger, "Number of exposed processes: " + joExposedItemList.size());
            List<Process> processes = new ArrayList<Process>();
            for (Object obj : joExposedItemList) {
                JSONObject jObj = (JSONObject) obj;
                // keep only non-tip processes of the given snapshot
                Process process = generateProcess(jObj);
                if (!process.isTip() && process.getSnapshotId().equalsIgnoreCase(snapshotId)) {
                    processes.add(generateProcess(jObj));
                }
            }
            return Collections.unmodifiableList(processes);
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }    
    }
    
    /**
     * Every exposed-item key, including description, is required here, unlike the BPD path where
     * description is optional. A missing one throws an external error.
     */
    private Process generateProcess(JSONObject jObj) {
        try {
            String itemId = jObj.getString(ITEMID);
            String itemReference = jObj.getString(ITEMREFERENCE);         
            String snapshotId = jObj.getString(SNAPSHOTID);
            String display = jObj.getString(DISPLAY);
            String description = jObj.getString(DESCRIPTION);
            boolean tip = jObj.getBoolean(TIP);
            return new Process(itemId, itemReference, snapshotId, display, description, "", tip); // No depid
        } catch (JSONException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
        }     
    }
    
	/**
	 * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
	 * calls. The trailing 'Z' in the pattern is a quoted literal, not a zone, so the zero-offset
	 * UTC zone is set explicitly; without it the text would be read in the JVM's default zone.
	 */
	private Date convertStringToDate(String strDate) throws ParseException {
		final SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
		dateFormatter.setTimeZone(new SimpleTimeZone(0, UTC));
		final Date parsedDate = dateFormatter.parse(strDate);

		return parsedDate;
	}
	
    /**
     * Returns a map from dependent snapshot id to depId. It returns null on 204 or when an app id
     * cannot be resolved to a default snapshot. An app id passed in costs one extra process-app
     * request before the dependency request.
     */
    public Map<String, String> fetchDependentSnapshots(String snapshotId) {
        final String method = "fetchDependentSnapshots()" ;
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        
        try {
            OneBPMRequestHandler requestHandler = new OneBPMRequestHandler();
            OneBPMResponse response;
            
			// if snapshot id starts with "2066." it is actually a Process App ID.
			// Get Current Default Version Snapshot ID for Given ProcessApp ID and set this as SnapshotId     
            if (snapshotId.startsWith("2066.")) {
            	// Resolution picks the app's non-empty defaultBranchID first, otherwise its
            	// default snapshot's id, and an empty string when no app with this id is found.
            	// Any failure of fetchProcessApps propagates out of this method.
            	snapshotId = getDefaultVersionSnapshotIdForProcessAppId(fetchProcessApps(), snapshotId);
            	if (snapshotId.isEmpty())
            		// no default snapshot id found for the process app
            		return null; 
            }
            CaseMgmtLogger.trace(logger, "Getting dependdent snapshots for : " + snapshotId);
			response = requestHandler.getDependentSnapshots(connInfo, snapshotId);
            PreProcessResponseResult preProcessResult = preProcessResponse(response);
            JSONObject bpmJObj = preProcessResult.getResponseJson();
            int statusCode = preProcessResult.getStatusCode();
            
            switch (statusCode) {
            case HttpURLConnection.HTTP_OK:
                return generateDependentSnapshots(bpmJObj);
                
            case HttpURLConnection.HTTP_NO_CONTENT:
                // empty result
                return null;
                
            default:
                // getting an unexpected HTTP response code
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", response.getHttpResponseMsg());
            }
        }
        // do cleanup
        finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }		
	}
	
  /**
   * Reads the data and projDeps entries directly by key, and each dependency's projectName,
   * snapshotId and depId are taken as strings. A missing or empty projDeps array yields an empty
   * map, not null.
   */
  @SuppressWarnings("unchecked")
	private Map<String, String> generateDependentSnapshots(JSONObject bpmJObj) {
		
		Map<String, String> snapIdsWithDepid = new HashMap<String, String>();
		JSONObject jsonData;
		try {
			jsonData = (JSONObject) bpmJObj.get("data");
			JSONArray depProjects = (JSONArray) jsonData.get("projDeps");
			if (depProjects != null && depProjects.size() > 0) {
				for (int i = 0; i < depProjects.size(); i++) {
					JSONObject depProject = (JSONObject) depProjects.get(i);
					String projectName = (String) depProject.get("projectName");
					// The comparison is exact and case-sensitive, so only projects named precisely
					// "UI Toolkit" or "System Data" are left out.
					if (projectName.equals("UI Toolkit") || projectName.equals("System Data")) {
						// skip the system toolkits
						continue;
					}
					// Keyed by snapshotId in a HashMap: a repeated snapshotId keeps the depId of
					// its last entry, and iteration order, which sets the order of toolkit
					// processes later, is not defined.
					snapIdsWithDepid.put((String) depProject.get("snapshotId"), (String) depProject.get("depId"));
				}
			}
		} catch (JSONException e) {
			// A JSON error ends the loop and is reported as an external error.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
		}
		return snapIdsWithDepid;
	}

	/**
	 * Retrieves all the exposed processes(exposed processes of main snapshot process app and toolkit exposed processes) for the given snapshot id
	 * If no process is found, a not found CaseMgmtException is thrown.
	 * @param snapshotId - The snapshot id of an installed snapshot.
	 * @return -  the list of all processes exposed by the snapshot.
	 */
	public List<Process> fetchAllProcessesForSnapshot(String snapshotId) {
		CaseMgmtLogger.trace(logger, "Entering fetchAllProcessForSnapshot, fetching the processes : " + snapshotId);
		List<Process> availableProcess = new ArrayList<Process>();

		// Initial size of available process should be 0
		if (availableProcess.size() == 0) {
			CaseMgmtLogger.trace(logger, "Process list is empty.");
		}
		// get processes for the main processApp
		CaseMgmtLogger.trace(logger, "Getting the processes for the snapshot main snapshotid : " + snapshotId,
				"dep is empty");
		// The main snapshot's processes use an empty depId, which marks them as not coming from a
		// dependency.
		List<Process> mainProcesses = fetchExposedProcessesForSnapshotId(snapshotId, "");
		// The size check keeps a null result and the shared unmodifiable empty list out of
		// availableProcess. A non-empty result is the modifiable ArrayList from generateProcesses,
		// so the addAll below can extend it.
		if (mainProcesses != null && mainProcesses.size() > 0) {
			availableProcess = mainProcesses;
		}

		if (availableProcess.size() == 0) {
			CaseMgmtLogger.trace(logger, "MainProcess list is empty.");
		}

		// get processes for the dependent processApps
		CaseMgmtLogger.trace(logger, "Getting dependdent snapshots from ProcessServer : " + snapshotId);
		// Null here means a 204 reply or an app id without a default snapshot, and then only the
		// main processes count.
		Map<String, String> dependentSnapshotIdWithDepid = fetchDependentSnapshots(snapshotId);
		if (dependentSnapshotIdWithDepid != null && dependentSnapshotIdWithDepid.size() > 0) {
			for (String dependentSnapshotId : dependentSnapshotIdWithDepid.keySet()) {
				// Each dependent snapshot is fetched separately and its depId is stamped on its
				// processes. An error status from any of these requests aborts the whole call.
				List<Process> toolkitProcesses = fetchExposedProcessesForSnapshotId(dependentSnapshotId, dependentSnapshotIdWithDepid.get(dependentSnapshotId));
				if (toolkitProcesses != null && toolkitProcesses.size() > 0) {
					CaseMgmtLogger.trace(logger, "Adding toolkit process :");
					availableProcess.addAll(toolkitProcesses);
				}

			}
		}

		// Fails only when the main snapshot and all dependents together yield no process. An empty
		// main list alone is not an error.
		if (availableProcess.size() == 0) {
			// throws a 404 resource not found error
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0495E.IBM_BPM_EXPOSED_PROCESSES_NOT_FOUND",ErrorCategory.NOT_FOUND);
		}
		// The caller gets a read-only view, with main processes first and then toolkit processes
		// in map iteration order.
		return Collections.unmodifiableList(availableProcess);
	}
	
	/**
	 * Returns at once when the matching app has a non-empty defaultBranchID, so it takes
	 * precedence over the default snapshot id. For a match without a default snapshot the value
	 * stays empty. Example: an app with defaultBranchID "b1" yields "b1" even if its default
	 * snapshot id is "s1"; with an empty branch id it yields "s1".
	 */
	private String getDefaultVersionSnapshotIdForProcessAppId(List<ProcessApp> processApps, String pAppId) {
		String DefaultVersionSnapshotId="";
		for (ProcessApp pApp : processApps) {
			if (pApp.getID().equals(pAppId)) {
				// Get the most current default snapshot id either from Default BranchID (if exists) or Default Snapshot ID
				if (pApp.getDefaultBranchID() != null && !pApp.getDefaultBranchID().isEmpty()) 						
					return pApp.getDefaultBranchID();
				else if (pApp.getDefaultSnapshot() != null)
					DefaultVersionSnapshotId = pApp.getDefaultSnapshot().getId();
			}
		}		
		return DefaultVersionSnapshotId;
		
	}
	
}
