/*
 * Copies the process definition (XPDL) documents of a case management solution definition under a
 * new prefix and solution name, and validates them against a process engine configuration. A load
 * call builds the shared xpdlFiles list from the solution's case types or its global process
 * collection, optionally limited to snapshot document versions, and fetches each document from the
 * design object store. updateXpdlFiles parses each collection, rewrites workflow, field, queue,
 * step, instruction and expression names from the old prefix to the new one, and keeps the result
 * in memory. checkInXpdlFiles stores each result as a new document and records its version series
 * id, which the replace methods then write back into the solution definition. Calls must follow
 * that order on one instance, because each step reads the fields the previous one filled in.
 */
package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.SubSetImpl;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.DocumentDetails;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskType;

import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWCompoundStepDefinition;
import filenet.vw.api.VWEventDefinition;
import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWInstructionDefinition;
import filenet.vw.api.VWInvokeInstruction;
import filenet.vw.api.VWMapDefinition;
import filenet.vw.api.VWMapNode;
import filenet.vw.api.VWParameterDefinition;
import filenet.vw.api.VWReceiveInstruction;
import filenet.vw.api.VWReplyInstruction;
import filenet.vw.api.VWRollbackInstruction;
import filenet.vw.api.VWRouteDefinition;
import filenet.vw.api.VWSimpleInstruction;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWValidationError;
import filenet.vw.api.VWWFEInstruction;
import filenet.vw.api.VWWebServiceParameterDefinition;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;

/**
 * Each instance works on one solution definition. Every load call replaces xpdlFiles, so a later
 * load discards any updated streams and new ids that the earlier list held.
 */
public final class XPDLBuilder {
	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private final static String ARROW_LINE = " --> ";
	/**
	 * Matched case-insensitively against each field's original name. A field with this name gets
	 * the case type id as its required class.
	 */
	private final static String F_CASEFOLDER = "F_CaseFolder";
	/**
	 * A field with this name gets, as its required class, the id of the task whose name equals the
	 * workflow name.
	 */
	private final static String F_CASETASK = "F_CaseTask";
	/**
	 * A field with this name gets its value reset to a quoted string made from the new prefix and
	 * the new solution name.
	 */
	private final static String SOLUTION_IDENT = "SolutionIdentifier";
	/**
	 * Store from which the XPDL documents are read and in which the rewritten copies are created.
	 */
	ObjectStoreReference designObjectStore;
	/**
	 * Solution definition that supplies case types, tasks and properties, and that
	 * replaceXpdlIdsInSdf and replaceGlobalXpdlIdsInSdf change in place.
	 */
	private final SolutionType sol;
	/**
	 * Local names of the solution's properties in sorted order.
	 * updatePropertiesInExpressionOrCondition relies on the sort: a name that is a prefix of
	 * another, such as "Interest" before "InterestRate", always comes first.
	 */
	private String[] solPropList;
	
	/**
	 * Parsed global process collection. It stays null when the solution has none, and validate
	 * then registers no external workflows.
	 */
	private VWWorkflowCollectionDefinition globalWFCollection;
	private ArrayList<XpdlFileInfo> xpdlFiles; // list of ids of xpdl files attached to the solution

	/**
	 * The property list is built at once, so the solution passed in must already carry its
	 * property definitions.
	 */
	public XPDLBuilder(ObjectStoreReference designOS, SolutionType sol) {
		this.designObjectStore = designOS;
		this.sol = sol;
		initSolPropList();
	}
	
	/**
	 * Fills the array in definition order, then sorts it lexicographically. For example, "X_Rate",
	 * "X_Interest", "X_InterestRate" become "X_Interest", "X_InterestRate", "X_Rate".
	 */
	private void initSolPropList(){
		int i = 0;
		solPropList = new String[sol.getProperties().getPropertyDefinition().size()];
		for ( CmisPropertyDefinitionType  p: sol.getProperties().getPropertyDefinition()){
			solPropList[i] = p.getLocalName();
			i++;
		}
		Arrays.sort( solPropList );
	}

