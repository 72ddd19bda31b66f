package com.ibm.casemgmt.api.tasks;

import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.TaskDisabledState;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.objectref.TaskReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.api.tasks.flows.JsonToVWDefinition;
import com.ibm.casemgmt.intgimpl.ApiObjectFactory;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.messages.Message;

import filenet.vw.api.VWCreateLiveWOResult;
import filenet.vw.api.VWDynamicLaunchResult;
import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWTransferResult;
import filenet.vw.api.VWValidationError;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A task that is based on dynamic, rather than predefined, flow data. 
 * DynamicTask (DT) objects contain a String representation of a
 * flow in JSON format. When launched, the DT uses the FlowData to generate
 * a Workflow and converts the JSON representation of the workflow into an actual
 * P8 workflow object.
 */
public class DynamicTask extends Task {
    /** The apache commons logger for this class */
    private static final Log logger = LogFactory.getLog( "com.ibm.casemgmt.api" );

    /*Regex to remove blank spaces from a string*/
    private static final Pattern whiteSpacePattern = Pattern.compile("\\s");
    /**
     * Registering during class initialization lets ApiObjectFactory build DynamicTask wrappers for
     * CmTask objects of this class.
     */
    private static final ApiObjectFactory.TaskHandler factoryHandlerImpl = new FactoryHandlerImpl();
    static {
        ApiObjectFactory.registerTaskHandler( factoryHandlerImpl );
    }
    private DynamicTask( CmTask task ) {
        super( task );
    }
    static DynamicTask initializeFromCmTask( CmTask cmTask ) {
        return new DynamicTask( cmTask );
    }
    /**
     * Creates a new, not yet saved instance of a DynamicTask object for the given case.
     * @param taskName The name of the task.
     * @param isValid A flag indicating whether or not the flow data for the new DT is valid.
     * @param flowJson A JSON representation of the task's workflow as a string.
     * @param caseInstance The CaseMgmt Case object used to generate this DT worflow.
     * @return The new DynamicTask object with a pending create action
     */
    public static DynamicTask createPendingInstance( String taskName, boolean isValid, String flowJson, Case caseInstance ) {
        // The task is created in the object store that holds the case folder.
        ObjectStore targetOS = caseInstance.getFolderReference().getParentObjectReference().getFetchlessCEObject();
        CaseType caseType = caseInstance.getCaseType();
        String caseTypeName = caseType.getName();
        String caseTypeGuid = caseType.getId().toString();
        // Each case type has its own dynamic task class, named from the case type's name and id.
        CmTask task = Factory.CmTask.createInstance( targetOS, CEConstants.dynamicTaskClassSymbolicName( caseTypeName, caseTypeGuid ) );

        Properties taskProps = task.getProperties();
        taskProps.putValue( "CmAcmTaskName", taskName );
        // The case folder stored here is read back later as "Coordinator" to find the solution,
        // the roster and the case.
        taskProps.putValue( "Coordinator", caseInstance.getFolderReference().getFetchlessCEObject() );
        taskProps.putValue( "CmAcmFlowData", flowJson );
        taskProps.putValue( "CmAcmIsValid", isValid);

        DynamicTask dynamicTask = initializeFromCmTask( task );
        // The pending create action makes save() take its create branch.
        dynamicTask.initializePending();
        return dynamicTask;
    }
    private void initializePending() {
        this.createPendingAction = new TaskCreatePendingAction();
    }
    
    /**
     * Get the string representation of the flow data in the JSON format.
     * @return The JSON flow data as a String
     */
    public String getFlowData() {
        Properties taskProps = getCmTask().getProperties();
        return taskProps.getStringValue("CmAcmFlowData");
    }

    /**
     * Checks if a valid flow was generated for this dynamic task, as recorded in
     * its CmAcmIsValid property. An unset property counts as invalid.
     * @return True if task data is valid or false otherwise
     */
    public boolean isFlowDataValid() {
        boolean valid = false;
        Properties taskProps = getCmTask().getProperties();
        Boolean validVal =  taskProps.getBooleanValue("CmAcmIsValid");
        if (validVal != null ) {
        	valid = validVal.booleanValue();
        }
        return valid;
    }
    
