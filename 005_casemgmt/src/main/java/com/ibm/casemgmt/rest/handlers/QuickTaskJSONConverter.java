/*
 * Converts quick tasks between the case management API and JSON, in both directions. Incoming JSON
 * arrays become pending assignment, attachment collection and version series attachment objects,
 * and loose JSON values are converted to typed property values through PropertyValueHolder.
 * getJsonFromQuickTask builds the outgoing task JSON by calling the assignment, attachment
 * collection, version series, document and user converters. While it walks the assignments and
 * collections it gathers users (deduplicated by id) and version series into lists, and emits those
 * lists as separate top-level arrays. Property description lists are cached per class name in a
 * static synchronized map that every instance shares.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.AccessRight;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TaskState;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.core.Versionable;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.quicktasks.AttachmentBase;
import com.ibm.casemgmt.api.quicktasks.QuickTask;
import com.ibm.casemgmt.api.quicktasks.QuickTaskAssignment;
import com.ibm.casemgmt.api.quicktasks.QuickTaskAttachmentCollection;
import com.ibm.casemgmt.api.quicktasks.VersionSeriesAttachment;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.json.java.OrderedJSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Instances hold no fields, so any instance behaves like any other. All shared state lives in the
 * two static maps.
 */
public class QuickTaskJSONConverter {

    /**
     * Filled only by getPropertyDescriptionList and never evicted. The key is the class name
     * alone, so one entry serves every object store that asks for that name.
     */
    private static Map<String, PropertyDescriptionList> propertyDescriptionsMap = Collections.synchronizedMap(new HashMap<String, PropertyDescriptionList>());

    /**
     * Translates client JSON keys into property symbolic names. getPropertyDescriptionFromJSONKey
     * falls back to the key itself when no mapping exists. The map is a plain HashMap and is
     * written only in the static block below.
     */
    static Map<String, String> JSONKeyToSymnameMap = new HashMap<String, String>();

    static {
        // For example, a client sending "name" is matched against the property whose symbolic name
        // is "IcnLabel".
        JSONKeyToSymnameMap.put("deadlineDate", "IcnDeadlineDate");
        JSONKeyToSymnameMap.put("name", "IcnLabel");
        JSONKeyToSymnameMap.put("taskState", "TaskState");
        JSONKeyToSymnameMap.put("description", "IcnDescription");
        JSONKeyToSymnameMap.put("requiredState", "IcnRequiredState");
    }

    public QuickTaskJSONConverter() {
    }

    /**
     * The value is converted by typeId alone, and cardinality and requiresUniqueElements are not
     * consulted. A JSONArray therefore always becomes a List, and a null input stores null under
     * propName.
     */
    public void addJSONableToPropertiesBag(Properties Props, String propName, TypeID typeId, Cardinality cardinality, boolean requiresUniqueElements, Object jsonAbleValue) {
        Object val = getPropertyValueFromJSONable(typeId, jsonAbleValue);
        Props.putObjectValue(propName, val);
    }

    /**
     * Returns null for a null input and for a scalar whose type is outside the six listed types. A
     * JSONArray becomes a list with one converted element per array item, in array order.
     */
    public Object getPropertyValueFromJSONable(TypeID typeId, Object jsonAbleValue) {
        Object rtnValue = null;

        if (jsonAbleValue != null) {
            // One single-cardinality holder is reused for every element. Each
            // setObjectValue/getValue pair therefore converts exactly one item, whether the input
            // is a scalar or an array entry.
            PropertyValueHolder singleValHolder = PropertyValueHolder.createHolder(typeId, Cardinality.SINGLE, false);

            if (jsonAbleValue instanceof JSONArray) {
                List multiVals = null;
                if (typeId == TypeID.BOOLEAN) {
                    multiVals = new ArrayList<Boolean>();
                } else if (typeId == TypeID.DATE) {
                    multiVals = new ArrayList<Date>();
                } else if (typeId == TypeID.DOUBLE) {
                    multiVals = new ArrayList<Double>();
                } else if (typeId == TypeID.GUID) {
                    multiVals = new ArrayList<Id>();
                } else if (typeId == TypeID.LONG) {
                    multiVals = new ArrayList<Integer>();
                } else if (typeId == TypeID.STRING) {
                    multiVals = new ArrayList<String>();
                } else {
                    // An array of any other type (object, binary and so on) raises an error here,
                    // while a scalar of such a type quietly returns null below.
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", new Object[0]);
                }

                JSONArray jsonArray = (JSONArray) jsonAbleValue;
                Iterator itemsIt = jsonArray.iterator();
                while (itemsIt.hasNext()) {
                    Object item = itemsIt.next();
                    // The holder is overwritten on each pass, so the value read back is always the
                    // current item's.
                    singleValHolder.setObjectValue(item);
                    Object val = singleValHolder.getValue();
                    multiVals.add(val);
                }
                rtnValue = multiVals;
            } else if (typeId == TypeID.BOOLEAN || typeId == TypeID.DATE || typeId == TypeID.DOUBLE || typeId == TypeID.GUID || typeId == TypeID.LONG || typeId == TypeID.STRING) {
                singleValHolder.setObjectValue(jsonAbleValue);
                rtnValue = singleValHolder.getValue();
            }
        }

        return rtnValue;
    }

