/*
 * Deletes case instances from an object store, together with their tasks, workflows and case
 * folders. It deletes either every instance of one case type or a single case given by id. A
 * caller builds the object from a JSON request and then calls validateParams. That method reads
 * and checks the parameters and stores the object store, the bootstrap URI and the BPM connection
 * settings in fields. deleteCase depends on those fields: for each case, deleteCaseInstance
 * removes the tasks and then deleteFolder removes the folder tree. BPM processes are ended through
 * REST calls and Process Engine workflows through a roster query; both public methods report
 * outcomes as strings.
 */
package com.ibm.casemgmt.api.deletecase;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.PropertyState;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyEngineObject;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.P8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.DynamicTask;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.constants.WorkflowType;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfo;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfoCache;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;

import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWProcess;
import filenet.vw.api.VWRoster;
import filenet.vw.api.VWRosterElement;
import filenet.vw.api.VWRosterQuery;
import filenet.vw.api.VWSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.util.Base64;

public class CloseCase {
	/**
	 * Request values filled in by validateParams. casetype and caseid stay empty strings when
	 * absent, and deleteCase picks its path by which one is non-empty. cpewsiuri holds the
	 * bootstrap URI from getCEURI and is reused for every workflow session logon.
	 */
	String cpewsiuri="",username="",password="",connectionpoint="",casetype="",caseid="",tos="";

	/**
	 * Raw request, read only by validateParams.
	 */
	JSONObject paramJson; 
	/**
	 * Target object store fetched during validation. The case-type search, every Case call and
	 * every CmTask fetch use it, so it stays null until validateParams reaches that fetch.
	 */
	ObjectStore objStore=null;
	/**
	 * Host, port, context root, security flag and credentials used to build every BPM REST
	 * request. Taken from the target object store's call cache during validation.
	 */
	OneBPMConnectionInfo OneBPMConn = null;
	
	// Property names
    private static final String PROP_CEURI = "com.ibm.ecm.acm.bootstrap.ceuri";
    
    /**
     * getCEURI reads this file from the folder named by the JVM system property below. When that
     * property is unset, the file is never opened.
     */
    private static final String CONFIG_FILENAME = "ACMRESTConfig.xml";
	private static final String JVM_PROPERTY_ICM_CASE_CONFIG_FOLDER = "case.config.folder";
    /**
     * Fallback bootstrap URI, used when the config file gives no URI or gives one that mentions
     * localhost.
     */
    private static String ceURILocal = "/FileNet/Local/Engine";
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Only stores the request; nothing is parsed or connected until validateParams runs.
	 */
	public CloseCase(JSONObject jobj) {
		paramJson = jobj; 
	}

	/*
	 * validateParams validates the request parameters
	 */
	public String validateParams() throws JSONException {

		// Returns a message instead of throwing for bad input, and success is the exact text set
		// near the end, so callers must compare strings. The checks run in order and stop at the
		// first failure. As a side effect they fill the request fields, objStore, OneBPMConn and
		// cpewsiuri, all of which deleteCase needs.
		String result = "";		
		
		CaseMgmtLogger.trace(logger, "validating the request parameters"); // call the logging

		// A null or empty request object goes straight to the final else branch.
		if(paramJson != null && paramJson.length() > 0 ){
						
			connectionpoint = paramJson.containsKey("connectionpoint")?paramJson.get("connectionpoint").toString():"";
			if(connectionpoint.isEmpty()){
				result = "Validation Error for connectionpoint parameter. connectionpoint is null";
				return result;
			}			
			
			// either casetype or the caseid should be there 
			casetype = paramJson.containsKey("casetype")?paramJson.get("casetype").toString():"";
			caseid = paramJson.containsKey("caseid")?paramJson.get("caseid").toString():"";
			
			// Exactly one of the two must be given. Casetype "X" with caseid "" passes, while both
			// empty or both set are rejected.
			if((casetype.isEmpty() && caseid.isEmpty()) || (!casetype.isEmpty() && !caseid.isEmpty())){
				CaseMgmtLogger.trace(logger,
						"Validation Error. Incorrect parameters for delete case. Either the name of casetype or the id of the case instance should be provided");
				result = "Validation Error. Incorrect parameters for delete case. Either the name of casetype or the id of the case instance should be provided";
				return result;
			}			
			
			tos = paramJson.containsKey("tos")?paramJson.get("tos").toString():"";
			if(tos.isEmpty()){
				result = "Validation Error for tos parameter. TargetObjectStore value  is null";
				return result;
			}
			try {
					// getCEURI may throw parser or I/O errors, which land in the generic catch
					// below. The domain is fetched with a null name and filter, and the BPM
					// settings come from the call cache kept per store reference.
					cpewsiuri = getCEURI();
					Connection connection = Factory.Connection.getConnection(cpewsiuri);
					Domain domain =Factory.Domain.fetchInstance(connection, null, null);
					objStore = Factory.ObjectStore.fetchInstance(domain, tos, null);
					ObjectStoreReference targetOsRef = new ObjectStoreReference(objStore);
					TargetObjectStoreCallCache targetOsCallCache = TargetObjectStoreCallCache.getInstance(targetOsRef);
					OneBPMConn = targetOsCallCache.getOneBPMConnectionInfo();
					
					// to validate the caseid
					if(caseid != null && !caseid.isEmpty()){
						ObjectStoreReference objectStoreReference = new ObjectStoreReference(objStore); 
						Case.fetchInstance(objectStoreReference, new Id(caseid), new PropertyFilter(), ModificationIntent.MODIFY);
					}
					
					// Logging on to the connection point and listing roster names tests it for
					// real. A failure surfaces as VWException and is reported as an invalid
					// connection point.
					VWSession vs = new VWSession();				
					vs.setBootstrapCEURI(cpewsiuri);
					vs.logon(connectionpoint);
					vs.getRosterNames();	
					vs.logoff();
					
					result = "Validation successfull.";
					
					return result;
				} 
				catch (VWException ve) {
					result = "Validation error. The connection point value is invalid.";
					return result;
				}
				catch (EngineRuntimeException ere) { 					
					String errormsg = ere.getMessage();
					if(caseid == null|| !errormsg.contains(caseid)){
						result = "CPEConnection error. "+ere.getMessage();	
					}else
					result = "Validation error. The caseid : "+caseid+"is invalid.";
					
					return result;
				}
				catch (Exception e) {
					String errormsg = e.getMessage();
						result = "Validation error. "+errormsg;
					
					return result;
				}			
		}else{
			result = "Validation error. Incorrect parameters for delete case.";
			return result;
		}		
	}

