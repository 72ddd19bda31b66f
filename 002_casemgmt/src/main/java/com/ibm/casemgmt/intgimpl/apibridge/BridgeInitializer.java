/*
 * Loads each API class whose bridge ApiBridge looks up, by name through Class.forName. ApiBridge
 * calls initialize at the start of every accessor, before it asks BridgeRegistry for an extractor.
 * The first successful call loads all twelve listed classes, and later calls return at once.
 */
package com.ibm.casemgmt.intgimpl.apibridge;

/**
 * <p>
 * Initialize all classes supported by the bridge.
 * </p>
 * 
 */
public final class BridgeInitializer {


    public static final String CASE_MGMT_CONTEXT_CLASS_NAME = "com.ibm.casemgmt.api.context.CaseMgmtContext";
    public static final String PAGE_VIEW_CLASS_NAME = "com.ibm.casemgmt.api.views.PageView";
    public static final String CASE_MGMT_CHOICE_LIST_CLASS_NAME = "com.ibm.casemgmt.api.properties.CaseMgmtChoiceList";
    public static final String CASE_MGMT_PROPERTY_CLASS_NAME = "com.ibm.casemgmt.api.properties.CaseMgmtProperty";
    public static final String CASE_MGMT_PROPERTIES_CLASS_NAME = "com.ibm.casemgmt.api.properties.CaseMgmtProperties";
    public static final String DOMAIN_REFERENCE_CLASS_NAME = "com.ibm.casemgmt.api.objectref.DomainReference";
    public static final String TASK_TYPE_CLASS_NAME = "com.ibm.casemgmt.api.tasks.TaskType";
    public static final String TASK_CLASS_NAME = "com.ibm.casemgmt.api.tasks.Task";
    public static final String CASE_MGMT_EXCEPTION_CLASS_NAME = "com.ibm.casemgmt.api.exception.CaseMgmtException";
    public static final String EXTERNAL_DATA_MODIFICATIONS_CLASS_NAME = "com.ibm.casemgmt.api.properties.ExternalDataModifications";
    public static final String CASE_MEMBERSHIP_CLASS_NAME = "com.ibm.casemgmt.api.members.CaseMembership";
    public static final String CASE_MEMBERSHIP_STATUS_CLASS_NAME = "com.ibm.casemgmt.api.members.CaseMembershipStatus";

    
    
    
    
    private static final String API_PACKAGE_NAME = "com.ibm.casemgmt.api";
    
    /**
     * Each name that ApiBridge passes to BridgeRegistry.getExtractor appears here, so initialize
     * has loaded that class before its lookup.
     */
    private static final String[] CLASS_NAMES = {
        CASE_MGMT_CONTEXT_CLASS_NAME,
        PAGE_VIEW_CLASS_NAME,
        CASE_MGMT_CHOICE_LIST_CLASS_NAME,
        CASE_MGMT_PROPERTY_CLASS_NAME,
        CASE_MGMT_PROPERTIES_CLASS_NAME,
        DOMAIN_REFERENCE_CLASS_NAME,
        TASK_TYPE_CLASS_NAME,
        TASK_CLASS_NAME,
        CASE_MGMT_EXCEPTION_CLASS_NAME,
        EXTERNAL_DATA_MODIFICATIONS_CLASS_NAME,
        CASE_MEMBERSHIP_CLASS_NAME,
        CASE_MEMBERSHIP_STATUS_CLASS_NAME
    };
       
    /**
     * Set only after every class in the list has loaded; if one fails, it stays false and the next
     * call retries the whole list.
     */
    private static boolean initialized;
    
    /**
     * Private constructor for the utility class.
     */
    private BridgeInitializer() {
        super();
    }
    
    
    /**
     * Being synchronized keeps concurrent first callers from running the loading loop at the same
     * time, and makes the write to initialized visible to later callers.
     */
    public static synchronized void initialize() {
        if (!initialized) {
            for (String className : CLASS_NAMES) {
                try {
                    // Class.forName(String) also runs the class's static initializers; a missing
                    // class is rethrown as IllegalStateException, which is unchecked, so ApiBridge
                    // callers need not declare it.
                    Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // A missing API class indicates a coding error with the API bridging code.
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }           
            initialized = true;
        }
    }


}