    /**
     * Changes the flow data for this dynamic task.
     * @param taskName The name of the task.
     * @param isValid A flag indicating whether or not the flow data for the dt is valid.
     * @param flowJson The flow data for this dynamic task.
     */
    public void setFlowData(String taskName, boolean isValid, String flowJson ){
    	TaskState state = getCmTask().get_TaskState();
    	// Flow data changes only while the task is waiting or ready and has no conflicting pending
    	// action. In any other state the call is ignored and nothing is thrown.
    	if ( (state == TaskState.WAITING_ALL || 
    				state == TaskState.WAITING_PRECONDITION  || 
    				state == TaskState.WAITING_PREDECESSORS  ||
    				state == TaskState.READY) 
    				&& !hasConflictingPendingAction() ) {
    	  	Properties taskProps = getCmTask().getProperties();
    	  	taskProps.putValue("CmAcmTaskName", taskName);
    		taskProps.putValue("CmAcmFlowData", flowJson );
    		taskProps.putValue("CmAcmIsValid", isValid);
    	}
   }

    /**
     * Marks this task to be started on the next save.
     *
     * @throws CaseMgmtException If the task has conflicting pending actions, is disabled
     *        or its flow data is not valid
     */
    @Override
    public void setStarted() {
        if ( !hasConflictingPendingAction() &&
        		this.getDisabledState() == TaskDisabledState.ENABLED &&
        		isFlowDataValid() ) {
        	this.startPending = true;
            return;
        }
        // A conflicting pending action gets its own error. Being disabled or having invalid flow
        // data both give the generic state-change error.
        if ( this.hasConflictingPendingAction() ) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0549E.TASK_PENDING_ACTIONS_ERROR", ErrorCategory.INCORRECT_STATE );
        }
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0548E.TASK_CHANGE_STATE_STARTED_ERROR", ErrorCategory.INCORRECT_STATE );
    }

    /**
     * Save the task to the underlying repository. The pending actions are performed and the properties
     * of the underlying Filenet object are saved to the repository. 
     * @param refreshMode RefreshMode for this operation.
     */
    @Override
    public void save( RefreshMode refreshMode ) {
        // While a create is pending, only the new object is saved; a pending start is not acted on
        // during this save.
        if ( isCreatePending() ) {
            task.save( refreshMode );
            // Only a REFRESH save clears the pending create and records the id and reference.
            // After any other mode the task still counts as create-pending on the next save.
            if ( refreshMode == RefreshMode.REFRESH ) {
                // Release pending actions
                this.createPendingAction = null;
                this.taskId = task.get_Id();
                this.taskReference = new TaskReference( task );
            }
        } else {
        	if (isStartPending() ) {
                // The workflow is launched before super.save so the promotions and the new process
                // instance id are written in the same save.
                generateAndLaunchWorkflow();
            }
            super.save( refreshMode );
        }
    }
    private void generateAndLaunchWorkflow() {
        try {
            Properties taskProps = task.getProperties();
            Folder caseFolder =  (Folder)taskProps.getObjectValue("Coordinator");
            Folder parentSolutionFolder = (Folder)caseFolder.getProperties().getObjectValue("CmAcmParentSolution");
            String solutionName = parentSolutionFolder.get_FolderName();
            ObjectStoreReference osRef = getTaskReference().getParentObjectReference();
            String caseTypeName = caseFolder.get_ClassDescription().get_SymbolicName();
            // Takes the case type name up to its first underscore, e.g. "ABC_Claim" gives "ABC". A
            // name without an underscore makes indexOf return -1, and substring then throws.
            String solutionPrefix = caseTypeName.substring(0, caseTypeName.indexOf('_') );
            CaseType caseType = CaseType.getFetchlessInstance( osRef, caseTypeName );
            VWSession session = caseType.getVWSession();
            Case caseInstance = Case.getFetchlessInstance( osRef, caseFolder.get_Id());
            
            // Load the set of properties from the case folder and store the symbolic names
 			CaseMgmtProperties properties = caseInstance.getProperties();
			List<CaseMgmtProperty> propertiesList = properties.asList();
			Set<String> caseProperties = new HashSet<String>();
			// Only symbolic names are collected; the converter receives them as a set, so
			// duplicates collapse.
			for (CaseMgmtProperty property : propertiesList) {
				caseProperties.add(property.getSymbolicName());
			}
 			
            String strFlowJson = taskProps.getStringValue("CmAcmFlowData");
            JSONObject flowJson = new JSONObject( strFlowJson );
            VWWorkflowDefinition wfDef = generateWorkflow( solutionPrefix, solutionName, caseTypeName,
                caseFolder.get_ClassDescription().get_Id(), task.get_ClassDescription().get_Id(), flowJson, caseProperties );

            // The workflow is serialized to XML only for this info log. The collection name never
            // leaves this method. The XML is logged before validation, so it appears even when the
            // launch fails.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            VWWorkflowCollectionDefinition wfColl = new VWWorkflowCollectionDefinition();
            wfColl.setName("Just for Printing");
            wfColl.addWorkflow(wfDef);
            wfColl.write(bos);
            CaseMgmtLogger.info(logger, "XML representation of Dynamic Task flow: " + bos.toString());
            launchWorkflow( session, wfDef, caseFolder, flowJson );
        } catch ( VWException vwe ) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0005I.EXTERNAL_INFO_MESSAGE", vwe, vwe.getLocalizedMessage());
        } catch ( JSONException je ) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0005I.EXTERNAL_INFO_MESSAGE", je, je.getLocalizedMessage());
        }
    }
    private VWWorkflowDefinition generateWorkflow(String solutionPrefix, String solutionName, String caseTypeName,
    		Id caseFolderClassId, Id taskClassId, JSONObject json, Set<String> caseProperties) throws JSONException {
        VWWorkflowDefinition wfDef;
        try {
            wfDef = initWorkflowDefinition(solutionPrefix, solutionName, caseTypeName, caseFolderClassId, taskClassId, json );
        } catch ( VWException vwe ) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0005I.EXTERNAL_INFO_MESSAGE", vwe, vwe.getLocalizedMessage());
        }
        JsonToVWDefinition jsonToVW = new JsonToVWDefinition( wfDef, wfDef.getName() );
        jsonToVW.createWorkflow( json, caseProperties );
        return wfDef;
    }
    private VWWorkflowDefinition initWorkflowDefinition( String solutionPrefix, String solutionName, String caseTypeName,
    		Id caseFolderClassId, Id taskClassId, JSONObject json ) throws JSONException, VWException {
    	VWFieldDefinition TEMP_FIELD_DEF;
    	String taskName = getName();
        VWWorkflowDefinition wfDef = new VWWorkflowDefinition();
        // The task name becomes the workflow name shown in validation and transfer messages.
        wfDef.setName( taskName );
        if(json.containsKey("description"))
        	wfDef.setDescription( (String)json.get("description"));
        wfDef.setEventLogName( caseTypeName );
        // The roster name comes from the solution folder, with whitespace removed.
        wfDef.setRosterName(getRosterName());
        wfDef.setTransferFlag( true );
        wfDef.setAuthorTool( "IBM CaseWidgets DynamicTasks" );
        wfDef.setBaseWorkClassName( "CaseWorkObject" );
        // Field types: 2 = string, 512 = object reference
        TEMP_FIELD_DEF = wfDef.createFieldUsingString( "SolutionIdentifier", "\"" + solutionPrefix + "_" + solutionName + "\"", 2, false );
        TEMP_FIELD_DEF.setMergeType( 1 );
        // This is only the default. launchWorkflow passes the real case folder id for this field.
        TEMP_FIELD_DEF = wfDef.createFieldUsingString( "F_CaseFolder", "\"{00000000-0000-0000-0000-000000000000}\"", 512, false );
        TEMP_FIELD_DEF.setMergeType( 1 );
        // Limits the reference to objects of the case folder's class.
        TEMP_FIELD_DEF.setRequiredClass(new VWGuid(caseFolderClassId.toString()) );
        // Like F_CaseFolder, the launch supplies the real value, here this task's id, and the
        // required class is the task's own class.
        TEMP_FIELD_DEF = wfDef.createFieldUsingString( "F_CaseTask", "\"{00000000-0000-0000-0000-000000000000}\"", 512, false );
        TEMP_FIELD_DEF.setMergeType( 1 );
        TEMP_FIELD_DEF.setRequiredClass( new VWGuid(taskClassId.toString()) );
        return wfDef;
    }
    /**
     * Validate the newly created workflow and report validation warnings and errors. Warnings 
     * are written to the log while errors generate an exception and block workflow transfer.
     * @param session VWSession
     * @param wfDef VWWorkflowDefinition
     * @throws VWException
     */
    private void validateWorkflow( VWSession session, VWWorkflowDefinition wfDef) throws VWException {
    	VWValidationError[] validationErrors = wfDef.validate(session, session.fetchSystemConfiguration(), null);
    	if ( validationErrors != null && validationErrors.length > 0 ) {
    		StringBuffer vError = new StringBuffer();
    		StringBuffer vWarn = new StringBuffer();
    		boolean hasErrors = false;
    		for (int i = 0; i < validationErrors.length; i++) {
    			String message = "\n" + validationErrors[i].getName() + ": " + validationErrors[i].getMessage();
    			// Level 1 marks an error, anything else is a warning
    			if (validationErrors[i].getLevel() == 1) {
    				hasErrors = true;
    				vError.append(message);
    			} else {
    				vWarn.append(message);
    			}    				
    		}
    		if (vWarn.length() > 0) {
    			CaseMgmtLogger.warn(logger, Message.getMessageFromKey("A0539W.DYNAMIC_TASK_WORKFLOW_VALIDATION_WARNINGS", 
    					wfDef.getName(), vWarn.toString() ));
    		}
    		// Warnings are logged before errors are thrown, so they reach the log even when
    		// validation fails.
    		if (hasErrors) {
    			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0618E.DYNAMIC_TASK_WORKFLOW_VALIDATION_ERROR", vError.toString());
    		}
    	}
    }
    private void launchWorkflow ( VWSession session, VWWorkflowDefinition wfDef, Folder caseFolder, JSONObject flowJson) throws VWException, JSONException {
    	validateWorkflow( session, wfDef );
    	String[] fieldNames = new String[] { "F_CaseFolder",
    			"F_CaseTask", "F_Subject" };
    	Object[] fieldValues = new Object[] {
    			new VWGuid( caseFolder.get_Id().toString()),
    			new VWGuid( getId().toString()),
    			getName() };
    	// fieldNames and fieldValues are matched by index, so both arrays must keep the same order
    	// and length. F_Subject receives the task name.
    	VWDynamicLaunchResult launchResult = session.launchDynamicWorkflow( wfDef, null, false, fieldNames, fieldValues);
    	VWTransferResult transferResult = launchResult.getTransferResult();
    	String[] errors = transferResult.getErrors();
    	// Any transfer error is logged and thrown before the task is promoted, so a failed launch
    	// leaves the task state unchanged.
    	if ( errors != null && errors.length > 0 ) {
    		StringBuffer error = new StringBuffer();
    		for ( int j = 0; j < errors.length; j++) {
    			error.append( errors[j] + "\n" );
    		}
    		CaseMgmtException cme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0619E.DYNAMIC_TASK_WORKFLOW_TRANSFER_ERROR", error.toString());
    		CaseMgmtLogger.error(logger, cme.getLocalizedMessage(), cme );
    		throw cme;
    	} else {
    		CaseMgmtLogger.trace(logger, "Dynamic task workflow transferred, name/version: " + wfDef.getName() + "/" + transferResult.getVersion());
    	}
    	VWCreateLiveWOResult workObjectResult = launchResult.getWorkObjectResults();
    	// Promote the task and record the new P8 workflow number on it
    	task.refresh();
    	// Promoted twice on purpose. Each PROMOTE call moves the task one lifecycle step, so
    	// removing either call leaves the task one step behind once the workflow has launched.
    	task.changeState(LifecycleChangeFlags.PROMOTE);
    	task.changeState(LifecycleChangeFlags.PROMOTE); 
    	Properties taskProps = task.getProperties();
    	// These changes and the promotions are not saved here; save() persists them through
    	// super.save right after this method returns.
    	taskProps.putValue( "CmAcmProcessInstanceId", workObjectResult.getWorkObjectNumber());
    	// Replaces the stored flow data with the parsed JSON object written back with an indent of
    	// 2, so its text can differ from what setFlowData stored.
    	taskProps.putValue("CmAcmFlowData", flowJson.write(2));
    }
    
    private String removeBlanks(String input) {
    	// \s matches spaces, tabs and line breaks, so "A b\tc" becomes "Abc".
    	return whiteSpacePattern.matcher( input ).replaceAll("");
    }
    
    private static class FactoryHandlerImpl implements ApiObjectFactory.TaskHandler {
        @Override
        public int getClassDepth() {
            // DynamicTask is a direct subclass of Task, a standard top-level API class,
            // so it has a depth of 1.
            // Depth in this case is for selecting which API object class to instantiate when the
            // class representation hierarchy is wider than it is deep
            return 1;
        }
        @Override
        public boolean handlesCmTask(CmTask cmTask) {
            ClassDescription classDesc = cmTask.get_ClassDescription();
            // Using the supplied method to check for descendancy or class equivalence
            return classDesc.get_SymbolicName().equalsIgnoreCase("CmAcmDynamicTask") ||
                classDesc.describedIsOfClass("CmAcmDynamicTask");
        }
        @Override
        public Object initializeFromCmTask(CmTask cmTask) {
            return DynamicTask.initializeFromCmTask( cmTask );
        }
    }

	@Override
	public String getRosterName() {
    	Properties taskProps = task.getProperties();
    	Folder caseFolder =  (Folder)taskProps.getObjectValue("Coordinator");
        Folder parentSolutionFolder = (Folder)caseFolder.getProperties().getObjectValue("CmAcmParentSolution");
        String solutionName = parentSolutionFolder.get_FolderName();
    	// Every whitespace character is removed, so "My Solution" becomes roster "MySolution".
    	return removeBlanks(solutionName);
	}
}