	/**
	 * Returns the value attribute of the first element whose tag name is the property name with
	 * the arest: prefix, or null when no such element exists. The prefix is matched literally as
	 * part of the tag name, so a file using another prefix yields null.
	 */
	private static String getPropertyValue(Node m_rootNode, String property) {
		String value = null;

		NodeList tagList = ((Element) m_rootNode).getElementsByTagName("arest:"
		        + property);
		
		if (tagList.getLength() > 0) {
		    Node n = tagList.item(0);
		    value = ((Element) n).getAttribute("value");
	    }
	    
	    return value;
	}
	
	/**
	 * Resolves the bootstrap URI by reading ACMRESTConfig.xml from the config folder and taking
	 * its ceuri property, falling back to the local URI. A missing file is only logged. Parse
	 * errors propagate to validateParams, which reports them as a validation error.
	 */
	private static String getCEURI ()
	    throws ParserConfigurationException, SAXException, IOException 
	{
	    String ceURIValue = null;
	    
	    InputStream configStream = null;
	    
	    try {
	      String caseConfigFolder = 
	        System.getProperty(JVM_PROPERTY_ICM_CASE_CONFIG_FOLDER);
	      if (caseConfigFolder != null) {
	        configStream = 
	          new FileInputStream(caseConfigFolder + File.separator
	            + CONFIG_FILENAME);

	        //  Parse the configuration file.
	        DocumentBuilderFactory factory = 
	          DocumentBuilderFactory.newInstance();
	        // Do not resolve external entities from the configuration file.
	        factory.setExpandEntityReferences(false);
	        // External general and parameter entities are switched off. If the parser refuses
	        // these features, the refusal is only logged and parsing goes on.
	        try {
	          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (ParserConfigurationException pce) {
	          CaseMgmtLogger.info(logger, pce.getLocalizedMessage());
	        }
	        DocumentBuilder parser = factory.newDocumentBuilder();
	        Document m_document = parser.parse(configStream);
	        Node m_rootNode = m_document.getDocumentElement();

	        //  Get the bootstrap information from the configuration file.
	        ceURIValue = getPropertyValue(m_rootNode, PROP_CEURI);
	      }
	    } catch (FileNotFoundException e){
	    	CaseMgmtLogger.info(logger, e.getLocalizedMessage());
	    } finally {
	    	// The stream is closed whether or not parsing succeeded.
	    	if (configStream != null)
	    		configStream.close();
	    }
	    
	    // Use a local FileNet bootstrap if the property is not specified or points to localhost.
	    if (ceURIValue != null) {
	    	// For example, a configured value mentioning localhost, or no value at all, both end
	    	// as /FileNet/Local/Engine; any other value is returned unchanged.
	    	if (ceURIValue.contains("localhost"))
	            ceURIValue = ceURILocal;
	    } else {
	      ceURIValue = ceURILocal;
	    }
	    
	    return ceURIValue;
	}

	/*
	 * getindependentObjectSet() retrieves the independent object set from the caseType provided by the user
	 */
	private IndependentObjectSet getindependentObjectSet()
	{
		// Returns null when the case type is unusable or the search fails, and deleteCase treats
		// null as an invalid case type.
		IndependentObjectSet independentObjectSet = null;
		// the case type is put into the query, so only plain symbolic names are accepted
		if (casetype == null || !casetype.matches("\\w+"))
			return independentObjectSet;
		// A name containing a space or a semicolon, for instance, is rejected before any query
		// runs. The concatenated SQL therefore holds only letters, digits and underscores after
		// the select.
		try
		{
			SearchScope searchScope = new SearchScope(objStore);
			String sqlStr = "select * from "+casetype;
			SearchSQL searchSQL = new SearchSQL(sqlStr);
			CaseMgmtLogger.trace(logger, "Query ::" + sqlStr);
			
			// The arguments are page size, property filter and the continuable flag. deleteCase
			// casts each returned row to Folder, so casetype must name a folder class.
			independentObjectSet = searchScope.fetchObjects(searchSQL, null, null, new Boolean(false));
		}
		catch (EngineRuntimeException ere)
		{
			CaseMgmtLogger.error(logger, ere.getMessage());			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return independentObjectSet;
	}

	/*
	 * deleteCase stops the tasks and deletes the corresponding case instances.
	 */
	public String deleteCase() {
		// Requires a successful validateParams first, since it reads objStore and the request
		// fields. It returns an empty string when everything went without notes, a list of failed
		// case ids, a list of unfiled documents, or an error text. Any exception is caught at the
		// end and turned into the generic error message.
		String result = "";
		Case caseInstance; 
		try {
			ObjectStoreReference objectStoreReference = new ObjectStoreReference(objStore); 
			
			// if the case type is given find out the case instances of the corresponding case type and delete it.
			if(!casetype.isEmpty()){				
								
				// Runs in two passes. First, every case of the type has its tasks and workflows
				// removed. Only if none of them failed are the folders deleted, in a second pass
				// over a fresh query result.
				IndependentObjectSet independentObjectSet = getindependentObjectSet();	
					
				if(independentObjectSet != null ){
					Iterator it = independentObjectSet.iterator();
					CaseMgmtLogger.trace(logger, "Iterating the independentObject set");			
					while (it.hasNext())
					{   								
						Folder sourceFolder = (Folder)it.next();						
						Id caseId = sourceFolder.getProperties().getIdValue("Id");
						CaseMgmtLogger.trace(logger, "Case ID ::" + caseId);
						
						// A new context with fresh connection and session caches is installed for
						// each case before the Case API is used on it.
						P8ConnectionCache connCache = new SimpleP8ConnectionCache();							
						CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(),connCache));	
						
						CaseMgmtLogger.trace(logger, "Obtained case context");	
						
						boolean isCaseDeleted = deleteCaseInstance(caseId, objectStoreReference);
						
						// Failed ids accumulate: ids A then B give "not deleted : A, B ".
						if(!isCaseDeleted){
							if(!result.contains("not deleted"))
								result = "not deleted : "+caseId.toString();
							else
								result = result + ", "+caseId.toString()+" ";
						}else{
							CaseMgmtLogger.info(logger, "Deleted tasks in case instance: "+caseId.toString());
						}
					}
					
					// Any task failure stops here, leaving every case folder of the type in place.
					if(result.contains("not deleted"))
						return result;
					else{
						
						// re-fetch the independent object set
						IndependentObjectSet independentObjectSet2 = getindependentObjectSet();
						
						// When the second query finds nothing, control falls through to the caseid
						// check. caseid is empty on this path, so the empty result is returned.
						if(!independentObjectSet2.isEmpty()){
							Iterator itr = independentObjectSet2.iterator();
							CaseMgmtLogger.trace(logger, "Iterating the independentObject set");	
							
							while (itr.hasNext()){
								
								Folder sourceFolder = (Folder)itr.next();						
								
								P8ConnectionCache connCache = new SimpleP8ConnectionCache();							
								CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(),connCache));	
								
								CaseMgmtLogger.trace(logger, "Obtained case context");
								
								String deletefolderResult = deleteFolder(sourceFolder);
								
								// deleteFolder signals an exception by returning the text false.
								if (deletefolderResult.contains("false"))
									CaseMgmtLogger.error(logger, "Case folder NOT Deleted : "+ sourceFolder.get_Name());
								else
									CaseMgmtLogger.info(logger, "Case folder Deleted : "+ sourceFolder.get_Name());
								
								// Unfiled ids from several folders are joined with commas behind a
								// single leading sentence.
								if(deletefolderResult.contains("unfileddocumentids")){
									if(result.contains("unfiled"))
										result = result + ","+deletefolderResult;
									else
										result = "These documents were unfiled from case folder while deleting the cases. "+deletefolderResult;
								}
							}
							return result;
						}
					}	
				}else{
					CaseMgmtLogger.error(logger, "Invalid casetype : "+casetype);
					result = "Validation Error. Invalid casetype : "+casetype;
					return result;
				}
			}
			// else if the case id is given delete the corresponding instance
					
