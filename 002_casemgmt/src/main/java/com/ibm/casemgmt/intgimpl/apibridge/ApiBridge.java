package com.ibm.casemgmt.intgimpl.apibridge;

import com.ibm.casemgmt.intgimpl.apibridge.context.CaseMgmtContextClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.context.CaseMgmtContextInstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.exception.CaseMgmtExceptionClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.members.CaseMembershipClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.members.CaseMembershipStatusClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.objectref.DomainReferenceClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtChoiceListClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertiesClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertiesInstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertyClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertyInstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.ExternalDataModificationsClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.tasks.TaskClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.tasks.TaskInstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.tasks.TaskTypeClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.views.PageViewClassBridge;

/**
 * <p>
 * This class provides accessor methods that retrieve specific bridge class objects.
 * The bridge objects are used to access class and instance methods of the API objects.
 * </p>
 */


public final class ApiBridge {

    /**
     * Private constructor.
     */
    private ApiBridge() {
        super();
    }

    /**
     * <p>
     * Get the CaseMgmtContext instance bridge.
     * This method should only be used from an object instance, here any instance of a CaseMgmtContext object,
     * in order to access any of the methods (constructor or objects) on that exact object instance.
     * This class cannot be used to get an overall CaseMgmtContext class bridge, only instance bridge.
     * The caller provides the CaseMgmtContext instance for which to retrieve the associated bridge.
     * </p>
     * 
     * @param instance The instance of the CaseMgmtContext object for which to retrieve the associated CaseMgmtContextInstanceBridge.
     * @return the CaseMgmtContextInstanceBridge associated with the provided supplied CaseMgmtContext instance to access all valid instance methods
     * on that instance.
     */
    public static CaseMgmtContextInstanceBridge getCaseMgmtContextInstanceBridge(Object instance) {        
        // initialize runs before every registry lookup. This ensures every class named in
        // BridgeInitializer has been loaded and statically initialized first. A class that cannot
        // be found surfaces here as IllegalStateException.
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MGMT_CONTEXT_CLASS_NAME);
        // The instance bridge comes from the same extractor, keyed by the same class name, as the
        // class bridge. If the extractor returns a bridge of another type, the cast throws
        // ClassCastException.
        return (CaseMgmtContextInstanceBridge)extractor.getInstanceBridge(instance);        
    }

    /**
     * <p>
     * Get the PageView class bridge.
     * This method should be used to call any class methods on PageView.
     * </p>
     * 
     * @return the PageViewClassBridge to access valid class methods on PageView.
     */
    public static PageViewClassBridge getPageViewClassBridge() {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.PAGE_VIEW_CLASS_NAME);
        // This is the class-level counterpart to the instance accessors: no object is passed, and
        // the extractor returns its class bridge.
        return (PageViewClassBridge)extractor.getClassBridge();        
    }
    
    /**
     * <p>
     * Get the CaseMgmtChoiceList class bridge.
     * This method should be used to call any class methods on CaseMgmtChoiceList.
     * </p>
     * 
     * @return the CaseMgmtChoiceListClassBridge to access valid class methods on CaseMgmtChoiceList.
     */
    public static CaseMgmtChoiceListClassBridge getCaseMgmtChoiceListClassBridge() {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MGMT_CHOICE_LIST_CLASS_NAME);
        return (CaseMgmtChoiceListClassBridge)extractor.getClassBridge();        
    }
    
    /**
     * <p>
     * Get the CaseMgmtProperty class bridge.
     * This method should be used to call any class methods on CaseMgmtProperty.
     * </p>
     * 
     * @return the CaseMgmtPropertyClassBridge to access valid class methods on CaseMgmtProperty.
     */
    public static CaseMgmtPropertyClassBridge getCaseMgmtPropertyClassBridge() {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MGMT_PROPERTY_CLASS_NAME);
        return (CaseMgmtPropertyClassBridge)extractor.getClassBridge();        
    }
    
    /**
     * <p>
     * Get the CaseMgmtProperty instance bridge.
     * This method should only be used from an object instance, here any instance of a CaseMgmtProperty object,
     * in order to access any of the methods (constructor or objects) on that exact object instance.
     * This class cannot be used to get an overall CaseMgmtProperty class bridge, only instance bridge.
     * The caller provides the CaseMgmtProperty instance for which to retrieve the associated bridge.
     * </p>
     * 
     * @param instance The instance of the CaseMgmtProperty object for which to retrieve the associated CaseMgmtPropertyInstanceBridge.
     * @return the CaseMgmtPropertyInstanceBridge associated with the provided supplied CaseMgmtProperty instance to access all valid instance methods
     * on that instance.
     */
    public static CaseMgmtPropertyInstanceBridge getCaseMgmtPropertyInstanceBridge(Object instance) {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MGMT_PROPERTY_CLASS_NAME);
        // This uses the same key as getCaseMgmtPropertyClassBridge; the two accessors differ only
        // in which bridge the extractor returns.
        return (CaseMgmtPropertyInstanceBridge)extractor.getInstanceBridge(instance);        
    }
    
    /**
     * <p>
     * Get the CaseMgmtProperties class bridge.
     * This method should be used to call any class methods on CaseMgmtProperties.
     * </p>
     * 
     * @return the CaseMgmtPropertiesClassBridge to access valid class methods on CaseMgmtProperties.
     */
    public static CaseMgmtPropertiesClassBridge getCaseMgmtPropertiesClassBridge() {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MGMT_PROPERTIES_CLASS_NAME);
        return (CaseMgmtPropertiesClassBridge)extractor.getClassBridge();        
    }
    
    /**
     * <p>
     * Get the CaseMgmtProperties instance bridge.
     * This method should only be used from an object instance, here any instance of a CaseMgmtProperties object,
     * in order to access any of the methods (constructor or objects) on that exact object instance.
     * This class cannot be used to get an overall CaseMgmtProperties class bridge, only instance bridge.
     * The caller provides the CaseMgmtProperties instance for which to retrieve the associated bridge.
     * </p>
     * 
     * @param instance The instance of the CaseMgmtProperties object for which to retrieve the associated CaseMgmtPropertiesInstanceBridge.
     * @return the CaseMgmtPropertiesInstanceBridge associated with the provided supplied CaseMgmtProperties instance to access all valid instance methods
     * on that instance.
     */
    public static CaseMgmtPropertiesInstanceBridge getCaseMgmtPropertiesInstanceBridge(Object instance) {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MGMT_PROPERTIES_CLASS_NAME);
        // This uses the same key as getCaseMgmtPropertiesClassBridge; the supplied instance
        // selects the bridge for that object.
        return (CaseMgmtPropertiesInstanceBridge)extractor.getInstanceBridge(instance);        
    }
    
    /**
     * <p>
     * Get the DomainReference class bridge.
     * This method should be used to call any class methods on DomainReference.
     * </p>
     * 
     * @return the DomainReferenceClassBridge to access valid class methods on DomainReference.
     */
    public static DomainReferenceClassBridge getDomainReferenceClassBridge() {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.DOMAIN_REFERENCE_CLASS_NAME);
        return (DomainReferenceClassBridge)extractor.getClassBridge();        
    }
    
    /**
     * <p>
     * Get the TaskType class bridge.
     * This method should be used to call any class methods on TaskType.
     * </p>
     * 
     * @return the TaskTypeClassBridge to access valid class methods on TaskType.
     */
    public static TaskTypeClassBridge getTaskTypeClassBridge() {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.TASK_TYPE_CLASS_NAME);
        return (TaskTypeClassBridge)extractor.getClassBridge();        
    } 
    
    /**
     * <p>
     * Get the Task class bridge.
     * This method should be used to call any class methods on Task.
     * </p>
     * 
     * @return the TaskClassBridge to access valid class methods on Task.
     */
    public static TaskClassBridge getTaskClassBridge() {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.TASK_CLASS_NAME);
        return (TaskClassBridge)extractor.getClassBridge();        
    }   
    
    /**
     * <p>
     * Get the Task instance bridge.
     * This method should only be used from an object instance, here any instance of a Task object,
     * in order to access any of the methods (constructor or objects) on that exact object instance.
     * This class cannot be used to get an overall Task class bridge, only instance bridge.
     * The caller provides the Task instance for which to retrieve the associated bridge.
     * </p>
     * 
     * @param instance The instance of the Task object for which to retrieve the associated TaskInstanceBridge.
     * @return the TaskInstanceBridge associated with the provided supplied Task instance to access all valid instance methods
     * on that instance.
     */
    public static TaskInstanceBridge getTaskInstanceBridge(Object instance) {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.TASK_CLASS_NAME);
        // This uses the same key as getTaskClassBridge; the supplied instance selects the bridge
        // for that object.
        return (TaskInstanceBridge)extractor.getInstanceBridge(instance);        
    }
    
    public static CaseMgmtContextClassBridge getCaseMgmtContextClassBridge() {        
        // Returns the class bridge for CaseMgmtContext. It shares its extractor with
        // getCaseMgmtContextInstanceBridge.
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MGMT_CONTEXT_CLASS_NAME);
        return (CaseMgmtContextClassBridge)extractor.getClassBridge();        
    }    
    
    /**
     * <p>
     * Get the CaseMgmtException class bridge.
     * This method should be used to call any class methods on CaseMgmtException.
     * </p>
     * 
     * @return the CaseMgmtExceptionClassBridge to access valid class methods on CaseMgmtException.
     */
    public static CaseMgmtExceptionClassBridge getCaseMgmtExceptionClassBridge() {        
        // Exception paths rely on this accessor too, for example in ContentElementHelper. If
        // initialization fails, callers get IllegalStateException instead of the intended
        // CaseMgmtException.
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MGMT_EXCEPTION_CLASS_NAME);
        return (CaseMgmtExceptionClassBridge)extractor.getClassBridge();        
    } 
    
    /**
     * <p>
     * Get the ExternalDataModifications class bridge.
     * This method should be used to call any class methods on ExternalDataModifications.
     * </p>
     * 
     * @return the ExternalDataModificationsClassBridge to access valid class methods on ExternalDataModifications.
     */
    public static ExternalDataModificationsClassBridge getExternalDataModificationsClassBridge() {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.EXTERNAL_DATA_MODIFICATIONS_CLASS_NAME);
        return (ExternalDataModificationsClassBridge)extractor.getClassBridge();        
    }
    
        /**
     * <p>
     * Get the CaseMembership class bridge.
     * This method should be used to call any class methods on CaseMembership.
     * </p>
     * 
     * @return the CaseMembershipClassBridge to access valid class methods on CaseMembership.
     */
    public static CaseMembershipClassBridge getCaseMembershipClassBridge() {        
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MEMBERSHIP_CLASS_NAME);
        return (CaseMembershipClassBridge)extractor.getClassBridge();        
    }
    
    public static CaseMembershipStatusClassBridge getCaseMembershipStatusClassBridge() {
        // Returns the class bridge for CaseMembershipStatus and follows the same
        // initialize-then-lookup order as the other accessors.
        BridgeInitializer.initialize();
        BridgeExtractor extractor = BridgeRegistry.getExtractor(BridgeInitializer.CASE_MEMBERSHIP_STATUS_CLASS_NAME);
        return (CaseMembershipStatusClassBridge)extractor.getClassBridge();        
    }
    
}
