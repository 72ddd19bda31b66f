package com.ibm.casemgmt.api.quicktasks;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.AccessRight;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.core.Versionable;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ErrorRecord;
import com.filenet.api.exception.ErrorStack;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.property.PropertyIndependentObjectSet;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.calendar.CalendarUtils;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Common utility methods for QuickTask operations
 * 
 */
public final class QuickTaskUtils
{
    /** Relevant JSON properties for QuickTasks */
    public static final String JSON_KEY_TASK_NAME = "taskName"; //$NON-NLS-1$
    public static final String JSON_KEY_TASK_ID = "taskId"; //$NON-NLS-1$
    public static final String JSON_KEY_TASK_DATE_COMPLETED = "taskDateCompleted"; //$NON-NLS-1$
    public static final String JSON_KEY_TASK_DATE_CREATED = "taskDateCreated"; //$NON-NLS-1$
    public static final String JSON_KEY_TASK_DATE_LAST_MODIFIED = "taskDateLastModified"; //$NON-NLS-1$
    public static final String JSON_KEY_TASK_DATE_STARTED = "taskDateStarted"; //$NON-NLS-1$
    public static final String JSON_KEY_TASK_DISABLED_STATE = "taskDisabledState"; //$NON-NLS-1$
    public static final String JSON_KEY_DESCRIPTION = "description"; //$NON-NLS-1$
    public static final String JSON_KEY_TASK_STATE = "taskState"; //$NON-NLS-1$

    public static final String JSON_KEY_CREATOR = "creator"; //$NON-NLS-1$
    public static final String JSON_KEY_DEADLINE_DATE = "deadlineDate"; //$NON-NLS-1$
    public static final String JSON_KEY_DATE_CREATED = "dateCreated"; //$NON-NLS-1$
    public static final String JSON_KEY_DATE_LAST_MODIFIED = "DateLastModified"; //$NON-NLS-1$

    public static final String JSON_KEY_TASK_LAST_FAILURE_REASON = "taskLastFailureReason"; //$NON-NLS-1$
    public static final String JSON_KEY_TASK_REQUIRED_STATE = "taskRequiredState"; //$NON-NLS-1$
    public static final String JSON_KEY_TASK_REPOSITORY = "taskRepository"; //$NON-NLS-1$
    public static final String JSON_KEY_CASE_FOLDER_ID = "caseFolderId"; //$NON-NLS-1$
    public static final String JSON_KEY_ASSIGNMENTS = "assignments"; //$NON-NLS-1$
    public static final String JSON_KEY_ATTACHMENTS = "attachments"; //$NON-NLS-1$
    public static final String JSON_KEY_VSAttachments = "versionSeriesAttachments"; //$NON-NLS-1$
    public static final String JSON_KEY_USERS = "users"; //$NON-NLS-1$
    public static final String JSON_KEY_VS_COLLETION = "versionSeriesCollection"; //$NON-NLS-1$
    public static final String JSON_KEY_PROPERTIES = "properties"; //$NON-NLS-1$
    public static final String JSON_KEY_ATTACHMENT_COLLETIONS = "attachmentCollections"; //$NON-NLS-1$
    public static final String JSON_KEY_ASSOCIATED_TASKID = "associatedTaskId"; //$NON-NLS-1$
    public static final String JSON_KEY_ASSIGNEE_USERID = "assigneeUserId"; //$NON-NLS-1$
    public static final String JSON_KEY_ASSIGNER_USERID = "assignerUserId"; //$NON-NLS-1$
    public static final String JSON_KEY_DISTINGUISHED_NAME = "distinguishedName"; //$NON-NLS-1$
    public static final String JSON_KEY_EMAILADDR = "emailAddress"; //$NON-NLS-1$
    public static final String JSON_KEY_ID = "id"; //$NON-NLS-1$
    public static final String JSON_KEY_NAME = "name"; //$NON-NLS-1$

    public static final String JSON_KEY_STATE = "state"; //$NON-NLS-1$

    public static final String JSON_KEY_ACCESSMASK = "accessMask"; //$NON-NLS-1$
    public static final String JSON_KEY_DELETE_RIGHT = "deleteRight"; //$NON-NLS-1$

    /**
     * JSON Object keys - Related to the attached document
     */
    public static final String JSON_KEY_VERSION_SERIES_ID = "vsid"; //$NON-NLS-1$
    public static final String JSON_KEY_OBJECT_STORE_ID = "objectStoreId"; //$NON-NLS-1$
    public static final String JSON_KEY_ATTACHEDDOC_TITLE = "documentTitle"; //$NON-NLS-1$
    public static final String JSON_KEY_CURRENT_VERSION = "currentVersion"; //$NON-NLS-1$
    public static final String JSON_KEY_OBJECT_STORE_NAME = "objectStoreName"; //$NON-NLS-1$
    public static final String JSON_KEY_CASE_REPOSITORY_ID = "caseRepositoryId"; //$NON-NLS-1$
    public static final String JSON_KEY_SHORTNAME = "shortName"; //$NON-NLS-1$
    public static final String JSON_KEY_DISPLAY_NAME = "displayName"; //$NON-NLS-1$
    public static final String JSON_KEY_MIME_TYPE = "mimeType"; //$NON-NLS-1$