			if(caseid != null && !caseid.isEmpty()){
					// Single-case path: all of the case's tasks are removed first, and its folder
					// is deleted only if that succeeded.
					Id caseId = new Id(caseid);
					
					P8ConnectionCache connCache = new SimpleP8ConnectionCache();							
					CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(),connCache));	
					
					CaseMgmtLogger.trace(logger, "Obtained case context");	
					
					boolean isCaseDeleted = deleteCaseInstance(caseId, objectStoreReference);
					
					if(!isCaseDeleted)
						result = "Error occured while trying to delete the case with case id "+caseid+" Refer to the Baw logs for more information.";
					else{ 
						// A fetchless reference is enough here, because deleteFolder fetches the
						// properties it needs itself.
						caseInstance = Case.getFetchlessInstance(objectStoreReference,caseId);
						Folder caseFolder = caseInstance.getFolderReference().getFetchlessCEObject();
						String deletefolderResult = deleteFolder(caseFolder);
						
						if (deletefolderResult.contains("false"))
							CaseMgmtLogger.error(logger, "Case folder NOT Deleted : "+ caseFolder.get_Name());
						else
							CaseMgmtLogger.info(logger, "Case folder Deleted : "+ caseFolder.get_Name());
						
						// When no document was filed elsewhere, deleteFolder returns an empty
						// string, and so does this method.
						if(deletefolderResult.contains("unfileddocumentids")){							
							result = "These documents were unfiled while deleting the case. "+deletefolderResult;
						}			 
					}
			}
		} catch (Exception e) {			
				CaseMgmtLogger.info(logger,"Exception --- "+e.getMessage());
				result = "Error occured while trying to delete the case. Refer to the Baw logs for more information.";
				e.printStackTrace();			
		}  
		return result;
	}	
	
	/**
	 * Removes every task of one case and the processes behind those tasks, returning false if any
	 * step throws. BPM-backed tasks have their process ended over REST and are deleted at once, as
	 * are tasks waiting on a precondition or ready. Other working, failed and complete tasks are
	 * queued; after the loop, their workflows are found by roster query and deleted.
	 */
	private boolean deleteCaseInstance(Id caseId, ObjectStoreReference objectStoreReference){
		
		boolean result = true ;		
		
		try{
			Case caseCase = Case.fetchInstance(objectStoreReference,caseId, new PropertyFilter(), ModificationIntent.MODIFY);
			String solutionName = caseCase.getCaseType().getSolutionName();
			
			CaseMgmtLogger.trace(logger, "Obtained case instance "+caseCase.getId());
			
			String caseState = caseCase.getState().toString();
			// Tasks come from the case object. Tasks in states not tested below are left
			// untouched.
			List taskList = caseCase.fetchTasks();
			Iterator taskIter = taskList.iterator();

			String sRoster = "";					
			// Parallel lists: the roster at each index belongs to the task id at the same index,
			// so the two are always added together.
			List working_tasks_list = new ArrayList(); 
			List working_rosters_list = new ArrayList();
			
			while (taskIter.hasNext()) {

				Task cur_task = (Task) taskIter.next();
				// Each queued task keeps its own roster, in which it is looked up later.
				sRoster = cur_task.getRosterName();	
				
				CaseMgmtLogger.trace(logger, "Roster name:"+sRoster);
				CaseMgmtLogger.trace(logger, "Task Name:"+cur_task.getName());
				if (cur_task.getState().toString().equals("WORKING")) {
					// check the disabled state
					CaseMgmtLogger.trace(logger,"Task is in working state");
					// Tasks whose disabled state is 3 are left as they are, keeping both the task
					// object and any workflow behind it.
					if (cur_task.getDisabledState().intValue() == 3) {
						// disabled state 3 is skipped
						continue;
					} else {
						boolean isBPM = isTaskBPM(cur_task, objectStoreReference );
						// A BPM task without a process instance id takes the else branch and is
						// handled like a non-BPM task.
						if (isBPM == true && cur_task.getProcessInstanceId() != null) {
							String processInstanceId = cur_task.getProcessInstanceId();
							CaseMgmtLogger.trace(logger,"Trying to delete process instance with id: " + processInstanceId);
							// Logic to delete the bpm process instance
							checkAndDeleteProcessInstance(processInstanceId);

							// Logic to delete FileNet Task
							CmTask task = Factory.CmTask.fetchInstance(objStore, cur_task.getId(), null);
							// The REST cleanup runs before this deletion. If it throws, this task
							// and all later tasks are skipped and the method returns false.
							task.delete();
							task.save(RefreshMode.NO_REFRESH);
							CaseMgmtLogger.info(logger, "Deleted the CPE task"+ cur_task.getId().toString());
						} else {
							// Working non-BPM tasks are queued and also promoted, then saved with
							// refresh. Failed and complete tasks are only queued.
							working_tasks_list.add(cur_task.getId().toString());
							working_rosters_list.add(sRoster);
							CmTask task = Factory.CmTask.fetchInstance(objStore,cur_task.getId(), null);
							task.changeState(LifecycleChangeFlags.PROMOTE);
							CaseMgmtLogger.info(logger, "promoting CPE task "+ cur_task.getId().toString());
							task.save(RefreshMode.REFRESH);
						}
					}
				}

				// These state checks are separate ifs rather than else-ifs, and each one calls
				// getState again on the same task.
				if (cur_task.getState().toString().equals("FAILED")) {
					// check the disabled state
					CaseMgmtLogger.trace(logger, "task is in failed state");
					if (cur_task.getDisabledState().intValue() == 3) {
						// disabled state 3 is skipped
						continue;
					} else {
						boolean isBPM = isTaskBPM(cur_task, objectStoreReference);
						if (isBPM == true && cur_task.getProcessInstanceId() != null) {
							String processInstanceId = cur_task.getProcessInstanceId();
							CaseMgmtLogger.trace(logger,"Trying to delete process instance with id: " + processInstanceId);
							// Logic to delete the bpm process instance
							checkAndDeleteProcessInstance(processInstanceId);

							// Logic to delete FileNet Task
							CmTask task = Factory.CmTask.fetchInstance(objStore, cur_task.getId(), null);
							task.delete();
							task.save(RefreshMode.NO_REFRESH);
							CaseMgmtLogger.info(logger, "deleted CPE task "+ cur_task.getId().toString());

						} else {
							working_tasks_list.add(cur_task.getId().toString());
							working_rosters_list.add(sRoster);
						}
					}
				}

				if ((cur_task.getState().toString().equals("WAITING_PRECONDITION"))
						|| (cur_task.getState().toString().equals("READY"))) {
					// nothing to be done
					// just delete the task
					CaseMgmtLogger.trace(logger, "task is in waiting or ready state");
					// Tasks that never started are deleted directly, with no workflow lookup.
					CmTask task = Factory.CmTask.fetchInstance(objStore, cur_task.getId(), null);
					task.delete();
					task.save(RefreshMode.NO_REFRESH);
					CaseMgmtLogger.info(logger,"Deleted the failed task " + cur_task.getId().toString());
				}

				if (cur_task.getState().toString().equals("COMPLETE")) {
					// logic to delete completed tasks
					CaseMgmtLogger.trace(logger, "task is in complete state");
					boolean isBPM = isTaskBPM(cur_task, objectStoreReference);
					if (isBPM == true	&& cur_task.getProcessInstanceId() != null) {
						String processInstanceId = cur_task.getProcessInstanceId();
						CaseMgmtLogger.trace(logger,"Trying to delete process instance with id: " + processInstanceId);
						// Logic to delete the bpm process instance
						checkAndDeleteProcessInstance(processInstanceId);

						// Logic to delete the CPE task
						CmTask task = Factory.CmTask.fetchInstance(objStore, cur_task.getId(), null);
						task.delete();
						task.save(RefreshMode.NO_REFRESH);
						CaseMgmtLogger.info(logger, "deleted filenet task "+ cur_task.getId().toString());

					} else {
						working_tasks_list.add(cur_task.getId().toString());
						working_rosters_list.add(sRoster);
					}
				}
			}

			// The workflow session is opened only when tasks were queued. The finally block logs
			// off even if a query or a deletion throws.
			if (!working_tasks_list.isEmpty()) {
				CaseMgmtLogger.trace(logger,"Processing CPE workflows and tasks.");
				VWSession vs = new VWSession();
				if (vs == null) {
					CaseMgmtLogger.info(logger, "vw session is null");
				}

				vs.setBootstrapCEURI(cpewsiuri);
				vs.logon(connectionpoint);
				try {

				String s = solutionName;
				// Whitespace is stripped from the solution name before it is passed to
				// fetchProcess; a solution named "Loan Intake" becomes "LoanIntake".
				s = s.replaceAll("\\s", "");

				VWRoster vr = null;
				
				//for each task get the corresponding p8 wf ids and delete them
				String staskid = "";
				Iterator working_tasks_iter = working_tasks_list.iterator();  
				Iterator working_rosters_iter = working_rosters_list.iterator();
				while(working_tasks_iter.hasNext()){
					staskid = (String) working_tasks_iter.next();
					// Rosters are consumed in step with task ids, which depends on the parallel
					// lists staying aligned.
					vr = vs.getRoster((String) working_rosters_iter.next());
					VWGuid taskguid = new VWGuid(staskid);
					Object subvar[] = { taskguid };
					Object minvalue[] = null;
					Object maxvalue[] = null;
					String index = null;
					int queryflags = 96;
					// The task id, wrapped as a workflow GUID, is bound to the :A placeholder.
					// Only work items whose F_CaseTask field holds that id are returned.
					String whereclause = "F_CaseTask= :A";					
					
					VWRosterQuery rQuery = vr.createQuery(index, minvalue, maxvalue, queryflags, whereclause, subvar, 4);	
					
					while (rQuery.hasNext()) {
						VWRosterElement re = (VWRosterElement) rQuery.next();
						String workflowNumber = re.getWorkflowNumber();
						// Each matching work item's workflow number identifies a process, which is
						// fetched and deleted.
						VWProcess theProcess = vs.fetchProcess(s,workflowNumber);
						theProcess.delete();				
						
						CaseMgmtLogger.info(logger, "Deleted the P8 workflow : "+ workflowNumber);
					}
					
					// The task object is deleted after its workflows, whether or not the query
					// found any.
					CmTask task = Factory.CmTask.fetchInstance(objStore, new Id(staskid), null);
					task.delete();
					task.save(RefreshMode.NO_REFRESH);		
					CaseMgmtLogger.info(logger, "Deleted CPE task : "+staskid);
				}
				} finally {
					vs.logoff();
				}
			}									
		}// end try
		catch (EngineRuntimeException ere) {
			CaseMgmtLogger.error(logger, "Exception occured while trying to delete the case with ID "+caseId.toString());
			ere.printStackTrace();
			result = false;
		}
		catch (Exception e) {
			CaseMgmtLogger.error(logger, "Exception occured while trying to delete the case with ID "+caseId.toString());
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}

	/**
	 * A task counts as custom only when it is a DynamicTask instance.
	 */
	private boolean isCustomTask(Task task)
	{
		boolean isCustomTask = false;
		if(task instanceof DynamicTask)
		isCustomTask = true;
		return isCustomTask;
	}
	
	/**
	 * Treats a task as BPM only when all of these hold: it is neither a to-do nor custom, its task
	 * type class has a default type-info object, and the deployed info for that object names a
	 * workflow type other than PE. Every other case returns false.
	 */
	private boolean isTaskBPM(Task task, ObjectStoreReference targetOsRef)
    {
        boolean isTaskBPM = false;
        //only tasks that are neither to-do nor custom tasks are checked
        if (!task.isToDo() && !isCustomTask(task))
        {
            DeployedTaskTypeInfo.Unmodifiable deployedTaskTypeInfo = null ;
            //fetch the ClassDescription of classType of task from object store
            ClassDescription taskClassDesc = Factory.ClassDescription.fetchInstance(targetOsRef.getFetchlessCEObject(),
                task.getTaskTypeName(), getPropertyFilterForTaskClassDescription());
            // The task type's class description carries the type info as the default object of its
            // CmAcmTaskTypeInfo property. That object's id, together with the class id, keys the
            // deployed type info cache.
            PropertyDescription typeInfoPd = CEObject.findRequiredPropertyDescription(taskClassDesc.get_PropertyDescriptions(), "CmAcmTaskTypeInfo");
            PropertyEngineObject defObjProp = (PropertyEngineObject)CEObject.findRequiredProperty(typeInfoPd.getProperties(),"PropertyDefaultObject");
            //only when the default object has a value
            if (defObjProp.getState() != PropertyState.NO_VALUE)
            {
                Id defObjId = new Id(defObjProp.getObjectReference().getObjectIdentity());
                deployedTaskTypeInfo = DeployedTaskTypeInfoCache.getDeployedTaskTypeInfo(targetOsRef,taskClassDesc.get_Id(), defObjId);
            }
            if(deployedTaskTypeInfo != null)
            {
                WorkflowType wfType = deployedTaskTypeInfo.getUserLaunchedWorkflowType();
                if (wfType != WorkflowType.PE) 
                	isTaskBPM = true;
                else 
                	isTaskBPM = false;
            }
        }
        return isTaskBPM;
    }
	
	 /**
	  * Builds the filter used when fetching a task type class description, so that property
	  * descriptions, defaults, choice lists and markings arrive in the same fetch. The first
	  * FilterElement argument is the recursion depth, given per property name as 0 or 1.
	  */
	 private PropertyFilter getPropertyFilterForTaskClassDescription()
		{
	    	//preparing PropertyFilters here.
	        PropertyFilter pf = new PropertyFilter();
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "CmAcmIsContainer", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "CmAcmWorkflowParameters", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "CmAcmTaskTypeInfo", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "CmAcmLaunchMode", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "MaximumLengthString", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "IsValueRequired", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "IsHidden", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "IsOrderable", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "IsSelectable", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "IsSearchable", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "IsSystemOwned", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "Settability", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "RequiresUniqueElements", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "SymbolicName", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "Cardinality", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "HasHierarchy", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "DataType", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "DisplayName", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "ChoiceIntegerValue", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "ChoiceStringValue", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "Id", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "DescriptiveText", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "SuperclassPropertyCount", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(0), null, Boolean.TRUE, "PropertyDescriptions", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyDefaultString", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyDefaultObject", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyDefaultBoolean", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyDefaultDateTime", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyDefaultFloat64", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyDefaultId", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyDefaultInteger32", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyMinimumDateTime", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyMaximumDateTime", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyMinimumFloat64", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyMinimumInteger32", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyMaximumFloat64", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "PropertyMaximumInteger32", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "MarkingSet", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "Markings", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "MarkingValue", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "ChoiceList", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "ChoiceValues", null));
	        pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, "ChoiceType", null));		
		return pf;
		}
	
	/**
	 * Method to delete the process instance for BPM tasks of ACM Case type
	 * @param processInstanceID
	 */
	private void checkAndDeleteProcessInstance(String processInstanceID) throws Exception
	{
		// A running instance is terminated and then deleted; if termination fails, deletion is not
		// attempted. An instance that is not running, including one whose summary could not be
		// read, is deleted directly. Anything short of a confirmed delete throws, which aborts
		// deleteCaseInstance for that case.
		boolean deleted = false;
		if(isProcessInstanceActive(processInstanceID))
		{
			if(terminateProcessInstance(processInstanceID))
				deleted = deleteProcessInstance(processInstanceID);
		}
		else
		{
			deleted = deleteProcessInstance(processInstanceID);
		}
		if(!deleted)
			throw new Exception("The process instance " + processInstanceID + " was not deleted.");
	}
	
	/**
	 * Asks the BPM REST API for the instance summary and returns true only when data.state is
	 * STATE_RUNNING. An empty or error response, or any I/O or JSON failure, yields false.
	 */
	private boolean isProcessInstanceActive(String processInstanceID)
	{
		boolean isActive = false;

		try
		{
			String proto = null;
			
			if(OneBPMConn.isSecure())
			{
				proto = "https";
			}
			else
			{
				proto = "http";
			}
			
			String summaryURL = "";
			// The context root is appended directly after the port with no separator added, so it
			// has to carry its own leading slash for the URL to be well formed.
			summaryURL = proto + "://" + OneBPMConn.getHost() + ":" + 
					OneBPMConn.getPort() + OneBPMConn.getOneBPMContextRoot()  + 
					"/rest/bpm/wle/v1/process/" + processInstanceID 
					+ "?parts=summary";
		
			CaseMgmtLogger.trace(logger, "summary url : " +  summaryURL);
			URL url = new URL(summaryURL);

			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();  

			String username = OneBPMConn.getUsername();
			String password = OneBPMConn.getPassword();
			
			String userPassword = username + ":" + password;  
			// Basic authentication: user and password are joined by a colon, turned into bytes
			// with the platform default charset, and encoded as Base64.
			String encodedCredentials = Base64.getEncoder().encodeToString(userPassword.getBytes());  
			
			urlConn.setRequestProperty("Authorization", "Basic " + encodedCredentials);
			urlConn.setRequestMethod("GET");
			urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConn.setRequestProperty("Accept", "application/json");

			JSONObject bpmJObj = null ;
			String body = getResponseBody(urlConn);
			
			if (body != null && body.length() != 0) 
			{
				bpmJObj = new JSONObject(body);
								
				// The JSON must hold a data object with a state string. A missing key throws
				// JSONException, which is caught and leaves the result false.
				if(bpmJObj.getJSONObject("data").getString("state").equals("STATE_RUNNING" ))
					isActive = true;
							
			}
			else
			{
				CaseMgmtLogger.info(logger, "Error occured while finding the summary of process instance with processId " + processInstanceID );
			}
			
		} catch (MalformedURLException e) {
		        e.printStackTrace();
		    } catch (IOException ioe) {
		        ioe.printStackTrace();
		    } catch (JSONException e) {
				e.printStackTrace();
			}

		return isActive;
	}

	
	/**
	 * POSTs the terminate action and returns true only when the returned summary's data.state is
	 * STATE_TERMINATED. Failures are printed and yield false.
	 */
	private boolean terminateProcessInstance(String processInstanceID)
	{
		boolean terminated = false;

		try
		{
			String proto = null;
			
			if(OneBPMConn.isSecure())
			{
				proto = "https";
			}
			else
			{
				proto = "http";
			}
			
			String terminateURL = "";
			terminateURL = proto + "://" + OneBPMConn.getHost() + ":" + 
					OneBPMConn.getPort() + OneBPMConn.getOneBPMContextRoot()  + 
					"/rest/bpm/wle/v1/process/" + processInstanceID 
					+ "?action=terminate&parts=summary";
		
			URL url = new URL(terminateURL);

			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();  

			String username = OneBPMConn.getUsername();
			String password = OneBPMConn.getPassword();
			
			String userPassword = username + ":" + password;  
			String encodedCredentials = Base64.getEncoder().encodeToString(userPassword.getBytes());  

			urlConn.setRequestProperty("Authorization", "Basic " + encodedCredentials);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConn.setRequestProperty("Accept", "application/json");

			JSONObject bpmJObj = null ;
			String body = getResponseBody(urlConn);
			if (body != null && body.length() != 0) 
			{
				bpmJObj = new JSONObject(body);
								
				if(!bpmJObj.getJSONObject("data").getString("state").equals("STATE_TERMINATED" ))
					CaseMgmtLogger.info(logger, "Error occured while terminating process with processId " + processInstanceID );
				else
					terminated = true;
							
			}
			else
			{
				CaseMgmtLogger.info(logger, "Error occured while terminating process with processId " + processInstanceID );
			}
			
		} catch (MalformedURLException e) {
		        e.printStackTrace();
		    } catch (IOException ioe) {
		        ioe.printStackTrace();
		    } catch (JSONException e) {
				e.printStackTrace();
			}

		return terminated;
	}
	
	/**
	 * POSTs the delete action and returns true only when data.state reads exactly Deleted. Every
	 * exception is caught and logged, so the caller only ever sees false.
	 */
	private boolean deleteProcessInstance(String processInstanceID)
	{
		boolean deleted = false;
		try 
		{
			String proto = null;
			
			if(OneBPMConn.isSecure())
			{
				proto = "https";
			}
			else
			{
				proto = "http";
			}
			
			String deleteURL;
			
			deleteURL = proto + "://" + OneBPMConn.getHost() + ":" + 
					OneBPMConn.getPort() + OneBPMConn.getOneBPMContextRoot()  + 
					"/rest/bpm/wle/v1/process/" + processInstanceID + 
					"?action=delete&parts=none";
			
			URL url = new URL(deleteURL);
	
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();  
	
			String username = OneBPMConn.getUsername();
			String password = OneBPMConn.getPassword();
			
			String userPassword = username + ":" + password;  
			String encodedCredentials = Base64.getEncoder().encodeToString(userPassword.getBytes());  
	
			urlConn.setRequestProperty("Authorization", "Basic " + encodedCredentials);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConn.setRequestProperty("Accept", "application/json");
			
			JSONObject bpmJObj = null ;
			String body = getResponseBody(urlConn);
			
			if (body != null && body.length() != 0) 
			{
				bpmJObj = new JSONObject(body);
				if(!bpmJObj.getJSONObject("data").getString("state").equals("Deleted" ))
					CaseMgmtLogger.error(logger, "Error occured while deleting process with processId " + processInstanceID );
				else
				{
					CaseMgmtLogger.info(logger, "Deleted the process with processId " + processInstanceID );
					deleted = true;
				}
			}
			else
			{
				CaseMgmtLogger.error(logger, "Error occured while deleting process with processId " + processInstanceID );
			}
				
		} catch (MalformedURLException e) {		        
			CaseMgmtLogger.error(logger, e.getMessage());		        
		} catch (IOException ioe) {
		   CaseMgmtLogger.error(logger, ioe.getMessage());
		} catch (JSONException je){
		   CaseMgmtLogger.error(logger, je.getMessage());
		}catch (Exception ex){
		   CaseMgmtLogger.error(logger, ex.getMessage());
			ex.printStackTrace();
		}

		return deleted;
	}

	/**
	 * getResponseCode sends the request. The method returns the body for status codes below 400,
	 * and an empty string otherwise without reading the error stream; callers treat that empty
	 * string as failure.
	 */
	private String getResponseBody(HttpURLConnection urlConn) throws IOException
	{
		CaseMgmtLogger.trace(logger, "urlConn.getResponseCode()"+urlConn.getResponseCode()); // call the tracing utility API

		String body = "";
		if (urlConn.getResponseCode() < 400) {

			InputStream respStream = urlConn.getInputStream();
			// load the response into BufferedReader
			BufferedReader reader = null;

			// the buffer to hold the server response
			StringBuilder sb = new StringBuilder();

			// Convert the response input stream into a string
			if (respStream != null) {
				InputStreamReader isReader = new InputStreamReader(
						respStream, "UTF-8");
				reader = new BufferedReader(isReader);
				String line = "";

				while ((line = reader.readLine()) != null) {
					// A newline is appended after each line, so the JSON parser sees the original
					// line layout.
					sb.append(line + '\n');
				}
				reader.close();
				isReader.close();
			}

			body = sb.toString();
		}
		return body;
	}
	
	 /*
	  *   The deleteFolder() method deletes the folder associated with the case instance.
	  *   Documents that are also filed in other folders are unfiled from this folder,
	  *   all other documents are deleted.
	  *   
	  *   Additionally, this function is also responsible for deleting the sub folders and all
	  *   the documents within them in a recursive fashion.
	  * 
	  */

	  private String deleteFolder(Folder sourceFolder) {
	    // Returns an empty string when the folder and its contents were removed with nothing
	    // unfiled, "unfileddocumentids : id1,id2" when documents were unfiled, or "false" when an
	    // exception stopped the work. Subfolders are processed first, depth first, then the
	    // documents, then the folder itself.
	    String[] prop = { "SubFolders", "ContainedDocuments", "FolderName", 
	      "Containees", "Containers", "Name", "Head", "ID" };
	    
	    String result="";
	    try {
	      // Only these properties are fetched, which is why a fetchless folder from deleteCase
	      // works here.
	      sourceFolder.fetchProperties(prop);
	      String source_name = sourceFolder.get_Name();
	      
	      CaseMgmtLogger.trace(logger, "Processing the case folder : "
	          + source_name + "fetching the folder properties");

	      // Get the subfolders
	      FolderSet subFolders = sourceFolder.get_SubFolders();
	      Iterator it = subFolders.iterator();
	      // Each subfolder is emptied and deleted by the same method before this folder's own
	      // documents are touched.
	      while (it.hasNext()) {
	        Folder subFolder = (Folder) it.next();
	        String name = subFolder.get_FolderName();
	        
	        CaseMgmtLogger.trace(logger, "Deleting the Subfolder = "
	            + name);
	        
	        /* Recursive call for deleting the contents of sub-folder*/
	        deleteFolder(subFolder);
	      }

	      // Get the *ALL* documents in the folder
	      DocumentSet documents = sourceFolder.get_ContainedDocuments();
	      Iterator it_documents = documents.iterator();
	      String unfileddocs = "";
	      while (it_documents.hasNext()) {

	        com.filenet.api.core.Document retrieveDoc = (com.filenet.api.core.Document) it_documents.next();
	        String name = retrieveDoc.get_Name();
	        CaseMgmtLogger.trace(logger, "Processing document with Document Name :: "+name);
	        
	        ReferentialContainmentRelationshipSet fldrs = retrieveDoc.get_Containers();
	        Iterator iterator = fldrs.iterator();
	        // Counts the document's containment relationships. A document filed here and in one
	        // other folder gives i = 2, so it is only unfiled from here and kept. A document filed
	        // only here gives i = 1 and is deleted.
	        int i = 0;
	        while(iterator.hasNext()){
	          i++;
	          iterator.next();
	        }
	        if(i > 1){
						// The marker text, with its trailing space, tells whether a list has
						// started. The first unfiled document A sets "unfileddocumentids : A", and
						// a second document B appends ",B".
						if(!result.contains("unfileddocumentids ")){
							result = "unfileddocumentids : ";
							result = result + retrieveDoc.get_Id();
						}else{
							result = result + ","+retrieveDoc.get_Id();
						}
						
						CaseMgmtLogger.trace(logger, "Unfiling the document" + name);
						// Unfiling returns the relationship object, and saving it removes the
						// filing.
						ReferentialContainmentRelationship rcr = sourceFolder.unfile(retrieveDoc);
						rcr.save(RefreshMode.NO_REFRESH);
					}else{
						CaseMgmtLogger.info(logger,"Deleted the document with name : "+name+" Id : "+retrieveDoc.get_Id());
						retrieveDoc.delete();
						retrieveDoc.save(RefreshMode.NO_REFRESH);
					}
	      }
	      	// The folder is deleted after its subfolders and documents. A failure here, like any
	      	// earlier one, replaces whatever was collected with false.
	      	sourceFolder.delete();
				sourceFolder.save(RefreshMode.NO_REFRESH);
				CaseMgmtLogger.info(logger, "Folder : "+ source_name + " is Deleted");
	    } // end try
	   
	    catch (EngineRuntimeException ere) {
					CaseMgmtLogger.error(logger,"Exception --- "+ ere.getMessage());
					ere.printStackTrace();
					result = "false";
			}
			catch (Exception e) {
					CaseMgmtLogger.error(logger,"Exception --- "+ e.getMessage());
					e.printStackTrace();
					result = "false";
			}
	    return result;
	  }	
}