    /**
     * Double-checked lookup. Only the first caller for a class name fetches the ClassDescription
     * from os; later callers get the cached list whatever store they pass.
     */
    public PropertyDescriptionList getPropertyDescriptionList(final ObjectStore os, final String className) {
        if (propertyDescriptionsMap.get(className) == null) {
            // Locking the wrapper map itself uses the same monitor that synchronizedMap guards its
            // own calls with, so the recheck and put cannot interleave with another thread's put.
            synchronized (propertyDescriptionsMap) {
                if (propertyDescriptionsMap.get(className) == null) {
                    ClassDescription objClassDesc = Factory.ClassDescription.fetchInstance(os, className, null);
                    PropertyDescriptionList quickTaskPropDescs = objClassDesc.get_PropertyDescriptions();
                    propertyDescriptionsMap.put(className, quickTaskPropDescs);
                }
            }
        }
        return propertyDescriptionsMap.get(className);
    }

    // Get corresponding propertyDescription
    public PropertyDescription getPropertyDescriptionFromJSONKey(PropertyDescriptionList pdList, String key) {
        // For example, key "deadlineDate" searches for "IcnDeadlineDate", while an unmapped key
        // "Priority" searches for "Priority" itself. A null list or null key returns null.
        PropertyDescription pd = null;
        if (pdList != null && key != null) {
            String symname = JSONKeyToSymnameMap.get(key);
            symname = (symname != null) ? symname : key;
            pd = getPropertyDescriptionFromList(pdList, symname);
        }
        return pd;
    }

    /**
     * Linear scan that returns the first description whose symbolic name matches exactly, with
     * case respected. Returns null if nothing matches or either argument is null.
     */
    public PropertyDescription getPropertyDescriptionFromList(final PropertyDescriptionList pdList, final String symname) {
        PropertyDescription pd = null;
        if (pdList != null && symname != null) {
            for (Iterator it = pdList.iterator(); it.hasNext();) {
                PropertyDescription PD = (PropertyDescription) it.next();
                if (PD.get_SymbolicName().equals(symname)) {
                    pd = PD;
                    break;
                }
            }
        }
        return pd;
    }