    /**
     * The map itself cannot be changed, but the arrays it holds are shared. Callers of
     * getPropertySet must not modify the array they get.
     */
    private static Map<String, String[]> ClassPropertiesMap = Collections
            .unmodifiableMap(new HashMap<String, String[]>()
            {
                {
                    put("IcnQuickTask", new String[] { "Id", "IcnLabel", "IcnDescription", "IcnRequiredState", //$NON-NLS-1$
                            "IcnOriginator", "IcnDeadlineDate", "IcnAssignments",
                            "IcnAttachmentCollections", "ClassDefinition", "Creator", "LastModifier", "DateCreated", "DateLastModified",
                            "Coordinator", "TaskState", "LastFailureReason", "DateStarted", "DateCompleted" });
                    put("IcnQuickTaskAssignment", new String[] { "Id", "IcnQuickTask", "IcnAssigner", //$NON-NLS-1$
                            "IcnAssignee", "IcnLabel", "IcnFolderCoordinator",
                            "IcnAssignmentState", "ClassDefinition", "Creator", "LastModifier", "DateCreated", "DateLastModified",
                            "Name" });
                    put("User", new String[] { "Id", "Name", "DistinguishedName", "ShortName", "DisplayName", "Email" }); //$NON-NLS-1$
                    put("IcnQuickTaskAttachmentCollection", new String[] { "Id", "IcnQuickTask", "IcnLabel", "IcnDescription", //$NON-NLS-1$
                            "ClassDefinition", "Creator", "LastModifier", "DateCreated", "DateLastModified", "IcnAttachments" });
                    put("IcnVersionSeriesAttachment", new String[] { "Id", "ClassDefinition", "Creator", "LastModifier", "DateCreated", //$NON-NLS-1$
                            "DateLastModified", "IcnVersionSeries" });
                    put("VersionSeries", new String[] { "Id", "CurrentVersion", "IsReserved", "Reservation" }); //$NON-NLS-1$
                }
            });
    private static volatile PropertyDescriptionList objPropDescs = null;

    /**
     * Get a list of property symbolic names for a given class name
     * 
     * @param className
     *            Class name as a string
     * @return An array of property symbolic names
     */
    static String[] getPropertySet(String className)
    {
        // Returns null for a class name with no entry in the map.
        return ClassPropertiesMap.get(className);
    }

    /**
     * Get the property descriptions of the QuickTask class
     * 
     * @param os
     *            Optional ObjectStore for allowing class description fetches
     * @return A PropertyDescriptionList object of the QuickTask class
     */
    static PropertyDescriptionList getQuickTaskPropertyDescriptionList(ObjectStore os)
    {
        // The description list is fetched once and then shared by all callers for the life of the
        // class. The first call with a non-null store decides which store it comes from. A call
        // with a null store returns whatever is cached, which is null until some caller passes a
        // store.
        if (objPropDescs == null && os != null)
        {
            // The property map is used only as a shared monitor here. Any lock on the same object
            // contends with this fetch.
            synchronized (ClassPropertiesMap)
            {
                // This re-check inside the lock stops a second thread that waited on the monitor
                // from fetching again.
                if (objPropDescs == null)// double check
                {
                    ClassDescription objClassDesc = Factory.ClassDescription.fetchInstance(os, "IcnQuickTask", null); //$NON-NLS-1$
                    objPropDescs = objClassDesc.get_PropertyDescriptions();
                }
            }
        }
        return objPropDescs;
    }

    /**
     * Get a list of FilterElement objects from a given class name
     * 
     * @param className
     *            Class name as a string
     * @return A List of FilterElement objects
     */
    static List<FilterElement> getFilterElements(String className)
    {
        // className must be a key of the property map. Any other name gives a null array, and
        // building the string from it fails.
        String mandatoryNames = createSpaceSeparatedString(ClassPropertiesMap.get(className));
        List<FilterElement> tempList = new ArrayList<FilterElement>(1);
        // One FilterElement carries every property name, space separated. The returned list is
        // unmodifiable.
        tempList.add(new FilterElement(null, null, null, mandatoryNames, null));
        List<FilterElement> MandatoryJaceFEs = Collections.<FilterElement> unmodifiableList(tempList);
        return MandatoryJaceFEs;
    }

    /**
     * Create a space separated string containing the non-empty values present
     * in an array of strings
     * 
     * @param propNames
     *            Array of strings
     * @return Space separated string containing all non-empty values present in
     *         the given string array
     */
    static String createSpaceSeparatedString(String[] propNames)
    {
        StringBuilder sb = new StringBuilder(""); //$NON-NLS-1$

        String currentStr = null;
        boolean atLeastOne = false;
        // Every element must be non-null, since each is trimmed. An empty array gives "".
        for (String propName : propNames)
        {
            // Entries are trimmed before the length test, so whitespace-only names are dropped. {"
            // Id", "", "Name "} gives "Id Name".
            currentStr = propName.trim();

            if (currentStr.length() > 0)
            {
                // The separator goes only before the second and later kept names, so the result
                // has no leading or trailing space.
                if (atLeastOne)
                {
                    sb.append(" "); //$NON-NLS-1$
                }

                sb.append(currentStr);
                atLeastOne = true;
            }
        }

        String result = sb.toString();
        return result;
    }

    /**
     * Get a List of IndependentObject values for the specified property symbolic
     * name
     * 
     * @param jaceObj
     *            The IndependentObject containing the property
     * @param pf
     *            A Jace PropertyFilter to restrict the property value that may
     *            be retrieved
     * @param propSymName
     *            The property symbolic name to retrieve
     * @param bForceFetch
     *            Whether or not to force a fetch of the property
     * @return A List of all Independent objects for the property
     */
    static List<EngineObject> getOrFetchMVObjPropValueAsList(IndependentObject jaceObj, PropertyFilter pf, String propSymName, boolean bForceFetch)
    {
        List<EngineObject> resultList = new ArrayList<EngineObject>(0);

        // The result is never null. A missing property, a property that is not an object set, or
        // an empty set all give an empty list.
        Property jaceProp = getOrFetchJaceProperty(jaceObj, propSymName, pf, bForceFetch);
        if ((jaceProp != null) && (jaceProp instanceof PropertyIndependentObjectSet))
        {
            IndependentObjectSet jaceObjSet = jaceProp.getIndependentObjectSetValue();
            if (jaceObjSet != null && !jaceObjSet.isEmpty())
            {
                EngineObject jaceObjBase = null;
                Iterator it = jaceObjSet.iterator();

                while (it.hasNext())
                {
                    jaceObjBase = (EngineObject) it.next();
                    resultList.add(jaceObjBase);
                }
            }
        }

        return resultList;
    }