	/**
	 * Reads the global collection named by the solution into globalWFCollection. A missing
	 * document raises A0267E and a parse failure raises A0087E. When the solution has no
	 * collection or an empty content id, the field keeps its previous value.
	 */
	public void loadGlobalWFCollection() {

		ContentType globalProcessCollection = sol.getGlobalProcessCollection();
		if (globalProcessCollection != null) {
			String guid = globalProcessCollection.getContentId();
			if (guid != null && !guid.equalsIgnoreCase("")) {
				// The content id is a version series id given as a string, so the lookup goes to
				// that series rather than to one fixed version.
				Document doc = CEObject.getDocument(designObjectStore, guid);
				if(doc == null)
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0267E.XPDL_MISSING", guid);
				ContentElementList elements = doc.get_ContentElements();
				// Only the first content element is read; any further elements of the document are
				// ignored.
				ContentTransfer element = (ContentTransfer) elements.get(0);
				InputStream globalXPDLStream = element.accessContentStream();
				try {
					globalWFCollection = VWWorkflowCollectionDefinition
							.read(globalXPDLStream);
				} catch (VWException e) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
				} finally {
					try {
						globalXPDLStream.close();
					} catch (IOException e) {
						CaseMgmtLogger.warn(logger, "Unable to close global XPDL stream");
					}
				}
			}
		}
	}
	
	/**
	 * Loads the global collection entry into xpdlFiles instead of the per-case-type process
	 * definitions.
	 */
	public void loadGlobalXpdlFiles(){
		loadXpdlFiles(true);
	}
	
	public void loadXpdlFiles() {
		loadXpdlFiles(false);
	}
	
	/**
	 * Same as loadGlobalXpdlFiles, but fetches the document version recorded in the given snapshot
	 * details.
	 */
	public void loadGlobalXpdlFilesForSnapshot(List<DocumentDetails> documentsInfo){
		loadXpdlFilesForSnapshot(true, documentsInfo);
	}
	
	public void loadXpdlFilesForSnapshot(List<DocumentDetails> documentsInfo) {
		loadXpdlFilesForSnapshot(false, documentsInfo);
	}
	
	
	/**
	 * Rebuilds xpdlFiles, then fetches each entry's document and fills in the metadata that
	 * checkInXpdlFiles copies to the new document. Entries with a null or empty guid are left
	 * unfilled, so their originalXPDLStream stays null and updateXpdlFiles skips them.
	 */
	public void loadXpdlFiles(boolean isGlobalXpdl) {
		CaseMgmtLogger.info(logger, "loadXpdlFiles");
		if(isGlobalXpdl){
			buildGlobalXpdlIdArray();
		}else{
			buildXpdlIdArray();
		}
		// get the original xpdl files
		for (XpdlFileInfo xpdlDocRef : xpdlFiles) {
			if (xpdlDocRef.guid != null && !xpdlDocRef.guid.equals("")) {
				CaseMgmtLogger
						.info(logger, "Getting guid :" + xpdlDocRef.guid);
				Document doc = CEObject.getDocument(designObjectStore,
						xpdlDocRef.guid);
				// A case type that points at a document no longer in the store stops the whole
				// load with A0267E.
				if(doc == null)
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0267E.XPDL_MISSING", xpdlDocRef.guid);
				CaseMgmtLogger
						.info(logger, "Writing guid :" + xpdlDocRef.guid);
				xpdlDocRef.doc = doc;
				ContentElementList elements = doc.get_ContentElements();
				ContentTransfer element = (ContentTransfer) elements.get(0);
				// This stream is left open for validate to read. updateXpdlFile opens its own
				// content stream instead of using this one.
				xpdlDocRef.originalXPDLStream = element.accessContentStream();
				xpdlDocRef.retrievalName = element.get_RetrievalName();
				xpdlDocRef.mimeType = element.get_ContentType();
				// The title, retrieval name and mime types gathered here become the attributes of
				// the copy made in checkInXpdlFiles.
				xpdlDocRef.title = doc.getProperties().getStringValue(
						"DocumentTitle");
				// The containment name under the document's first folder relationship becomes the
				// file name. Without any container the name stays null, and the checked-out error
				// in validate then reports an empty name.
				SubSetImpl containers = (SubSetImpl) doc.getProperties()
						.getObjectValue("Containers");
				Iterator<DynamicReferentialContainmentRelationship> it = containers.iterator();
				if(it.hasNext()) {
					DynamicReferentialContainmentRelationship drcr = it.next();	
				    xpdlDocRef.name = drcr.get_ContainmentName();
				}
				// A reserved document marks the entry as checked out, which validate rejects for
				// original solutions and areFilesCheckedOut reports.
				xpdlDocRef.bCheckedOut = doc.get_IsReserved();
			}
		}
	}
	
	/**
	 * Snapshot variant of loadXpdlFiles. Each document is fetched by the specific version id
	 * stored in docId, while guid is still used to match the solution definition and in log and
	 * error messages.
	 */
	public void loadXpdlFilesForSnapshot(boolean isGlobalXpdl, List<DocumentDetails> documentsInfo) {
		CaseMgmtLogger.info(logger, "loadXpdlFiles");
		if(isGlobalXpdl){
			buildGlobalXpdlIdArrayForSnapshot(documentsInfo);
		}else{
			buildXpdlIdArrayForSnapshot(documentsInfo);
		}
		// get the original xpdl files
		for (XpdlFileInfo xpdlDocRef : xpdlFiles) {
			if (xpdlDocRef.guid != null && !xpdlDocRef.guid.equals("")) {
				CaseMgmtLogger
						.info(logger, "Getting guid :" + xpdlDocRef.guid);
				// Using docId means the snapshot's recorded version is read even when the series
				// has newer versions.
				Document doc = CEObject.getDocument(designObjectStore,
						new Id(xpdlDocRef.docId));
				if(doc == null)
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0267E.XPDL_MISSING", xpdlDocRef.guid);
				CaseMgmtLogger
						.info(logger, "Writing guid :" + xpdlDocRef.guid);
				xpdlDocRef.doc = doc;
				ContentElementList elements = doc.get_ContentElements();
				ContentTransfer element = (ContentTransfer) elements.get(0);
				xpdlDocRef.originalXPDLStream = element.accessContentStream();
				xpdlDocRef.retrievalName = element.get_RetrievalName();
				xpdlDocRef.mimeType = element.get_ContentType();
				xpdlDocRef.title = doc.getProperties().getStringValue(
						"DocumentTitle");
				SubSetImpl containers = (SubSetImpl) doc.getProperties()
						.getObjectValue("Containers");
				Iterator<DynamicReferentialContainmentRelationship> it = containers.iterator();
				if(it.hasNext()) {
					DynamicReferentialContainmentRelationship drcr = it.next();	
				    xpdlDocRef.name = drcr.get_ContainmentName();
				}
				xpdlDocRef.bCheckedOut = doc.get_IsReserved();
			}
		}
	}
	
	/**
	 * Must run after a load call, since it works on the loaded entries. With preserveIds set, the
	 * document names keep their old prefix; otherwise each name is renamed through the same prefix
	 * replacement used inside the XPDL.
	 */
	public void updateXpdlFiles(String currentSolutionName,
			String currentPrefix, String newSolutionName, String newPrefix,
			boolean reuseProperties, boolean preserveIds) {
		CaseMgmtLogger.info(logger, "updateXpdlFiles");
		for (XpdlFileInfo xpdlDocRef : xpdlFiles) {
			// Entries whose document was never fetched (empty guid) get no newXPDLStream, so
			// checkInXpdlFiles also skips them.
			if (xpdlDocRef.originalXPDLStream == null)
				continue;
			updateXpdlFile(currentSolutionName, currentPrefix, newSolutionName,
					newPrefix, xpdlDocRef, reuseProperties, preserveIds);
			if (!preserveIds) {
				String newName = SolutionBuilder.replacePrefix(xpdlDocRef.name,
						currentPrefix, newPrefix);
				// A name that differs only in letter case is not taken over.
				if (newName != null && !newName.equalsIgnoreCase(xpdlDocRef.name))
					xpdlDocRef.name = newName;
			}
		}
	}

	/**
	 * Creates one new document in the target folder for each updated entry, copying the class,
	 * title, name, retrieval name and mime types of the source. The new version series id goes
	 * into newGuid, which the replace methods then write into the solution definition.
	 */
	public void checkInXpdlFiles(String newSolutionFolderNameFullPath) {
		CaseMgmtLogger.info(logger, "checkInXpdlFiles");
		for (XpdlFileInfo xpdlDocRef : xpdlFiles) {
			if (xpdlDocRef.newXPDLStream == null)
				continue;
			// create new xpdl docs from the updated xpdl files
			Document newXpdlDoc = SolutionBuilder.createDocument(designObjectStore, newSolutionFolderNameFullPath, xpdlDocRef.doc.getClassName(), xpdlDocRef.title, xpdlDocRef.name, xpdlDocRef.retrievalName, xpdlDocRef.mimeType, xpdlDocRef.doc.get_MimeType(), null, xpdlDocRef.newXPDLStream);
			// The version series id, not the document id, is recorded, so it matches the kind of
			// id read from the content ids.
			xpdlDocRef.newGuid = newXpdlDoc.get_VersionSeries().get_Id().toString();
		}
	}
	
	/**
	 * Points the solution's global process collection at the new document id. After
	 * buildGlobalXpdlIdArray the list holds at most one entry; an empty list leaves the solution
	 * unchanged.
	 */
	public void replaceGlobalXpdlIdsInSdf(){
		for (XpdlFileInfo xpdlDocRef : xpdlFiles) {
			ContentType ct = new ContentType();
			ct.setContentId(xpdlDocRef.newGuid);
			sol.setGlobalProcessCollection(ct);
		}	
	}
	
	/**
	 * For each entry, finds the first case type whose process definition still carries the entry's
	 * old guid and replaces it with newGuid. An entry that matches no case type raises A0246E.
	 * Because a matched case type then holds the new id, a second entry with the same old guid
	 * moves on to the next case type with that id.
	 */
	public void replaceXpdlIdsInSdf() {
		CaseTypesType cases = sol.getCaseTypes();
		List<CaseTypeType> caseList = cases.getCaseType();
		boolean foundGuid = false;
		for (XpdlFileInfo xpdlDocRef : xpdlFiles) {
			foundGuid = false;
			for (CaseTypeType c : caseList) {
				ContentType processDefinition = c.getProcessDefinition();
				if (processDefinition == null) {
					continue;
				}
				String guid = processDefinition.getContentId();
				// Exact, case-sensitive comparison of ids.
				if (guid.equals(xpdlDocRef.guid)) {
					processDefinition.setContentId(xpdlDocRef.newGuid);
					foundGuid = true;
					break;
				}
				
			}
			if (!foundGuid) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0246E.XPDL_GUID_NOT_FOUND", xpdlDocRef.guid);
			}
		}
	}
	
	/**
	 * Global entries get no caseTypeId or taskTypes, so updateXpdlFile leaves the F_CaseFolder and
	 * F_CaseTask required classes and the roster name alone for them.
	 */
	private void buildGlobalXpdlIdArray() {
		xpdlFiles = new ArrayList<XpdlFileInfo>();
		CaseMgmtLogger.info(logger, "buildGlobalXpdlIdArray");
		ContentType globalProcessCollection = sol.getGlobalProcessCollection();
		if (globalProcessCollection != null) {
			String guid = globalProcessCollection.getContentId();
			if (guid != null && !guid.equalsIgnoreCase("")) {
				XpdlFileInfo xpdlDocRef = new XpdlFileInfo();
				xpdlDocRef.guid = guid;
				xpdlFiles.add(xpdlDocRef);
			}
		}
		
	}
	
	/**
	 * Adds one entry per case type that has a process definition, even if its content id is empty.
	 * The entry records the case type id and a map from task name to task id.
	 */
	private void buildXpdlIdArray() {
		xpdlFiles = new ArrayList<XpdlFileInfo>();
		CaseMgmtLogger.info(logger, "buildXpdlArray");
		CaseTypesType cases = sol.getCaseTypes();
		List<CaseTypeType> caseList = cases.getCaseType();
		for (CaseTypeType c : caseList) {
			ContentType guid = c.getProcessDefinition();
		if (guid != null) {
				String guidStr = guid.getContentId();
				XpdlFileInfo xpdlDocRef = new XpdlFileInfo();
				xpdlDocRef.guid = guidStr;
				xpdlDocRef.caseTypeId = c.getId();
				xpdlDocRef.taskTypes = new HashMap<String, String>();
				List<TaskType> taskList = c.getTasks().getTask();
				for (TaskType t : taskList) {
					// Duplicate task names keep the id of the last task listed.
					xpdlDocRef.taskTypes.put(t.getName(), t.getId());
				}
				xpdlFiles.add(xpdlDocRef);
			}
		}
	}
	
	
	/**
	 * Adds the global collection only when a snapshot record has the same id. Its version becomes
	 * docId, and each matching record adds an entry. Without a match the list stays empty and
	 * nothing is loaded.
	 */
	private void buildGlobalXpdlIdArrayForSnapshot(List<DocumentDetails> documentsInfo) {
		xpdlFiles = new ArrayList<XpdlFileInfo>();
		CaseMgmtLogger.info(logger, "buildGlobalXpdlIdArray");
		ContentType globalProcessCollection = sol.getGlobalProcessCollection();
		if (globalProcessCollection != null) {
			String guid = globalProcessCollection.getContentId();
			if (guid != null && !guid.equalsIgnoreCase("")) {
				for(DocumentDetails docInfo : documentsInfo){
					if(docInfo.getId().equals(guid)){
						XpdlFileInfo xpdlDocRef = new XpdlFileInfo();
						xpdlDocRef.guid = guid;
						xpdlDocRef.docId = docInfo.getVersion();
						xpdlFiles.add(xpdlDocRef);
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Case types whose process definition id appears in no snapshot record get no entry. For
	 * example, with three case types of which two have matching records, two entries are built.
	 */
	private void buildXpdlIdArrayForSnapshot(List<DocumentDetails> documentsInfo) {
		xpdlFiles = new ArrayList<XpdlFileInfo>();
		CaseMgmtLogger.info(logger, "buildXpdlArray");
		CaseTypesType cases = sol.getCaseTypes();
		List<CaseTypeType> caseList = cases.getCaseType();
		for (CaseTypeType c : caseList) {
			ContentType guid = c.getProcessDefinition();
		if (guid != null) {
				for(DocumentDetails docInfo : documentsInfo){
					String guidStr = guid.getContentId();
					if(docInfo.getId().equals(guidStr)){
						XpdlFileInfo xpdlDocRef = new XpdlFileInfo();
						xpdlDocRef.guid = guidStr;
						xpdlDocRef.docId = docInfo.getVersion();
						xpdlDocRef.caseTypeId = c.getId();
						xpdlDocRef.taskTypes = new HashMap<String, String>();
						List<TaskType> taskList = c.getTasks().getTask();
						for (TaskType t : taskList) {
							xpdlDocRef.taskTypes.put(t.getName(), t.getId());
						}
						xpdlFiles.add(xpdlDocRef);
					}
				}
			}
		}
	}

	/**
	 * Parses the stored document afresh, renames the parts of every workflow that carry the old
	 * prefix, sets the application space to the new solution name, and keeps the serialized result
	 * in memory as newXPDLStream. The flags choose the scope: preserveIds keeps ids such as event
	 * log, queue and document names, and either flag keeps property-based names such as fields and
	 * assignment targets. Process engine failures become A0266E with the engine's message.
	 */
	private void updateXpdlFile(String currentSolutionName, String oldPrefix,
			String newSolName, String newPrefix, XpdlFileInfo xpdlDocRef,
			boolean reuseProperties, boolean preserveIds) {
		try {
			CaseMgmtLogger.info(logger, "updateXpdlFile");
			// Checked before any parsing, so an empty prefix fails with A0247E even for a
			// collection with no workflows.
			validateUpdateXpdlFileParameters(oldPrefix, newPrefix);
			VWWorkflowCollectionDefinition wc = null;
			Document doc = xpdlDocRef.doc;
			ContentElementList elements = doc.get_ContentElements();
			ContentTransfer element = (ContentTransfer) elements.get(0);
			InputStream stream = element.accessContentStream();
			try {
				wc = VWWorkflowCollectionDefinition.read(stream);
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					CaseMgmtLogger.warn(logger, "Unable to close XPDL stream");
				}
			}

			VWWorkflowDefinition[] workflows = wc.getWorkflows();
			if (workflows != null)
				for (VWWorkflowDefinition w : workflows) {
					// The F_CaseFolder required class is only replaced when this workflow's own
					// name was renamed. A workflow without a name keeps the default of true.
					boolean canReplaceCaseId = true;
					String workflowName = w.getName();
					if (workflowName != null) {
						CaseMgmtLogger.info(logger, "Workflow name :"
								+ workflowName);
						String newName = SolutionBuilder.replacePrefix(
								workflowName, oldPrefix, newPrefix);

						if (newName != null && !newName.equals(workflowName)) {
							CaseMgmtLogger.info(logger, "name " + workflowName
									+ " --> " + newName);
							w.setName(newName);
						} else
							canReplaceCaseId = false;

					}

					if (!preserveIds) {
						String eventLogName = w.getEventLogName();
						if (eventLogName != null) {
							String newEventLogName = SolutionBuilder
									.replacePrefix(eventLogName, oldPrefix,
											newPrefix);
							CaseMgmtLogger.info(logger, "eventLog "
									+ eventLogName + " --> " + newEventLogName);
							if (newEventLogName != null
									&& !newEventLogName
											.equalsIgnoreCase(eventLogName))
								w.setEventLogName(newEventLogName);
						}
					}

					// The base work class is renamed whatever the flags are.
					String baseWorkClassName = w.getBaseWorkClassName();
					if (baseWorkClassName != null) {
						String newBaseWorkClassName = SolutionBuilder
								.replacePrefix(baseWorkClassName, oldPrefix,
										newPrefix);
						if (newBaseWorkClassName != null
								&& !newBaseWorkClassName
										.equalsIgnoreCase(baseWorkClassName)) {
							CaseMgmtLogger.info(logger, "baseWorkClass "
									+ baseWorkClassName + " --> "
									+ newBaseWorkClassName);
							w.setBaseWorkClassName(newBaseWorkClassName);
						}
					}
					CaseMgmtLogger.info(logger, "Fields");
					VWFieldDefinition[] fields = w.getFields();
					if (fields != null)
						for (VWFieldDefinition f : fields) {
							String oldFieldName = f.getName();
							if (oldFieldName != null) {
								if (!reuseProperties && !preserveIds) {
									String newFieldName = SolutionBuilder
											.replacePrefix(oldFieldName,
													oldPrefix, newPrefix);
									if (newFieldName != null
											&& !newFieldName
													.equals(oldFieldName)) {
										CaseMgmtLogger.info(logger, "field "
												+ oldFieldName + " --> "
												+ newFieldName);
										f.setName(newFieldName);
									}
								}
								// Compared with the name as it was before renaming, so the
								// constants match even after the field itself was renamed.
								if (oldFieldName
										.equalsIgnoreCase(F_CASEFOLDER)
										&& !preserveIds
										&& xpdlDocRef.caseTypeId != null
										&& canReplaceCaseId)
									f.setRequiredClass(new VWGuid(
											xpdlDocRef.caseTypeId));

								// The task map is keyed by task name and looked up with the
								// workflow name as it is after renaming, so the new workflow name
								// must equal a task name in the solution definition. This runs
								// whatever the flags are.
								if (oldFieldName.equalsIgnoreCase(F_CASETASK)
										&& xpdlDocRef.taskTypes != null)
									f.setRequiredClass(new VWGuid(xpdlDocRef.taskTypes.get(w.getName())));

								if (oldFieldName
										.equalsIgnoreCase(SOLUTION_IDENT)) {
									// For new prefix "NEW" and solution name "Claims" the value
									// becomes "NEW_Claims" including the double quotes, a string
									// literal in the field's expression form.
									String newValue = "\"" + newPrefix + "_"
											+ newSolName + "\"";
									f.setValue(newValue, f.getFieldType(),
											f.isArray());
								}

							}

						}
					CaseMgmtLogger.info(logger, "Maps");
					VWMapDefinition[] maps = w.getMaps();
					if (maps != null)
						for (VWMapDefinition map : maps) {
							updateMap(map, oldPrefix, newPrefix,
									reuseProperties, preserveIds);
						}
					// Only case type workflows qualify, and only when the roster equals the
					// cleaned-up current solution name, ignoring case. A roster named after
					// anything else is left as it is.
					if (!preserveIds && xpdlDocRef.caseTypeId != null) {
						String oldRosterName = w.getRosterName();
						if (null != oldRosterName) {
							String cleanupCurrentSolutionName = SolutionBuilder
									.cleanupSolutionNameForRoster(currentSolutionName);
							if (oldRosterName
									.equalsIgnoreCase(cleanupCurrentSolutionName)) {
								String newRosterName = SolutionBuilder
										.cleanupSolutionNameForRoster(newSolName);
								if (newRosterName != null
										&& !newRosterName
												.equals(oldRosterName)) {
									CaseMgmtLogger.info(logger, "roster " + oldRosterName
											+ " --> " + newRosterName);
									w.setRosterName(newRosterName);
								}
							}
						}
					}

					// Empty tags are skipped, and tags are only renamed when neither flag is set.
					String tag = w.getTag();
					if (tag != null && !tag.equalsIgnoreCase("")
							&& !reuseProperties && !preserveIds) {
						String newTag = SolutionBuilder.replacePrefix(tag,
								oldPrefix, newPrefix);
						if (newTag != null && !newTag.equalsIgnoreCase(tag))
							w.setTag(newTag);
					}
				}
			// update the workflow app space with the new solution name.
			wc.setApplicationSpaceName(newSolName);
			// write new workflow collection to output stream
			OutputStream xpdlStream = new ByteArrayOutputStream();
			// The whole collection is buffered in memory; the byte array is then wrapped so that
			// later steps can read it as a stream.
			wc.write(xpdlStream);
			ByteArrayOutputStream byteStream = (ByteArrayOutputStream) xpdlStream;
			xpdlDocRef.newXPDLStream = new ByteArrayInputStream(
					byteStream.toByteArray());
			CaseMgmtLogger.info(logger, "Done");

		} catch (VWException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0266E.XPDL_UPDATE_FAILED", e,
					new Object[] { e.getLocalizedMessage() });

		}
	}

	/**
	 * Both prefixes must be non-null and non-empty. Each failure raises A0247E naming which prefix
	 * was missing.
	 */
	private void validateUpdateXpdlFileParameters(String oldPrefix,
			String newPrefix) throws CaseMgmtException {
		if (oldPrefix == null || oldPrefix.equals(""))
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0247E.ARTIFACT_IS_NULL", "old Prefix");
		if (newPrefix == null || newPrefix.equals(""))
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0247E.ARTIFACT_IS_NULL", "new Prefix");
	}

	/**
	 * Only step and compound step nodes are rewritten; any other kind of map node is passed over.
	 */
	private void updateMap(VWMapDefinition map, String oldPrefix,
			String newPrefix, boolean reuseProperties, boolean preserveIds)
			throws VWException {
		CaseMgmtLogger.info(logger, "updateMap");
		VWMapNode[] steps = map.getSteps();
		for (VWMapNode s : steps) {
			if (s instanceof VWStepDefinition)
				updateStep((VWStepDefinition) s, oldPrefix, newPrefix,
						reuseProperties, preserveIds);
			if (s instanceof VWCompoundStepDefinition)
				updateCompoundStep((VWCompoundStepDefinition) s, oldPrefix,
						newPrefix, reuseProperties, preserveIds);
		}
	}

	/**
	 * Queue names are renamed only when ids are not preserved. The requested interface is renamed
	 * in every case. Assignments, parameters, business object attributes, route conditions and
	 * deadline and reminder expressions are rewritten only when neither flag is set.
	 */
	private void updateStep(VWStepDefinition step, String oldPrefix,
			String newPrefix, boolean reuseProperties, boolean preserveIds)
			throws VWException {
		if (!preserveIds) {
			String queueName = step.getQueueName();
			if (queueName != null) {
				String newQueueName = SolutionBuilder.replacePrefix(queueName,
						oldPrefix, newPrefix);
				if ((newQueueName != null) && (!newQueueName.equals(queueName))) {
					CaseMgmtLogger.info(logger, "queueName " + queueName
							+ " --> " + newQueueName);
					step.setQueueName(newQueueName);
				}
			}
		}
		String reqInt = step.getRequestedInterface();
		if (reqInt != null) {
			String newReqInt = SolutionBuilder.replacePrefix(reqInt, oldPrefix,
					newPrefix);
			if (newReqInt != null && !newReqInt.equals(reqInt)) {
				CaseMgmtLogger.info(logger, "requested interface " + reqInt
						+ " --> " + newReqInt);
				step.setRequestedInterface(newReqInt);
			}
		}
		if (!reuseProperties && !preserveIds) {
			CaseMgmtLogger.info(logger, "Pre-assignments");
			boolean changed = false;
			// Each row is a pair: index 0 is the target name, which gets a plain prefix
			// replacement, and index 1 is an expression, in which known property names are
			// replaced.
			String[][] preAssignments = step.getPreAssignments();
			if (preAssignments != null) {
				for (int i = 0; i < preAssignments.length; i++) {

					String target = preAssignments[i][0];
					String newTarget = SolutionBuilder.replacePrefix(target,
							oldPrefix, newPrefix);
					if ((newTarget != null) && (!newTarget.equals(target))) {
						CaseMgmtLogger.info(logger, "postAssignment - target" + target
								+ " --> " + newTarget);
						preAssignments[i][0] = newTarget;
						changed = true;
					}

					String expression = preAssignments[i][1];
					String newExpression = updatePropertiesInExpressionOrCondition(
							expression, oldPrefix, newPrefix);
					if ((newExpression != null)
							&& (!newExpression.equals(expression))) {
						CaseMgmtLogger.info(logger,"postAssignment - expression" + expression
								+ " --> " + newExpression);
						preAssignments[i][1] = newExpression;
						changed = true;
					}

				}
				// The array is written back only if some row changed, so an untouched step keeps
				// its original assignments.
				if (changed)
					step.setPreAssignments(preAssignments);
			}
		}

		if (!reuseProperties && !preserveIds)
		{
			CaseMgmtLogger.info(logger, "Post-assignments");
			boolean changed = false;
			// Same pair layout and rules as the pre-assignments above.
			String[][] postAssignments = step.getPostAssignments();
			if (postAssignments != null) {
				for (int i = 0; i < postAssignments.length; i++) {

					String target = postAssignments[i][0];
					String newTarget = SolutionBuilder.replacePrefix(target,
							oldPrefix, newPrefix);
					if ((newTarget != null) && (!newTarget.equals(target))) {
						CaseMgmtLogger.info(logger, "postAssignment - target" + target
								+ " --> " + newTarget);
						postAssignments[i][0] = newTarget;
						changed = true;
					}

					String expression = postAssignments[i][1];
					String newExpression = updatePropertiesInExpressionOrCondition(
							expression, oldPrefix, newPrefix);
					if ((newExpression != null)
							&& (!newExpression.equals(expression))) {
						CaseMgmtLogger.info(logger, "postAssignment - expression" + expression
								+ " --> " + newExpression);
						postAssignments[i][1] = newExpression;
						changed = true;
					}

				}
				if (changed)
					step.setPostAssignments(postAssignments);
			}
		}
		if (!reuseProperties && !preserveIds) {
			CaseMgmtLogger.info(logger, "Parameters");
			VWParameterDefinition[] params = step.getParameterDefinitions();

			if (params != null)
				for (VWParameterDefinition param : params) {
					updateParameter(param, oldPrefix, newPrefix);
				}
		}
		
		if (!reuseProperties && !preserveIds) {
			CaseMgmtLogger.info(logger, "Attributes for business object parameters");
			// The two attributes hold JSON arrays that describe selected business object
			// parameters. Each non-empty one is rebuilt with renamed parameter names.
			VWAttributeInfo stepAttributes = step.getAttributeInfo();
			if (stepAttributes != null) {
				//First replace the value for ACM_CASE_BO_SELECTED attribute if it is present
				if(stepAttributes.getFieldValue("ACM_CASE_BO_SELECTED") != null){
					String caseBOSelected = (String)stepAttributes.getFieldValue("ACM_CASE_BO_SELECTED");
					if(!caseBOSelected.isEmpty()){
						String updatedCaseBOSelected = getUpdatedBOParamtersData(caseBOSelected, oldPrefix, newPrefix);
						stepAttributes.setFieldValue("ACM_CASE_BO_SELECTED", updatedCaseBOSelected);
					}
				}
				//Now replace the value for ACM_TASK_BO_SELECTED attribute if it is present
				if(stepAttributes.getFieldValue("ACM_TASK_BO_SELECTED") != null){
					String taskBOSelected = (String)stepAttributes.getFieldValue("ACM_TASK_BO_SELECTED");
					if(!taskBOSelected.isEmpty()){
						String updatedTaskBOSelected = getUpdatedBOParamtersData(taskBOSelected, oldPrefix, newPrefix);
						stepAttributes.setFieldValue("ACM_TASK_BO_SELECTED", updatedTaskBOSelected);
					}
				}
			}
		}
		
		if (!reuseProperties && !preserveIds) {
			// Route conditions are expressions, so they go through the property scan rather than a
			// whole-string prefix replacement.
			VWRouteDefinition[] route = step.getNextRoutes();
			if (null != route) {
				for (int i = 0; i < route.length; i++) {
					String condition = route[i].getCondition();
					if (condition != null) {
						String newCondition = updatePropertiesInExpressionOrCondition(
								condition, oldPrefix, newPrefix);
						if (!newCondition.equalsIgnoreCase(condition))
							route[i].setCondition(newCondition);
					}
				}
			}
		}
		if (!reuseProperties && !preserveIds) {
			// Deadline and reminder expressions can refer to solution properties and are rewritten
			// the same way.
			String deadlineExpr = step.getDeadlineExpr();
			if (deadlineExpr != null) {
				String newDeadlineExpr = updatePropertiesInExpressionOrCondition(
						deadlineExpr, oldPrefix, newPrefix);
				if (!newDeadlineExpr.equalsIgnoreCase(deadlineExpr))
					step.setDeadlineExpr(newDeadlineExpr);
			}
			String reminderExpr = step.getReminderExpr();
			if (reminderExpr != null) {
				String newReminderExpr = updatePropertiesInExpressionOrCondition(
						reminderExpr, oldPrefix, newPrefix);
				if (!newReminderExpr.equalsIgnoreCase(reminderExpr))
					step.setReminderExpr(newReminderExpr);
			}
		}
	}
	
	/**
	 * Parses the JSON array, and for each object builds a new one with the name prefix-replaced
	 * and the originate, accessRight, array, description, type and value entries copied over. Any
	 * other keys are dropped. The array flag is turned into a boolean from its string form, so
	 * "true" and true both give true. If parsing fails or the array is empty, the result is "[]".
	 */
	private String getUpdatedBOParamtersData(String boParameters, String oldPrefix, String newPrefix){
		JSONArray propsArray = null;
		try {
			propsArray = JSONArray.parse(boParameters);			
		} catch (IOException e) {
			e.printStackTrace();
		} 
		JSONArray updatedArray = new JSONArray();
		if(propsArray != null && !propsArray.isEmpty()){
			for(int i=0; i<propsArray.size();i++){
				JSONObject boProp = (JSONObject)propsArray.get(i);
				String paramName = (String)boProp.get("name");
				String updatedParamName = SolutionBuilder.replacePrefix(paramName, oldPrefix, newPrefix);
				JSONObject json = new JSONObject();
				json.put("name", updatedParamName);
				json.put("originate", (String)boProp.get("originate"));
				json.put("accessRight", (String)boProp.get("accessRight"));
				json.put("array", Boolean.parseBoolean(boProp.get("array").toString()));
				json.put("description", (String)boProp.get("description"));
				json.put("type", (String)boProp.get("type"));
				json.put("value", (String)boProp.get("value"));
				updatedArray.add(json);				
			}
		}
		return updatedArray.toString();
	}

	/**
	 * Rewrites each instruction of a compound step by its type: invoke, simple, rollback, receive
	 * and reply instructions only when neither flag is set. For WFE instructions, event work class
	 * names are renamed in every case and the other parts only when neither flag is set. Route
	 * conditions follow the same rule as in updateStep.
	 */
	private void updateCompoundStep(VWCompoundStepDefinition step,
			String oldPrefix, String newPrefix, boolean reuseProperties,
			boolean preserveIds) throws VWException {

		VWInstructionDefinition[] instructions = step.getInstructions();
		if (instructions != null) {
			for (int i = 0; i < instructions.length; i++) {
				VWInstructionDefinition instruction = instructions[i];
				if (!reuseProperties && !preserveIds) {
					if (instruction instanceof VWInvokeInstruction) {
						VWInvokeInstruction invokeInstruction = (VWInvokeInstruction) instruction;
						VWWebServiceParameterDefinition[] incomingParams = invokeInstruction
								.getInComingParameterDefinitions();
						if (incomingParams != null) {
							for (int j = 0; j < incomingParams.length; j++) {
								VWWebServiceParameterDefinition incomingParam = incomingParams[j];
								String incomingParamValue = incomingParam
										.getValue();
								// Web service parameter values get a plain prefix replacement of
								// the whole value, not the property scan.
								String newValue = SolutionBuilder
										.replacePrefix(incomingParamValue,
												oldPrefix, newPrefix);
								if ((newValue != null)
										&& (!newValue
												.equalsIgnoreCase(incomingParamValue))) {
									CaseMgmtLogger.info(logger, "incomingParameter "
											+ incomingParamValue + " --> "
											+ newValue);
									incomingParam.setValue(newValue);
								}
							}
						}

						VWWebServiceParameterDefinition[] outgoingParams = invokeInstruction
								.getOutGoingParameterDefinitions();
						if (outgoingParams != null) {
							for (int j = 0; j < outgoingParams.length; j++) {
								VWWebServiceParameterDefinition outgoingParam = outgoingParams[j];
								String outgoingParamValue = outgoingParam
										.getValue();
								String newValue = SolutionBuilder
										.replacePrefix(outgoingParamValue,
												oldPrefix, newPrefix);
								if ((newValue != null)
										&& (!newValue
												.equalsIgnoreCase(outgoingParamValue))) {
									CaseMgmtLogger.info(logger, "outgoingParameter "
											+ outgoingParamValue + " --> "
											+ newValue);
									outgoingParam.setValue(newValue);
								}
							}
						}

						// Empty message expressions are skipped; the others get the property scan.
						String inputMsgExpr = invokeInstruction
								.getInputMsgExpr();
						if (inputMsgExpr != null
								&& !inputMsgExpr.equalsIgnoreCase("")) {
							String newInputMsgExpr = updatePropertiesInExpressionOrCondition(
									inputMsgExpr, oldPrefix, newPrefix);
							if ((newInputMsgExpr != null)
									&& (!newInputMsgExpr
											.equalsIgnoreCase(inputMsgExpr))) {
								invokeInstruction
										.setInputMsgExpr(newInputMsgExpr);
							}
						}

						String outputMsgExpr = invokeInstruction
								.getOutputMsgExpr();
						if (outputMsgExpr != null
								&& !outputMsgExpr.equalsIgnoreCase("")) {
							String newOutputMsgExpr = updatePropertiesInExpressionOrCondition(
									outputMsgExpr, oldPrefix, newPrefix);
							if ((newOutputMsgExpr != null)
									&& (!newOutputMsgExpr
											.equalsIgnoreCase(outputMsgExpr))) {
								invokeInstruction
										.setOutputMsgExpr(newOutputMsgExpr);
							}
						}
					}
					if (instruction instanceof VWSimpleInstruction) {
						VWSimpleInstruction simpleInstruction = (VWSimpleInstruction) instruction;
						String[] params = simpleInstruction.getParams();
						if (params != null) {
							for (int j = 0; j < params.length; j++) {
								String param = params[j];
								String newParam = updatePropertiesInExpressionOrCondition(
										param, oldPrefix, newPrefix);
								if ((newParam != null)
										&& (!newParam.equalsIgnoreCase(param))) {
									CaseMgmtLogger.info(logger,"VWSimpleInstruction param "
													+ param + " --> " + newParam);
									params[j] = newParam;
								}

								// also apply the prefix replacement to the whole parameter
								newParam = SolutionBuilder.replacePrefix(
										newParam, oldPrefix, newPrefix);
								if ((newParam != null)
										&& (!newParam.equalsIgnoreCase(param))) {
									logger.trace("VWSimpleInstruction param "
											+ param + "-->" + newParam);
									params[j] = newParam;
								}
							}
						}
						((VWSimpleInstruction) instruction).setParams(params);
					}

					if (instruction instanceof VWRollbackInstruction) {
						VWRollbackInstruction rollbackInstruction = (VWRollbackInstruction) instruction;

						// The redo expression and each parameter get the property scan only, with
						// no whole-value prefix replacement.
						String redoValue = rollbackInstruction.getReDo();
						String newRedoValue = updatePropertiesInExpressionOrCondition(
								redoValue, oldPrefix, newPrefix);
						if ((newRedoValue != null)
								&& (!newRedoValue.equalsIgnoreCase(redoValue))) {
							rollbackInstruction.setReDo(newRedoValue);
						}

						String[] params = rollbackInstruction.getParams();
						if (params != null) {
							for (int j = 0; j < params.length; j++) {
								String param = params[j];
								String newParam = updatePropertiesInExpressionOrCondition(
										param, oldPrefix, newPrefix);
								if ((newParam != null)
										&& (!newParam.equalsIgnoreCase(param))) {
									logger.trace("VWSimpleInstruction param "
											+ param + "-->" + newParam);
									params[j] = newParam;
								}
							}
							rollbackInstruction.setParams(params);
						}

					}

					if (instruction instanceof VWReceiveInstruction) {
						VWReceiveInstruction receiveInstruction = (VWReceiveInstruction) instruction;
						VWWebServiceParameterDefinition[] parameterDefinitions = receiveInstruction
								.getParameterDefinitions();
						if (parameterDefinitions != null) {
							for (int j = 0; j < parameterDefinitions.length; j++) {
								VWWebServiceParameterDefinition parameterDefinition = parameterDefinitions[j];
								String paramValue = parameterDefinition
										.getValue();
								String newParamValue = updatePropertiesInExpressionOrCondition(
										paramValue, oldPrefix, newPrefix);
								if ((newParamValue != null)
										&& (!newParamValue
												.equalsIgnoreCase(paramValue))) {
									parameterDefinition.setValue(newParamValue);
								}
							}

						}

						// Timeout and correlation expressions are scanned for property names like
						// the parameter values.
						String timeoutValue = receiveInstruction
								.getTimeoutExpr();
						String newTimeOutValue = updatePropertiesInExpressionOrCondition(
								timeoutValue, oldPrefix, newPrefix);
						if (newTimeOutValue != null
								&& !newTimeOutValue
										.equalsIgnoreCase(timeoutValue)) {
							receiveInstruction.setTimeoutExpr(newTimeOutValue);
						}

						String correlationValue = receiveInstruction
								.getCorrelationValueExpression();
						String newcorrelationValue = updatePropertiesInExpressionOrCondition(
								correlationValue, oldPrefix, newPrefix);
						if (newcorrelationValue != null
								&& !newcorrelationValue
										.equalsIgnoreCase(correlationValue)) {
							receiveInstruction
									.setCorrelationValueExpression(newcorrelationValue);
						}
					}

					if (instruction instanceof VWReplyInstruction) {
						VWReplyInstruction replyInstruction = (VWReplyInstruction) instruction;
						VWWebServiceParameterDefinition[] parameterDefinitions = replyInstruction
								.getParameterDefinitions();
						if (parameterDefinitions != null) {
							for (int j = 0; j < parameterDefinitions.length; j++) {
								VWWebServiceParameterDefinition parameterDefinition = parameterDefinitions[j];
								String paramValue = parameterDefinition
										.getValue();
								String newParamValue = updatePropertiesInExpressionOrCondition(
										paramValue, oldPrefix, newPrefix);
								if ((newParamValue != null)
										&& (!newParamValue
												.equalsIgnoreCase(paramValue))) {
									parameterDefinition.setValue(newParamValue);
								}
							}

						}

					}
				}
				if (instruction instanceof VWWFEInstruction) {
					VWWFEInstruction wfeInstruction = (VWWFEInstruction) instruction;
					// Each event's value and assignments are rewritten only when neither flag is
					// set. The assignments follow the same [target, expression] layout as step
					// assignments.
					VWEventDefinition[] events = wfeInstruction.getEvents();
					if (events != null) {
						for (int j = 0; j < events.length; j++) {
							VWEventDefinition event = events[j];
							if (!reuseProperties && !preserveIds) {
								String eventValue = event.getValue();
								String newValue = updatePropertiesInExpressionOrCondition(
										eventValue, oldPrefix, newPrefix);
								if ((newValue != null)
										&& (!newValue
												.equalsIgnoreCase(eventValue))) {
									CaseMgmtLogger.info(logger,"VWWFEinstruction event value "
											+ eventValue + " --> " + newValue);
									event.setValue(newValue);
								}
								boolean changed = false;
								String[][] assignments = event.getAssignments();
								if (assignments != null) {
									for (int k = 0; k < assignments.length; k++) {
										String target = assignments[k][0];
										String newTarget = SolutionBuilder
												.replacePrefix(target,
														oldPrefix, newPrefix);
										if ((newTarget != null)
												&& (!newTarget.equals(target))) {
											assignments[k][0] = newTarget;
											changed = true;
										}
										String expression = assignments[k][1];
										String newExpression = updatePropertiesInExpressionOrCondition(
												expression, oldPrefix,
												newPrefix);
										if ((newExpression != null)
												&& (!newExpression
														.equals(expression))) {
											assignments[k][1] = newExpression;
											changed = true;
										}
									}
									if (changed)
										event.setAssignments(assignments);

								}
							}

							// Work class names of events are renamed even under reuseProperties or
							// preserveIds, matching how the workflow base work class is handled.
							String workClassNameValue = event.getWorkClassName();
							String newWorkClassNameValue = SolutionBuilder
									.replacePrefix(workClassNameValue,
											oldPrefix, newPrefix);
							if ((newWorkClassNameValue != null)
									&& (!newWorkClassNameValue
											.equalsIgnoreCase(workClassNameValue))) {
								event.setWorkClassName(newWorkClassNameValue);
							}
						}
					}
					if (!reuseProperties && !preserveIds) {
						// The event number location gets a plain prefix replacement, and the
						// timeout gets the property scan.
						String eventNumLoc = wfeInstruction.getEventNumLoc();
						String newEventNumLoc = SolutionBuilder.replacePrefix(
								eventNumLoc, oldPrefix, newPrefix);
						if ((newEventNumLoc != null)
								&& (!newEventNumLoc.equalsIgnoreCase(eventNumLoc))) {
							wfeInstruction.setEventNumLoc(newEventNumLoc);
						}

						String timeoutValue = wfeInstruction.getTimeOut();
						String newTimeoutValue = updatePropertiesInExpressionOrCondition(
								timeoutValue, oldPrefix, newPrefix);
						if (newTimeoutValue != null
								&& !newTimeoutValue
										.equalsIgnoreCase(timeoutValue)) {
							wfeInstruction.setTimeOut(newTimeoutValue);
						}

					}
				}

			}
		}
		if (!reuseProperties && !preserveIds) {
			VWRouteDefinition[] route = step.getNextRoutes();
			if (route != null) {
				for (int i = 0; i < route.length; i++) {
					String condition = route[i].getCondition();
					if (condition != null) {
						String newCondition = updatePropertiesInExpressionOrCondition(
								condition, oldPrefix, newPrefix);
						if (!newCondition.equalsIgnoreCase(condition))
							route[i].setCondition(newCondition);
					}
				}
			}
		}
	}

	/**
	 * Renames the parameter's name and value with plain prefix replacement, plus the
	 * "CmAcmSymName" attribute when present. Name and value changes are case-sensitive, while the
	 * attribute ignores changes in letter case only.
	 */
	private void updateParameter(VWParameterDefinition param, String oldPrefix,
			String newPrefix) throws VWException {
		String paramName = param.getName();
		if (paramName != null) {
			String newParamName = SolutionBuilder.replacePrefix(paramName,
					oldPrefix, newPrefix);
			if (newParamName != null && !newParamName.equals(paramName)) {
				CaseMgmtLogger.info(logger, "param " + paramName + " --> "
						+ newParamName);
				param.setName(newParamName);
			}
		}

		String value = param.getValue();
		if (value != null) {
			String newValue = SolutionBuilder.replacePrefix(value, oldPrefix,
					newPrefix);
			if (newValue != null && !newValue.equals(value)) {
				CaseMgmtLogger.info(logger, "param value " + value + " --> "
						+ newValue);
				param.setValue(newValue);
			}

		}

		VWAttributeInfo attributeInfo = param.getAttributeInfo();
		if (attributeInfo != null) {
			String symbolicName = (String) attributeInfo
					.getFieldValue("CmAcmSymName");
			if (symbolicName != null) {
				String updatedSymbolicName = SolutionBuilder.replacePrefix(
						symbolicName, oldPrefix, newPrefix);
				if (updatedSymbolicName != null
						&& !updatedSymbolicName.equalsIgnoreCase(symbolicName)) {
					attributeInfo.setFieldValue("CmAcmSymName",
							updatedSymbolicName);
				}
			}
		}
	}

	/**
	 * Scans the sorted property names and, for each one found anywhere in the text whose prefixed
	 * form differs, replaces all of its occurrences with the new name. A name that starts with one
	 * already replaced is skipped. For example, with "X_Interest" and "X_InterestRate" in
	 * "X_InterestRate > 5", the shorter name is hit first and its replacement also rewrites the
	 * start of "X_InterestRate", so the longer name is then skipped instead of getting the new
	 * prefix twice. Null input comes back as null.
	 */
	private String updatePropertiesInExpressionOrCondition(
			String stringToUpdate, String oldPrefix, String newPrefix) {
		CaseMgmtLogger.info(logger, "updatePropertiesInExpressionOrCondition stringToUpdate: " + stringToUpdate);
		if (stringToUpdate != null) {
			ArrayList<String> processedProps = new ArrayList<String>();
			for (String propName : solPropList) {
				// A plain substring test, so a property name found inside a longer word also
				// counts as a hit.
				if (stringToUpdate.indexOf(propName) >= 0) {
					CaseMgmtLogger.info(logger, "processing property: " + propName);
					boolean skip = false;
					for (String processedProp:processedProps) {
						if (propName.startsWith(processedProp)) {
							skip = true;
							CaseMgmtLogger.info(logger, "skipping property, " + processedProp + " already applied");
							break;
						}
					}
					if (!skip) {
						String newPropName= SolutionBuilder.replacePrefix(
								propName, oldPrefix, newPrefix);
						// A property whose new name is unchanged is not added to processedProps,
						// so names that start with it are still handled on their own.
						if (newPropName != null && !newPropName.equalsIgnoreCase(propName)) {
							stringToUpdate = stringToUpdate.replaceAll(propName,
									newPropName);
							CaseMgmtLogger.info(logger, "string updated: " + stringToUpdate);
							// keep track of the already applied prefixes
							// to prevent applying multiple prefixes to overlapped attributes
							// such as ACM_CM_SolutionTest_Interest and ACM_CM_SolutionTest_InterestRate
							processedProps.add(propName);
						}
					}
				}
			}
		} 
		return stringToUpdate;
	}

	/**
	 * Per-file state shared between the load, update, check-in, replace and validate steps.
	 */
	private static class XpdlFileInfo {
		/**
		 * Version series id of the source document as held in the solution definition; the key
		 * replaceXpdlIdsInSdf searches for.
		 */
		private String guid;
		/**
		 * Version series id of the copy made by checkInXpdlFiles; stays null for entries that were
		 * not updated.
		 */
		private String newGuid;
		private String docId;        // used by snapshot instead of guid
		/**
		 * Set by the load methods and read by validate for original solutions.
		 */
		private InputStream originalXPDLStream = null;
		/**
		 * Set by updateXpdlFile; read by checkInXpdlFiles and by validate for new solutions.
		 */
		private InputStream newXPDLStream = null;
		private String title;
		private String name;
		private String retrievalName;
		private String mimeType;
		private Document doc;
		/**
		 * Null for global collection entries, which turns off the case-folder and roster updates.
		 */
		private String caseTypeId;
		/**
		 * Task name to task id for the entry's case type; null for global entries.
		 */
		private HashMap<String, String> taskTypes;
		private boolean bCheckedOut;
	}
	
	/**
	 * Validates the original XPDL files of the solution against the SDF.
	 * 
	 * @param config
	 * @param sdfContent
	 * @return String of warning messages
	 */
	public String validateOriginalSolution(VWSystemConfiguration config,
			String sdfContent) 
	{

	    return validate(config, sdfContent, true);
	}
	
	/**
	 * Validates the streams built by updateXpdlFiles on this instance without reloading, so it
	 * must follow an update. With no prior load, xpdlFiles is still null.
	 */
	public String validateNewSolution(VWSystemConfiguration config,
			String sdfContent) 
	{
	    return validate(config, sdfContent, false);
	}
	
	/**
	 * Loads the global collection, and for original solutions reloads the files. It then parses
	 * each file, registers the global workflows so references to them resolve, and validates
	 * against the configuration and the solution content. Level 1 results fail the call with
	 * A0276E or A0277E; all other levels are logged and returned as warning lines. The first
	 * failing file stops the loop.
	 */
	public String validate(VWSystemConfiguration config,
			String sdfContent, boolean originalSolution) 
	{
		loadGlobalWFCollection();
		if (originalSolution == true) {
			loadXpdlFiles();
		}
		StringBuffer warningMessage = new StringBuffer();
	    String checkOutErrorMsg=null;
		for (XpdlFileInfo xpdlDocRef : xpdlFiles) {
			try {
				InputStream xpdlStream;
				if (originalSolution == true) {
					xpdlStream = xpdlDocRef.originalXPDLStream;
				} else {
					xpdlStream = xpdlDocRef.newXPDLStream;
				}

				VWWorkflowCollectionDefinition collection = VWWorkflowCollectionDefinition
						.read(xpdlStream);

				if (globalWFCollection != null) {
					collection.registerExternalWorkflowsFromCollection(globalWFCollection);
				}

				HashMap validation = collection.validate(null, config, sdfContent);
	            boolean validated = true;
				if (validation != null && validation.size() > 0) {

					// This entry is removed before the remaining keys are examined as per-item
					// results.
					if (validation.containsKey("~CollectionKey"))
						validation.remove("~CollectionKey");

					Set<String> keys = validation.keySet();
					String internalActivityErrorKey = null;
					// "First" here means first in the map's iteration order. Only that one
					// InternalActivity_ entry is dropped; any others are still reported.
					for (String key : keys) {
						if (key.startsWith("InternalActivity_")) {
							internalActivityErrorKey = key;
							break;
						}
					}

					// ignore the first internal activity validation error
					if (internalActivityErrorKey != null
							&& validation.containsKey(internalActivityErrorKey))
						validation.remove(internalActivityErrorKey);

					StringBuffer vError = new StringBuffer();
					// Each error or warning line starts with the platform line ending, so the
					// joined text begins with a line break when it is not empty.
					String eol = getPlatformEOL();
					Iterator it = validation.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, VWValidationError[]> entry = (Map.Entry<String, VWValidationError[]>) it
								.next();
						VWValidationError[] validationError = entry
								.getValue();
						if (validationError != null && validationError.length > 0) {
							for (int l = 0; l < validationError.length; l++) {
								// Level 1 results count as errors. For example, key "Step1", name
								// "N" and message "M" append the line "Step1:N:M" to the error
								// text; any other level appends the same line to the warnings.
								if (validationError[l].getLevel() == 1)
									{
									    validated = false;
										vError.append(eol
												+ entry.getKey()
												+ ":"
												+ validationError[l].getName()
												+ ":"
												+ validationError[l]
														.getMessage());
									} else {
										CaseMgmtLogger.warn(logger, entry.getKey()
												+ ":"
												+ validationError[l].getName()
												+ ":"
												+ validationError[l]
														.getMessage());
										warningMessage.append(eol + entry.getKey()
												+ ":"
												+ validationError[l].getName()
												+ ":"
												+ validationError[l].getMessage());
									}

									
								
							}
						}
					}
					// The checked-out test only runs when the validation result had entries.
					if(originalSolution == true && xpdlDocRef.bCheckedOut == true)
					{
                         validated = false;
                         checkOutErrorMsg = "Messages.XPDLDOC_CHECKED_OUT";
					}

					if (!validated)
					{
					    // Once set, the checked-out message takes precedence over validation
					    // errors, and the exception reports the file name or an empty string.
					    if (checkOutErrorMsg != null)
					    {
		                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0275E.XPDL_CHECKED_OUT", (xpdlDocRef.name == null ? "" : xpdlDocRef.name));
					    }
				        if (true == originalSolution )
					    {
		                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0276E.ORIGINAL_XPDL_VALIDATION_FAILED", vError.toString());
					    }
					    else
					    {
		                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0277E.NEW_XPDL_VALIDATION_FAILED", vError.toString());					        
					    }
					}
				}
			} catch (VWException e) {
				// Any process engine failure while reading or validating a file is reported as a
				// generic A0087E, without the engine's message.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
			}
		}
		return warningMessage.toString();
	}

	/**
	 * Reloads the per-case-type files, which replaces any previously built list and opens their
	 * content streams, then returns true as soon as one is reserved. An empty list gives false.
	 */
	public boolean areFilesCheckedOut() {
		boolean areFilesCheckedOut = false;
		loadXpdlFiles();
		for (XpdlFileInfo xpdlDocRef : xpdlFiles) {
			if (xpdlDocRef.bCheckedOut) {
				areFilesCheckedOut = true;
				break;
			}
		}
		return areFilesCheckedOut;
	}
	
	/**
	 * Chooses the line ending from the os.name system property. For example, "Windows Server"
	 * gives "\r\n" and "Linux" gives "\n".
	 */
	private String getPlatformEOL(){
		String osName = System.getProperty("os.name");
		if(osName.indexOf("Win")>=0){
			return "\r\n";
		}
		return "\n";
	}
}
