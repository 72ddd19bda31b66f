/*
 * Deletes case instances from a Content Platform Engine object store, either every instance of one
 * case class or a single case by id, together with their tasks, workflows and case folders. A
 * caller builds the object from request JSON and must call validateParams first, since it fills
 * the shared fields that deleteCase relies on: connection point, case type or id, object store,
 * BPM connection info and CE URI. For each case, deleteCaseInstance removes tasks by state, ending
 * their BPM process instances over REST or their workflows through a VW session. deleteFolder then
 * removes the case folder tree, deleting documents or unfiling those that are filed elsewhere.
 * Outcomes come back as message strings rather than exceptions.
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

/**
 * This class provides a java method to programatically delete a case/batch of cases.
 *
 */
public class CloseCase {
	/**
	 * Content Platform Engine URI from getCEURI, set by validateParams and reused in
	 * deleteCaseInstance as the bootstrap URI for the VW session.
	 */
	String cpewsiuri = "";
	String username = "";
	String password = "";
	/**
	 * Connection point name that the VW sessions log on to; it stays empty until validateParams
	 * reads it from the request.
	 */
	String connectionpoint = "";
	/**
	 * After validateParams succeeds, exactly one of casetype and caseid is non-empty; deleteCase
	 * checks casetype first and takes the case id branch otherwise.
	 */
	String casetype = "";
	String caseid = "";
	/**
	 * Symbolic name of the target object store, used by validateParams to fetch objStore.
	 */
	String tos = "";
	JSONObject paramJson;
	/**
	 * Target object store fetched in validateParams; every later query, case lookup and CmTask
	 * fetch runs against it, so it is null if validation stopped before the fetch.
	 */
	ObjectStore objStore = null;
	/**
	 * BPM server settings read from the target object store: secure flag, host, port, context root
	 * and credentials. The three REST helpers build their URLs and Basic auth header from it.
	 */
	OneBPMConnectionInfo OneBPMConn = null;
	/**
	 * Name of the arest element in ACMRESTConfig.xml whose value attribute holds the CE URI.
	 */
	private static final String PROP_CEURI = "com.ibm.ecm.acm.bootstrap.ceuri";
	private static final String CONFIG_FILENAME = "ACMRESTConfig.xml";
	/**
	 * JVM system property naming the folder that holds ACMRESTConfig.xml; when it is unset the
	 * local fallback URI is used.
	 */
	private static final String JVM_PROPERTY_ICM_CASE_CONFIG_FOLDER = "case.config.folder";
	/**
	 * Fallback CE URI used when the config file gives no value or gives one that contains
	 * localhost.
	 */
	private static String ceURILocal = "/FileNet/Local/Engine";

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * constructor
	 * 
	 * @param jobj -&gt;JSONObject containing the input parameters
	 */
	public CloseCase(JSONObject jobj) {
		this.paramJson = jobj;
	}

	/**
	 * This function validates the request parameters and returns error message if anything invalid.
	 * 
	 * @return result -&gt;String containing the result of the function.
	 */
	public String validateParams() throws JSONException {

		// Checks run in order and the first failure returns its message; fields set by earlier
		// checks stay set. A caller can only tell success from failure by the text "Validation
		// successfull.".
		String result = "";
		Connection connection = null;
		Domain domain = null;

		CaseMgmtLogger.trace(logger, "validating the request parameters");
		if (paramJson != null && paramJson.length() > 0) {
			// fetching the request parameters.
			connectionpoint = paramJson.containsKey("connectionpoint") ? paramJson.get("connectionpoint").toString()
					: "";

			// A missing key and an empty value both land here, because a missing key is read as
			// the empty string.
			if (connectionpoint.isEmpty()) {
				result = "Validation Error for connectionpoint parameter. connectionpoint is null";
				return result;
			}

			casetype = paramJson.containsKey("casetype") ? paramJson.get("casetype").toString() : "";
			caseid = paramJson.containsKey("caseid") ? paramJson.get("caseid").toString() : "";

			// either the case type or the case instance id is required.
			if ((casetype.isEmpty() && caseid.isEmpty()) || !casetype.isEmpty() && !caseid.isEmpty()) {
				CaseMgmtLogger.trace(logger,
						"Validation Error. Incorrect parameters for delete case. Either the name of casetype or the id of the case instance should be provided");
				result = "Validation Error. Incorrect parameters for delete case. Either the name of casetype or the id of the case instance should be provided";
				return result;
			}

			tos = paramJson.containsKey("tos") ? paramJson.get("tos").toString() : "";

			if (tos.isEmpty()) {
				result = "Validation Error for tos parameter. TargetObjectStore value  is null";
				return result;
			}

			try {

				cpewsiuri = getCEURI();

				// The connection and domain are built from the URI alone, with no credentials
				// passed in these calls.
				connection = Factory.Connection.getConnection(cpewsiuri);
				domain = Factory.Domain.fetchInstance(connection, null, null);

				// fetching the object store using the OS symbolic name
				objStore = Factory.ObjectStore.fetchInstance(domain, tos, null);

				ObjectStoreReference targetOsRef = new ObjectStoreReference(objStore);
				// The call cache for this object store supplies the BPM connection info that the
				// process-instance helpers need later.
				TargetObjectStoreCallCache targetOsCallCache = TargetObjectStoreCallCache.getInstance(targetOsRef);

				// fetching the one bpm details from target object store.
				OneBPMConn = targetOsCallCache.getOneBPMConnectionInfo();

				// validating the case id
				if (caseid != null && !caseid.isEmpty()) {
					// Fetching the case only proves the id exists; the result is dropped, and an
					// unknown id surfaces as an EngineRuntimeException below.
					ObjectStoreReference objectStoreReference = new ObjectStoreReference(objStore);
					Case.fetchInstance(objectStoreReference, new Id(caseid), new PropertyFilter(), ModificationIntent.MODIFY);
				}

				// validating the connection point
				VWSession vs = new VWSession();
				// Logging on and listing roster names proves the connection point is usable; a
				// VWException from any of these calls maps to the connection point error.
				vs.setBootstrapCEURI(cpewsiuri);

				vs.logon(connectionpoint);
				vs.getRosterNames();
				vs.logoff();

			} catch (VWException ve) {
				result = "Validation error. The connection point value is invalid.";
				return result;
			} catch (EngineRuntimeException ere) {
				String errormsg = ere.getMessage();

				// The engine message is searched for the case id text to tell a bad case id apart
				// from a general connection failure.
				if (caseid != null && errormsg.contains(caseid))
					result = "Validation error. The caseid : " + caseid + "is invalid.";
				else
					result = "CPEConnection error. " + errormsg;

				return result;
			} catch (Exception e) {
				// Any other failure, such as an error reading or parsing the config file, is
				// reported with its message.
				String errormsg = e.getMessage();
				result = "Validation error. " + errormsg;
				return result;
			}
			result = "Validation successfull.";
		} else {
			result = "Validation error. Incorrect parameters for delete case.";
		}
		return result;
	}