    /**
     * Generate assignmentList. The list may contain new-to-be-created(pending)
     * items or existing items.
     */
    @SuppressWarnings("unchecked")
    public List<QuickTaskAssignment> generateAssignmentList(JSONArray assignsJSON, QuickTask quickTask, ObjectStore os) {
        // Every JSON object yields a new pending assignment, even one that carries an "id". Keys
        // other than the four handled below are ignored.
        List<QuickTaskAssignment> ret = new ArrayList<QuickTaskAssignment>();
        ObjectStoreReference objStoreRef = new ObjectStoreReference(os);
        // Unchecked cast: every array element must be a JSONObject, or iteration fails with a
        // ClassCastException.
        for (JSONObject assignJSON : (List<JSONObject>) assignsJSON) {
            QuickTaskAssignment assign = QuickTaskAssignment.createPendingInstance(objStoreRef, quickTask);
            com.filenet.api.property.Properties assignProps = assign.getBaseObjectReference().getProperties();
            Iterator it = assignJSON.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) it.next();
                String key = (String) mapEntry.getKey();
                Object value = mapEntry.getValue();

                // The user is built from the id string with getInstance rather than fetchInstance.
                // The assignee or assigner property therefore holds a reference made from that id.
                if (key.equals("assigneeUserId") || key.equals("assignerUserId")) {
                    String userId = (String) value;
                    User user = Factory.User.getInstance(os.getConnection(), userId);
                    if (key.equals("assigneeUserId"))
                        assignProps.putObjectValue("IcnAssignee", user);
                    else if (key.equals("assignerUserId"))
                        assignProps.putObjectValue("IcnAssigner", user);
                } else if (key.equals("id")) {
                    String idValue = (String) value;
                    // A missing or malformed id is ignored, so the pending assignment keeps the id
                    // it was created with.
                    if (idValue != null && Id.isId(idValue)) {
                        assign.setId(new Id((String) value));
                    }
                } else if (key.equals("name")) {
                    assignProps.putValue("IcnLabel", (String) value);
                }
            }
            // Written after the key loop, so every generated assignment gets state 1 whatever the
            // JSON contained.
            assignProps.putValue("IcnAssignmentState", 1);
            ret.add(assign);
        }
        return ret;
    }

    /**
     * A null or empty array returns an empty list. Otherwise each element becomes one pending
     * collection whose attachments come from its "attachments" array.
     */
    public List<QuickTaskAttachmentCollection> generateAttachmentCollectionList(JSONArray attachmentCollsJSON, QuickTask quickTask, ObjectStore os) throws JSONException {
        List<QuickTaskAttachmentCollection> ret = new ArrayList<QuickTaskAttachmentCollection>();
        ObjectStoreReference objStoreRef = new ObjectStoreReference(os);

        // Returning here means no pending object is created for empty input.
        if (attachmentCollsJSON == null || attachmentCollsJSON != null && attachmentCollsJSON.isEmpty()) {
            return ret;
        }

        for (JSONObject attachmentCollJSON : (List<JSONObject>) attachmentCollsJSON) {

            QuickTaskAttachmentCollection attachColl = QuickTaskAttachmentCollection.createPendingInstance(objStoreRef, quickTask);

            // The label falls back from "label" to "name" to a fixed literal. For example,
            // {"name":"Docs"} gives "Docs", and {"label":""} with no name gives
            // "defaultAttachmentCollectionName".
            String label = (String) attachmentCollJSON.get("label");
            if (label == null || label.length() == 0) {
                label = (String) attachmentCollJSON.get("name");
            }

            if (label == null || label.length() == 0) {
                label = "defaultAttachmentCollectionName";
            }
            attachColl.setLabel(label);

            // The description is passed through as-is and may be null when the key is absent.
            String desp = (String) attachmentCollJSON.get("description");
            attachColl.setDescription(desp);

            // A missing "attachments" key yields null, which generateVSAttachmentList turns into
            // an empty list.
            JSONArray vsAttachments = (JSONArray) attachmentCollJSON.get("attachments");
            List vsAttachmentList = generateVSAttachmentList(vsAttachments, attachColl, os);
            attachColl.setAttachments(vsAttachmentList);
            ret.add(attachColl);
        }

        return ret;
    }

    /**
     * Entries whose "vsid" is missing or not a valid Id are skipped without error. A valid value
     * is fetched as a VersionSeries id, and the attachment points to that version series. A
     * failed fetch propagates and aborts the whole list.
     */
    public List<AttachmentBase> generateVSAttachmentList(JSONArray vsAttachments, QuickTaskAttachmentCollection attachColl, ObjectStore os) throws JSONException {
        List<AttachmentBase> ret = new ArrayList<AttachmentBase>();
        ObjectStoreReference objStoreRef = new ObjectStoreReference(os);
        if (vsAttachments == null || (vsAttachments != null && vsAttachments.isEmpty()))
            return ret;

        for (JSONObject vsAttachment : (List<JSONObject>) vsAttachments) {
            // The value is cast to String, so a non-string "vsid" fails with a ClassCastException
            // rather than being skipped.
            String vsId = (String) vsAttachment.get("vsid");
            if (vsId != null && Id.isId(vsId)) {
                // The version series is fetched with a null property filter, one server round trip
                // per valid entry.
                VersionSeriesAttachment vsAttachObj = VersionSeriesAttachment.createPendingInstance(objStoreRef, attachColl);
                VersionSeries vs = Factory.VersionSeries.fetchInstance(os, new Id(vsId), null);
                vsAttachObj.setVersionSeries(vs);
                ret.add(vsAttachObj);
            }
        }
        return ret;
    }

    /**
     * Reads task.getAssignments() rather than calling fetchAssignments. The caller owns usersList;
     * assignees and assigners not already in it (compared by id) are appended, assignee first.
     */
    @SuppressWarnings("unchecked")
    public static JSONArray getAssignmentsJsonAndUsersFromQuickTask(QuickTask task, List<User> usersList) throws JSONException {
        JSONArray assignArray = new JSONArray();

        List assignments = task.getAssignments();
        if (assignments == null) {
            return assignArray;
        }

        for (QuickTaskAssignment assignment : (List<QuickTaskAssignment>) assignments) {
            JSONObject assign = QuickTaskJSONConverter.getJsonFromAssignment(assignment, task);
            if (assignment.getAssignee() != null) // don't pollute the array with empty objects
            {
                assignArray.add(assign);
                // contains reports true for a null user, so a missing assignee or assigner is
                // never appended.
                if (!QuickTaskJSONConverter.contains(usersList, assignment.getAssignee())) {
                    usersList.add(assignment.getAssignee());
                }
                if (!QuickTaskJSONConverter.contains(usersList, assignment.getAssigner())) {
                    usersList.add(assignment.getAssigner());
                }
            }
        }

        return assignArray;

    }

    /**
     * Given a quick task, return an equivalent json object.
     */
    static public JSONObject getJsonFromQuickTask(QuickTask task, ObjectStore objectStore, String repositoryId, QuickTaskJsonOptions options) throws JSONException {
        // Builds the task JSON: scalar fields first, then the case folder, then assignments with
        // their users, attachments with their version series, and finally properties. options is
        // read at the assignment step, so it must be non-null.
        JSONObject jsonTask = new JSONObject();

        jsonTask.put("taskName", task.getTaskName());
        jsonTask.put("taskId", task.getId().toString());
        jsonTask.put("description", task.getDescription());
        // taskState is written as the numeric value of the state, not its name.
        jsonTask.put("taskState", task.getState().getValue());
        jsonTask.put("creator", task.getCreator());
        jsonTask.put("deadlineDate", Helpers.convertDateToString(task.getDeadlineDate()));
        jsonTask.put("dateCreated", Helpers.convertDateToString(task.getDateCreated()));
        jsonTask.put("DateLastModified", Helpers.convertDateToString(task.getDateLastModified()));

        // Dates are written only for states that reach them. A WORKING task gets taskDateStarted
        // only. A COMPLETE task also gets taskDateCompleted, and a FAILED task gets
        // taskLastFailureReason instead.
        if (task.getState() == TaskState.COMPLETE || task.getState() == TaskState.FAILED || task.getState() == TaskState.WORKING) {
            jsonTask.put("taskDateStarted", Helpers.convertDateToString(task.getDateStarted()));
        }
        if (task.getState() == TaskState.COMPLETE) {
            jsonTask.put("taskDateCompleted", Helpers.convertDateToString(task.getDateCompleted()));
        } else if (task.getState() == TaskState.FAILED) {
            jsonTask.put("taskLastFailureReason", task.getLastFailureReason());
        }

        Integer requiredState = task.getRequiredStateInteger();
        // A null required state is written as 0, so clients always receive a number.
        jsonTask.put("taskRequiredState", requiredState != null ? requiredState : 0);
        jsonTask.put("taskRepository", repositoryId);
        addAccessMaskJSON(jsonTask, task);

        // Add the case folder id and path
        PropertyFilter pf = new PropertyFilter();
        // The filter includes only PathName, at depth 0, so the fetched folder carries its path
        // for the CaseFolderPath key.
        pf.addIncludeProperty(0, null, null, "PathName", null);

        Folder baseCase = task.getCaseFolderReference().fetchCEObject(pf);
        // With no case folder, both caseFolderId and CaseFolderPath are left out of the JSON.
        if (baseCase != null) {
            jsonTask.put("caseFolderId", baseCase.getObjectReference().getObjectIdentity().toString());
            jsonTask.put("CaseFolderPath", baseCase.get_PathName());
        }
        JSONArray assignArray = new JSONArray();
        JSONArray userArray = new JSONArray();
        // "users" is written only when assignments are retrieved, but "assignments" is always
        // written, possibly as an empty array.
        if (options.retrieveAssignment) {
            List assignments = task.fetchAssignments();
            List usersList = new ArrayList<User>();
            for (QuickTaskAssignment assignment : (List<QuickTaskAssignment>) assignments) {
                JSONObject assign = QuickTaskJSONConverter.getJsonFromAssignment(assignment, task);
                if (assignment.getAssignee() != null) // don't pollute the array with empty objects
                {
                    assignArray.add(assign);
                    if (!QuickTaskJSONConverter.contains(usersList, assignment.getAssignee())) {
                        usersList.add(assignment.getAssignee());
                    }
                    if (!QuickTaskJSONConverter.contains(usersList, assignment.getAssigner())) {
                        usersList.add(assignment.getAssigner());
                    }
                }
            }

            // Users come out in order of first appearance, assignee before assigner, each once by
            // id.
            for (User user : (List<User>) usersList) {
                JSONObject userJson = QuickTaskJSONConverter.getJsonFromUser(user);
                userArray.add(userJson);
            }
            jsonTask.put("users", userArray);
        }

        jsonTask.put("assignments", assignArray);
        JSONArray attachmentCollArray = new JSONArray();
        JSONArray vsArray = new JSONArray();
        if (options.retrieveAttachment) {
            List attachmentColls = task.fetchAttachmentCollections();
            // Filled as a side effect of the collection converter. A version series attached in
            // two collections appears twice, and its JSON is built twice.
            List vsList = new ArrayList<VersionSeries>();

            for (QuickTaskAttachmentCollection attachmentColl : (List<QuickTaskAttachmentCollection>) attachmentColls) {
                JSONObject attach = QuickTaskJSONConverter.getJsonFromQuickTaskAttachmentCollection(attachmentColl, repositoryId, vsList);
                attachmentCollArray.add(attach);
            }

            for (VersionSeries vs : (List<VersionSeries>) vsList) {
                // Each version series is refreshed and its current version fetched, so this costs
                // server round trips per entry.
                JSONObject vsJson = getJsonFromVersionSeries(vs, objectStore, repositoryId);
                vsArray.add(vsJson);
            }
        }
        jsonTask.put("attachmentCollections", attachmentCollArray);
        jsonTask.put("versionSeriesCollection", vsArray);

        // Get properties  
        JSONArray properties = new JSONArray();
        boolean instOfQuickTask = (task instanceof QuickTask);
        if (instOfQuickTask && (options == null || (options != null && options.retrieveProperties))) {
            QuickTaskJSONConverter qtConverter = new QuickTaskJSONConverter();
            // Each property becomes an object holding only its symbolic name, since
            // generateJSONProperty does not use the style or existingInstance arguments.
            properties = qtConverter.generateJSONProperties(task.getCmTask().getProperties(), OVPJsonStyle.PUBLIC, true);
        }
        jsonTask.put("properties", properties);
        return jsonTask;
    }

    /**
     * Assignee and assigner ids are null when unset. The assignment's own id must be non-null, or
     * toString fails.
     */
    public static JSONObject getJsonFromAssignment(QuickTaskAssignment assignment, QuickTask task) throws JSONException {
        JSONObject jsonQuickTaskAssignment = new JSONObject();

        jsonQuickTaskAssignment.put("id", assignment.getId().toString());
        jsonQuickTaskAssignment.put("name", assignment.getLabel());
        jsonQuickTaskAssignment.put("state", assignment.getAssignmentState());
        jsonQuickTaskAssignment.put("associatedTaskId", task.getId() != null ? task.getId().toString() : null);
        jsonQuickTaskAssignment.put("assigneeUserId", assignment.getAssignee() != null ? assignment.getAssignee().get_Id() : null);
        jsonQuickTaskAssignment.put("assignerUserId", assignment.getAssigner() != null ? assignment.getAssigner().get_Id() : null);

        return jsonQuickTaskAssignment;
    }

    /**
     * Also appends every non-null version series to vsList, in the same order as the "attachments"
     * array. Attachments that are not version series attachments are skipped entirely.
     */
    public static JSONObject getJsonFromQuickTaskAttachmentCollection(QuickTaskAttachmentCollection attachmentColl, String repositoryId, List<VersionSeries> vsList) throws JSONException {
        JSONObject jsonColl = new JSONObject();

        jsonColl.put("id", attachmentColl.getId().toString());
        jsonColl.put("name", attachmentColl.getLabel());
        jsonColl.put("description", attachmentColl.getDescription());

        // Get all of the attachments
        List attachmentList = attachmentColl.getAttachments();
        JSONArray attachArray = new JSONArray();

        if (attachmentList != null) {
            for (AttachmentBase attach : (List<AttachmentBase>) attachmentList) {
                if (attach instanceof VersionSeriesAttachment) {
                    VersionSeriesAttachment vsAttach = (VersionSeriesAttachment) attach;
                    VersionSeries vs = vsAttach.getVersionSeries();
                    if (vs != null) {
                        JSONObject jsonVS = getJsonFromVersionSeriesAttachment(vsAttach, repositoryId);
                        vsList.add(vs);
                        attachArray.add(jsonVS);
                    }
                }
            }
        }
        jsonColl.put("attachments", attachArray);

        return jsonColl;
    }

    static JSONObject getJsonFromVersionSeriesAttachment(VersionSeriesAttachment vsa, String repositoryId) throws JSONException {
        JSONObject jsonVSA = new JSONObject();

        jsonVSA.put("id", vsa.getId().toString());
        // The caller has already checked that getVersionSeries() is non-null before calling this.
        jsonVSA.put("vsid", vsa.getVersionSeries().get_Id().toString());

        return jsonVSA;
    }

    /**
     * Produces the version series id, its current or reserved document when readable, and the
     * object store and repository identifiers.
     */
    static JSONObject getJsonFromVersionSeries(final VersionSeries vs, final ObjectStore objectStore, final String repositoryId) throws JSONException {
        JSONObject jsonVS = new JSONObject();
        jsonVS.put("vsid", vs.get_Id().toString());

        PropertyFilter filter = new PropertyFilter();
        // Depth 2 lets the listed properties load on the document reached through the
        // CurrentVersion or Reservation reference, not just on the version series itself.
        int maxRecursion = 2;
        filter.addIncludeProperty(maxRecursion, null, null, "Id", null);
        filter.addIncludeProperty(maxRecursion, null, null, "Name", null);
        filter.addIncludeProperty(maxRecursion, null, null, "Creator", null);
        filter.addIncludeProperty(maxRecursion, null, null, "DateCreated", null);
        filter.addIncludeProperty(maxRecursion, null, null, "DateLastModified", null);
        filter.addIncludeProperty(maxRecursion, null, null, "MimeType", null);
        filter.addIncludeProperty(maxRecursion, null, null, "DocumentTitle", null);
        Property prop = null;
        try {
            // A reserved series with no current version has only its reservation document, so that
            // property is fetched instead of CurrentVersion.
            if (vs.get_IsReserved() && vs.get_CurrentVersion() == null) { // checked
                                                                          // reserved
                                                                          // doc
                vs.refresh();
                prop = vs.fetchProperty("Reservation", filter);
            } else {
                vs.refresh();
                prop = vs.fetchProperty("CurrentVersion", filter);
            }
        } catch (EngineRuntimeException ex) {
            prop = null;
        }
        if (prop != null) {
            Versionable currentVersion = (Versionable) prop.getObjectValue();

            // Only a Document version produces a "currentVersion" entry; other Versionable types
            // are dropped.
            if (currentVersion != null && currentVersion instanceof Document) {
                Document doc = (Document) currentVersion;
                JSONObject docJSon = getJsonFromAttachedDocument(doc, objectStore, repositoryId);
                jsonVS.put("currentVersion", docJSon);
            }
        }
        // The object store fields come from the parameter, not from the store the version series
        // was fetched from.
        String osName = objectStore.get_Name();
        String osId = objectStore.get_Id().toString();
        jsonVS.put("objectStoreId", osId);
        jsonVS.put("objectStoreName", osName);

        // Add the repositoryId
        jsonVS.put("caseRepositoryId", repositoryId);
        return jsonVS;
    }

    /**
     * Each field is written only if that property is present in the document's loaded properties.
     * Which keys appear therefore depends on the filter used when the document was fetched.
     */
    static JSONObject getJsonFromAttachedDocument(Document doc, ObjectStore objectStore, String repositoryId) throws JSONException {
        JSONObject jsonDoc = new JSONObject();

        Properties props = doc.getProperties();

        if (props.isPropertyPresent("Id")) {
            jsonDoc.put("id", doc.get_Id().toString());
        }
        if (props.isPropertyPresent("DocumentTitle")) {
            jsonDoc.put("documentTitle", props.getStringValue("DocumentTitle"));
        }
        if (props.isPropertyPresent("Name")) {
            jsonDoc.put("name", props.getStringValue("Name"));
        }
        if (props.isPropertyPresent("Creator")) {
            jsonDoc.put("creator", props.getStringValue("Creator"));
        }
        if (props.isPropertyPresent("DateCreated")) {
            jsonDoc.put("dateCreated", Helpers.convertDateToString(props.getDateTimeValue("DateCreated")));
        }
        if (props.isPropertyPresent("DateLastModified")) {
            // The capitalised key matches the "DateLastModified" key the task JSON uses.
            jsonDoc.put("DateLastModified", Helpers.convertDateToString(props.getDateTimeValue("DateLastModified")));
        }

        if (props.isPropertyPresent("MimeType")) {
            jsonDoc.put("mimeType", props.getStringValue("MimeType"));
        }

        String osName = objectStore.get_Name();
        String osId = objectStore.get_Id().toString();
        jsonDoc.put("objectStoreId", osId);
        jsonDoc.put("objectStoreName", osName);

        // Add the repositoryId
        jsonDoc.put("caseRepositoryId", repositoryId);

        return jsonDoc;
    }

    /**
     * Reads the user's id, names and email directly from the User object.
     */
    public static JSONObject getJsonFromUser(User user) throws JSONException {
        JSONObject jsonUser = new JSONObject();

        jsonUser.put("id", user.get_Id());
        jsonUser.put("name", user.get_Name());
        jsonUser.put("shortName", user.get_ShortName());
        jsonUser.put("displayName", user.get_DisplayName());
        jsonUser.put("distinguishedName", user.get_DistinguishedName());
        jsonUser.put("emailAddress", user.get_Email());

        return jsonUser;
    }

    /**
     * deleteRight is written as the string "true" or "false", while accessMask is the raw integer.
     */
    static void addAccessMaskJSON(JSONObject parentJSON, QuickTask task) throws JSONException {
        Boolean canBeDeleted = hasAccessRights(AccessRight.DELETE, task.getAccessAllowed());
        parentJSON.put("deleteRight", canBeDeleted.toString());
        parentJSON.put("accessMask", task.getAccessAllowed().intValue());
    }

    /**
     * Produces one JSON entry per property, in the iteration order of props.
     */
    JSONArray generateJSONProperties(com.filenet.api.property.Properties props, OVPJsonStyle ovpStyle, boolean existingInstance) {
        JSONArray properties = new JSONArray();
        Iterator it = props.iterator();
        while (it.hasNext()) {
            Property prop = (Property) it.next();
            OrderedJSONObject propJSONObj = generateJSONProperty(prop, ovpStyle, existingInstance);
            properties.add(propJSONObj);
        }
        return properties;
    }

    public static boolean hasAccessRights(AccessRight accessRight, final Integer accessAllowed) {
        // This is a bitwise test. For example, with accessAllowed 6 and a right value of 4, 6 & 4
        // = 4 and the result is true; a right value of 1 gives 0 and false. A null accessAllowed
        // throws.
        return (accessAllowed.intValue() & accessRight.getValue()) > 0;
    }

    /**
     * Only the symbolic name is emitted; ovpStyle and existingInstance are not read.
     */
    private OrderedJSONObject generateJSONProperty(Property CEProp, OVPJsonStyle ovpStyle, boolean existingInstance) {
        OrderedJSONObject prop = new OrderedJSONObject();
        prop.put("symbolicName", CEProp.getPropertyName());
        return prop;
    }

    // A null user counts as already present so it is never added to the list.
    private static boolean contains(List<User> usersList, User user) {
        // The loop compares users by get_Id equality, so two User objects with the same id count
        // as the same user.
        boolean found = true;
        if (user != null) {
            found = false;
            for (User u1 : usersList) {
                if (u1.get_Id().equals(user.get_Id())) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Defaults turn on properties, assignments and attachments. getJsonFromQuickTask reads only
     * those three flags; needCaseFolderId and needCaseTypeName are not consulted there.
     */
    public static final class QuickTaskJsonOptions {
        public boolean needCaseFolderId = true;
        public boolean needCaseTypeName = false;
        public boolean retrieveProperties = true;
        public boolean retrieveAssignment = true;
        public boolean retrieveAttachment = true;

        public QuickTaskJsonOptions() {
        }
    }

}
