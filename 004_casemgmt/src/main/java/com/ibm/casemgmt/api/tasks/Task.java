package com.ibm.casemgmt.api.tasks;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.PropertyState;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Containable;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionBoolean;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyEngineObject;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.TaskDisabledState;
import com.ibm.casemgmt.api.constants.TaskLaunchMode;
import com.ibm.casemgmt.api.constants.TaskRequiredState;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.objectref.TaskReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.intgimpl.ApiObjectFactory;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.IdentitiesResolver;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtPropertiesClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.tasks.TaskClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.tasks.TaskInstanceBridge;
import com.ibm.casemgmt.intgimpl.callcache.DeployedCaseTypeCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.constants.WorkflowType;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfo;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfoCache;

import filenet.pe.ce.casehandlers.CaseWorkflowLauncher;
import filenet.pe.ce.casehandlers.StepElementDataEx;
import filenet.vw.api.VWDataField;
import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWProcess;
import filenet.vw.api.VWRoster;
import filenet.vw.api.VWRosterQuery;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkObject;
import filenet.vw.api.VWWorkObjectNumber;
import filenet.vw.api.VWWorkflowDefinition;

import java.util.Date;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stands for an explicit Case Manager task and provides the API means to control and manage the task.
 */
public class Task 
{
  	// Logger instance.  
	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	protected final static int CLASS_DEPTH = 0;
    private static final String F_WOB_NUM = "F_WobNum";
    private static final String F_CASE_TASK = "F_CaseTask";
	
	private final static TaskClassBridge classBridgeImpl;
	private final TaskInstanceBridge instanceBridgeImpl;
	private final static BridgeExtractor extractorImpl;
	
	/**
	 * Registration happens when the class loads. ApiObjectFactory uses the registered handler to
	 * turn a CmTask into a Task.
	 */
	static
	{
		// Register the BridgeExtractor with the root (and only) supported public class.
		classBridgeImpl = new ClassBridgeImpl();
		extractorImpl = new BridgeExtractorImpl();
		BridgeRegistry.addExtractor(Task.class.getName(), extractorImpl);
		
		ApiObjectFactory.TaskHandler factoryHandlerImpl = new FactoryHandlerImpl();
		ApiObjectFactory.registerTaskHandler(factoryHandlerImpl);
	}

	private final ObjectStoreReference targetOsRef;
	private FolderReference caseFolderRef;
	protected CmTask task;
	protected Id taskId;
	protected TaskReference taskReference;
	private CaseType caseType;
	
	protected boolean startPending;
	private boolean restartPending;
	private boolean completePending;
	private CaseMgmtProperties cmgmtProperties;
	protected TaskCreatePendingAction createPendingAction;
	private TaskStopPendingAction stopPendingAction;
	private boolean rosterNameRetrieved;
	private String rosterName;
	
	protected Task(CmTask task)
	{
	    this.instanceBridgeImpl = new InstanceBridgeImpl();
	    
		targetOsRef = new ObjectStoreReference(task.getObjectStore());
	    this.task = task;
        // taskId and taskReference are set only when Id is in the task's property cache; otherwise
        // getId() and getTaskReference() return null.
        if (task.getProperties().isPropertyPresent("Id"))
        {
            this.taskId = task.get_Id();
            this.taskReference = new TaskReference(task);
        }
	}
	
	/**
	 * The taskTypeName and caseFolderId recorded here are what createAndLaunchTask() uses to
	 * create the real task.
	 */
	private void initializePending(String taskTypeName, Case caseInstance)
	{
	    this.createPendingAction = new TaskCreatePendingAction();
	    this.createPendingAction.caseFolderId = caseInstance.getId();
	    this.createPendingAction.taskTypeName = taskTypeName;
	    this.caseFolderRef = caseInstance.getFolderReference();
	    this.caseType = caseInstance.getCaseType();
	}

	/**
	 * Goes through ApiObjectFactory so that the registered handler, not this class, decides which
	 * object is built.
	 */
	static Task newInstance(CmTask task)
	{
		return (Task) ApiObjectFactory.initializeTaskFromCmTask(task);
	}
	
	static Task initializeFromCmTask(CmTask task)
	{
		return new Task(task);
	}
	
	/**
	 * Creates a pending Task object with the specified task type name and Case.  After adding to  {@link Case}, the 
	 * {@link Case} and all its embedded pending objects must be {@link Case#save save()}ed to the server for the 
	 * instance to be live.
	 * <p>
	 * The Task will be of the specified task type and {@link Case}.
	 * @param taskTypeName Name of the task type in the P8 system. Cannot be {@code null}.
	 * @param caseInstance Case the new Task is being created for. Cannot be {@code null}.
	 * @return A pending task object.
	 * @throws CaseMgmtException If no task type with the given name exists in the P8 system.
	 */
	public static Task createPendingInstance(String taskTypeName, Case caseInstance)
		{
		try 
			{
			ObjectStore objStore = caseInstance.getFolderReference().getParentObjectReference().getFetchlessCEObject(); 
			// This CmTask is never saved. State setters are refused while create-pending, and
			// createAndLaunchTask() creates a fresh instance at save time. Creating it here
			// rejects an unknown task type name early through E_BAD_CLASSID.
			CmTask cmTask = Factory.CmTask.createInstance(objStore, taskTypeName);
			Task task = new Task(cmTask);
			task.initializePending(taskTypeName, caseInstance);
			return task;
			} 
		catch (EngineRuntimeException e) 
			{
			if (e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0232E.INVALID_TASKNAME", e, 
						ErrorCategory.TASK_TYPE_NOT_FOUND, new Object[]{taskTypeName});
			else
				throw e;
			}
		}
		
