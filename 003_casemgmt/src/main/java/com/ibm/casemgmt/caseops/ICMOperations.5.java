package com.ibm.casemgmt.caseops;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.constants.TaskDisabledState;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.icm.ejb.WsClientServiceInterface;
import com.ibm.websphere.security.auth.WSSubject;
import filenet.vw.api.VWProcess;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkObject;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.security.auth.Subject;

/**
 * Each public method runs its work as the subject from CMUserContext, with its own CE connection
 * and case management context, and restores the previous contexts in finally.
 */
public class ICMOperations {
	private static final IPECMLogger LOGGER = CMUserContext.getLogger();
	/**
	 * Holds the BPM endpoint and credentials; bpmPasswd is overwritten with an OAuth token (or
	 * null) before the terminate call.
	 */
	public static class BpmConnectInfo {
		public String bpmWSEndPoint;
		public String bpmUserId;
		public String bpmPasswd;
	}

	public void setTaskPropertyValues(String taskId, String [] taskPropertyNames, String []	taskPropertyValues)
	throws Exception {
		// Names and values must pair up
		if (taskPropertyNames.length != taskPropertyValues.length) {	
			Exception e = new Exception("The number of workflow parameter names does not match the number of values."); 
			throw e;
		}
		
		// Don't do anything if there is nothing to do
		if (taskPropertyNames.length == 0 )
				return;
		
		// save current user context and reset later
		UserContext old = UserContext.get();
		// Stays null until a context is installed, so finally restores only what this method
		// replaced.
		CaseMgmtContext oldCmc = null;
		
		// Obtain user subject
		Subject sub = CMUserContext.getSubject();
		
		String ceURI = null;
		
		try {
			// Reset user context based on original user
			// Get the user object store connection to FileNet as existing user
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			// Later fetches run as the pushed subject, not as whatever identity the thread already
			// carried.
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
	            Exception e = new Exception("Cannot log in to " + ceURI); 
	            throw e;
	        }
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore)domain.fetchObject
				("ObjectStore", OSSymbolicName, null);

			// Grab the target object store and set up a case management context
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// Grab the task object
			
			Task task = Task.fetchInstance(targetOsRef, new Id(taskId)); 
			task.getProperties();
			