	/**
	 * Returns the value attribute of the first element named "arest:" plus the property under the
	 * root, or null when no such element exists.
	 */
	private static String getPropertyValue(Node m_rootNode, String property) {
		String value = null;
		NodeList tagList = ((Element) m_rootNode).getElementsByTagName("arest:" + property);
		if (tagList.getLength() > 0) {
			Node n = tagList.item(0);
			value = ((Element) n).getAttribute("value");
		}
		return value;
	}

	/**
	 * Reads the CE URI from ACMRESTConfig.xml in the folder named by the case.config.folder
	 * property. No property, no file, no matching element, or a value containing localhost all
	 * give the local fallback URI; parse errors propagate to validateParams, which reports them.
	 */
	private static String getCEURI() throws ParserConfigurationException, SAXException, IOException {
		InputStream configStream = null;
		String ceURIValue = null;
		try {
			String caseConfigFolder = System.getProperty(JVM_PROPERTY_ICM_CASE_CONFIG_FOLDER);

			if (caseConfigFolder != null) {
				// A missing file is only logged at info level and then handled like an absent
				// value.
				configStream = new FileInputStream(caseConfigFolder + File.separator + CONFIG_FILENAME);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// keep external entities out of the configuration parse
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder parser = factory.newDocumentBuilder();
				Document m_document = parser.parse(configStream);
				Node m_rootNode = m_document.getDocumentElement();

				ceURIValue = getPropertyValue(m_rootNode, PROP_CEURI);
			}
		} catch (FileNotFoundException e) {
			CaseMgmtLogger.info(logger, e.getLocalizedMessage());
		} finally {
			// The stream is closed on every path, including parse failures.
			if (configStream != null)
				configStream.close();
		}
		// Example: a configured value containing localhost becomes /FileNet/Local/Engine; any
		// other non-null value is used unchanged.
		if (ceURIValue != null) {
			if (ceURIValue.contains("localhost"))
				ceURIValue = ceURILocal;
		} else
			ceURIValue = ceURILocal;

		return ceURIValue;
	}