	/**
	 * Fetches an instance of this Task type that is stored in the P8 system.
	 * @param targetOS Reference to the object store in which the Task resides. Must not be {@code null}.
	 * @param taskId The unique identifier of the Task that is being fetched. Must be assigned.
	 * @return Task instance for the specified Task
	 * @throws CaseMgmtException If the Task does not exist in the P8 system
	 */
	public static Task fetchInstance(ObjectStoreReference targetOS, Id taskId)
	{
		CmTask task;
		try 
			{
			task = (CmTask) targetOS.getFetchlessCEObject().fetchObject("CmAcmCaseTask", taskId, null);
			} 
		catch (EngineRuntimeException e) 
			{
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0181E.FAILED_TO_RETRIEVE_TASK", 
						e, ErrorCategory.TASK_NOT_FOUND, new Object[]{e.getLocalizedMessage()});
			else 
				throw e;
			}
		return (Task) ApiObjectFactory.initializeTaskFromCmTask(task);
	}
	
	 /**
     * Create an instance of this class from the P8 task api class.
     * @param task The P8 task represented by this object.
     * @return An instance of this class.
     */
    public static Task getInstanceFromCmTask(final CmTask task)
    {
        return (Task) ApiObjectFactory.initializeTaskFromCmTask(task);
    }
    
	protected final CmTask getCmTask()
	{
		return task;
	}
	
	protected final FolderReference loadCaseFolderReference() 
	{
		if (caseFolderRef == null) 
			caseFolderRef = new FolderReference(targetOsRef, getCaseFolderId());
		
		return caseFolderRef;
	}
	
	/**
	 * Returns the {@link CaseType} that participates in the task
	 * @return The {@link CaseType} that is associated with this task
	 */
	public final CaseType getCaseType() 
	{
		return loadCaseType();
	}	

	/**
	 * Returns the unique identifier of the {@link Case} in which this Task is embedded.
	 * @return The unique identifier of the {@link Case} in which this Task is embedded.
	 */
	public final Id getCaseFolderId() 
	{
	    Id foldId;
		// A pending task has no saved Coordinator yet, so the case folder id recorded at creation
		// is used.
		if (this.createPendingAction != null)
		    foldId = this.createPendingAction.caseFolderId;
		else
		    {
    		// Get the case instance ID from the task coordinator (which is actually the case folder).
            PropertyEngineObject engObjProp = (PropertyEngineObject)task.getProperties().get("Coordinator");
            foldId = new Id(engObjProp.getObjectReference().getObjectIdentity());
		    }

        return foldId;
    }	
	
	/**
	 * Returns a boolean indicating if the Task object is in a pending state. The task becomes alive once 
	 * {@link Case} is save(d), for instance after the client created it by calling 
	 * {@link Task#createPendingInstance(String, Case)}.
	 * @return True if the current instance is pending. False otherwise. 
	 */
    public boolean isCreatePending() 
    {
    	return this.createPendingAction != null;
    }
    
    public TaskReference getTaskReference()
    {
    	return taskReference;
    }

	/**
	 * Changes the Task {@link SingletonElement#getDisabledState() disabledState} to 
	 * {@link TaskDisabledState#ENABLED}&nbsp;  if the Task {@link SingletonElement#getDisabledState() disabledState} is {@link
     * TaskDisabledState#DISABLED_BY_USER} and no conflicting pending actions (specifically,{@link #setStarted() setStarted()}) 
     * have been called. The effect of this change will be visible after {@link Case#save} is called.
     * 
     * @throws CaseMgmtException If the task {@link SingletonElement#getDisabledState() disabledState} is not 
     * {@link TaskDisabledState#DISABLED_BY_USER}&nbsp; or if there are conflicting pending actions (specifically,
     * {@link #setStarted() setStarted()}.
     */
	public void setEnabled()
	{
		TaskDisabledState disState = this.getDisabledState();
		if (disState == TaskDisabledState.DISABLED_BY_USER && !this.hasConflictingPendingAction()) 
			{
		    Properties taskProps = this.task.getProperties();
			// Only the local property changes here; save() persists it.
			taskProps.putValue("CmAcmDisabledState", TaskDisabledState.ENABLED.intValue());
			} 
		else 
		    {
		    if (this.hasConflictingPendingAction())
		        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0549E.TASK_PENDING_ACTIONS_ERROR", 
		                ErrorCategory.INCORRECT_STATE);
		    else
		        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0546E.TASK_CHANGE_STATE_ENABLED_ERROR", 
		                ErrorCategory.INCORRECT_STATE);
		    }
	}
	
	protected boolean hasConflictingPendingAction()
	{
	    // Any pending create, start, restart, stop or complete blocks every other state change, so at most
	    // one action is queued per save.
	    boolean has = (this.createPendingAction != null) || (this.stopPendingAction != null) ||
	                  this.startPending || this.restartPending || this.completePending;
		return has;
	}
	
	/**
	 * Changes the Task {@link SingletonElement#getDisabledState() disabledState} to 
	 * {@link TaskDisabledState#DISABLED_BY_USER}&nbsp; if the Task {@link SingletonElement#getDisabledState() disabledState} is {@link 
	 * TaskDisabledState#ENABLED} and no conflicting pending actions (specifically, {@link #setStarted() setStarted()}) have been called.  
	 * The effect of this change will be visible after the Case is save()d and the task has been properly routed. 
	 * <p>
     * This method must not be called if the Task has a status of {@link TaskState#WORKING} or {@link TaskState#COMPLETE}.
     * 
     * @throws CaseMgmtException If the task {@link SingletonElement#getDisabledState() disabledState} is not
     * {@link TaskDisabledState#ENABLED}, the task status is {@link TaskState#WORKING} or {@link TaskState#COMPLETE}, or there are conflicting pending actions
     * (specifically, {@link #setStarted() setStarted()}.
	 */
	public void setDisabled()
	{
	    Properties taskProps = this.task.getProperties();
				
		// Besides being enabled, the task must be neither WORKING nor COMPLETE.
		if (!this.hasConflictingPendingAction() && this.getDisabledState() == TaskDisabledState.ENABLED &&
		    (this.task.get_TaskState() != TaskState.WORKING && this.task.get_TaskState() != TaskState.COMPLETE)) 
			{
			taskProps.putValue("CmAcmDisabledState", TaskDisabledState.DISABLED_BY_USER.intValue());
			} 
		else
            {
            if (this.hasConflictingPendingAction())
    		    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0549E.TASK_PENDING_ACTIONS_ERROR", 
    		            ErrorCategory.INCORRECT_STATE);
    		else
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0547E.TASK_CHANGE_STATE_DISABLED_ERROR", 
                        ErrorCategory.INCORRECT_STATE);    		    
            }
	}
	   
	/**
	 * Performs the start action on the task.
	 * <p>
	 * To start a task, the {@link SingletonElement#getDisabledState() disabledState} must be {@link
	 * TaskDisabledState#ENABLED} and the Task state must be {@link TaskState#READY}. Also, no conflicting actions can be pending. 
	 * The effect of this action will occur after the {@link Case} is save()d.
	 * 
	 * @throws CaseMgmtException If the task {@link SingletonElement#getDisabledState() disabledState} is not
	 * {@link TaskDisabledState#ENABLED}, the Task state is not {@link TaskState#READY}, or there are conflicting pending actions.
	 */
	public void setStarted()
	{
		if (!this.hasConflictingPendingAction() && this.getDisabledState() == TaskDisabledState.ENABLED &&
		    this.getState() == TaskState.READY)
		    {
			// The promote is queued locally. startPending then blocks other state actions until a
			// REFRESH save clears it.
			this.task.changeState(LifecycleChangeFlags.PROMOTE);
            this.startPending = true;
		} else {
		    if (this.hasConflictingPendingAction())
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0549E.TASK_PENDING_ACTIONS_ERROR", 
                        ErrorCategory.INCORRECT_STATE);
	        else
	            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0548E.TASK_CHANGE_STATE_STARTED_ERROR", 
	                    ErrorCategory.INCORRECT_STATE);	        
	    }
    }
	
	/**
     * Determines whether this Task has a pending start action.
     * 
     * @return  True if the current instance has a pending start action, false otherwise.
     */
    public boolean isStartPending()
    {
        return this.startPending;
    }
    
	/**
     * Saves the task state to the server.
     * 
     * @param refreshMode
     *         Indicates whether the local task object should be refreshed with its current state from the server.  
     *         {@link RefreshMode#NO_REFRESH} should be specified to reduce the number of round trips to the server 
     *         by avoiding the retrieving all property values again.
     *  @throws CaseMgmtException If an error occurs while attempting on the task.
	 */
	public void save(RefreshMode refreshMode)
    {
    	if (createPendingAction != null)
    	    createAndLaunchTask(refreshMode);
    	else 
			{
            // Properties are saved before the process is stopped, so queued property changes
            // persist even if stopping fails.
            applyPropertyChanges(task);
            task.save(refreshMode);
            if (refreshMode == RefreshMode.REFRESH)
                this.cmgmtProperties = null;
            // Handle pending stop, if any.
            if (this.stopPendingAction != null)
                {
                stopProcessInstance();
    
                // Refresh the task, since its state may have changed.
                if (refreshMode == RefreshMode.REFRESH)
                    task.refresh();
                }
            // Only one of start, restart, stop and complete can be pending, because each setter refuses
            // while another is pending; this else-if chain relies on that. The flags clear only on
            // REFRESH. After a NO_REFRESH save they stay set, further state actions keep failing,
            // and a pending stop is attempted again on the next save.
            if (this.startPending) 
                {
                if (refreshMode == RefreshMode.REFRESH) 
                    this.startPending = false;
    
            	// Record user event via PCH
                String symName = TargetObjectStoreCallCache.getInstance(new ObjectStoreReference(task.getObjectStore())).getSymbolicName();
            	PCH.recordUserEvent(symName, "API", "Start Task");
            	}
            else if (this.restartPending)
                {
                if (refreshMode == RefreshMode.REFRESH)
                    this.restartPending = false;
                }
            else if (this.stopPendingAction != null) 
                {
            	if (refreshMode == RefreshMode.REFRESH) 
            		this.stopPendingAction = null;
                }
            else if (this.completePending)
                {
                if (refreshMode == RefreshMode.REFRESH)
                    this.completePending = false;
                }
    		}

    }
	
	/**
	 * If {@link Case#save()} results in a {@link ErrorCategory#DUPLICATE_LAUNCH} exception being thrown,
	 * then the already-launched task in the existing {@link com.ibm.casemgmt.api.Case} can be obtained
	 * by calling this method.
	 * @return The task that already exists for a launch attempt that resulted in a 
	 * {@link ErrorCategory#DUPLICATE_LAUNCH} exception being thrown.  Can return {@code null} if no such previous
	 * task exists.
	 */
	public Task getDuplicateLaunchedTask()
		{
		// Available only while create-pending. After a REFRESH save clears the pending action,
		// this throws.
		if (this.createPendingAction == null) 
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR",
                    ErrorCategory.INCORRECT_STATE);
		return this.createPendingAction.duplicateLaunchedTask;
		}
	
	/**
     * Returns the status of the task. {@link TaskState}.
     * @return The status of the task; will be one of {@link TaskState}.Value.
    */
	public TaskState getState()
	{
		return task.get_TaskState();
	}
	
	/**
	 * Returns the Task {@link SingletonElement#getDisabledState() disabledState}.
	 * @return Task {@link SingletonElement#getDisabledState() disabledState}.  It will be one of a value from {@link TaskDisabledState}.
	 */
	public TaskDisabledState getDisabledState()
	{
	    Properties taskProps = this.task.getProperties();
		return TaskDisabledState.fromIntValue(taskProps.getInteger32Value("CmAcmDisabledState"));
	}
	
	/**
     * Returns the required state of the Task.
     * 
     * @return Task required state. It will be one of the {@link TaskRequiredState} values.
     */
	public TaskRequiredState getRequiredState()
	{
	    Properties taskProps = this.task.getProperties();
		return TaskRequiredState.fromIntValue(taskProps.getInteger32Value("CmAcmRequiredState"));
	}
	
	/**
     * Returns the launch mode of the Task.
     * 
     * @return Task launch mode.  It will be one of the {@link TaskLaunchMode} values.
     */
	public TaskLaunchMode getLaunchMode()
	{
	    Properties taskProps = this.task.getProperties();
		return TaskLaunchMode.fromIntValue(taskProps.getInteger32Value("CmAcmLaunchMode"));
	}
	
	/**
	 * Indicates whether the class of the task is marked as hidden.
	 * @return True if the task is hidden, false if it is not.
	 */
	public boolean isHidden()
	{
        Boolean isHidden = ((ClassDescription)this.task.getProperties().getObjectValue("ClassDescription")).get_IsHidden();        
        if (isHidden != null)
            return isHidden.booleanValue();
        else
            return false;
	}
	
	/**
     * Determines if this Task is a container. Container tasks are a way to organize groups of related tasks that{@link Case}s can create.
     * @return True if the task is a container, false if the task is not a container.
     * @throws CaseMgmtException If the Task is pending creation.
     */
	public boolean isContainer()
	{
		if (isCreatePending())
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0559E.METHOD_NOT_AVAILABLE_ON_INSTANCE_PENDING_CREATE", 
					ErrorCategory.INCORRECT_STATE);
		
		Properties props = this.task.getProperties();
		// A task whose properties lack CmAcmIsContainer is not a container.
		if (props.isPropertyPresent("CmAcmIsContainer")) 
			{
				// From state value 4 on the property value is used; in earlier states the default value specified 
				// by the task class definition decides.
		        if (this.getState().getValue() >= 4)
    				{
					Boolean isContainer = props.getBooleanValue("CmAcmIsContainer");
                    if (isContainer != null)
                        return isContainer.booleanValue();
                    else
                        return false;
    				}
				else
				{
					// Below state 4 the value comes from the class default. A class without a
					// CmAcmIsContainer description yields false.
					PropertyDescriptionList propDescList = this.task.get_ClassDescription().get_PropertyDescriptions();
					Iterator pdIt = propDescList.iterator();
					while (pdIt.hasNext())
					{
						PropertyDescription pd = (PropertyDescription) pdIt.next();
						if (pd.get_SymbolicName().equalsIgnoreCase("CmAcmIsContainer"))
						{
							PropertyDescriptionBoolean pdb = (PropertyDescriptionBoolean)pd;
							Boolean isContainer = pdb.get_PropertyDefaultBoolean();
                            if (isContainer != null)
                                return isContainer.booleanValue();
                            else
                                return false;
						}
					}
				}
			}
		
		return false;
	}
	
	/**
     * Returns the process instance identifier of the task.
     * 
     * @return If present, the process instance identifier. Otherwise, {@code null}.
     */
    public String getProcessInstanceId()
    {
    	if (this.task.getProperties().isPropertyPresent("CmAcmProcessInstanceId"))
    		return this.task.getProperties().getStringValue("CmAcmProcessInstanceId");
    	else 
    		return null;
    }
    
    /**
     * Returns the date it was last restarted.
     * 
     * @return If present, the date the task was last restarted. Otherwise, {@code null}.
     */
    public Date getLastRestartDate()
    {
    	if (this.task.getProperties().isPropertyPresent("CmAcmLastRestartDate"))
    		return this.task.getProperties().getDateTimeValue("CmAcmLastRestartDate");
    	else 
    		return null;
    }
    
    /**
     * Returns the task restart count.
     * 
     * @return If present, the number of times this task has been restarted. Otherwise, {@code null}.
     */
    public Integer getRestartCount()
    {
    	if (this.task.getProperties().isPropertyPresent("CmAcmRestartCount"))
    		return this.task.getProperties().getInteger32Value("CmAcmRestartCount");
    	else 
    		return null;
    }
	
    /**
     * Returns the name of the Task.
     *  @return The name of the Task.
     */
	public String getName()
	{
		String name;
		if (this.createPendingAction != null)
		    name = this.createPendingAction.name;
		else
		    name = this.task.get_Name();
		return name;
	}
	
	/**
     * Sets the name of the Task.
     * @param  name
     *         The new name of the Task.
     */
	public void setName(String name)
	{
        if (this.createPendingAction != null)
            this.createPendingAction.name = name;
        else
    		{
            Properties propertiesObj = task.getProperties();
            propertiesObj.putValue("CmAcmTaskName", name);
    		}
	}
	
	/**
     * Returns the Task's unique id.
     * @return Unique id of the Task.
     */
	public Id getId()
	{
		return this.taskId;
	}
	
	/**
     * Returns the Task's creation date.
     * @return The creation date of the Task.
     */
	public Date getDateCreated()
	{
		return this.task.get_DateCreated();
	}
	
	/**
     * Returns the user that created the Task.
     * @return The user that created the Task.
     */
	public String getCreator()
	{
		return task.get_Creator();
	}
		
    /**
     * Returns the Task's last modification date.
     * @return The last modification date of the Task.
     */
	public Date getDateLastModified()
	{
		return task.get_DateLastModified();
	}
		
    /**
     * Returns the Task's started date.
     * @return The started date of the Task.
     */
	public Date getDateStarted()
	{
		return task.get_DateStarted();
	}
	
	/**
     * Returns the Task's completed date.
     * @return The completed date of the Task.
     */
	public Date getDateCompleted()
	{
		return task.get_DateCompleted();
	}
	
	/**
     * Returns the Task's last failure reason.
     * @return The last failure reason of the Task.
     */
	public String getLastFailureReason()
	{
		return task.get_LastFailureReason();
	}
		
	/**
	 * Returns the name of the task type: the symbolic name of the task's class.
	 * @return The task type name.
	 */
	public String getTaskTypeName()
	{
		if (this.createPendingAction != null)
			return this.createPendingAction.taskTypeName;
		return this.task.get_ClassDescription().get_SymbolicName();
	}

	/**
	 * Indicates whether this is a to-do task (its CmAcmIsToDo property), which runs no workflow.
	 * @return True for a to-do task, false otherwise.
	 */
	public boolean isToDo()
	{
		Properties props = this.task.getProperties();
		return props.isPropertyPresent("CmAcmIsToDo") && Boolean.TRUE.equals(props.getBooleanValue("CmAcmIsToDo"));
	}

	/**
	 * Indicates whether this is a custom task, one whose workflow is built from its own flow data.
	 * @return True for a {@link DynamicTask}, false otherwise.
	 */
	public boolean isCustomTask()
	{
		return this instanceof DynamicTask;
	}

	/**
	 * Indicates whether the task's work runs as a process of the process server rather than as a
	 * workflow of the workflow engine: the deployed type info of its class names the workflow type
	 * IBM_BPM. To-do and custom tasks, and classes without deployed type info, give false.
	 * @return True for a process-server task.
	 */
	public boolean isTaskBPM()
	{
		if (isToDo() || isCustomTask())
			return false;
		ClassDescription taskClassDesc = this.task.get_ClassDescription();
		PropertyDescription typeInfoPd = CEObject.findRequiredPropertyDescription(
		        taskClassDesc.get_PropertyDescriptions(), "CmAcmTaskTypeInfo");
		PropertyEngineObject defObjProp = 
		        (PropertyEngineObject) CEObject.findRequiredProperty(typeInfoPd.getProperties(), "PropertyDefaultObject");
		if (defObjProp.getState() == PropertyState.NO_VALUE)
			return false;
		DeployedTaskTypeInfo.Unmodifiable deployedTaskTypeInfo = DeployedTaskTypeInfoCache.getDeployedTaskTypeInfo(
		        this.targetOsRef, taskClassDesc.get_Id(), new Id(defObjProp.getObjectReference().getObjectIdentity()));
		return deployedTaskTypeInfo != null && deployedTaskTypeInfo.getUserLaunchedWorkflowType() == WorkflowType.IBM_BPM;
	}

	/**
	 * Returns the update sequence number of the task object.
	 * @return The update sequence number.
	 */
	public Integer getUpdateSequenceNumber()
	{
		return this.task.getUpdateSequenceNumber();
	}

	/**
	 * Returns the properties of the task, as its class describes them. Changes to them are saved
	 * with the task; a pending task starts with the class defaults.
	 * @return The task's properties; the same collection until the task is saved with a refresh.
	 */
	public CaseMgmtProperties getProperties()
	{
		if (this.cmgmtProperties == null)
			{
			ClassDescription taskClassDesc = this.task.get_ClassDescription();
			IdentitiesResolver resolver = new IdentitiesResolver(this.targetOsRef.getParentObjectReference());
			CaseMgmtPropertiesClassBridge classBridge = ApiBridge.getCaseMgmtPropertiesClassBridge();
			if (this.createPendingAction != null)
				this.cmgmtProperties = classBridge.createCollectionWithDefaultValues(taskClassDesc.get_PropertyDescriptions(),
						taskClassDesc.get_SuperclassPropertyCount(), resolver);
			else
				this.cmgmtProperties = classBridge.createCollectionWithExistingValues(taskClassDesc.get_PropertyDescriptions(),
						taskClassDesc.get_SuperclassPropertyCount(), this.task.getProperties(), resolver);
			}
		return this.cmgmtProperties;
	}

	/**
	 * Returns the properties of the task.
	 * @param refresh True to read the task again from the repository first, dropping unsaved changes.
	 * @return The task's properties.
	 */
	public CaseMgmtProperties getProperties(boolean refresh)
	{
		if (refresh && this.createPendingAction == null)
			{
			this.task.refresh();
			this.cmgmtProperties = null;
			}
		return getProperties();
	}

	private void applyPropertyChanges(CmTask target)
	{
		if (this.cmgmtProperties != null)
			ApiBridge.getCaseMgmtPropertiesInstanceBridge(this.cmgmtProperties).setEngineProperties(target.getProperties());
	}

	/**
	 * Marks a working task to be completed: it is promoted to {@link TaskState#COMPLETE} when it is saved.
	 * @throws CaseMgmtException If the task is not working or there are conflicting pending actions.
	 */
	public void setCompleted()
	{
		if (this.hasConflictingPendingAction())
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0549E.TASK_PENDING_ACTIONS_ERROR", 
					ErrorCategory.INCORRECT_STATE);
		if (getState() != TaskState.WORKING)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0775E.TASK_STATE_INVALID_FOR_COMPLETE_ACTION", 
					ErrorCategory.INCORRECT_STATE);
		this.task.changeState(LifecycleChangeFlags.PROMOTE);
		this.completePending = true;
	}

	/**
	 * Returns the case type of the task without fetching it.
	 * @return The {@link CaseType} of the task's case.
	 */
	public CaseType getFetchlessCaseType()
	{
		if (this.caseType != null)
			return this.caseType;
		Folder caseFolder = (Folder) this.task.getProperties().getEngineObjectValue("Coordinator");
		return CaseType.getFetchlessInstance(this.targetOsRef, caseFolder.get_ClassDescription().get_SymbolicName());
	}

	/**
	 * Returns the reference name of the view the case type's configuration sets for this task type.
	 * @return The default view's reference name, or {@code null} when none is set.
	 */
	public String getDefaultView()
	{
		return loadCaseConfiguration().getTaskDefaultViewReferenceName(getTaskTypeName());
	}

	/**
	 * Returns the page type the case type's configuration sets for the process of this task type.
	 * @return The process page type name, or {@code null} when none is set.
	 */
	public String getProcessPageTypeName()
	{
		return loadCaseConfiguration().getProcessPageTypeName(getTaskTypeName());
	}

	private CaseConfiguration.Unmodifiable loadCaseConfiguration()
	{
		return DeployedCaseTypeCallCache.getInstance(this.targetOsRef, getFetchlessCaseType().getName())
				.getUnmodifiableCaseConfiguration();
	}

	void prepareLaunchFromStepElementDataEx(StepElementDataEx stepElementDataEx)
	{
		// Same once-only rule as initializeNewLaunchStep(): the task must be pending and have no
		// launch step yet.
		if (this.createPendingAction == null || this.createPendingAction.launchStep != null)
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR",
                    ErrorCategory.INCORRECT_STATE);
		
		ClassDescription caseClassDesc = Factory.ClassDescription.fetchInstance(this.targetOsRef.getFetchlessCEObject(), 
				this.caseType.getName(), null);
		this.createPendingAction.launchStep = LaunchStep.createLaunchStepFromBackdoorStepElementDataEx(
				stepElementDataEx, this.targetOsRef, caseClassDesc, this.createPendingAction.caseFolderId);
	}
		
	/**
     * Determines if a launch step must be specified for this task, based on the way in which its workflow is configured.  If a launch step
     * is required, the system must submit a CE StepElementDataEx object for a valid subprocess step in the workflow.
     * 
     * @return True if the current instance requires a launch step. Otherwise, false.
     */
	public boolean isLaunchStepRequired()
		{
		boolean required = false;
		if (this.createPendingAction != null) 
			{
			loadTaskLaunchInfoRequiredAndWorkflowName();
			required = this.createPendingAction.launchInfoRequired.booleanValue();
			}
		return required;
		}

	/**
	* Creates a new LaunchStep for this task. Setting values on this LaunchStep will
	* allow a caller to override default property values for the launch step. After
	* setting values, {@link LaunchStep#prepareSave prepareSave()} must be called and
	* then the parent {@link Case object} must be save()d
	* 
	* @return A new LaunchStep for this task.
	* @throws CaseMgmtException If the task is not pending creation or already has a launch step.
	*/
	public LaunchStep initializeNewLaunchStep()
		{
		// A pending task gets at most one launch step, whether from this method,
		// initializeInProgressLaunchStep() or prepareLaunchFromStepElementDataEx().
		if (this.createPendingAction == null || this.createPendingAction.launchStep != null)
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR",
                    ErrorCategory.INCORRECT_STATE);
		
		// Get Case Folder
		Folder caseFolder = this.loadCaseFolderReference().fetchCEObject();
		
		String workflowName = this.checkTaskLaunchInfoRequiredAndGetWorkflowName();
		// An empty name from the configuration counts as missing.
		if (workflowName == null || workflowName.equalsIgnoreCase(""))
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0102E.WORKFLOW_NAME_NOT_FOUND",
                    this.createPendingAction.taskTypeName,
                    caseFolder.get_Id(),
                    TargetObjectStoreCallCache.getInstance(this.targetOsRef).getDisplayName());

		VWSession session = this.caseType.getVWSession();
		if (session == null)
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0103E.MISSING_PROCESS_ENGINE_SESSION");
		
		CustomObject taskWorkflowParameters = this.getTaskWorkflowParameters();
		CaseWorkflowLauncher caseWorkflowLauncher = new CaseWorkflowLauncher();

		StepElementDataEx stepElemDataEx;
		try 
			{
			stepElemDataEx = caseWorkflowLauncher.getLaunchStepDataEx(caseFolder, taskWorkflowParameters, workflowName, session);
			
			ClassDescription caseClassDesc = caseFolder.get_ClassDescription(); 
			this.createPendingAction.launchStep = LaunchStep.createNewLaunchStep(stepElemDataEx, this.targetOsRef, caseClassDesc,
			        caseFolder.getProperties());
			} 
		catch (Exception e) 
			{
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0234E.EXCEPTION_RETRIEVING_LAUNCH_STEP",
                    e,
                    new Object[]{e.getMessage()});
			}
		
		return this.createPendingAction.launchStep;
		}

	/**
     * Creates an in progress launch step object for this discretionary task that identifies an existing BPM work object.  Use this method
     * when you want to create the discretionary task to represent a work item that was previously launched explicitly by the user.
     * 
     * @param workObjectNumber
     *         The BPM work object for the explicitly launched work item the user wants to represent.
     * @return The in progress launch step object.
     * @throws CaseMgmtException If the task is not pending creation or already has a launch step.
     */
	public LaunchStep initializeInProgressLaunchStep(String workObjectNumber) 
		{
		if (this.createPendingAction == null || this.createPendingAction.launchStep != null)
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR",
                    ErrorCategory.INCORRECT_STATE);
		
		String workflowName = this.checkTaskLaunchInfoRequiredAndGetWorkflowName();
		if (workflowName == null || workflowName.equalsIgnoreCase(""))
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0102E.WORKFLOW_NAME_NOT_FOUND",
                    this.createPendingAction.taskTypeName,
                    this.createPendingAction.caseFolderId,
                    TargetObjectStoreCallCache.getInstance(this.targetOsRef).getDisplayName());
		
		// No workflow is launched for this step. It pairs the given work object number with the
		// task's workflow name.
		StepElementDataEx stepElemData = new StepElementDataEx(workObjectNumber, workflowName);
		
		// Get Case Folder
		Id caseId = this.createPendingAction.caseFolderId;
		ClassDescription caseClassDesc = Factory.ClassDescription.fetchInstance(this.targetOsRef.getFetchlessCEObject(), 
				this.caseType.getName(), null); 
		this.createPendingAction.launchStep = LaunchStep.createInProgressLaunchStep(stepElemData, this.targetOsRef, caseClassDesc, caseId);
		
		return this.createPendingAction.launchStep;
		}
	
	/**
     * Returns the launch step associated with a discretionary task.
     * 
     * @return The launch step object.
     */
	public LaunchStep getLaunchStep()
		{
		if (this.createPendingAction == null)
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR",
                    ErrorCategory.INCORRECT_STATE);
		return this.createPendingAction.launchStep;
		}

    private String checkTaskLaunchInfoRequiredAndGetWorkflowName()
    	{
    	// Get Workflow name
    	this.loadTaskLaunchInfoRequiredAndWorkflowName();
    	// Launch steps exist only for tasks whose workflow type is PE; any other type is rejected
    	// here.
    	if (this.createPendingAction.launchInfoRequired.booleanValue() == false)
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0499E.LAUNCH_INFO_AVAILABLE_NOT_AVAILABLE", 
            		this.createPendingAction.taskTypeName);
    	return this.createPendingAction.workflowName;
    	}

	private void loadTaskLaunchInfoRequiredAndWorkflowName()
	{
		// A null launchInfoRequired means not yet computed. Once set, neither it nor workflowName
		// is looked up again for this pending task.
		if (this.createPendingAction.launchInfoRequired == null)
		{
			ObjectStore targetOS = this.targetOsRef.getFetchlessCEObject();
			ClassDescription taskClassDesc;
			try 
				{
				// Level 1 brings the class's property descriptions and level 2 their
				// PropertyDefaultObject, so the CmAcmTaskTypeInfo default below is read without
				// another round trip.
				PropertyFilter filtWithDescs = new PropertyFilter();
				filtWithDescs.addIncludeProperty(
						1, null, null, "Id SymbolicName PropertyDescriptions", null);
				filtWithDescs.addIncludeProperty(
					        2, null, null, "PropertyDefaultObject", null);
				taskClassDesc = Factory.ClassDescription.fetchInstance(targetOS, this.createPendingAction.taskTypeName, filtWithDescs);

				} 
			catch (EngineRuntimeException e) 
				{
				if (e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID)
		            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0232E.INVALID_TASKNAME", 
		            		ErrorCategory.NOT_FOUND, new Object[]{this.createPendingAction.taskTypeName});
				else if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
		            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", 
		            		ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[]{this.targetOsRef.getObjectStoreIdentity()});
				else
					throw e;
				}
			
			// Get the deployed task type info
			PropertyDescription typeInfoPd = CEObject.findRequiredPropertyDescription(
			        taskClassDesc.get_PropertyDescriptions(), "CmAcmTaskTypeInfo");
			
			PropertyEngineObject defObjProp = 
			        (PropertyEngineObject) CEObject.findRequiredProperty(typeInfoPd.getProperties(), "PropertyDefaultObject");
	        DeployedTaskTypeInfo.Unmodifiable deployedTaskTypeInfo = null;
	        // Deployed task type info comes from the default value of CmAcmTaskTypeInfo. With no
	        // default, the case type's discretionary task configuration decides instead.
	        if (defObjProp.getState() != PropertyState.NO_VALUE)
	            {
                deployedTaskTypeInfo = DeployedTaskTypeInfoCache.getDeployedTaskTypeInfo(
	                    this.targetOsRef, taskClassDesc.get_Id(), new Id(defObjProp.getObjectReference().getObjectIdentity()));
	            }
			
	        if (deployedTaskTypeInfo != null)
	        {
	        	
				WorkflowType wfType = deployedTaskTypeInfo.getUserLaunchedWorkflowType();
                // Only a PE workflow needs launch information. workflowName is set only in that
                // case and stays null otherwise.
                if (wfType != WorkflowType.PE)
                    this.createPendingAction.launchInfoRequired = Boolean.FALSE;
                else
                    {
                    this.createPendingAction.launchInfoRequired = Boolean.TRUE;
                    this.createPendingAction.workflowName = deployedTaskTypeInfo.getUserLaunchedWorkflowName();
                    }
	        }
	        else
			{
				Id taskClassId = taskClassDesc.get_Id();
				DeployedCaseTypeCallCache caseTypeCache = 
						DeployedCaseTypeCallCache.getInstance(this.targetOsRef, this.caseType.getName());
				CaseConfiguration.Unmodifiable caseConfig = caseTypeCache.getUnmodifiableCaseConfiguration();
                WorkflowType wfType = caseConfig.getDiscretionaryTaskWorkflowType(taskClassId);
                if (wfType != WorkflowType.PE)
                    this.createPendingAction.launchInfoRequired = Boolean.FALSE;
                else
                    {
                    this.createPendingAction.launchInfoRequired = Boolean.TRUE;
                    this.createPendingAction.workflowName = caseConfig.getDiscretionaryTaskWorkflow(taskClassId);
                    }
			}
		}
	}

	/**
	 * Returns the default object of the CmAcmWorkflowParameters property on the task class,
	 * matched case-insensitively. Returns null when the class has no such property.
	 */
	private CustomObject getTaskWorkflowParameters()
	{
		ObjectStore targetOS = this.targetOsRef.getFetchlessCEObject();
		
		ClassDescription taskClassDesc;
		CustomObject taskWorkflowParameters = null;

		try 
			{
			taskClassDesc = Factory.ClassDescription.fetchInstance(targetOS, this.createPendingAction.taskTypeName, null);
			} 
		catch (EngineRuntimeException e) 
			{
			if (e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID)
	            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0232E.INVALID_TASKNAME", 
	            		this.createPendingAction.taskTypeName);
			else if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
	            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", 
	            		this.targetOsRef.getObjectStoreIdentity());
			else
				throw e;
			}

		PropertyDescriptionList propertyDescriptionList = taskClassDesc.get_PropertyDescriptions();
		for (Iterator it = propertyDescriptionList.iterator(); it.hasNext();) 
			{
			PropertyDescription pd = (PropertyDescription) it.next();
			if (pd.get_SymbolicName().equalsIgnoreCase("CmAcmWorkflowParameters")) 
				{
				taskWorkflowParameters = (CustomObject) ((PropertyDescriptionObject) pd).get_PropertyDefaultObject();
				break;
				}
			}
		
		return taskWorkflowParameters;
	}

    private void createAndLaunchTask(RefreshMode refreshMode)
    	{
    	CmTask incompleteTask = null;

    	try 
	    	{
	    	if (this.createPendingAction.launchStep == null)
	        	{
	        	// First check whether the task requires launch info.  If so, then its an error that none was defined.
	        	this.loadTaskLaunchInfoRequiredAndWorkflowName();
	        	if (this.createPendingAction.launchInfoRequired.booleanValue() == true)
		            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0570E.LAUNCH_INFO_REQUIRED", 
		                    this.createPendingAction.taskTypeName);
	        	}
	    	else 
	    		this.createPendingAction.launchStep.prepareSave();
	
	    	// Create the task.
	    	CmTask task = null;
			try 
				{
				task = Factory.CmTask.createInstance(this.targetOsRef.getFetchlessCEObject(), this.createPendingAction.taskTypeName);
				} 
			catch (EngineRuntimeException e) 
				{
				if (e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID)
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0232E.INVALID_TASKNAME", 
							ErrorCategory.NOT_FOUND, new Object[]{this.createPendingAction.taskTypeName});
				else if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", 
							ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[]{this.targetOsRef.getObjectStoreIdentity()});
				else
					throw e;
				}
	
			// Get Case Folder in order to set coordinator
			Folder caseFolder = this.loadCaseFolderReference().fetchCEObject();
			
	        // Set the property values and save the task before launching.
			Properties taskProps = task.getProperties();
			// Values set on the pending task's properties go to the new task first.
			applyPropertyChanges(task);
			taskProps.putValue("CmAcmTaskName", this.createPendingAction.name);
			taskProps.putValue("Coordinator", caseFolder);
			// This first save persists the name and coordinator before any lifecycle change, so
			// the promotions below act on a stored object.
			task.save(RefreshMode.REFRESH);

			// Now promote the task from pending directly to working state.
			task.changeState(LifecycleChangeFlags.PROMOTE);
			// Each PROMOTE moves the task one lifecycle state. setStarted() moves a READY task to
			// working with one promote, so a new task needs two here. Both are sent in the single
			// save that follows.
			task.changeState(LifecycleChangeFlags.PROMOTE);
			task.save(RefreshMode.REFRESH);
			
			if (this.createPendingAction.launchStep != null) 
				{
				// From here on, a failure must not leave a promoted task without a running
				// workflow, so the finally block deletes whatever this holds. Without a launch
				// step nothing is launched, and the saved task is kept.
				incompleteTask = task;
				CaseWorkflowLauncher caseWorkflowLauncher = new CaseWorkflowLauncher();

				VWSession session = this.caseType.getVWSession();

				StepElementDataEx stepElementDataEx = this.createPendingAction.launchStep.getStepElementDataEx();
				try
					{
					caseWorkflowLauncher.manualLaunchEx(task, stepElementDataEx, session);
					
					// If successful, indicate that task is now complete, and refresh local to get particulars like created date.
					incompleteTask = null;
					task.refresh();
					
					// Now make sure we can get the process instance id that was generated for the work object launched.
					task.getProperties().putValue("CmAcmProcessInstanceId", stepElementDataEx.getWorkObjectNumber());
					task.save(RefreshMode.REFRESH);
					}
				catch (VWException vwe)
					{
					// Check if the launch failed because the work object had already been posted before.
					
					CaseMgmtLogger.trace(logger, "Case workflow failed to launch.");
					CaseMgmtLogger.trace(logger, "Discovering if this was a duplicate work object post...");
					
					CmTask previousTask = safeDiscoverDuplicateWorkObject(session, caseFolder, task, stepElementDataEx);
					if (previousTask != null)
						{
						CaseMgmtLogger.trace(logger, "Discovered this was a duplicate work object post.  Removing new task that was created.");
						// The new task is deleted here, and incompleteTask is cleared so the
						// finally block does not delete it a second time.
						safeDeleteTask(incompleteTask);
						incompleteTask = null;
						
						// Kept on the pending action, which this path does not clear, so
						// getDuplicateLaunchedTask() can return it once the exception reaches the
						// caller.
						this.createPendingAction.duplicateLaunchedTask = new Task(previousTask);
			            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
								"A0104E.WORKFLOW_MANUAL_LAUNCH_EXCEPTION", 
			            		vwe, 
								ErrorCategory.DUPLICATE_LAUNCH,
								new Object[]{vwe.getLocalizedMessage()});
						}
					else
						{
						CaseMgmtLogger.trace(logger, "Could not discover if this was a duplicate work object post.  Throwing original exception");
						throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
			            		"A0104E.WORKFLOW_MANUAL_LAUNCH_EXCEPTION", 
			            		vwe, 
			            		new Object[]{vwe.getLocalizedMessage()});
						}
					}
				}
			
			// Finally, refresh local values if requested.
	        if (refreshMode == RefreshMode.REFRESH)
		        {
		        // Only a REFRESH save turns this object into the live task. With NO_REFRESH,
		        // createPendingAction stays set and isCreatePending() stays true. A second save()
		        // then runs createAndLaunchTask again and creates another task.
		        this.createPendingAction = null;
				this.task = task;
				this.taskId = task.get_Id();
				this.taskReference = new TaskReference(task);
		        }

	        // Record user event via PCH
	        String symName = TargetObjectStoreCallCache.getInstance(this.targetOsRef).getSymbolicName();
	    	PCH.recordUserEvent(symName, "API", "Start Task");
	        }
        catch (CaseMgmtException acme)
        	{
        	// Rethrown unchanged so the generic catch below does not wrap specific errors such as
        	// DUPLICATE_LAUNCH in A0237E.
        	throw acme;
        	}
        catch (Exception e)
        	{
        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0237E.DISCRETIONARY_TASK_CREATION_EXCEPTION", e, 
        			new Object[]{e.getLocalizedMessage()});
        	}
        finally
        	{
        	// If the incomplete task is not null at this point, then there was a problem, so delete it.
			if (incompleteTask != null)
				{
				// Reached on any exception after incompleteTask was set, including the
				// CaseMgmtExceptions thrown above when no duplicate is found.
				CaseMgmtLogger.trace(logger, "Task launching failed to complete.  Deleting task object...");
				safeDeleteTask(incompleteTask);
				}
        	}
    	}
    
	/**
	 * Best effort only. It returns the existing task only when the work object with the same
	 * number carries an F_CaseTask id, and that task has this task's class and this case folder as
	 * coordinator. Any failure, including the empty-number check below, yields null, so the caller
	 * reports the original launch error.
	 */
	private CmTask safeDiscoverDuplicateWorkObject(VWSession vwsess, Folder caseFolder, CmTask task, 
												   StepElementDataEx stepElementDataEx)
		{
		CmTask discoveredTask = null;
		try
			{
			// Get the work object number that was generated during the failed launch step creation.
			String wobNumStr = stepElementDataEx.getWorkObjectNumber();
			if (wobNumStr == null || wobNumStr.isEmpty())	// this condition should never occur.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
			CaseMgmtLogger.trace(logger, "Discovering if duplicate work object number: " + wobNumStr);
			
			Id caseId = caseFolder.get_Id();
			CaseMgmtLogger.trace(logger, "Case instance ID: " + caseId);
			
			String caseTypeName = caseFolder.get_ClassDescription().get_SymbolicName();
			CaseMgmtLogger.trace(logger, "Case type: " + caseTypeName);
			DeployedCaseTypeCallCache caseTypeCache = DeployedCaseTypeCallCache.getInstance(this.targetOsRef, caseTypeName);
			CaseConfiguration.Unmodifiable caseConfig = caseTypeCache.getUnmodifiableCaseConfiguration();

			Id taskClsId = task.get_ClassDescription().get_Id();
			CaseMgmtLogger.trace(logger, "Task class ID: " + taskClsId);

			String wfName = "";
			PropertyDescription typeInfoPd = CEObject.findRequiredPropertyDescription(
			        task.get_ClassDescription().get_PropertyDescriptions(), "CmAcmTaskTypeInfo");
			
			PropertyEngineObject defObjProp = 
			        (PropertyEngineObject) CEObject.findRequiredProperty(typeInfoPd.getProperties(), "PropertyDefaultObject");
	        DeployedTaskTypeInfo.Unmodifiable deployedTaskTypeInfo = null;
	        if (defObjProp.getState() != PropertyState.NO_VALUE)
	            {
	            deployedTaskTypeInfo = DeployedTaskTypeInfoCache.getDeployedTaskTypeInfo(
	                this.targetOsRef, task.get_ClassDescription().get_Id(), new Id(defObjProp.getObjectReference().getObjectIdentity()));
	            }
			
	        if (deployedTaskTypeInfo != null)
	        {
	            wfName = deployedTaskTypeInfo.getUserLaunchedWorkflowName();
	        }
	        else
			{
				wfName = caseConfig.getDiscretionaryTaskWorkflow(taskClsId);
			}
			CaseMgmtLogger.trace(logger, "Workflow name for the discretionary task: " + wfName);
			
			VWWorkflowDefinition wfdef = vwsess.fetchWorkflowDefinition(-1, wfName, false);
			CaseMgmtLogger.trace(logger, "Fetched workflow definition for workflow name.");
			
			String rosterName = wfdef.getRosterName();
			CaseMgmtLogger.trace(logger, "Workflow is in roster: " + rosterName);
			
			VWRoster roster = vwsess.getRoster(rosterName);
			CaseMgmtLogger.trace(logger, "Fetched roster");
			
			// The minimum and maximum index values are the same work object number, so only that
			// exact work object can match.
			VWRosterQuery rosterQuery = 
					roster.createQuery(
							F_WOB_NUM, 
							new Object[]{new VWWorkObjectNumber(wobNumStr)}, 
							new Object[]{new VWWorkObjectNumber(wobNumStr)},
							100, 
							null, 
							null, 
							1);
			CaseMgmtLogger.trace(logger, "Created roster query");
			
			if (rosterQuery.hasNext())
				{
				CaseMgmtLogger.trace(logger, "Roster query returned a work object");
	
				VWWorkObject wob = (VWWorkObject) rosterQuery.next();
				
				VWDataField taskField = wob.getDataField(F_CASE_TASK);
				// A work object without an F_CaseTask field is not treated as a duplicate of this
				// task.
				if (taskField != null)
					{
					CaseMgmtLogger.trace(logger, "Associated F_CaseTask field: " + taskField.getStringValue());
					Id taskId = new Id(taskField.getStringValue());
					CmTask assocTask = Factory.CmTask.fetchInstance(targetOsRef.getFetchlessCEObject(), taskId, null);
					Id assocTaskClsId = assocTask.get_ClassDescription().get_Id();
					CaseMgmtLogger.trace(logger, "Associated task class ID: " + assocTaskClsId);
					
					if (taskClsId.equals(assocTaskClsId))
						{
						Containable coordinator = (Containable) assocTask.getProperties().getEngineObjectValue("Coordinator");
						Id assocCoordId = coordinator.get_Id();
						CaseMgmtLogger.trace(logger, "Associated task's coordinator ID: " + assocCoordId);

						if (assocCoordId.equals(caseId))
							{
							CaseMgmtLogger.trace(logger, "Existing work object's task is expected class with expected Case");
							discoveredTask = assocTask;
							}
						}
					}
				
				// Only the first result is examined; any further results are just logged.
				if (rosterQuery.hasNext())
					CaseMgmtLogger.trace(logger, "Unexpected:  roster query returned more than one item.");
				}
			}
		catch (Throwable t)
			{
			CaseMgmtLogger.trace(logger, "Exception occurred while attempting to discover duplicate work object.");
			CaseMgmtLogger.warn(logger, t.getLocalizedMessage(), t);
			}
		
		return discoveredTask;
		}

	/**
	 * Errors are logged and swallowed so that a failed cleanup never replaces the exception that
	 * triggered it.
	 */
	private void safeDeleteTask(CmTask task)
		{
		try
			{
			// delete() only marks the object; the save commits the deletion. NO_REFRESH is used
			// because the deleted object is not read afterwards.
			task.delete();
			task.save(RefreshMode.NO_REFRESH);
			CaseMgmtLogger.trace(logger, "Successfully deleted task.");
			}
		catch (Throwable t)
			{
			CaseMgmtLogger.warn(logger, t.getLocalizedMessage(), t);
			}
		}

	/**
     * Sets the task state to initiate a restart of the task.
     * @throws CaseMgmtException If the task state is not failed or finished, or if setRestarted
     * has already been called but not saved. Container tasks cannot be restarted.
    */
    public void setRestarted()
    {
        // The checks run in this order, so a container task reports the container error even when
        // its state is also invalid.
        if (!this.hasConflictingPendingAction())
            {
            if (isContainer())
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0560E.CONTAINER_TASK_INVALID_RESTART_ACTION", 
                        ErrorCategory.INCORRECT_STATE);
            else if (getLaunchMode() == TaskLaunchMode.USER_AUTOMATIC)
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0561E.DISCRETIONARY_TASK_INVALID_RESTART_ACTION", 
                        ErrorCategory.INCORRECT_STATE);
            else if (isIbmBPM())  
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0562E.IBM_BPM_TASK_INVALID_RESTART_ACTION", 
                        ErrorCategory.INCORRECT_STATE);
            else if (getState() != TaskState.COMPLETE &&
                     (!(getState() == TaskState.FAILED && getLastFailureReason() != null && getLastFailureReason().equalsIgnoreCase("CmAcmError Launch Failed")) &&
                     !(getState() == TaskState.FAILED && getDisabledState() == TaskDisabledState.DISABLED_ABORTED)))
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0563E.TASK_STATE_INVALID_FOR_RESTART_ACTION", 
                        ErrorCategory.INCORRECT_STATE);
            else
            	{
            	// A completed task is demoted back, while a failed task has its exception cleared
            	// instead. Either change is sent on save().
            	if (getState() == TaskState.COMPLETE)
            	    task.changeState(LifecycleChangeFlags.DEMOTE);
            	else
            	    task.changeState(LifecycleChangeFlags.CLEAR_EXCEPTION);

            	this.restartPending = true;
            	}
            }
        else
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0549E.TASK_PENDING_ACTIONS_ERROR", 
                    ErrorCategory.INCORRECT_STATE);
    }
        
    public boolean isRestartPending()
    {
        return this.restartPending;
    }
    
 	/**
 	 * A process instance id that parses as a VWGuid means a PE workflow, and any other id is
 	 * treated as IBM BPM. Without an id, only a task that failed with the launch-failed reason
 	 * counts as non-BPM.
 	 */
 	private boolean isIbmBPM()
 	{
 		if (getProcessInstanceId() != null)
	 		{
	 		try
				{
	 			// Built only to test the format; the object is discarded.
	 			new VWGuid(getProcessInstanceId());
				return false;
				}
			catch (VWException e)
				{
				return true;
				}
	 		}
 		else
	 		{
	 		if (getState() == TaskState.FAILED && getLastFailureReason() != null && getLastFailureReason().equalsIgnoreCase("CmAcmError Launch Failed"))
	 			return false;
	 		else
	 			return true;
	 		}
	}

	/**
     * Marks the task for stopping; the process instance is stopped when the task is saved.
     */
    public void setStopped()
    {
        if (!this.hasConflictingPendingAction())
            {
            if (isContainer())
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0565E.CONTAINER_TASK_INVALID_STOP_ACTION", 
                        ErrorCategory.INCORRECT_STATE);
            else if (getProcessInstanceId() == null)
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0567E.TASK_STATE_INVALID_FOR_STOP_ACTION", 
                        ErrorCategory.INCORRECT_STATE);
            else if (isIbmBPM())
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0566E.IBM_BPM_TASK_INVALID_STOP_ACTION", 
                        ErrorCategory.INCORRECT_STATE);
            else if (getState() == TaskState.WORKING || getState() == TaskState.FAILED)
                {
                this.stopPendingAction = new TaskStopPendingAction();
                this.stopPendingAction.processInstanceId = getProcessInstanceId();
                }
            else 
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0567E.TASK_STATE_INVALID_FOR_STOP_ACTION", 
                        ErrorCategory.INCORRECT_STATE);
            }
        else
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0549E.TASK_PENDING_ACTIONS_ERROR", 
                    ErrorCategory.INCORRECT_STATE);
    }
        
    public boolean isStopPending()
        {
        return this.stopPendingAction != null;
        }
    
    private void stopProcessInstance()
        {
        loadCaseType();
        VWSession session = this.caseType.getVWSession(); 
        try 
            {
            // The roster name is resolved lazily and cached; if it could not be determined, it is
            // null here.
            VWProcess process = session.fetchProcess(getRosterName(), this.stopPendingAction.processInstanceId);
            process.delete();
            } 
        catch (VWException e) 
            {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0564E.ERROR_STOPPING_TASK", e, 
                    new Object[]{e.getLocalizedMessage()});
            }            
        }

	private CaseType loadCaseType() 
	{
		if (this.caseType == null)
			{
			// A pending task already has its case type from initializePending(). Otherwise the
			// case type is looked up from the class of the coordinator folder.
			Folder caseFolder = (Folder) this.task.getProperties().getEngineObjectValue("Coordinator");
			caseType = CaseType.fetchInstance(targetOsRef, caseFolder.get_ClassDescription().get_SymbolicName());
			}
		return caseType;
	}    
   
   /**
    * Returns the roster name where the task BPM work object is located.
    * @return The roster name; {@code null} if the task is a container or the roster name could not be determined.
    */
    public String getRosterName()
    {
        // The lookup runs only once. The result is cached even when it is null, including after a
        // logged VWException, so a failed lookup is not retried.
        if (!this.rosterNameRetrieved)
            {
            if (!isContainer()) 
                {
                PropertyEngineObject taskTypeInfoProp = (PropertyEngineObject) CEObject.findRequiredProperty(
                        this.task.getProperties(), "CmAcmTaskTypeInfo");
                // Without deployed task type info, the task class symbolic name is used as the
                // workflow name when looking up the roster.
                if (taskTypeInfoProp.getState() != PropertyState.NO_VALUE)
	                {
                    DeployedTaskTypeInfo.Unmodifiable taskTypeInfo = DeployedTaskTypeInfoCache.getDeployedTaskTypeInfo(
                        this.targetOsRef, this.task.get_ClassDescription().get_Id(), new Id(taskTypeInfoProp.getObjectReference().getObjectIdentity()));
                    if (taskTypeInfo != null)
                        this.rosterName = taskTypeInfo.getRosterName();
	                }
                else
                	{
                	loadCaseType();
                	VWSession session = this.caseType.getVWSession();
                	try 
                		{
                        VWWorkflowDefinition wf = session.fetchWorkflowDefinition(
                        		-1, 
                        		this.task.get_ClassDescription().get_SymbolicName(), 
                        		false);
                        this.rosterName = wf.getRosterName();
						} 
                	catch (VWException e) 
						{
						CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
						}
                	}
                }
            this.rosterNameRetrieved = true;
            }
        return this.rosterName;
    }  
	
    private static class ClassBridgeImpl implements TaskClassBridge
    {
    	public Task newInstance(CmTask task)
    	{
    		return Task.newInstance(task);
    	}
    }
    
	private static class BridgeExtractorImpl implements BridgeExtractor
	{
		public ClassBridge getClassBridge()
		{
			return classBridgeImpl;
		}

		public InstanceBridge getInstanceBridge(Object instance)
		{
			// The instance passed in must be a Task; the cast fails otherwise.
			return ((Task) instance).instanceBridgeImpl;
		}
	}
	
	private class InstanceBridgeImpl implements TaskInstanceBridge
	{
		public StepElementDataEx getStepElementDataExFromLaunchStep()
		{
			StepElementDataEx stepElemDataEx;
			if (createPendingAction == null || createPendingAction.launchStep == null)
	            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR",
	                    ErrorCategory.INCORRECT_STATE);
			else
				stepElemDataEx = createPendingAction.launchStep.getStepElementDataEx();
			return stepElemDataEx;
		}

		public void prepareLaunchFromStepElementDataEx(StepElementDataEx stepElementDataEx)
		{
			Task.this.prepareLaunchFromStepElementDataEx(stepElementDataEx);
		}
	}
	
	/**
	 * Present only while the task is create-pending. Its fields hold what is applied when the real
	 * task is created on save().
	 */
	protected static class TaskCreatePendingAction
	{
	    private Id caseFolderId;
	    private String taskTypeName;
		private LaunchStep launchStep;
		private String name;
		private Task duplicateLaunchedTask;
		private Boolean launchInfoRequired;
		private String workflowName;
	}
	
    private static class TaskStopPendingAction
    {
        private String processInstanceId;
    }
    
    private static class FactoryHandlerImpl implements ApiObjectFactory.TaskHandler
    {
    	public int getClassDepth()
    	{
    		return CLASS_DEPTH;
    	}

		public boolean handlesCmTask(final CmTask task)
		{
    		// NOTE: Can't just check isOfClass because runtime type of case/task may be a subclass of the supported base class.  Will return 
    		// 'true' for a class id itself, or for any ancestor class ID. 
			ClassDescription classDesc = task.get_ClassDescription();
    		return classDesc.get_SymbolicName().equalsIgnoreCase("CmAcmCaseTask") ||
    		       classDesc.describedIsOfClass("CmAcmCaseTask");
		}

		public Object initializeFromCmTask(final CmTask task )
		{
			return Task.initializeFromCmTask(task);
		}
    }    
}