    /**
     * Retrieve or fetch a Jace property
     * 
     * @param jaceObj
     *            The IndependentObject containing the property
     * @param symbolicName
     *            The property symbolic name to retrieve
     * @param fetchFilter
     *            Optional PropertyFilter to restrict the properties that may be
     *            fetched
     * @param bForceFetch
     *            If true, the property is fetched, whether or not it currently
     *            exists
     * @return The Jace Property object for the Jace Independent Object
     */
    static Property getOrFetchJaceProperty(IndependentObject jaceObj, String symbolicName, PropertyFilter fetchFilter, boolean bForceFetch)
    {
        Property result = null;

        try
        {
            Properties jaceProps = jaceObj.getProperties();

            // The server is asked only when forced or when the property is not already in the
            // local cache.
            if (bForceFetch || !jaceProps.isPropertyPresent(symbolicName))
            {
                // With a null filter nothing is fetched. The local properties are only re-read, so
                // a forced fetch without a filter returns the cached value or null.
                if (fetchFilter != null)
                {
                    jaceObj.fetchProperty(symbolicName, fetchFilter);
                }
                // Refetch the properties:
                jaceProps = jaceObj.getProperties();
            }

            // Returns null instead of reading a property that is still absent after any fetch. A
            // server error is passed on; any other exception on the way ends as a null result.
            if (jaceProps.isPropertyPresent(symbolicName))
            {
                result = jaceProps.get(symbolicName);
            }
        }
        catch (EngineRuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Swallow exception
        }

        return result;
    }

    /**
     * Returns the Domain of where the Quick Task is defined
     * 
     * @return The CE Domain of the Quick Task
     */
    Domain getQuickTaskCEDomain(QuickTask qt)
    {
        if (qt != null && qt.getCmTask() != null)
        {
            ObjectStore os = qt.getCmTask().getObjectStore();
            PropertyFilter pf = new PropertyFilter();
            pf.addIncludeProperty(new FilterElement(null, null, null, "Domain", null)); //$NON-NLS-1$

            // Not forced, so a Domain already present on the store object is reused without a
            // round trip.
            Property prop = getOrFetchJaceProperty(os, "Domain", pf, false); //$NON-NLS-1$
            Domain domain = (Domain) prop.getObjectValue();
            return domain;
        }
        return null;
    }

    /**
     * Returns the CMAcmCaseFolder Coordinator object
     * 
     * @return The folder Coordinator
     */
    Folder getCoordinator(QuickTask qt)
    {
        if (qt != null && qt.getCmTask() != null)
        {
            PropertyFilter pf = new PropertyFilter();
            // Recursion depth 1 makes the engine return the Coordinator as an object, not only as
            // a reference.
            pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, null, "Coordinator", null)); //$NON-NLS-1$