	/**
	 * Runs a select-all query over the casetype class in the target object store and returns the
	 * rows, or null when the name fails the pattern check or the query throws.
	 */
	private IndependentObjectSet getindependentObjectSet() {
		IndependentObjectSet independentObjectSet = null;
		try {

			// the case type is put into the query text, so only plain class names are accepted
			if (casetype == null || !casetype.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				CaseMgmtLogger.error(logger, "Invalid casetype : " + casetype);
				return null;
			}

			SearchScope searchScope = new SearchScope(objStore);
			// Because the name passed the pattern check, the query text is just "select * from "
			// plus that name, e.g. "select * from MyCase".
			String sqlStr = "select * from " + casetype;
			SearchSQL searchSQL = new SearchSQL(sqlStr);
			CaseMgmtLogger.trace(logger, "Query ::" + sqlStr);
			independentObjectSet = searchScope.fetchObjects(searchSQL, null, null, new Boolean(false));

		} catch (EngineRuntimeException ere) {
			// Query errors are logged and give null, which deleteCase reports as an invalid case
			// type.
			CaseMgmtLogger.error(logger, ere.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return independentObjectSet;
	}

	/**
	 * This function deletes the case instances.
	 * 
	 * @return result -&gt;String containing the result of the function.
	 */
	public String deleteCase() {
		// Result stays empty on full success; otherwise it holds the undeleted case ids, the
		// unfiled document ids, or an error message.
		String result = "";
		Case caseInstance;
		P8ConnectionCache connCache;
		try {
			ObjectStoreReference objectStoreReference = new ObjectStoreReference(objStore);

			// A case type run covers every instance of the class in two passes: first the tasks
			// and workflows of each case, then, only if every case succeeded, the case folders.
			if (!casetype.isEmpty()) {

				IndependentObjectSet independentObjectSet = getindependentObjectSet();
				if (independentObjectSet == null) {
					CaseMgmtLogger.error(logger, "Invalid casetype : " + casetype);
					result = "Validation Error. Invalid casetype : " + casetype;
					return result;
				}

				Iterator it = independentObjectSet.iterator();

				CaseMgmtLogger.trace(logger, "Iterating the independentObject set");
				while (it.hasNext()) {
					// Each row is cast to Folder, so casetype must name a folder class. Any other
					// row throws, and the outer catch reports an error.
					Folder sourceFolder = (Folder) it.next();
					Id caseId = sourceFolder.getProperties().getIdValue("Id");
					CaseMgmtLogger.trace(logger, "Case ID ::" + caseId);
					// Each case gets a fresh connection cache and VW session cache set into
					// CaseMgmtContext before its case API calls.
					connCache = new SimpleP8ConnectionCache();
					CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), connCache));
					CaseMgmtLogger.trace(logger, "Obtained case context");
					if (!deleteCaseInstance(caseId, objectStoreReference)) {
						// Failed ids are collected: the first gives "not deleted : id1", each
						// later one appends ", id2 ".
						if (!result.contains("not deleted"))
							result = "not deleted : " + caseId.toString();
						else
							result = result + ", " + caseId.toString() + " ";
					} else {
						CaseMgmtLogger.info(logger, "Deleted tasks in case instance: " + caseId.toString());
					}

				} // end -- looping through all the caseinstances

				// A single failed case ends the run before the folder pass, so no folder of any
				// case in the set is deleted.
				if (result.contains("not deleted")) {

					return result;

				} else {
					// deleting the case folders .
					IndependentObjectSet independentObjectSet2 = getindependentObjectSet();
					// When the second query finds no folders the code falls through; caseid is
					// empty in a case type run, so the empty result is returned.
					if (!independentObjectSet2.isEmpty()) {

						Iterator itr = independentObjectSet2.iterator();
						CaseMgmtLogger.trace(logger, "Iterating the independentObject set");
						while (itr.hasNext()) {
							Folder sourceFolder = (Folder) itr.next();
							connCache = new SimpleP8ConnectionCache();
							CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), connCache));
							CaseMgmtLogger.trace(logger, "Obtained case context");
							String deletefolderResult = deleteFolder(sourceFolder);
							// deleteFolder returns "false" on failure; the outcome is only logged
							// and the loop goes on with the next folder.
							if (deletefolderResult.contains("false")) {
								CaseMgmtLogger.error(logger, "Case folder NOT Deleted : " + sourceFolder.get_Name());
							} else {
								CaseMgmtLogger.info(logger, "Case folder Deleted : " + sourceFolder.get_Name());
							}
							// Unfiled document lists from each folder are joined with commas
							// behind one leading sentence.
							if (deletefolderResult.contains("unfileddocumentids")) {
								if (result.contains("unfiled"))
									result = result + "," + deletefolderResult;
								else
									result = "These documents were unfiled from case folder while deleting the cases. "
											+ deletefolderResult;
							}
						} // end -- while looping through all the case folders
						return result;
					}

				} // end -- caseinstances delete were successfull

			}

			// Single case run: tasks and workflows are removed first and the case folder only
			// after that succeeds.
			if (caseid != null && !caseid.isEmpty()) {
				Id caseId = new Id(caseid);

				// create connection cache and attach to CaseMgmtContext
				connCache = new SimpleP8ConnectionCache();
				CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), connCache));
				CaseMgmtLogger.trace(logger, "Obtained case context");

				if (deleteCaseInstance(caseId, objectStoreReference)) {

					// A fetchless case is enough since only its folder reference is needed;
					// deleteFolder fetches the folder properties itself.
					caseInstance = Case.getFetchlessInstance(objectStoreReference, caseId);
					Folder caseFolder = caseInstance.getFolderReference().getFetchlessCEObject();
					String deletefolderResult = deleteFolder(caseFolder);
					if (deletefolderResult.contains("false")) {
						CaseMgmtLogger.error(logger, "Case folder NOT Deleted : " + caseFolder.get_Name());
					} else {
						CaseMgmtLogger.info(logger, "Case folder Deleted : " + caseFolder.get_Name());
					}
					if (deletefolderResult.contains("unfileddocumentids")) {
						result = "These documents were unfiled while deleting the case. " + deletefolderResult;
					}

				} else
					result = "Error occured while trying to delete the case with case id " + caseid
							+ " Refer to the Baw logs for more information.";

			}

		} catch (Exception e) {
			// Any exception ends the run and is reported as an error.
			CaseMgmtLogger.info(logger, "Exception --- " + e.getMessage());
			// The message does not say which case or step failed; the details go to the log and
			// the stack trace.
			result = "Error occured while trying to delete the case. Refer to the Baw logs for more information.";
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Removes every task of one case by state and returns false if any step throws; tasks removed
	 * before the failure stay removed. BPM tasks that are working, failed or complete have their
	 * process instance ended over REST and are deleted at once, while other such tasks are queued
	 * with their roster names. Tasks waiting on a precondition or ready are deleted directly.
	 * Queued tasks are then handled in one VW session, where their workflows found by F_CaseTask
	 * are deleted before the task.
	 */
	private boolean deleteCaseInstance(Id caseId, ObjectStoreReference objectStoreReference) {

		boolean result = true;
		try {
			Case caseCase = Case.fetchInstance(objectStoreReference, caseId, new PropertyFilter(),
					ModificationIntent.MODIFY);
			// The solution name, with whitespace removed, is the first argument to fetchProcess
			// when queued workflows are deleted.
			String solutionName = caseCase.getCaseType().getSolutionName();
			CaseMgmtLogger.trace(logger, "Obtained case instance " + caseCase.getId());
			caseCase.getState().toString();
			List<Task> taskList = caseCase.fetchTasks();
			Iterator taskIter = taskList.iterator();
			String sRoster = "";
			String wpNum = "";
			// Parallel lists: the task id at index n lives in the roster at index n; both are
			// always added together so the two iterators stay in step.
			List<String> working_tasks_list = new ArrayList<String>();
			List<String> working_rosters_list = new ArrayList<String>();
			while (taskIter.hasNext()) {
				Task cur_task = (Task) taskIter.next();
				sRoster = cur_task.getRosterName();
				CaseMgmtLogger.trace(logger, "Roster name:" + sRoster);
				CaseMgmtLogger.trace(logger, "Task Name:" + cur_task.getName());
				// States are compared by their string form; a task in a state none of these blocks
				// names is neither deleted nor queued.
				if (cur_task.getState().toString().equals("WORKING")) {
					CaseMgmtLogger.trace(logger, "Task is in working state");

					// Working tasks with a disabled state of 3 are left untouched.
					if (cur_task.getDisabledState().intValue() != 3) {

						// A BPM task with no process instance id is treated like a non-BPM task
						// and queued.
						if (isTaskBPM(cur_task, objectStoreReference) && cur_task.getProcessInstanceId() != null) {

							String processInstanceId = cur_task.getProcessInstanceId();
							CaseMgmtLogger.trace(logger,
									"Trying to delete process instance with id: " + processInstanceId);
							// This throws when the process instance is not deleted, jumping to the
							// catch before the CPE task is removed, so the task remains and the
							// case counts as failed.
							checkAndDeleteProcessInstance(processInstanceId);

							CmTask task = Factory.CmTask.fetchInstance(objStore, cur_task.getId(), null);
							task.delete();
							task.save(RefreshMode.NO_REFRESH);
							CaseMgmtLogger.info(logger, "Deleted the CPE task" + cur_task.getId().toString());
						} else {

							working_tasks_list.add(cur_task.getId().toString());
							working_rosters_list.add(sRoster);
							CmTask task = Factory.CmTask.fetchInstance(objStore, cur_task.getId(), null);
							// Non-BPM working tasks are promoted and saved with refresh before
							// joining the queue that is deleted after the loop.
							task.changeState(LifecycleChangeFlags.PROMOTE);
							CaseMgmtLogger.info(logger, "promoting CPE task " + cur_task.getId().toString());
							task.save(RefreshMode.REFRESH);
						}
					}

				} // end -- for task state is working

				if (cur_task.getState().toString().equals("FAILED")) {
					CaseMgmtLogger.trace(logger, "task is in failed state");

					// Failed tasks with a disabled state of 3 are left untouched, as in the
					// working block.
					if (cur_task.getDisabledState().intValue() != 3) {
						if (isTaskBPM(cur_task, objectStoreReference) && cur_task.getProcessInstanceId() != null) {
							String processInstanceId = cur_task.getProcessInstanceId();
							CaseMgmtLogger.trace(logger,
									"Trying to delete process instance with id: " + processInstanceId);
							checkAndDeleteProcessInstance(processInstanceId);
							CmTask task = Factory.CmTask.fetchInstance(objStore, cur_task.getId(), null);

							task.delete();
							task.save(RefreshMode.NO_REFRESH);
							CaseMgmtLogger.info(logger, "deleted CPE task " + cur_task.getId().toString());
						} else {

							// Failed non-BPM tasks are queued without promotion.
							working_tasks_list.add(cur_task.getId().toString());
							working_rosters_list.add(sRoster);
						}
					}

				} // end -- task in failed state

				if (cur_task.getState().toString().equals("WAITING_PRECONDITION")
						|| cur_task.getState().toString().equals("READY")) {
					CaseMgmtLogger.trace(logger, "task is in waiting or ready state");
					// Tasks that have not started are deleted outright, with no process or
					// workflow lookup.
					CmTask task = Factory.CmTask.fetchInstance(objStore, cur_task.getId(), null);
					task.delete();
					task.save(RefreshMode.NO_REFRESH);
					CaseMgmtLogger.info(logger, "Deleted the failed task " + cur_task.getId().toString());

				} // end -- task in waiting state

				if (cur_task.getState().toString().equals("COMPLETE")) {
					CaseMgmtLogger.trace(logger, "task is in complete state");

					// Completed tasks get no disabled-state check before their process instance is
					// removed or they are queued.
					if (isTaskBPM(cur_task, objectStoreReference) && cur_task.getProcessInstanceId() != null) {
						String processInstanceId = cur_task.getProcessInstanceId();
						CaseMgmtLogger.trace(logger, "Trying to delete process instance with id: " + processInstanceId);
						checkAndDeleteProcessInstance(processInstanceId);
						CmTask task = Factory.CmTask.fetchInstance(objStore, cur_task.getId(), null);
						task.delete();
						task.save(RefreshMode.NO_REFRESH);

						CaseMgmtLogger.info(logger, "deleted filenet task " + cur_task.getId().toString());

					} else {

						working_tasks_list.add(cur_task.getId().toString());
						working_rosters_list.add(sRoster);
					}
				} // end -- for complete state

			} // end -- looping through all the tasks --- while

			// delete cpe tasks from working roster
			if (!working_tasks_list.isEmpty()) {
				CaseMgmtLogger.trace(logger, "Processing CPE workflows and tasks.");
				VWSession vs = new VWSession();
				if (vs == null)
					CaseMgmtLogger.info(logger, "vw session is null");

				vs.setBootstrapCEURI(cpewsiuri);

				vs.logon(connectionpoint);
				try {
				// Example: a solution named "Claims Demo" gives "ClaimsDemo".
				String s = solutionName.replaceAll("\\s", "");

				// Every collected task id is looked up in the roster of its own task.
				VWRoster vr = null;
				String staskid = "";
				Iterator working_tasks_iter = working_tasks_list.iterator();
				Iterator working_rosters_iter = working_rosters_list.iterator();
				while (working_tasks_iter.hasNext()) {

					staskid = (String) working_tasks_iter.next();
					vr = vs.getRoster((String) working_rosters_iter.next());
					VWGuid taskguid = new VWGuid(staskid);
					// The single substitution value binds the task GUID to :A in the where clause
					// below.
					Object subvar[] = { taskguid };
					Object minvalue[] = null;
					Object maxvalue[] = null;
					String index = null;
					int queryflags = 96;
					// We only want the process instances that are spawned from the
					// task id.
					String whereclause = "F_CaseTask= :A";
					int fetchType = 4;
					VWRosterQuery rQuery = vr.createQuery(index, minvalue, maxvalue, queryflags, whereclause, subvar,
							fetchType);
					// Every workflow matching the task is deleted before the task itself; a
					// failure in between leaves the CPE task in place and makes the method return
					// false.
					while (rQuery.hasNext()) {
						VWRosterElement re = (VWRosterElement) rQuery.next();

						wpNum = re.getWorkflowNumber();
						VWProcess theProcess = vs.fetchProcess(s, wpNum);
						theProcess.delete();
						CaseMgmtLogger.info(logger, "Deleted the P8 workflow : " + wpNum);
					}
					// deleting the CPE task
					CmTask task = Factory.CmTask.fetchInstance(objStore, new Id(staskid), null);
					task.delete();
					task.save(RefreshMode.NO_REFRESH);
					CaseMgmtLogger.info(logger, "Deleted CPE task : " + staskid);
				}
				} finally {
					vs.logoff();
				}

			}

		} catch (EngineRuntimeException ere) {
			// Both catches give false, and deleteCase then records this case id as not deleted.
			CaseMgmtLogger.error(logger,
					"Exception occured while trying to delete the case with ID " + caseId.toString());
			ere.printStackTrace();
			result = false;
		} catch (Exception e) {
			CaseMgmtLogger.error(logger,
					"Exception occured while trying to delete the case with ID " + caseId.toString());
			e.printStackTrace();
			result = false;
		}

		return result;

	}

	/*
	 * This function checks if the task is a custom task
	 */
	private boolean isCustomTask(Task task) {
		// A DynamicTask counts as custom; isTaskBPM returns false for such tasks without any
		// lookup.
		boolean isCustomTask = false;
		if (task instanceof DynamicTask)
			isCustomTask = true;

		return isCustomTask;
	}

	/**
	 * Only tasks that are neither to-do nor DynamicTask are checked. A task counts as BPM when the
	 * default object of its class's CmAcmTaskTypeInfo resolves to deployed type info whose
	 * user-launched workflow type is IBM_BPM. No default object, no type info or no workflow type
	 * gives false.
	 */
	private boolean isTaskBPM(Task task, ObjectStoreReference targetOsRef) {

		boolean isTaskBPM = false;

		if (!task.isToDo() && !isCustomTask(task)) {

			// The class description is fetched with a filter that brings in the property
			// descriptions and their default-object values in the same call.
			ClassDescription taskClassDesc = Factory.ClassDescription.fetchInstance(targetOsRef.getFetchlessCEObject(),
					task.getTaskTypeName(), getPropertyFilterForTaskClassDescription());
			@SuppressWarnings("javadoc")
			PropertyDescription typeInfoPd = CEObject.findRequiredPropertyDescription(
					taskClassDesc.get_PropertyDescriptions(), "CmAcmTaskTypeInfo");
			@SuppressWarnings("javadoc")
			PropertyEngineObject defObjProp = (PropertyEngineObject) CEObject.findRequiredProperty(
					typeInfoPd.getProperties(), "PropertyDefaultObject");

			DeployedTaskTypeInfo.Unmodifiable deployedTaskTypeInfo = null;
			// Only a set default object supplies the id used to look up deployed type info, keyed
			// by object store, class id and that object id.
			if (defObjProp.getState() != PropertyState.NO_VALUE)
				deployedTaskTypeInfo = DeployedTaskTypeInfoCache.getDeployedTaskTypeInfo(targetOsRef,
						taskClassDesc.get_Id(), new Id(defObjProp.getObjectReference().getObjectIdentity()));

			if (deployedTaskTypeInfo != null) {
				WorkflowType wfType = deployedTaskTypeInfo.getUserLaunchedWorkflowType();
				if (wfType == WorkflowType.IBM_BPM)
					isTaskBPM = true;
				else
					isTaskBPM = false;
			}

			return isTaskBPM;
		} else {
			return false;
		}

	}

	/**
	 * Builds the filter for the task class description fetch. Each element includes one named
	 * property; the first argument is the recursion depth, 0 for properties on the class
	 * description itself and 1 for properties one level down, such as values on each property
	 * description.
	 */
	private PropertyFilter getPropertyFilterForTaskClassDescription() {

		// create property filter
		PropertyFilter pf = new PropertyFilter();

		// These properties are read from each property description returned with the class.
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "CmAcmIsContainer", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(0), null, Boolean.TRUE, "CmAcmWorkflowParameters", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(0), null, Boolean.TRUE, "CmAcmTaskTypeInfo", null));
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "CmAcmLaunchMode", null));

		pf.addIncludeProperty(
				new FilterElement(new Integer(0), null, Boolean.TRUE, "MaximumLengthString", null));

		pf.addIncludeProperty(
				new FilterElement(new Integer(0), null, Boolean.TRUE, "IsValueRequired", null));
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "IsHidden", null));
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "IsOrderable", null));
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "IsSelectable", null));
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "IsSearchable", null));
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "IsSystemOwned", null));
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "Settability", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(0), null, Boolean.TRUE, "RequiresUniqueElements", null));
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "SymbolicName", null));
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "Cardinality", null));

		// choice list properties
		pf.addIncludeProperty(new FilterElement(new Integer(1), null, Boolean.TRUE, "HasHierarchy", null));
		pf.addIncludeProperty(new FilterElement(new Integer(1), null, Boolean.TRUE, "DataType", null));
		pf.addIncludeProperty(new FilterElement(new Integer(1), null, Boolean.TRUE, "DisplayName", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "ChoiceIntegerValue", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "ChoiceStringValue", null));

		// class description properties
		pf.addIncludeProperty(new FilterElement(new Integer(0), null, Boolean.TRUE, "Id", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(0), null, Boolean.TRUE, "DescriptiveText", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(0), null, Boolean.TRUE, "SuperclassPropertyCount", null));

		// property description properties
		pf.addIncludeProperty(
				new FilterElement(new Integer(0), null, Boolean.TRUE, "PropertyDescriptions", null));

		// Depth 1 reaches values on the property descriptions fetched above; PropertyDefaultObject
		// is the one isTaskBPM reads.
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyDefaultString", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyDefaultObject", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyDefaultBoolean", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyDefaultDateTime", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyDefaultFloat64", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyDefaultId", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyDefaultInteger32", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyMinimumDateTime", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyMaximumDateTime", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyMinimumFloat64", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyMinimumInteger32", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyMaximumFloat64", null));
		pf.addIncludeProperty(
				new FilterElement(new Integer(1), null, Boolean.TRUE, "PropertyMaximumInteger32", null));
		pf.addIncludeProperty(new FilterElement(new Integer(1), null, Boolean.TRUE, "MarkingSet", null));
		pf.addIncludeProperty(new FilterElement(new Integer(1), null, Boolean.TRUE, "Markings", null));
		pf.addIncludeProperty(new FilterElement(new Integer(1), null, Boolean.TRUE, "MarkingValue", null));
		pf.addIncludeProperty(new FilterElement(new Integer(1), null, Boolean.TRUE, "ChoiceList", null));
		pf.addIncludeProperty(new FilterElement(new Integer(1), null, Boolean.TRUE, "ChoiceValues", null));
		pf.addIncludeProperty(new FilterElement(new Integer(1), null, Boolean.TRUE, "ChoiceType", null));

		return pf;

	}

	/**
	 * A running process is terminated first and is deleted only if the terminate call reports
	 * STATE_TERMINATED. A process that is not running, or whose summary could not be read, goes
	 * straight to delete. A process that is not deleted throws, so its task stays and the case is
	 * reported not deleted.
	 */
	private void checkAndDeleteProcessInstance(String processInstanceID) throws Exception {
		boolean deleted = false;
		// Example: a summary state of STATE_RUNNING leads to terminate then delete; any other
		// state, or an empty or failed summary, goes to delete directly.
		if (isProcessInstanceActive(processInstanceID)) {
			if (terminateProcessInstance(processInstanceID))
				deleted = deleteProcessInstance(processInstanceID);
		} else {
			deleted = deleteProcessInstance(processInstanceID);
		}
		if (!deleted)
			throw new Exception("The process instance " + processInstanceID + " was not deleted.");
	}

	@SuppressWarnings("deprecation")
	private boolean isProcessInstanceActive(String processInstanceID) {
		// Returns true only when the summary request succeeds and data.state is STATE_RUNNING;
		// errors, an empty body and any other state give false.
		boolean isActive = false;
		JSONObject bpmJObj = null;

		try {
			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			// The protocol follows the secure flag, https when set and http otherwise, followed by
			// host, port and context root from the BPM settings and then the process path with the
			// instance id.
			String summaryURL = proto + "://" + OneBPMConn.getHost() + ":" + OneBPMConn.getPort()
					+ OneBPMConn.getOneBPMContextRoot() + "/rest/bpm/wle/v1/process/" + processInstanceID
					+ "?parts=summary";
			CaseMgmtLogger.trace(logger, "summary url : " + summaryURL);
			URL url = new URL(summaryURL);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

			String username = OneBPMConn.getUsername();
			String password = OneBPMConn.getPassword();

			String userPassword = username + ":" + password;
			// Credentials go in a Basic header as user:password, Base64 encoded from the platform
			// default charset bytes.
			String encodedCredentials = Base64.getEncoder().encodeToString(userPassword.getBytes());

			// setting urloconnection properties
			urlConn.setRequestProperty("Authorization", "Basic " + encodedCredentials);
			urlConn.setRequestMethod("GET");
			urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConn.setRequestProperty("Accept", "application/json");

			// A status of 400 or more gives an empty body, which is logged here rather than
			// thrown.
			String body = getResponseBody(urlConn);
			if (body == null || body.length() == 0) {

				CaseMgmtLogger.info(logger,
						"Error occured while finding the summary of process instance with processId "
								+ processInstanceID);

			} else {
				bpmJObj = new JSONObject(body);

				// A body without data or data.state throws JSONException, which is caught and
				// leaves the result false.
				if (bpmJObj.getJSONObject("data").getString("state").equals("STATE_RUNNING"))
					isActive = true;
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

	@SuppressWarnings("deprecation")
	private boolean terminateProcessInstance(String processInstanceID) {
		// POSTs action=terminate and returns true only when data.state comes back as
		// STATE_TERMINATED; empty bodies, other states and I/O or JSON errors give false.
		boolean terminated = false;
		JSONObject bpmJObj = null;

		try {

			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			// Same base URL as the summary call, with the terminate action and a summary part
			// requested.
			String terminateURL = proto + "://" + OneBPMConn.getHost() + ":" + OneBPMConn.getPort()
					+ OneBPMConn.getOneBPMContextRoot() + "/rest/bpm/wle/v1/process/" + processInstanceID
					+ "?action=terminate&parts=summary";

			URL url = new URL(terminateURL);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

			String username = OneBPMConn.getUsername();
			String password = OneBPMConn.getPassword();

			String userPassword = username + ":" + password;
			String encodedCredentials = Base64.getEncoder().encodeToString(userPassword.getBytes());

			// setting urloconnection properties
			urlConn.setRequestProperty("Authorization", "Basic " + encodedCredentials);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConn.setRequestProperty("Accept", "application/json");

			String body = getResponseBody(urlConn);
			if (body == null || body.length() == 0) {

				CaseMgmtLogger.info(logger,
						"Error occured while terminating process with processId " + processInstanceID);

			} else {
				bpmJObj = new JSONObject(body);

				if (!bpmJObj.getJSONObject("data").getString("state").equals("STATE_TERMINATED"))
					CaseMgmtLogger.info(logger,
							"Error occured while terminating process with processId " + processInstanceID);
				else
					terminated = true;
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
	 * POSTs action=delete with parts=none and returns true only when data.state equals "Deleted".
	 * All failures are logged and give false.
	 */
	@SuppressWarnings("deprecation")
	private boolean deleteProcessInstance(String processInstanceID) {
		boolean deleted = false;
		JSONObject bpmJObj = null;
		try {

			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			String deleteURL = proto + "://" + OneBPMConn.getHost() + ":" + OneBPMConn.getPort()
					+ OneBPMConn.getOneBPMContextRoot() + "/rest/bpm/wle/v1/process/" + processInstanceID
					+ "?action=delete&parts=none";
			URL url = new URL(deleteURL);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

			String username = OneBPMConn.getUsername();
			String password = OneBPMConn.getPassword();

			String userPassword = username + ":" + password;
			String encodedCredentials = Base64.getEncoder().encodeToString(userPassword.getBytes());

			// setting urloconnection properties
			urlConn.setRequestProperty("Authorization", "Basic " + encodedCredentials);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConn.setRequestProperty("Accept", "application/json");

			String body = getResponseBody(urlConn);
			if (body == null || body.length() == 0) {

				CaseMgmtLogger.error(logger, "Error occured while deleting process with processId " + processInstanceID);

			} else {

				bpmJObj = new JSONObject(body);

				if (!bpmJObj.getJSONObject("data").getString("state").equals("Deleted"))
					CaseMgmtLogger.error(logger,
							"Error occured while deleting process with processId " + processInstanceID);
				else {
					CaseMgmtLogger.info(logger, "Deleted the process with processId " + processInstanceID);
					deleted = true;
				}
			}

		} catch (MalformedURLException e) {
			CaseMgmtLogger.error(logger, e.getMessage());
		} catch (IOException ioe) {
			CaseMgmtLogger.error(logger, ioe.getMessage());
		} catch (JSONException je) {
			CaseMgmtLogger.error(logger, je.getMessage());
		} catch (Exception ex) {
			CaseMgmtLogger.error(logger, ex.getMessage());
			ex.printStackTrace();
		}

		return deleted;
	}

	/**
	 * Retrieves response body from a connection.
	 */
	private String getResponseBody(HttpURLConnection urlConn) throws IOException {

		// The response code is read before the stream; a connection failure throws IOException
		// from here to the calling helper.
		CaseMgmtLogger.trace(logger, "urlConn.getResponseCode()" + urlConn.getResponseCode());
		// For codes below 400 the body is read line by line, each line ended with a newline; for
		// 400 or more an empty string is returned without reading the error stream.
		if (urlConn.getResponseCode() < 400) {
			InputStream respStream = urlConn.getInputStream();
			BufferedReader reader = null;
			StringBuilder sb = new StringBuilder();
			// A null stream also gives an empty string.
			if (respStream != null) {
				InputStreamReader isReader = new InputStreamReader(respStream, "UTF-8");
				reader = new BufferedReader(isReader);
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append((line + '\n'));
				}
				reader.close();
				isReader.close();
			}

			return sb.toString();
		}
		return "";
	}

	/*
	 * Deletes the folder after deleting all of its subfolders recursively. Contained documents that are also
	 * filed in other folders are unfiled from this folder, the others are deleted.
	 */

	private String deleteFolder(Folder sourceFolder) {
		// These properties are fetched in one call so the subfolder set, document set and names
		// are at hand without further lookups.
		String[] prop = { "SubFolders", "ContainedDocuments", "FolderName", "Containees", "Containers", "Name", "Head",
				"ID" };

		String result = "";

		try {
			sourceFolder.fetchProperties(prop);

			String source_name = sourceFolder.get_Name();
			CaseMgmtLogger.trace(logger,
					"Processing the case folder : " + source_name + "fetching the folder properties");

			FolderSet subFolders = sourceFolder.get_SubFolders();

			Iterator it = subFolders.iterator();
			// Subfolders are handled depth-first, so each folder is emptied of its subfolders
			// before its own documents and then itself are removed.
			while (it.hasNext()) {
				com.filenet.api.core.Folder subFolder = (Folder) it.next();
				String name = subFolder.get_FolderName();
				CaseMgmtLogger.trace(logger, "Deleting the Subfolder = " + name);
				deleteFolder(subFolder);

			}

			DocumentSet documents = sourceFolder.get_ContainedDocuments();

			Iterator it_documents = documents.iterator();
			String unfileddocs = "";

			while (it_documents.hasNext()) {

				com.filenet.api.core.Document retrieveDoc = (com.filenet.api.core.Document) it_documents.next();

				String name = retrieveDoc.get_Name();

				CaseMgmtLogger.trace(logger, "Processing document with Document Name :: " + name);

				ReferentialContainmentRelationshipSet fldrs = retrieveDoc.get_Containers();

				// count the folders the document is filed in
				Iterator iterator = fldrs.iterator();
				// Counting containment relationships decides the action: filed in more than one
				// folder means unfile from this folder only; filed here alone means delete the
				// document.
				int i = 0;
				while (iterator.hasNext()) {
					i = i + 1;
					iterator.next();
				}

				if (i > 1) {
					// Example: two multi-filed documents d1 and d2 give "unfileddocumentids :
					// d1,d2"; deleteCase looks for that prefix.
					if (!result.contains("unfileddocumentids ")) {
						result = "unfileddocumentids : ";
						result = result + retrieveDoc.get_Id();
					} else {
						result = result + "," + retrieveDoc.get_Id();
					}

					CaseMgmtLogger.trace(logger, "Unfiling the document" + name);
					ReferentialContainmentRelationship rcr = sourceFolder.unfile(retrieveDoc);
					rcr.save(RefreshMode.NO_REFRESH);

				} else {
					CaseMgmtLogger.info(logger,
							"Deleted the document with name : " + name + " Id : " + retrieveDoc.get_Id());
					retrieveDoc.delete();
					retrieveDoc.save(RefreshMode.NO_REFRESH);
				}

			}

			// The folder is deleted last, after its subfolders and documents have been removed or
			// unfiled.
			sourceFolder.delete();
			sourceFolder.save(RefreshMode.NO_REFRESH);
			CaseMgmtLogger.info(logger, "Folder : " + source_name + " is Deleted");

		} catch (EngineRuntimeException ere) {
			CaseMgmtLogger.error(logger, "Exception --- " + ere.getMessage());
			ere.printStackTrace();
			// Any failure returns "false", dropping the unfiled ids gathered so far; deleteCase
			// checks for that text.
			result = "false";

		} catch (Exception e) {
			CaseMgmtLogger.error(logger, "Exception --- " + e.getMessage());
			e.printStackTrace();
			result = "false";
		}

		return result;
	}

}