			// Update the task properties
			for (int i = 0; i < taskPropertyNames.length; i++) {
				String propName = taskPropertyNames[i];
				CaseMgmtProperty taskProp = task.getProperties().get(propName);
				
				String strValue = taskPropertyValues[i];
				boolean isArray = taskProp.getCardinality() != Cardinality.SINGLE;
				int dataType = taskProp.getPropertyType().getValue();
				
				// Convert the value to an object, based on the update property type, and set
					
				Object propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);  
				// A null conversion leaves the property's current value untouched.
				if ( propValue != null )
					// Set the updated property
					taskProp.setObjectValue(propValue);
			}
			
			// Save the updated properties
			
			task.save(RefreshMode.REFRESH);
		}
		finally {
			// Reset the case management context
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			
			// reset user context
			if (old != null) {
				UserContext.set(old);
			}
		}
	}
	
	public void setCasePropertyValues(String caseId, String [] casePropertyNames, String []	casePropertyValues)
	throws Exception {
		// Names and values must pair up
		if (casePropertyNames.length != casePropertyValues.length) {	
			Exception e = new Exception("The number of workflow parameter names does not match the number of values."); 
			throw e;
		}
		 
		// Don't do anything if there is nothing to do
		if (casePropertyNames.length == 0 )
				return;
		
		// save current user context and reset later
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {
			// Get the user object store connection to FileNet as existing user
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			// Obtain user subject
			Subject sub = CMUserContext.getSubject();
			
			String ceURI = null;
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			
			// Reset user context based on original user
			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
	            Exception e = new Exception("Cannot log in to " + ceURI); 
	            throw e;
	        }
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore)domain.fetchObject
				("ObjectStore", OSSymbolicName, null);

			// Grab the target object store and set up a case management context
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// Grab the case object
			
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
			CaseMgmtProperties properties = cs.getProperties();
			
			// Update the case properties
			for (int i = 0; i < casePropertyNames.length; i++) {
				String propName = casePropertyNames[i];
				CaseMgmtProperty caseProp = properties.get(propName);
				int dataType = caseProp.getPropertyType().getValue();
				
				String strValue = casePropertyValues[i];
				
				// Handle a dependent object property (type code 7)
				
				Object propValue = null;
				// Dependent object values go through their own converter with the property
				// description; every other type goes through the generic converter.
				if ( dataType == 7 ) {
					PropertyDescriptionObject objPropDesc = 
						(PropertyDescriptionObject) properties.getPropertyDescription(propName);
					
					propValue = convertDependentObjectValueFromInputString(targetOsRef, objPropDesc, strValue);
				}
				else {
					boolean isArray = caseProp.getCardinality() != Cardinality.SINGLE;
					// Convert the value to an object, based on the update property type, and set
					propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);  
				}
					
				// A null value is written only for a multi-valued property given an empty string,
				// which clears it. A null string, or any other null result, leaves the property
				// unchanged.
				if ( propValue != null )
					// Set the updated property
					caseProp.setObjectValue(propValue);
				else if ( strValue != null && strValue.isEmpty() && propValue == null
						&& caseProp.getCardinality() != Cardinality.SINGLE )
					caseProp.setObjectValue(propValue);
			}
			
			// Save the updated properties
			
			cs.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);
		}
		finally {
			// Reset the case management context
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			
			// reset user context
			if (old != null) {
				UserContext.set(old);
			}
		}
	}
	
	/**
	 * Defaults isFromEventHandler to true, so BPM process instances are terminated through the web
	 * service here.
	 */
	public void terminateTasksInCurrentCase(String caseId) throws Exception { 
		this.terminateTasksInCurrentCase(caseId, true);
	}
	
	/**
	 * Returns the BPM process instance ids collected from WORKING BPM tasks. When
	 * isFromEventHandler is false, those processes are not terminated here, only their case tasks
	 * are marked.
	 */
	public List<Long> terminateTasksInCurrentCase(String caseId, boolean isFromEventHandler) throws Exception { 
		// save current user context and reset later
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;

		Subject sub = CMUserContext.getSubject();
		
		String ceURI = null;
		
		ArrayList <Id>terminateBPMCaseTaskIdList = new ArrayList<Id> ();
		List <Long> terminateBPMTaskIdList = new ArrayList<Long>();;
		
		try {
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			
			// Reset user context based on original user
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
	            Exception e = new Exception("Cannot log in to " + ceURI); 
	            throw e;
	        }
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore)domain.fetchObject
			("ObjectStore", OSSymbolicName, null);

		
	
		
		// Grab the target object store and set up a case management context
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		oldCmc = CaseMgmtContext.set(cmc);
		
		ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
		
		// Grab the case object
		
		Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
				
		List<Task> taskList = cs.fetchTasks();
		Iterator iter = taskList.iterator(); 
		while(iter.hasNext()){
			Task task = (Task)iter.next();
			TaskState state = task.getState();
			
			Id taskId = task.getId();
			String processInstanceId = task.getProcessInstanceId();			
			String oneBPMWebServiceEndPoint = null;
			CmTask cmtask = Factory.CmTask.fetchInstance(targetOS, taskId, null);
			// A non-null endpoint marks a BPM task; all others are handled as workflow tasks
			// below.
			oneBPMWebServiceEndPoint = cmtask.getProperties().getStringValue("CmAcmProcessEndpointInfo");
			if ( oneBPMWebServiceEndPoint!= null){								
				// BPM tasks are collected and terminated together below
				if (cmtask.get_TaskState().equals(TaskState.WORKING)) {										
					terminateBPMCaseTaskIdList.add(taskId);
					// A process instance id that is not numeric throws NumberFormatException and
					// aborts the whole method.
					terminateBPMTaskIdList.add(Long.parseLong(processInstanceId));
				}
			}
			
			else if (state != TaskState.COMPLETE && task.getProcessInstanceId() != null
					 &&  task.getDisabledState() != TaskDisabledState.DISABLED_ABORTED
					 && oneBPMWebServiceEndPoint == null){
				// Only process instance ids exactly 32 characters long are stopped here; others
				// are skipped without notice.
				if (task.getProcessInstanceId().length() == 32) {
					try {
					if(task.isCustomTask() ) {						
						
						// Mark the task as disabled and failed, then remove its workflow
						cmtask.getProperties().putValue("CmAcmDisabledState", 3);
						cmtask.set_LastFailureReason("Terminated task using case operations.");  
						// Tasks changed before a later failure stay saved; nothing is rolled back.
						cmtask.changeState(LifecycleChangeFlags.SET_EXCEPTION);   //Set exception
						cmtask.save(RefreshMode.REFRESH);
						// Every work object of the custom task's process is deleted. Any failure
						// ends the loop and the method.
						VWProcess custProcess = vwSession.fetchProcess(task.getRosterName(), processInstanceId);
						if (custProcess != null) {
							//Delete VWOs
							while (custProcess.hasNext()) {
								try {
									VWWorkObject vwob = custProcess.next();
									if ( vwob != null) {
										vwob.doDelete(true, false); //Delete work object
									}						
								} catch (Exception wobEx) {
									throw wobEx;
								}
							}
						}
					}
					else {//non-custom-task		
						// Non-custom tasks are only stopped through the case API; their work
						// objects are not deleted here.
						task.setStopped();					
						task.save(RefreshMode.REFRESH);
					}
					
					} catch (Exception ex) {
						throw ex;
					}
				}
				
			}
							
		}
		// The authentication check and BPM connection lookup run only when at least one BPM task
		// was collected.
		if ( terminateBPMTaskIdList.size() > 0 ) {
			try {
				BpmConnectInfo bpmConnectInfo = getBpmConnectionInfo(targetOS);
		
				try {
					// Make sure the thread runs as an authenticated user
					// Get the run-as subject of the current thread
					Subject threadSubject = WSSubject
							.getRunAsSubject();
					
					boolean isUnAuthenticatedPrinicipal = false;
					// Fails if there is no run-as subject, or if any principal name contains
					// "UNAUTHENTICATED".
					if (threadSubject != null) {
					
						Set<Principal> principals = threadSubject
								.getPrincipals();
						for (Principal p1 : principals) {
							if (p1.getName()
									.contains("UNAUTHENTICATED")) {
								isUnAuthenticatedPrinicipal = true;
							}
						}
					}
					if (threadSubject == null
							|| isUnAuthenticatedPrinicipal) {
						throw new Exception("User context authentication subject is missing.");
					}				
					
				} catch (Exception e) {
					throw e;
				}
				
				if (isFromEventHandler) {
					WsClientServiceInterface ejbService = null;				
					//Reference to service for web service invocation
					ejbService = getEjbService("TerminateProcessInstanceIds");
					WsClientServiceInterface.WsResult result = null; 
					
					// obtain the OAUTH token from bpmConnectInfo.bpmUserId as username and bpmConnectInfo.bpmPasswd as password
					String oAuthToken  = getOAuthToken(bpmConnectInfo.bpmUserId, bpmConnectInfo.bpmPasswd, "Case Task Teriminate BPM process:"); 
					// The token replaces the password sent to BPM. Without a token the password is
					// sent as null, not the original.
					if ( oAuthToken != null) {					
						bpmConnectInfo.bpmPasswd = oAuthToken;		
					} else {
						bpmConnectInfo.bpmPasswd = null;
					}
		
					result = ejbService.invokeTerminateProcessInstances(bpmConnectInfo.bpmWSEndPoint,
						terminateBPMTaskIdList, bpmConnectInfo.bpmUserId, bpmConnectInfo.bpmPasswd);
		
					// Any status other than 200 throws before any BPM case task is changed.
					if (result.status != 200 ) {
						throw new RuntimeException("Failed to terminate bpm process instance ids. Error message from BPM: " + result.errorMsg);
					} else if (result.status == 200) {
						//Proceed to Terminate Tasks
						for (int i=0; i < terminateBPMCaseTaskIdList.size(); i++) {
							Id taskId = terminateBPMCaseTaskIdList.get(i);
							CmTask task = Factory.CmTask.fetchInstance(targetOS, taskId, null);
							// Refresh first so the state check sees the current value; COMPLETE
							// and FAILED tasks are left as they are.
							task.refresh();
							if (!task.get_TaskState().equals(TaskState.COMPLETE) && !task.get_TaskState().equals(TaskState.FAILED) )
							{
								task.getProperties().putValue("CmAcmDisabledState", 3);
								task.set_LastFailureReason("Terminated BPM tasks from current case.");  
								task.changeState(LifecycleChangeFlags.SET_EXCEPTION);   //Set exception
								task.save(RefreshMode.REFRESH);
							}
						}
					}
				}
				
				else {
					// Without the event handler flag, no web service call is made. The tasks are
					// only marked failed and disabled, and the ids are returned.
					for (int i=0; i < terminateBPMCaseTaskIdList.size(); i++) {
						Id taskId = terminateBPMCaseTaskIdList.get(i);
						CmTask task = Factory.CmTask.fetchInstance(targetOS, taskId, null);
						task.refresh();
						if (!task.get_TaskState().equals(TaskState.COMPLETE) && !task.get_TaskState().equals(TaskState.FAILED) )
						{
							task.getProperties().putValue("CmAcmDisabledState", 3);
							task.set_LastFailureReason("Terminated BPM tasks from current case.");  
							task.changeState(LifecycleChangeFlags.SET_EXCEPTION);   //Set exception
							task.save(RefreshMode.REFRESH);
						}
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}				
				
		} catch( Exception e ) {
			throw e;
		} finally {
			// Reset the case management context
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			
			// reset user context
			if (old != null) {
				UserContext.set(old);
			}
		}
		
		return terminateBPMTaskIdList;
	}
	
	public void unfileAttachmentFromCurrentCase(String caseId, String subfolderPath, String documentTitle) throws Exception
	{
		// save current user context and reset later
		UserContext old = UserContext.get();
		// save case management context and reset later
		CaseMgmtContext oldCmc = null;

		Subject sub = CMUserContext.getSubject();
		
		String ceURI = null;

		try {
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			
			// Reset user context based on original user
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
	            Exception e = new Exception("Cannot log in to " + ceURI); 
	            // This is the only method that logs the login failure before throwing.
	            LOGGER.sysLog(e, e.getLocalizedMessage(), new Object [] {});
	            throw e;
	        }
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore)domain.fetchObject
				("ObjectStore", OSSymbolicName, null);

			// Grab the target object store and set up a case management context
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// Grab the case object
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
				
			// Build the case folder pathname
			String pathName = (String) cs.getProperties().get("PathName").getValue();
			
			// A null, empty or "/" subfolder means the case folder itself. A leading slash is not
			// doubled. Example: PathName "/Cases/C1" with "Docs" or "/Docs" gives
			// "/Cases/C1/Docs".
			if(subfolderPath != null && subfolderPath.length() != 0 && !subfolderPath.equals("/"))
			{
				if(subfolderPath.startsWith("/"))
				{
					pathName += subfolderPath;
				}
				else
				{
					pathName += "/" + subfolderPath;
				}
			}

			// Fetch open case folder path
			Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
	
			// Build full document path (path/title)
			String documentPath = folder.get_PathName() + "/" + documentTitle;
			// The title must match the document's containment name in that folder for the path
			// fetch to find it.
			Document doc = Factory.Document.fetchInstance(targetOsRef.getFetchlessCEObject(),documentPath,null);
			
						
			// must unfile from folder
			// get set of folders containing doc
			ReferentialContainmentRelationshipSet fldrs = doc.get_Containers();
			// loop thru get appropriate Id match 
			boolean found = false;
			Iterator iterator = fldrs.iterator();
			while (iterator.hasNext())
			{
				ReferentialContainmentRelationship o = (ReferentialContainmentRelationship) iterator.next();
        		String oFolder = ((Folder)o.get_Tail()).get_Id().toString();
        		// Folder ids are compared as strings ignoring case; only a direct containment in
        		// this exact folder counts.
        		if(folder.get_Id().toString().equalsIgnoreCase(oFolder))
        		{
        			found = true;
        			break;
        		}
			}
			// If the document is not filed in the folder, nothing happens and no error is raised.
			if(found)
			{
				// Unfile from folder
				ReferentialContainmentRelationship rcr = folder.unfile(doc);
				// Saving the relationship returned by unfile is what removes the filing; without
				// the save the document stays filed.
				rcr.save(RefreshMode.NO_REFRESH);
			}
		} catch( Exception e ) {
			throw e;
		}
		finally {
			// Reset the case management context
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			
			// reset user context
			if (old != null) {
				UserContext.set(old);
			}
		}
	}	

}
