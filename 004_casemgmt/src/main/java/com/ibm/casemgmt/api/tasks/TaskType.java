package com.ibm.casemgmt.api.tasks;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.core.Factory;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionBoolean;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.AuthorizationAnalysis;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.tasks.TaskTypeClassBridge;

import java.util.Iterator;

/**
 * An instance of this class represents a TaskType definition.
 */
public final class TaskType
{
    /**
     * Both bridges are declared above the static block because static initializers run in source
     * order. If they moved below it, the extractor registered at class initialization would be
     * null.
     */
    private static final TaskTypeClassBridge classBridgeImpl = new ClassBridgeImpl();
    private static final BridgeExtractor extractorImpl = new BridgeExtractorImpl();
    
    static
    {
        // Registration runs once, when TaskType is first initialized. The extractor is keyed by
        // the fully qualified class name.
        BridgeRegistry.addExtractor(TaskType.class.getName(), extractorImpl);
    }
    
    
    /*==================================================
     *
     * Begin instance variables and access methods
     *
     *==================================================*/
    
    
    private final Id taskClassId;
    
    /**
     * Obtain the TaskType's ClassDefinition ID
     */
    public Id getId() { return taskClassId; }
    
    
    private final String taskName;
    
    /**
     * Obtain the TaskType's name
     */
    public String getName() { return taskName; }
    
    
    private final String taskDisplayName;
    /**
     * Obtain the TaskType's display name
     */
    public String getDisplayName() { return taskDisplayName; }
    
    
    private final String description;
    
    /**
     * Obtain the TaskType's description
     */
    public String getDescription() { return description; }
    
    
    private final boolean requiresLaunchInfo;
    
    /**
     * Determine whether or not this TaskType requires additional launch info to create a CaseTask
     */
    public boolean isLaunchInfoRequired() { return requiresLaunchInfo; }
    
    
    private final ObjectStoreReference targetOS;
    
    /**
     * Determine whether the current user has rights to create a CaseTask instance of this TaskType.
     * Returns <b>false</b> if the TaskType's ClassDefinition no longer exists.
     */
    public boolean hasInstanceCreationRights()
    {
        // This stays false when the class definition has been deleted, so a removed task type
        // reports no creation rights instead of failing.
        boolean has = false;
        
        try
        {
            // The class definition is fetched again on every call, so the result reflects current
            // rights rather than anything captured when this instance was built.
            ClassDefinition cd = Factory.ClassDefinition.fetchInstance(targetOS.getFetchlessCEObject(), taskClassId, null);
            has = new AuthorizationAnalysis().analysis(cd, 256);
        }
        catch (EngineRuntimeException ere)
        {
            // Ignore error if ClassDefinition no longer exists, but rethrow all others
            if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
            {
                // Only a missing class definition is absorbed here. Every other engine error
                // reaches the caller unchanged.
                throw ere;
            }
        }
        
        return has;
    }
    
    
    private final boolean isHidden;
    
    /**
     * Returns <b>true</b> if this is a hidden TaskType. 
     */
    public boolean isHidden() { return isHidden; }
    
    
    private final boolean isContainer;
    
    /**
     * Returns <b>true</b> if this TaskType is a generic Container task type. 
     */
    public boolean isContainer() { return isContainer; }

    
    /**
     * Returns <b>true</b> if this is a to-do TaskType (the default of its class's CmAcmIsToDo
     * property): its tasks run no workflow. The class definition is read on every call.
     */
    public boolean isToDo()
    {
        ClassDescription cd = Factory.ClassDescription.fetchInstance(targetOS.getFetchlessCEObject(), taskClassId, null);
        Iterator<?> pdIt = cd.get_PropertyDescriptions().iterator();
        while (pdIt.hasNext())
        {
            PropertyDescription pd = (PropertyDescription) pdIt.next();
            if (pd.get_SymbolicName().equalsIgnoreCase("CmAcmIsToDo"))
                return Boolean.TRUE.equals(((PropertyDescriptionBoolean) pd).get_PropertyDefaultBoolean());
        }
        return false;
    }
    
    
    /*==================================================
     *
     * Begin constructor
     *
     *==================================================*/
    
    
    TaskType(ObjectStoreReference targetOS, Id taskClassId, String taskName, String taskDisplayName,
        String description, boolean requiresLaunchInfo, boolean isHidden, boolean isContainer)
    {
        // Every field is final and assigned only here, so none can be reassigned after
        // construction.
        this.taskClassId = taskClassId;
        this.taskName = taskName;
        this.taskDisplayName = taskDisplayName;
        this.description = description;
        this.requiresLaunchInfo = requiresLaunchInfo;
        this.targetOS = targetOS;
        this.isHidden = isHidden;
        this.isContainer = isContainer;
    }
    
    
    /*==================================================
     * Begin bridge stuff
     *==================================================*/
    private static class BridgeExtractorImpl implements BridgeExtractor
    {
        public InstanceBridge getInstanceBridge(Object instance)
        {
            // Task types offer no instance bridge. Any caller asking for one gets
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }


        public ClassBridge getClassBridge()
        {
            return classBridgeImpl;
        }
    }

    private static class ClassBridgeImpl implements TaskTypeClassBridge
    {
        public TaskType newInstance(ObjectStoreReference targetOS, Id taskClassId, String taskName, 
            String taskDisplayName, String description, boolean requiresLaunchInfo, boolean isHidden,
            boolean isContainer)
        {
            // The constructor is package-private, so this class bridge is the route by which code
            // outside this package builds TaskType instances. Arguments are passed through in the
            // same order.
            return new TaskType(targetOS, taskClassId, taskName, taskDisplayName, 
                description, requiresLaunchInfo, isHidden, isContainer);
        }
    }
}
