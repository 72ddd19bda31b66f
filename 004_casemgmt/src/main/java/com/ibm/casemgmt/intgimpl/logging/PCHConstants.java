/*
 * Gathers group, event and meter names as string constants that match the group, itemName and
 * counterName parameters of the PCH recording methods. The private constructor leaves the class
 * usable only through its static fields.
 */
package com.ibm.casemgmt.intgimpl.logging;

public class PCHConstants {

    private PCHConstants() {

    }

    //-----------------------------------------------------------------
    // Group names
    //-----------------------------------------------------------------
    public static final String GROUP_RPC_GET = "GET";
    public static final String GROUP_RPC_DELETE = "DELETE";
    public static final String GROUP_RPC_POST = "POST";
    public static final String GROUP_RPC_PUT  = "PUT";
    public static final String GROUP_API = "API";
    /**
     * Values may contain spaces and hyphens, as in Plug-in Service, and are used exactly as
     * written.
     */
    public static final String GROUP_DEPLOYMENT = "Deployment";
    public static final String GROUP_PLUGIN_SERVICE = "Plug-in Service";

    /**
     * Event names, one for each kind of resource or action. A call such as recordRPCEvent(name,
     * GROUP_RPC_GET, EVENT_RPC_CASES) would count one Cases event in the GET group.
     */
    public static final String EVENT_RPC_CASES = "Cases";
    public static final String EVENT_RPC_CASE_INSTANCE = "Case Instance";
    public static final String EVENT_RPC_CASE_TYPE = "Case Type";
    public static final String EVENT_RPC_CASE_COMMENTS = "Case Comments";
    public static final String EVENT_RPC_CASE_HISTORY = "Case History";
    public static final String EVENT_RPC_CASE_TASKS = "Case Tasks";
    public static final String EVENT_RPC_CASE_TASK_TYPE = "Case Task Type";
    public static final String EVENT_RPC_CASE_STATUS = "Case Status";
    public static final String EVENT_RPC_RELATED_CASES = "Related Cases";
    public static final String EVENT_RPC_SOLUTION_DEPLOYMENT = "Solution Deployment";
    public static final String EVENT_RPC_SOLUTION = "Solution";
    public static final String EVENT_RPC_DISCRETIONARY_TASK_TYPES = "Discretionary Task Types";
    public static final String EVENT_RPC_DOCUMENT_CLASS = "Document Class";
    public static final String EVENT_RPC_DOCUMENT_CLASSES = "Document Classes";
    public static final String EVENT_RPC_TASK_INSTANCE = "Task Instance";

    /**
     * Meter names, each naming a count of deployed items of one kind.
     */
    public static final String METER_DEPLOYMENT_DOCUMENT_TYPES = "Deployed Document Types";
    public static final String METER_DEPLOYMENT_CASE_TYPES = "Deployed Case Types";
    public static final String METER_DEPLOYMENT_TASK_TYPES = "Deployed Task Types";
    public static final String METER_DEPLOYMENT_PROP_DEFS = "Deployed Property Definitions";
    public static final String METER_DEPLOYMENT_PROP_TEMPLATES = "Deployed Property Templates";
    public static final String METER_DEPLOYMENT_CHOICE_LISTS = "Deployed Choice Lists";

    /**
     * Event names for API operations, kept separate from the RPC events above.
     */
    public static final String EVENT_API_CASE_HISTORY_QUERY = "Case History Query";
    public static final String EVENT_API_CASE_CREATION = "Create New Case";
    public static final String EVENT_API_START_TASK = "Start Task";
}