            Property prop = getOrFetchJaceProperty(qt.getCmTask(), "Coordinator", pf, false); //$NON-NLS-1$
            Folder coordinator = (Folder) prop.getObjectValue();
            return coordinator;
        }
        return null;
    }

    /**
     * Escapes single quotes so that a value can be embedded in a SQL string
     * literal
     */
    private static String escapeSqlLiteral(String value)
    {
        // Doubles each single quote so the value cannot end the literal early, e.g. O'Neil becomes
        // O''Neil. A null value stays null.
        return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns the list of fields of QuickTask to fetch data from
     * 
     * @return The SQL statements for the fields
     */
    private String getSQLSelect(List<String> additionalProps)
    {
        StringBuffer sb = new StringBuffer(256);

        // Fetch basic Quick Task properties:
        sb.append("SELECT ") //$NON-NLS-1$
                .append("t.[").append("Id").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("Coordinator").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("TaskState").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("IcnLabel").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("IcnRequiredState").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("IcnDescription").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("ClassDescription").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("IcnDeadlineDate").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("DateCreated").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("Creator").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("DateLastModified").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("DateStarted").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("DateCompleted").append("], ") //$NON-NLS-1$ //$NON-NLS-2$
                .append("t.[").append("LastFailureReason").append("]"); //$NON-NLS-1$ //$NON-NLS-2$

        // A null list yields only the fourteen base columns. A list of ["IcnAssignments"] appends
        // ", t.[IcnAssignments]".
        if (additionalProps != null)
        {
            for (String additionalProp : additionalProps)
            {
                // Extra property names go inside [ ] without escaping, so only symbolic property
                // names may be passed. The same list drives the property filter in
                // searchQuickTasks, so the two must stay in step.
                sb.append(", t.[").append(additionalProp).append("]"); //$NON-NLS-1$
            }
        }
        return sb.toString();
    }

    /**
     * Returns the filter on QuickTasks by case
     * 
     * @return a filter on QuickTasks associated to a case
     */
    private String getSearchByCaseSQL(String caseId, List<String> additionalProps)
    {
        String select = getSQLSelect(additionalProps);
        String fromStatement = new StringBuffer().append(" FROM ").append("IcnQuickTask").append(" t ").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        // This produces " WHERE ( ([Coordinator] = Object('<caseId>')) )". The case id is escaped
        // because it sits inside a quoted literal.
        String whereClause = new StringBuffer().append(" WHERE ( ([").append("Coordinator").append("] = Object('").append(escapeSqlLiteral(caseId)).append("'))").append(" )").toString(); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$ //$NON-NLS-4$

        String queryString = new StringBuffer(select).append(fromStatement).append(whereClause).toString();

        return queryString;
    }

    /**
     * Returns the filter on QuickTaskAssignment's by assignee
     * 
     * @param assigneeId
     *            Assignee ID
     * @return A filter on QuickTaskAssignment's associated to an assignee
     */
    private String getSearchQuickTaskAssignmentSQL(String assigneeId)
    {
        StringBuffer sb = new StringBuffer(128);
        sb.append(" SELECT a.This "); //$NON-NLS-1$
        sb.append(" FROM ").append("IcnQuickTaskAssignment").append(" a "); //$NON-NLS-1$ //$NON-NLS-2$
        // This is a correlated subquery. It refers to the outer alias "t", so it is only valid
        // inside a query that selects IcnQuickTask as t.
        sb.append(" WHERE t.This = a.").append("IcnQuickTask").append(" AND "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        sb.append(" a.").append("IcnAssignee").append(" = ").append("SecurityPrincipal").append("('").append(escapeSqlLiteral(assigneeId)).append("')"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        return sb.toString();
    }

    /**
     * Returns the filter on QuickTasks by assignee
     * 
     * @param assigneeId
     *            Assignee ID
     * @param solutionId
     *            Solution ID
     * @return A filter to find QuickTasks associated to an assignee
     */
    private String getSearchByAssigneeSQL(String assigneeId, String solutionId)
    {
        String select = getSQLSelect(null);

        StringBuffer fromStatement = new StringBuffer(" FROM ").append("IcnQuickTask").append(" t "); //$NON-NLS-1$ //$NON-NLS-2$
        // The join to the case folder is needed only so the WHERE clause can restrict tasks to
        // folders of the given parent solution.
        StringBuffer joinStatement = new StringBuffer(" INNER JOIN ").append("CmAcmCaseFolder").append(" f ON t.[").append("Coordinator").append("] = f.This "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        StringBuffer whereClause = new StringBuffer(" WHERE (f.[").append("CmAcmParentSolution").append("] = Object('").append(escapeSqlLiteral(solutionId)).append("')) AND "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // EXISTS keeps each task at most once, even when the principal holds several assignments
        // on it. Joining the assignment class instead would repeat tasks.
        String existClause = " (EXISTS( " + getSearchQuickTaskAssignmentSQL(assigneeId) + " ))"; //$NON-NLS-1$ //$NON-NLS-2$

        StringBuffer queryString = new StringBuffer();
        queryString.append(select).append(fromStatement).append(joinStatement).append(whereClause).append(existClause);

        return queryString.toString();

    }

    /**
     * Search QuickTasks based on an Assignee
     * 
     * @param assigneeId
     *            Assignee ID
     * @param solutionId
     *            Solution ID
     * @param targetOS
     *            Object Store
     * @return A list of QuickTask objects
     */
    List<QuickTask> searchQuickTasksByAssignee(String assigneeId, String solutionId, ObjectStore targetOS)
    {
        String queryString = getSearchByAssigneeSQL(assigneeId, solutionId);

        List<QuickTask> quickTaskList = searchQuickTasks(queryString, targetOS, null);

        return quickTaskList;
    }

    /**
     * Search QuickTasks based on a Case
     * 
     * @param caseId
     *            Case ID
     * @param targetOS
     *            Object Store
     * @return A list of QuickTask objects
     */
    List<QuickTask> searchQuickTasksByCase(String caseId, ObjectStore targetOS)
    {
        // The same list feeds both the SELECT and the property filter. The filter then also pulls
        // in the assignment objects in the one round trip.
        List<String> additionalProps = Arrays.asList(new String[] { "IcnAssignments" }); //$NON-NLS-1$
        String queryString = getSearchByCaseSQL(caseId, additionalProps);

        List<QuickTask> quickTaskList = searchQuickTasks(queryString, targetOS, additionalProps);

        return quickTaskList;
    }

    /**
     * Perform a QuickTasks query based search
     * 
     * @param queryString
     *            A query string
     * @param targetOS
     *            Object Store
     * @param additionalProps
     *            A list of properties
     * @return A list of QuickTask objects
     */
    private List<QuickTask> searchQuickTasks(String queryString, ObjectStore targetOS, List<String> additionalProps)
    {
        SearchScope ss = new SearchScope(targetOS);
        SearchSQL sql = new SearchSQL(queryString);
        IndependentObjectSet ios = null;
        try
        {
            PropertyFilter pf = null;
            // With no extra properties the filter stays null and the server's default property set
            // is returned.
            if (additionalProps != null && !additionalProps.isEmpty())
            {
                pf = configurePropertyFilter(additionalProps);
            }
            // Fetches with no page size and a non-continuable result, so the whole result set is
            // read in this one call.
            ios = ss.fetchObjects(sql, null, pf, false);
        }
        catch (EngineRuntimeException e)
        {
            boolean syntaxError = false;
            if (e.getExceptionCode() == ExceptionCode.E_UNEXPECTED_EXCEPTION)
            {
                ErrorStack es = e.getAsErrorStack();
                if (es != null)
                {
                    ErrorRecord[] ers = es.getErrorRecords();

                    if (ers != null)
                    {
                        for (ErrorRecord er : ers)
                        {
                            if ((er.getSource() != null) && er.getSource().equalsIgnoreCase("com.filenet.engine.retrieve.parser.TokenMgrError")) //$NON-NLS-1$
                            {
                                syntaxError = true;
                                break;
                            }
                        }
                    }
                }
            }
            else if (e.getExceptionCode() == ExceptionCode.RETRIEVE_SQL_SYNTAX_ERROR)
            {
                syntaxError = true;
            }
            else if (e.getExceptionCode() == ExceptionCode.RETRIEVE_PROPERTY_NOT_DEFINED || e.getExceptionCode() == ExceptionCode.RETRIEVE_PARSE_BAD_CARDINALITY
                    || e.getExceptionCode() == ExceptionCode.RETRIEVE_CANT_COMPARE_TYPES)
            {
                // Text from the first "ObjectStore" onward is dropped. For example "Property X not
                // defined. ObjectStore: OS1 ..." becomes "Property X not defined. ". A message
                // that starts with "ObjectStore" (index 0) is kept whole.
                String message = e.getLocalizedMessage();
                // There can be mulitiple messages about. Only need the first part.
                if (message.indexOf("ObjectStore") > 0) //$NON-NLS-1$
                {
                    message = message.substring(0, message.indexOf("ObjectStore")); //$NON-NLS-1$
                }
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", message); //$NON-NLS-1$
            }
            // Syntax errors surface as A0752E without the engine message. Every other engine
            // failure falls through to A0750E with the full localized message.
            if (syntaxError)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0752E.SEARCH_TASKS_SYNTAX_ERROR"); //$NON-NLS-1$
            }
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0750E.SEARCH_TASKS_ERROR", e.getLocalizedMessage()); //$NON-NLS-1$
        }

        ArrayList<QuickTask> tasks = new ArrayList<QuickTask>();
        for (Iterator listIt = ios.iterator(); listIt.hasNext();)
        {
            CmTask aTask = (CmTask) listIt.next();
            QuickTask task = new QuickTask(aTask);
            tasks.add(task);

        }
        // Callers get tasks ordered by numeric state, then by name ignoring case, not in server
        // order.
        Collections.sort(tasks, new QuickTaskComparator());

        return tasks;
    }

    /**
     * Configure a property filter with given properties
     * 
     * @param properties
     *            A list of properties
     * @return Property filter containing the provided properties
     */
    private PropertyFilter configurePropertyFilter(List<String> properties)
    {
        // Each property is included with a maximum recursion of 1 and is not
        // continuable; the assignments property also gets the filter for its
        // assignment objects.
        PropertyFilter filter = new PropertyFilter();
        if (properties != null)
        {
            for (String propertyName : properties)
            {
                filter.addIncludeProperty(1, null, new Boolean(false), propertyName, null);

                if (propertyName.equals("IcnAssignments")) //$NON-NLS-1$
                {
                    AssignmentUtils au = new AssignmentUtils();
                    au.addAssignmentsPropertyFilter(filter, 2);
                }
            }
        }

        return filter;
    }

    /**
     * Perform a batch save of pending updates, creates or deletes of any child
     * objects belonging to this QuickTask.
     * 
     * @param quickTask
     *            The QuickTask to save
     * @param refreshMode
     *            Controls refresh behavior
     */
    void doBatchSave(QuickTask quickTask, RefreshMode refreshMode) throws Exception
    {
        try
        {

            Domain domain = getQuickTaskCEDomain(quickTask);
            UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(domain, refreshMode);

            // Handle Assignments
            AssignmentUtils assignUtil = new AssignmentUtils();
            // Assignment and attachment-collection changes are queued before the task itself, so
            // the task is the last item in the batch. All of them are sent in one updateBatch
            // call.
            assignUtil.doBatchSave(ub, quickTask);

            // Handle Attachment Collections
            AttachmentUtils attachmentUtil = new AttachmentUtils();
            attachmentUtil.doBatchSaveAttachmentCollections(ub, quickTask);

            // The task is always added, with a null filter, so the batch has pending work even
            // when no child changed.
            ub.add(quickTask.getCmTask(), null);

            // updateBatch runs only when something is queued.
            if (ub.hasPendingExecute())
            {
                ub.updateBatch();
            }

        }
        catch (EngineRuntimeException ex)
        {
            // Only engine exceptions are wrapped as A0830E. Any other exception passes to the
            // caller unchanged.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0830E.SAVE_QUICKTASK_FAILURE", ex, new Object[] { ex.getLocalizedMessage() }); //$NON-NLS-1$
        }
    }

    /**
     * Compare two lists of CmAbstractPersistableBase objects. This method
     * returns newList - baseList so it will return all objects that are not
     * also in the baseList.
     * 
     * @param newList
     *            The list to compare; its objects not in baseList are returned
     * @param baseList
     *            The list used for comparison
     * @return A List of the objects that are in the newList but not the
     *         baseList.
     */
    static List<? extends CmAbstractPersistableBase> diffCmAbstractPersistableListsById(List<? extends CmAbstractPersistableBase> newList,
            List<? extends CmAbstractPersistableBase> baseList)
    {
        // Returns newList minus baseList, matched by Id string, keeping newList order. For new
        // [A(id1), B(id2), C(no id)] and base [X(id1)] the result is [B, C].
        List<CmAbstractPersistableBase> ret = new ArrayList<CmAbstractPersistableBase>();
        if (newList == null || newList.isEmpty())
        {
            return ret;
        }

        Map<String, CmAbstractPersistableBase> baseAssignMap = new HashMap<String, CmAbstractPersistableBase>();

        if (baseList != null && !baseList.isEmpty())
        {
            for (CmAbstractPersistableBase assgn : baseList)
            {
                // Base entries with no Id cannot match anything and are skipped.
                if (assgn.getId() != null)
                {
                    baseAssignMap.put(assgn.getId().toString(), assgn);
                }
            }
        }

        for (CmAbstractPersistableBase newAssgn : newList)
        {
            Id newId = newAssgn.getId();
            if (newId != null)
            {
                if (!baseAssignMap.containsKey(newId.toString()))
                {
                    ret.add(newAssgn);
                }
            }
            else
            {
                ret.add(newAssgn);
            }
        }

        return ret;
    }

    /**
     * Orders ascending by TaskState value; equal states fall back to a case-insensitive name
     * compare. It is Serializable so that a sorted collection holding it can itself be serialized.
     */
    private static class QuickTaskComparator implements Comparator<QuickTask>, Serializable
    {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(QuickTask task1, QuickTask task2)
        {
            // sort by state and label
            int task1State = task1.getState().getValue();
            int task2State = task2.getState().getValue();

            if (task1State < task2State)
            {
                return -1;
            }
            else if (task1State > task2State)
            {
                return 1;
            }
            else if (task1State == task2State)
            {
                // Task names are read for every tie on state, so each task compared must have a
                // non-null name.
                return task1.getTaskName().compareToIgnoreCase(task2.getTaskName());
            }
            else
            {
                return 0;
            }
        }
    }

    /**
     * Return a JSON Object representation of the QuickTask
     * 
     * @return A JSON Object representation of the QuickTask
     */
    public static JSONObject getJsonFromQuickTask(QuickTask task, ObjectStore objectStore)
    {
        JSONObject jsonTask = new JSONObject();

        jsonTask.put(JSON_KEY_TASK_NAME, task.getTaskName());
        jsonTask.put(JSON_KEY_TASK_ID, task.getId().toString());
        jsonTask.put(JSON_KEY_DESCRIPTION, task.getDescription());
        jsonTask.put(JSON_KEY_TASK_STATE, task.getState().getValue());
        jsonTask.put(JSON_KEY_CREATOR, task.getCreator());

        jsonTask.put(JSON_KEY_DEADLINE_DATE, CalendarUtils.convertDateToString(task.getDeadlineDate()));
        jsonTask.put(JSON_KEY_DATE_CREATED, CalendarUtils.convertDateToString(task.getDateCreated()));
        jsonTask.put(JSON_KEY_DATE_LAST_MODIFIED, CalendarUtils.convertDateToString(task.getDateLastModified()));

        // The start date is emitted only for WORKING, COMPLETE and FAILED tasks. The completion
        // date appears only for COMPLETE, and the failure reason only for FAILED.
        if (task.getState() == TaskState.COMPLETE || task.getState() == TaskState.FAILED || task.getState() == TaskState.WORKING)
        {
            jsonTask.put(JSON_KEY_TASK_DATE_STARTED, CalendarUtils.convertDateToString(task.getDateStarted()));
        }

        if (task.getState() == TaskState.COMPLETE)
        {
            jsonTask.put(JSON_KEY_TASK_DATE_COMPLETED, CalendarUtils.convertDateToString(task.getDateCompleted()));
        }
        else if (task.getState() == TaskState.FAILED)
        {
            jsonTask.put(JSON_KEY_TASK_LAST_FAILURE_REASON, task.getLastFailureReason());
        }

        Integer requiredState = task.getRequiredStateInteger();
        // A task with no required state is reported as 0.
        jsonTask.put(JSON_KEY_TASK_REQUIRED_STATE, requiredState != null ? requiredState.intValue() : 0);

        jsonTask.put(JSON_KEY_TASK_REPOSITORY, objectStore.get_Id().toString());
        addAccessMaskJSON(jsonTask, task);

        // The caseFolderId key is present only when the task has a case folder object.
        Folder baseCase = task.getCaseFolderReference().getFetchlessCEObject();
        if (baseCase != null)
        {
            jsonTask.put(JSON_KEY_CASE_FOLDER_ID, baseCase.getObjectReference().getObjectIdentity().toString());
        }

        // set up the list of assignment objects
        JSONArray assignArray = new JSONArray();

        // set up the list of User objects
        JSONArray userArray = new JSONArray();

        List<QuickTaskAssignment> assignments = task.fetchAssignments();
        List<User> usersList = new ArrayList<User>();

        for (QuickTaskAssignment assignment : assignments)
        {
            JSONObject assign = getJsonFromAssignment(assignment, task);
            assignArray.add(assign);

            // Users are de-duplicated by Id in first-seen order, assignee before assigner. Each
            // user appears once however many assignments name them.
            if (!contains(usersList, assignment.getAssignee()))
            {
                usersList.add(assignment.getAssignee());
            }

            if (!contains(usersList, assignment.getAssigner()))
            {
                usersList.add(assignment.getAssigner());
            }
        }

        for (User user : usersList)
        {
            JSONObject userJson = getJsonFromUser(user);
            userArray.add(userJson);
        }
        jsonTask.put(JSON_KEY_USERS, userArray);
        jsonTask.put(JSON_KEY_ASSIGNMENTS, assignArray);

        // set up the list of attachments
        JSONArray attachmentCollArray = new JSONArray();
        JSONArray vsArray = new JSONArray();

        List<QuickTaskAttachmentCollection> attachmentColls = task.fetchAttachmentCollections();

        List<VersionSeries> vsList = new ArrayList<VersionSeries>();
        for (QuickTaskAttachmentCollection attachmentColl : attachmentColls)
        {
            // The collection call appends every attached series to vsList. A series attached in
            // two collections therefore appears twice in versionSeriesCollection.
            JSONObject attach = getJsonFromQuickTaskAttachmentCollection(attachmentColl, objectStore.get_Id().toString(),vsList);
            attachmentCollArray.add(attach);
        }

        for (VersionSeries vs: vsList)
        {
            // convert VS to JSON
            JSONObject vsJson = QuickTaskUtils.getJsonFromVersionSeries(vs, objectStore, objectStore.get_Id().toString());
            vsArray.add(vsJson);
        }
        jsonTask.put(JSON_KEY_ATTACHMENT_COLLETIONS, attachmentCollArray);
        jsonTask.put(JSON_KEY_VS_COLLETION, vsArray);

        return jsonTask;
    }

    /**
     * Return a JSON Object representation of the QuickTask Assignment
     * 
     * @return A JSON Object representation of the given QuickTask Assignment
     */
    public static JSONObject getJsonFromAssignment(QuickTaskAssignment assignment, QuickTask task)
    {
        JSONObject jsonQuickTaskAssignment = new JSONObject();
        jsonQuickTaskAssignment.put(JSON_KEY_ID, assignment.getId().toString());
        jsonQuickTaskAssignment.put(JSON_KEY_NAME, assignment.getLabel());
        jsonQuickTaskAssignment.put(JSON_KEY_STATE, assignment.getAssignmentState());

        // The associated task id is null for a task that has no Id yet. The task id written
        // earlier in getJsonFromQuickTask assumes an Id.
        jsonQuickTaskAssignment.put(JSON_KEY_ASSOCIATED_TASKID, task.getId() != null ? task.getId().toString() : null);
        jsonQuickTaskAssignment.put(JSON_KEY_ASSIGNEE_USERID, assignment.getAssignee().get_Id());
        jsonQuickTaskAssignment.put(JSON_KEY_ASSIGNER_USERID, assignment.getAssigner().get_Id());

        return jsonQuickTaskAssignment;
    }

    static void addAccessMaskJSON(JSONObject parentJSON, QuickTask task)
    {
        Boolean canBeDeleted = hasAccessRights(AccessRight.DELETE, task.getAccessAllowed());
        // deleteRight is written as the string "true" or "false", while accessMask stays numeric.
        parentJSON.put(JSON_KEY_DELETE_RIGHT, canBeDeleted.toString());

        parentJSON.put(JSON_KEY_ACCESSMASK, task.getAccessAllowed().intValue());
    }

    /**
     * Return a JSON Object representation of a user
     * 
     * @return A JSON Object representation of a user
     */
    static JSONObject getJsonFromUser(User user)
    {
        JSONObject jsonUser = new JSONObject();

        jsonUser.put(JSON_KEY_ID, user.get_Id());
        jsonUser.put(JSON_KEY_NAME, user.get_Name());
        jsonUser.put(JSON_KEY_SHORTNAME, user.get_ShortName());
        jsonUser.put(JSON_KEY_DISPLAY_NAME, user.get_DisplayName());
        jsonUser.put(JSON_KEY_DISTINGUISHED_NAME, user.get_DistinguishedName());
        jsonUser.put(JSON_KEY_EMAILADDR, user.get_Email());

        return jsonUser;
    }

    /**
     * Return a JSON Object representation of a version series attachment
     * 
     * @return A JSON Object representation of a version series attachment
     */
    static JSONObject getJsonFromVersionSeriesAttachment(VersionSeriesAttachment vsa, String repositoryId)
    {
        JSONObject jsonVSA = new JSONObject();

        jsonVSA.put(JSON_KEY_ID, vsa.getId().toString());
        jsonVSA.put(JSON_KEY_VERSION_SERIES_ID, vsa.getVersionSeries().get_Id().toString());

        return jsonVSA;
    }

    /**
     * Return a JSON Object representation of a version series and its current
     * or reservation document
     * 
     * @return A JSON Object representation of a version series
     */
    static JSONObject getJsonFromVersionSeries(VersionSeries vs, ObjectStore objectStore, String repositoryId)
    {
        JSONObject jsonVS = new JSONObject();
        jsonVS.put(JSON_KEY_VERSION_SERIES_ID, vs.get_Id().toString());

        PropertyFilter filter = new PropertyFilter();
        // Depth 2 lets the filter reach the properties of the document that the series property
        // points to, not just the reference.
        int maxRec = 2; // recursion depth, reaching the document's properties
        filter.addIncludeProperty(maxRec, null, null, "Id", null); //$NON-NLS-1$
        filter.addIncludeProperty(maxRec, null, null, "Name", null); //$NON-NLS-1$

        filter.addIncludeProperty(maxRec, null, null, "Creator", null); //$NON-NLS-1$
        filter.addIncludeProperty(maxRec, null, null, "DateCreated", null); //$NON-NLS-1$
        filter.addIncludeProperty(maxRec, null, null, "DateLastModified", null); //$NON-NLS-1$
        filter.addIncludeProperty(maxRec, null, null, "MimeType", null); //$NON-NLS-1$
        filter.addIncludeProperty(maxRec, null, null, "DocumentTitle", null); //$NON-NLS-1$

        Property prop = null;
        try
        {
            // A reserved series with no current version has never been checked in, so the
            // reservation document is the only one to describe. Otherwise the current version is
            // used.
            if (vs.get_IsReserved() && vs.get_CurrentVersion() == null)
            {
                // it's checked out, get the reservation document
                vs.refresh();

                prop = vs.fetchProperty("Reservation", filter); //$NON-NLS-1$
            }
            else
            {
                vs.refresh();
                // it's checked in, get the current version document
                prop = vs.fetchProperty("CurrentVersion", filter); //$NON-NLS-1$
            }
        }
        catch (EngineRuntimeException ex)
        {
            // no document details are added
            prop = null;
        }

        // After an engine failure, or when no document is found, the currentVersion key is left
        // out. The store and repository keys are still always written.
        if (prop != null)
        {
            Versionable currentVersion = (Versionable) prop.getObjectValue();
            // Only Document instances are described; other Versionable types add nothing.
            if (currentVersion != null && currentVersion instanceof Document)
            {
                Document doc = (Document) currentVersion;
                JSONObject docJSon = getJsonFromAttachedDocument(doc, objectStore, repositoryId);
                jsonVS.put(JSON_KEY_CURRENT_VERSION, docJSon);
            }
        }

        String osName = objectStore.get_Name();
        String osId = objectStore.get_Id().toString();
        jsonVS.put(JSON_KEY_OBJECT_STORE_ID, osId);
        jsonVS.put(JSON_KEY_OBJECT_STORE_NAME, osName);

        jsonVS.put(JSON_KEY_CASE_REPOSITORY_ID, repositoryId);

        return jsonVS;
    }

    /**
     * Return a JSON Object representation of an attached document
     * 
     * @return A JSON Object representation of an attached document
     */
    static JSONObject getJsonFromAttachedDocument(Document doc, ObjectStore objectStore, String repositoryId)
    {
        JSONObject jsonDoc = new JSONObject();

        Properties props = doc.getProperties();

        // Each key is written only when the property was actually fetched, so the filter used to
        // load the document decides which keys appear.
        if (props.isPropertyPresent("Id")) //$NON-NLS-1$
        {
            jsonDoc.put(JSON_KEY_ID, doc.get_Id().toString());
        }
        if (props.isPropertyPresent("DocumentTitle")) //$NON-NLS-1$
        {
            jsonDoc.put(JSON_KEY_ATTACHEDDOC_TITLE, props.getStringValue("DocumentTitle")); //$NON-NLS-1$
        }
        if (props.isPropertyPresent("Name")) //$NON-NLS-1$
        {
            jsonDoc.put(JSON_KEY_NAME, props.getStringValue("Name")); //$NON-NLS-1$
        }
        if (props.isPropertyPresent("Creator")) //$NON-NLS-1$
        {
            jsonDoc.put(JSON_KEY_CREATOR, props.getStringValue("Creator")); //$NON-NLS-1$
        }
        if (props.isPropertyPresent("DateCreated")) //$NON-NLS-1$
        {
            jsonDoc.put(JSON_KEY_DATE_CREATED, CalendarUtils.convertDateToString(props.getDateTimeValue("DateCreated"))); //$NON-NLS-1$
        }
        if (props.isPropertyPresent("DateLastModified")) //$NON-NLS-1$
        {
            jsonDoc.put(JSON_KEY_DATE_LAST_MODIFIED, CalendarUtils.convertDateToString(props.getDateTimeValue("DateLastModified"))); //$NON-NLS-1$
        }
        if (props.isPropertyPresent("MimeType")) //$NON-NLS-1$
        {
            jsonDoc.put(JSON_KEY_MIME_TYPE, props.getStringValue("MimeType")); //$NON-NLS-1$
        }

        String osName = objectStore.get_Name();
        String osId = objectStore.get_Id().toString();
        jsonDoc.put(JSON_KEY_OBJECT_STORE_ID, osId);
        jsonDoc.put(JSON_KEY_OBJECT_STORE_NAME, osName);

        jsonDoc.put(JSON_KEY_CASE_REPOSITORY_ID, repositoryId);

        return jsonDoc;
    }

    /**
     * Return a JSON Object representation of the Attachment Collections
     * 
     * @return A JSON Object representation of the given Attachment Collections
     */
    public static JSONObject getJsonFromQuickTaskAttachmentCollection(QuickTaskAttachmentCollection attachmentColl, String repositoryId, List<VersionSeries> vsList)
    {
        JSONObject jsonColl = new JSONObject();
        jsonColl.put(JSON_KEY_ID, attachmentColl.getId().toString());
        jsonColl.put(JSON_KEY_NAME, attachmentColl.getLabel());
        jsonColl.put(JSON_KEY_DESCRIPTION, attachmentColl.getDescription());

        List<AttachmentBase> attachmentList = attachmentColl.getAttachments();
        JSONArray attachArray = new JSONArray();
        if (attachmentList != null)
        {
            for (AttachmentBase attach : attachmentList)
            {
                // Only version-series attachments with a resolvable series are emitted; other
                // attachment types are skipped. Each emitted series is also appended to the
                // caller's vsList, in order.
                if (attach instanceof VersionSeriesAttachment)
                {
                    VersionSeriesAttachment vsAttach = (VersionSeriesAttachment) attach;
                    VersionSeries vs = vsAttach.getVersionSeries();
                    if (vs != null)
                    {
                        JSONObject jsonVS = getJsonFromVersionSeriesAttachment(vsAttach, repositoryId);
                        vsList.add(vs);
                        attachArray.add(jsonVS);
                    }
                }
            }
        }
        jsonColl.put(JSON_KEY_ATTACHMENTS, attachArray);
        return jsonColl;
    }

    public static boolean hasAccessRights(AccessRight accessRight, Integer accessAllowed)
    {
        // True when any bit of the right's value is set in the mask. accessAllowed must be
        // non-null.
        return ((accessAllowed.intValue() & accessRight.getValue()) > 0);
    }

    private static boolean contains(List<User> usersList, User user)
    {
        // A null user is never reported as present.
        if (user == null)
        {
            return false;
        }

        for (User u1 : usersList)
        {
            // Users are matched by Id, not by object identity.
            if (u1.get_Id().equals(user.get_Id()))
            {
                return true;
            }
        }

        return false;
    }
}
