package com.ibm.casemgmt.lifecycle;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.core.Versionable;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.ibm.acm.icmbuilder.api.locking.LockUnlockUtils;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.admin.SolutionAssistantService;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils;
import com.ibm.casemgmt.lifecycle.utils.FolderUtils;
import com.ibm.casemgmt.lifecycle.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

 /*******************************************************************************
 * The CaseLifeCycleApi class defines a set of functionalities to manage solutions and templates at design time. 
 ********************************************************************************/

public final class CaseLifeCycleApi {
	 /**
	  * The log category is the package name shared across the API, not this class name, so its log
	  * level is configured under that name.
	  */
	 private static final Log logger = LogFactory.getLog( "com.ibm.casemgmt.api" );
	 private static final Object TEST_URL = "TestUrl";
	 private PropertyFilter pf = null;
	 private String caseRESTURL = null;
	 private String deployResponse; 
	 private boolean isDirectCopyOperation;
	 /**
	  * This field is set only by the eleven-argument createProject and is cleared when that call
	  * returns, so a later call through the nine-argument overload sees null.
	  */
	 private Map<String, String> oneBPMIdMapping;	// old to new ids of copied artifacts
	 private Map<String, HashMap<String, String>> clonedArtifactsMapping;
	/**
     * This method is used to provide the case management REST URL.
     * 
     * @param caseRESTUrl
     *            The url of the case management REST end point.
     */
	 public void setCaseManagerRESTApplicationURL(String caseRESTUrl) {
	    	caseRESTURL = caseRESTUrl;
	 }
	 
	/**
     * This method is used to create solution or template with the provided name
     * 
     * @param name
     *            The workflow project name
     * @param prefix
     *            The workflow project prefix
     * @param description
     *            The workflow project description
     * @param projectType
     *            Defines the workflow project type. Values can be Constants.ProjectType.SOLUTION for solution or 
     *            Constants.ProjectType.TEMPLATE. 
     * @param projectArea
     *            The workflow project area
     * @param sourceName
     *            The workflow project sourceName
     *            
     *  @param workflowProjectId
     *            The workflow Project id
     *            
     * @param documentInfo
     *            The document details of the source
     *            
     * @return The created project information
     * @throws CaseMgmtException
     *             if any failure occurs
     */  			
	public ProjectInfo  createProject(P8Connection connection, String name, String prefix, String description, String sourceName, 
			String projectArea, Constants.ProjectType projectType, String workflowProjectId, List<DocumentDetails> documentInfo, 
			boolean isDirectCopy, Map<String,String> oldToNewIds)
			throws CaseMgmtException
	{
			// Both values are stored on the instance before delegating, because the template and
			// solution-from-template paths read them from fields rather than from parameters.
			isDirectCopyOperation = isDirectCopy;
			oneBPMIdMapping = oldToNewIds;
			try {
				return createProject(connection, name, prefix, description, sourceName, projectArea, projectType, workflowProjectId, documentInfo);
			} finally {
				oneBPMIdMapping = null;
			}
		}
	public ProjectInfo  createProject(P8Connection connection, String name, String prefix, String description, String sourceName, 
				String projectArea, Constants.ProjectType projectType, String workflowProjectId, List<DocumentDetails> documentInfo)
				throws CaseMgmtException
		{
		ProjectInfo projectInfo = null;
		// The filter is rebuilt on every create call. It limits what is fetched back when
		// documents and custom objects are filed into folders.
		pf = setPropertyFilter();
		//todo:: check if DOS is NULL ??
		if (FolderUtils.isExistingCaseSolutionFolder(connection.getDesignObjectStore(), name)) {
			CaseMgmtException err = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0939E.WORKFLOW_PROJECT_NAME_ALREADY_EXIST_ERROR");
			CaseMgmtLogger.error( logger, err.getLocalizedMessage(), err );			
			throw err;
		}
		
		// Any other project type returns null without creating anything.
		if(Constants.ProjectType.SOLUTION == projectType){
			projectInfo = createCaseProject(connection, name, prefix, description, sourceName, projectArea, workflowProjectId, documentInfo);
		} else if(Constants.ProjectType.TEMPLATE == projectType){
			projectInfo = createCaseTemplate(connection, name, prefix, description, sourceName, projectArea, workflowProjectId, documentInfo);
		}
		return projectInfo;
		
	}
	
	private ProjectInfo createCaseProject(P8Connection connection, String name, String prefix, String desc, String sourceName, String projectArea, String workflowProjectId, List<DocumentDetails> documentInfo) throws CaseMgmtException {
		// A null sourceName creates an empty solution from the built-in initial content. Any other
		// value is used as the name of the source to copy from.
		if(sourceName == null){
			return createCaseProjectWithoutTemplate(connection, name, prefix, desc, projectArea, workflowProjectId);
		}else {
			return createCaseProjectWithTemplate(connection, name, prefix, desc, sourceName, projectArea, workflowProjectId, documentInfo);
	
		}
	}
	    private PropertyFilter setPropertyFilter() {
	           PropertyFilter pf = new PropertyFilter();
	           pf.addIncludeProperty(new FilterElement(null, null, null, "Name", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "FolderName", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "SubFolders", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "Reservation", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "SecurityFolder", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "ContentElements", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "DateLastModified", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "CurrentVersion", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "VersionSeries", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "MajorVersionNumber", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "Creator", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "DocumentTitle", null));        
	           pf.addIncludeProperty(new FilterElement(null, null, null, "CmAcmType", null));
	           pf.addIncludeProperty(new FilterElement(null, null, null, "ContentElements", null));
	           return pf;
	   }
	
	
	private ProjectInfo createCaseProjectWithoutTemplate(P8Connection connection, String projectName, String prefix, String desc, String projectArea, String workflowProjectId) throws CaseMgmtException {
		
		ProjectInfo projInfo = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());	
		// set returns the context that was already installed. Every path must restore it, which
		// the finally block does.
		CaseMgmtContext oldCmc = CaseMgmtContext.set( cmc );
		

		try {
			
			if(projectArea == null) {
				// When no project area is given, the logged-in user's connection definition is
				// used. This may still be null, which the check at 219 allows for.
				projectArea = Utils.getConnectionDefinitionForLoggedInUser(connection);
			}
			
			ObjectStore dos = connection.getDesignObjectStore();
			// Later steps read docs by index, so the first seven adds must keep their order: 0
			// SDF, 1 PE config, 2 global XPDL, 3 solution folder, 4 lock control, 5 deploy list
			// control, 6 draft area. Inserting anything before index 6 breaks the casts at
			// 187-192, 208-209 and 228-230.
			List<IndependentlyPersistableObject> docs=new ArrayList<IndependentlyPersistableObject>(8);
			List<IndependentlyPersistableObject> docsList =new ArrayList<IndependentlyPersistableObject>(8);
			
			// create folders
			Folder solFolder = Factory.Folder.createInstance(dos, "CmAcmSolutionFolder");
				solFolder.set_Parent(FolderUtils.getSolutionsFolder(dos));
				solFolder.set_FolderName(projectName);
			Folder pagesFolder = Factory.Folder.createInstance(dos, "Folder");
				pagesFolder.set_Parent(FolderUtils.getSolutionFolder(dos, projectName));
				pagesFolder.set_FolderName("Pages");
			
			// create documents
			docs.add(DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.SDF, dos)); 
			docs.add(DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.PECONFIG, dos));
			docs.add(DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.GLOBAL_XPDL, dos));
			// The solution folder is added to the batch before any object that is filed into it.
			docs.add(solFolder);
			docs.add(DocumentUtils.createCustomObject(dos, solFolder, "CmAcmSolutionLockControl"));
			docs.add(DocumentUtils.createCustomObject(dos, solFolder, "CmAcmDeployListControl"));
			docs.add(DocumentUtils.createCustomObject(dos, solFolder, "CmAcmDraftArea"));
			((List)docs).add(DocumentUtils.addDocumentToFolder(solFolder, (Document)docs.get(0), pf));
			((List)docs).add(DocumentUtils.addDocumentToFolder(solFolder, (Document)docs.get(1), pf));
			((List)docs).add(DocumentUtils.addDocumentToFolder(solFolder, (Document)docs.get(2), pf));
			docs.add(DocumentUtils.addCustomObjectToFolder(solFolder, (CustomObject)docs.get(4),"Solution Locks", pf));
			docs.add(DocumentUtils.addCustomObjectToFolder(solFolder, (CustomObject)docs.get(5),"Pending Deploy List", pf));
			docs.add(DocumentUtils.addCustomObjectToFolder(solFolder, (CustomObject)docs.get(6),"Solution Workflow Collection_Draft", pf));
			docs.add(pagesFolder);
			
			for(String page:Constants.defaultPages){
				Document pageDoc = DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.CmAcmPage, dos);
				pageDoc.getProperties().putValue("CmAcmType",Constants.PageType.getEnum(page).getValue());
				pageDoc.getProperties().putValue("DocumentTitle", page);
				pageDoc.getProperties().putValue("CmAcmReferenceName", page);
				docs.add(pageDoc);
				((List)docs).add(DocumentUtils.addDocumentToFolder(pagesFolder, pageDoc, pf));
			}
			
			if(docs.size() > 0) {
		    	// REFRESH is needed here because the version series read at 228-230 and the custom
		    	// objects initialized at 208-209 are taken from the objects this batch has just
		    	// created.
		    	updateDocumentsInBatch(connection.getDomain(), docs, RefreshMode.REFRESH, null);
		    }
			
			// Both control objects are initialized only after the first batch has created them in
			// the repository.
			DocumentUtils.initializeLockCustomObject(dos, (CustomObject)docs.get(4));
			DocumentUtils.initializeDeployCustomObject(dos, (CustomObject)docs.get(5));
			
			// set solution folder properties
			solFolder.getProperties().putValue("Description", desc);
			solFolder.getProperties().putValue("CmAcmSolutionPrefix", prefix);
			solFolder.getProperties().putValue("CmAcmVersionNumber", "19.0.0.2");
			solFolder.getProperties().putValue("CmAcmIntegrationType", 0);
			solFolder.getProperties().putValue("CmAcmIsWorkflowProject", true);
			solFolder.getProperties().putValue("CmAcmWorkflowProjectId", workflowProjectId);
			// When projectArea is non-null, this value is replaced at 223 by the version series of
			// the connection definition document found at that path.
			solFolder.getProperties().putValue("CmAcmProjectArea", DocumentUtils.getProjectAreaVersionSeriesId(connection, projectArea));
				if (projectArea != null) {
					CaseMgmtLogger.info( logger, "Project Area is :"+ projectArea);
					String projectAreaPath = "/IBM Case Manager/Connection Definitions/" + projectArea;
					Document projectAreaDoc = Factory.Document.fetchInstance(dos, projectAreaPath, null) ;
					solFolder.getProperties().putValue("CmAcmProjectArea", projectAreaDoc.get_VersionSeries());
					CaseMgmtLogger.info( logger,  "Project area set for the solution folder");
			}			

			// set content and publish content for sdf, config and global xpdl documents 	
			VersionSeries sdfVerSeries = ((Versionable)docs.get(0)).get_VersionSeries(); 			
			VersionSeries configVerSeries = ((Versionable)docs.get(1)).get_VersionSeries(); 
			VersionSeries globalXpdlVerSeries = ((Versionable)docs.get(2)).get_VersionSeries();

			InputStream sdfContent = null;
			try {
				// The initial SDF content carries the ids of the config and global XPDL version
				// series, which is why those documents must be created in the first batch, before
				// any content is built.
				sdfContent = Utils.getInitialSDFContent(projectName, prefix, desc, configVerSeries.get_Id(), globalXpdlVerSeries.get_Id());
			} catch (Exception e) {
				// Any failure while building the SDF content is reported as A0022E, whatever its
				// cause.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0022E.SDF_PARSE_ERROR" );
			}
			
			docsList.add(DocumentUtils.saveAndCheckinDocument(solFolder, sdfVerSeries, sdfContent, DocumentUtils.EnumDocumentType.SDF ));
			CaseMgmtLogger.info( logger, "updated sdf document successfully" );
			
			InputStream configContent = Utils.getInitialPEConfigContent(projectName, prefix);
			docsList.add(DocumentUtils.saveAndCheckinDocument(solFolder, configVerSeries, configContent, DocumentUtils.EnumDocumentType.PECONFIG ));
			CaseMgmtLogger.info( logger, "updated config document successfully" );
			
			InputStream globalXpdlContent =  Utils.getInitialGlobalXpdlContent(projectName);
			docsList.add(DocumentUtils.saveAndCheckinDocument(solFolder, globalXpdlVerSeries, globalXpdlContent, DocumentUtils.EnumDocumentType.GLOBAL_XPDL ));
			
			CaseMgmtLogger.info( logger, "updated global xpdl document successfully" );
			
			for(String page:Constants.defaultPages){
				docsList.add(DocumentUtils.addPageContentAndCheckin(dos, solFolder, projectName, page, pf)) ; 
			}
			
			 // The content check-ins go in a second batch with NO_REFRESH, since nothing is read
			 // back from them afterwards.
			 if(docsList.size() > 0) {
			    	updateDocumentsInBatch(connection.getDomain(), docsList, RefreshMode.NO_REFRESH, null);
			    }
			// The solution folder is saved last so that the properties put at 212-223 are
			// persisted in a single save.
			solFolder.save(RefreshMode.NO_REFRESH);
			
			List<DocumentDetails> documentsInfo = new ArrayList<DocumentDetails>();
			List<ProjectAccess> accessList = new ArrayList<ProjectAccess>();
			documentsInfo = DocumentUtils.getSolutionDocumentDetails(solFolder,projectName);
			accessList = Utils.getProjectAccessDetails(connection, projectArea);
			String solutionId = (solFolder.get_Id()).toString();
			projInfo = new ProjectInfo(projectName, prefix, desc, Constants.ProjectType.SOLUTION, projectArea,solutionId, documentsInfo, accessList );
			
		} catch (Exception e) {
			// On failure, a folder that was already created is removed through a fresh instance,
			// which leaves this instance's fields untouched. A failed delete is only logged, and
			// the caller still gets A0927E wrapping the original error.
			if (FolderUtils.isExistingCaseSolutionFolder(connection.getDesignObjectStore(), projectName)) {
				try {
					new CaseLifeCycleApi().deleteProject(connection, projectName, prefix, Constants.ProjectType.SOLUTION);
				} catch (Exception e1) {
					CaseMgmtException deleteEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0929E.WORKFLOW_PROJECT_DELETE_ERROR", e1, new Object[]{e1.getLocalizedMessage()} );
					CaseMgmtLogger.error( logger, deleteEx.getLocalizedMessage(), deleteEx );
				}
			}
			CaseMgmtException err = ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0927E.WORKFLOW_PROJECT_CREATE_ERROR", e, new Object[]{e.getLocalizedMessage()} );
			CaseMgmtLogger.error( logger, err.getLocalizedMessage(), err );
			throw err;
		}
		finally{
			CaseMgmtContext.set(oldCmc);
		}
		
		return projInfo;
		
	}
	
	private ProjectInfo createCaseProjectWithTemplate(P8Connection connection, String projectName, String prefix, 
			String desc, String sourceName, String projectArea, String workflowProjectId, List<DocumentDetails> docsInfo) throws CaseMgmtException {
		
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());	
		CaseMgmtContext oldCmc = CaseMgmtContext.set( cmc );
		// The design store reference is built from the connection's CE URI and design store name,
		// for the copy service.
		ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()),connection.getDesignOSName()); 
		SolutionAssistantService saService = new SolutionAssistantService(docsInfo); 
		// The mapping is whatever the eleven-argument overload stored, and may be null.
		saService.setOneBPMIdMappingInfo(oneBPMIdMapping);
		String associatedProjectArea = null;
		try {
			if(projectArea == null) {
				associatedProjectArea = Utils.getConnectionDefinitionForLoggedInUser(connection);
			} else {
				associatedProjectArea = projectArea;
			}
			saService.copySolutionFromTemplate(designOS, sourceName, projectName, prefix, desc, associatedProjectArea, false, false); 
			// This is assigned only when the copy succeeds. On failure the method throws before
			// reaching 338.
			clonedArtifactsMapping = saService.getClonedCaseArtifactsMapping();
		} catch (Exception e) {
			if (FolderUtils.isExistingCaseSolutionFolder(connection.getDesignObjectStore(), projectName)) {
				try {
					new CaseLifeCycleApi().deleteProject(connection, projectName, prefix, Constants.ProjectType.SOLUTION);
				} catch (Exception e1) {
					CaseMgmtException deleteEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0929E.WORKFLOW_PROJECT_DELETE_ERROR", e1, new Object[]{e1.getLocalizedMessage()} );
					CaseMgmtLogger.error( logger, deleteEx.getLocalizedMessage(), deleteEx );
				}
			}
			CaseMgmtException err = ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0927E.WORKFLOW_PROJECT_CREATE_ERROR", e, new Object[]{e.getLocalizedMessage()} );
			CaseMgmtLogger.error( logger, err.getLocalizedMessage(), err );
			throw err;
		}
		finally{
			// The previous context is restored before the post-copy steps, so 323-343 run under
			// the caller's context. Exceptions from those steps are not wrapped, and they do not
			// roll back the copied solution.
			CaseMgmtContext.set(oldCmc);
		}
		
		List<DocumentDetails> documentsInfo = new ArrayList<DocumentDetails>();
		List<ProjectAccess> accessList = new ArrayList<ProjectAccess>();
		Folder solFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(), "/IBM Case Manager/Solutions/"+ projectName,null);
		
		if (associatedProjectArea != null) {
			CaseMgmtLogger.info( logger, "Project Area is :"+ associatedProjectArea);
			String projectAreaPath = "/IBM Case Manager/Connection Definitions/" + associatedProjectArea;
			Document projectAreaDoc = Factory.Document.fetchInstance(connection.getDesignObjectStore(), projectAreaPath, null) ;
			// This value, together with the workflow properties below, is persisted by the single
			// save at 343.
			solFolder.getProperties().putValue("CmAcmProjectArea", projectAreaDoc.get_VersionSeries());
			CaseMgmtLogger.info( logger,  "Project area set for the solution folder");
		}
		documentsInfo = DocumentUtils.getSolutionDocumentDetails(solFolder, projectName);
		accessList = Utils.getProjectAccessDetails(connection, associatedProjectArea);
		String solutionId = (solFolder.get_Id()).toString();
		ProjectInfo projInfo = new ProjectInfo(projectName, prefix, desc, Constants.ProjectType.SOLUTION, associatedProjectArea, solutionId, documentsInfo, accessList );
		projInfo.setClonedArtifactsMap(clonedArtifactsMapping);
		System.out.println(clonedArtifactsMapping.toString());
		// update the workflow project properties on the solution folder
		solFolder.getProperties().putValue("CmAcmIsWorkflowProject", true);
		solFolder.getProperties().putValue("CmAcmWorkflowProjectId", workflowProjectId);
		solFolder.save(RefreshMode.NO_REFRESH);
		
		return projInfo;
	}
	
	/**
	 * The flags are passed to CaseTemplate.create in a fixed positional order. Named locals keep
	 * each position readable, so reorder them only together with that call.
	 */
	private ProjectInfo createCaseTemplate(P8Connection connection, String name, String prefix, String description, String sourceName, String projectArea, String workflowProjectId, List<DocumentDetails> documentInfo){
		
		final boolean copyExternalContent = false;
		final boolean reuseProperty = false;
		final boolean reuseDocType = false;
		final boolean reuseBOType = false;
		final boolean preservIds = false;
		final boolean ignorePreValidationForCopy = true;
		final boolean ignorePostValidationForCopy = true;
		
		return CaseTemplate.create(connection, name, prefix, description, 
								sourceName, projectArea, workflowProjectId, documentInfo, preservIds, 
								ignorePreValidationForCopy, ignorePostValidationForCopy, copyExternalContent, 
								reuseProperty, reuseDocType, reuseBOType, oneBPMIdMapping);
		
	}
	
	
	/**
	 * All objects are committed by a single updateBatch call, so one failing object fails the
	 * whole list. The same property filter is used for every entry, and with REFRESH each object
	 * is updated in place.
	 */
	private void updateDocumentsInBatch(Domain domain, List<IndependentlyPersistableObject> docs, RefreshMode refMode, PropertyFilter pf ){
		CaseMgmtLogger.trace( logger, ">updateDocumentsInBatch" );
		UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(domain, refMode);
		for(Object fnObject : docs) {
			ub.add((IndependentlyPersistableObject)fnObject, pf);
		}
		ub.updateBatch();
		CaseMgmtLogger.trace( logger, "<updateDocumentsInBatch" );
	}
	
		/**
		     * This method is used to delete solution or template with the provided name
		     * 
		     * @param name
		     *            The workflow project name
		     * @param prefix
		     *            The workflow project prefix
		     * @param projectType
		     *            Defines the workflow project type for which the information is being fetched.
		     *            Values can be Constants.ProjectType.SOLUTION for solution or 
		     *           Constants.ProjectType.TEMPLATE. 
		     * @throws CaseMgmtException
		     *             if any failure occurs
		     */
 
	
	public void deleteProject(P8Connection connection, String name, String prefix, Constants.ProjectType projectType) throws CaseMgmtException{	
		// The delete loop makes MaxRetry attempts. With a value of 1 the batch is tried once, and
		// a later success would reset bDeleted to true.
		final int MaxRetry = 1;
		ObjectStore dos = connection.getDesignObjectStore();
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(null, null, null, "FolderName", null));
		

		String folderPath = null;
		
		// Every type other than SOLUTION is looked up under the templates folder.
		if(projectType == Constants.ProjectType.SOLUTION){
			folderPath = "/IBM Case Manager/Solutions/" + name;
		} else {
			folderPath = "/IBM Case Manager/Solution Templates/" + name;
		}
		Folder projectFolder = null;
		
		try {
			projectFolder = Factory.Folder.fetchInstance(dos, folderPath, null);
			projectFolder.fetchProperties(pf);
		} catch (EngineRuntimeException ex) {
			if (ex.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				CaseMgmtLogger.error(logger, "Project Folder not found at: "+ folderPath);
			}
			else{
				CaseMgmtLogger.error(logger, ex.getLocalizedMessage());			
			}
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0929E.WORKFLOW_PROJECT_DELETE_ERROR", ex, new Object[]{ex.getLocalizedMessage()} );
		}	
		
		// check for any locks
		if (projectType == Constants.ProjectType.SOLUTION) {
			try {
				LockUnlockUtils lockUnlockUtils = new LockUnlockUtils("", dos, name, null);
				if(lockUnlockUtils.hasAnyLocks()){
					CaseMgmtLogger.error(logger, "The solution cannot be deleted because some of the artifacts of the solution are locked");
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0930E.SOLUTION_LOCKED_DELETE", name );
				}
			}catch(CaseMgmtException ex){
				throw ex;
			}catch(Exception ex){
				CaseMgmtLogger.error(logger, "exception occured during lock check");
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0929E.WORKFLOW_PROJECT_DELETE_ERROR", ex, new Object[]{ex.getLocalizedMessage()} );
			}
		}
		
		boolean localTransaction = false;
		javax.transaction.UserTransaction userTrans = null;

		String cpeWSURI = "https://BAWServer:9443";
		CPEServiceInvoker cpeserviceinvoker = new CPEServiceInvoker(cpeWSURI, "test1");
		
		boolean bDeleted= true;
		CaseMgmtLogger.info(logger, "recursively deleting project folder: " + folderPath );

		// The collection holds the contained subfolders, then the documents, then the project
		// folder itself. All of them are deleted together in one batch.
		Vector folderObjects = new Vector ();
		FolderUtils.getFolderContainees(projectFolder, folderObjects);
		DocumentUtils.getDocumentListFromFolder(projectFolder, folderObjects );
		folderObjects.add(projectFolder);
		UpdatingBatch objectsToDelete = DocumentUtils.getObjectsToDelete(connection.getDomain(), folderObjects);
		EngineRuntimeException runtimeEx = null;
		for(int retry = 0; retry < MaxRetry; retry++ ){
			try{
				objectsToDelete.updateBatch(); 
				bDeleted = true;
			}catch(EngineRuntimeException ex){
				CaseMgmtLogger.error(logger, ex.getLocalizedMessage());
				runtimeEx = ex;
				bDeleted = false;
			}
		}
		
		// runtimeEx is always set whenever bDeleted is false, because both are assigned in the
		// same catch.
		if (bDeleted == false) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0929E.WORKFLOW_PROJECT_DELETE_ERROR", runtimeEx, new Object[]{runtimeEx.getLocalizedMessage()} );
		}
		
	}


	
	/**
     * This method is used to update workflow project attributes. Currently only description can be updated
     * 
     * @param name
     *            The workflow project name
     * @param prefix
     *            The workflow project prefix
     * @param newDescription
     *            The workflow project description
     * @param projectType
     *            Defines the workflow project type for which the information is being fetched.
     *            Values can be Constants.ProjectType.SOLUTION for solution or 
     *           Constants.ProjectType.TEMPLATE. 
     * @throws CaseMgmtException
     *             if any failure occurs
     */	
	public void updateProject(P8Connection connection, String name,String prefix, Constants.ProjectType projectType, String newDescription) throws CaseMgmtException{
		
		 
		ObjectStore dos = connection.getDesignObjectStore();
		// Templates are looked up under Solution Templates, other types under Solutions. Only the
		// description is changed.
		String folderPath = "/IBM Case Manager/Solutions/" + name;
		if (projectType == Constants.ProjectType.TEMPLATE) {
			folderPath = "/IBM Case Manager/Solution Templates/" + name;
		}
		// getInstance does not contact the server, so a missing folder only shows up at the save
		// on 500. It is then reported as A0931E.
		Folder projectFolder = Factory.Folder.getInstance(dos, "CmAcmSolutionFolder",folderPath);
		String cpeWSURI = "https://BAWServer:9443";
		boolean localTransaction = false;
		javax.transaction.UserTransaction userTrans = null;
		
		CPEServiceInvoker cpeserviceinvokerobj = new CPEServiceInvoker(cpeWSURI, "test1");
		
		try{
			
			projectFolder.getProperties().putValue("Description", newDescription);
			projectFolder.save(RefreshMode.NO_REFRESH);
			
		}catch(EngineRuntimeException ex){
			CaseMgmtLogger.error(logger, ex.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0931E.WORKFLOW_PROJECT_UPDATE_ERROR", ex, new Object[]{ex.getLocalizedMessage()} );
		}
	}
	
	/**
     * This method is used to fetch details of workflow project if the project exists
     * 
     * @param name
     *            The workflow project name
     * @param prefix
     *            The workflow project prefix
     * @param projectType
     *            Defines the workflow project type for which the information is being fetched.
     *            Values can be Constants.ProjectType.SOLUTION for solution or 
     *           Constants.ProjectType.TEMPLATE. 
     * @throws CaseMgmtException
     *             if any failure occurs
     * @return ProjectInfo
     * 			Contains the workflow project information along with the list of artifacts
     * 
     */
	public ProjectInfo getProject(P8Connection connection, String name, String prefix, Constants.ProjectType projectType) throws CaseMgmtException {
		return getProject(connection, name, prefix, projectType, true);
	}
		/**
		     * This method is used to fetch details of workflow project if the project exists
		     * 
		     * @param connection
		     * 			The Connection object
		     * @param name
		     *            The workflow project name
		     * @param prefix
		     *            The workflow project prefix
		     * @param projectType
		     *            Defines the workflow project type for which the information is being fetched.
		     *            Values can be Constants.ProjectType.SOLUTION for solution or 
		     *           Constants.ProjectType.TEMPLATE. 
		     * @param getAccessList
		     *            Defines if the project access details are fetched. 
		     * @return ProjectInfo
		     * 			Contains the workflow project information along with the list of artifacts
		     * @throws CaseMgmtException
		     *             if any failure occurs
		     */

	public ProjectInfo getProject(P8Connection connection, String name, String prefix, Constants.ProjectType projectType, boolean getAccessList) throws CaseMgmtException {
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());	
		CaseMgmtContext oldCmc = CaseMgmtContext.set( cmc );
		ProjectInfo projInfo = null;
		List<DocumentDetails> documentsInfo = new ArrayList<DocumentDetails>();
		List<ProjectAccess> accessList = new ArrayList<ProjectAccess>();			
		try {
			Folder solFolder = null;
			if(projectType == Constants.ProjectType.SOLUTION){
				solFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(), "/IBM Case Manager/Solutions/"+ name,null);
			} else {
				solFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(), "/IBM Case Manager/Solution Templates/"+ name,null);
			}
			String desc = solFolder.getProperties().getStringValue("Description");
			String solutionId = (solFolder.get_Id()).toString();
			documentsInfo = DocumentUtils.getSolutionDocumentDetails(solFolder, name);
			String projectArea = null;
			// With getAccessList false, the access list stays empty and the project area stays
			// null.
			if(getAccessList){
				// The project area is looked up only for solutions. Templates pass a null area to
				// getProjectAccessDetails.
				if(projectType == Constants.ProjectType.SOLUTION){
					projectArea = Utils.getProjectAreaName(connection.getDesignObjectStore(), name);
				}
				accessList =  Utils.getProjectAccessDetails(connection,  projectArea);
			}
			
			projInfo = new ProjectInfo(name, prefix, desc, projectType, projectArea, solutionId, documentsInfo, accessList ); 
		} catch (EngineRuntimeException ex) {
			CaseMgmtLogger.warn( logger, ex.getLocalizedMessage() );
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0932E.WORKFLOW_PROJECT_RETRIEVE_ERROR", ex, new Object[]{ex.getLocalizedMessage()} );
		}
		finally{
			CaseMgmtContext.set(oldCmc);
		}
		return projInfo;
	}
	
	/**
     * This method is used to install solution into a particular environment
     * 
     * @param connection
     *            Connection to the design repository
     * @param packageFileStream
     *           Input stream of the project artifacts
     * @param targetEnvironmentOrProjectArea
     * 			 Target Environment
     * @param overwrite
     * 			 Boolean to check if the existing project should be overwritten
     * @return ProjectInfo
     * 			Contains the workflow project information along with the list of artifacts
     * 
     * 
     * @throws CaseMgmtException.
     *             if any failure occurs
     */
	public ProjectInfo installProject(P8Connection connection, InputStream packageFileStream, String targetEnvironmentOrProjectArea,
			boolean overwrite) throws CaseMgmtException {
		
		boolean isIncrementalDeployment = false;
		Constants.ProjectType projectType =  Constants.ProjectType.SOLUTION;
		//1 - import the project
		CaseProjectAdminActions api = new CaseProjectAdminActions();
		// The last argument is false here, while importProject passes true. The caller's overwrite
		// value is passed through unchanged.
		ProjectInfo projInfo = api.importProject(connection, packageFileStream, projectType, targetEnvironmentOrProjectArea, overwrite, false);
		String name = projInfo.getWorkflowProjetName();
		String prefix = projInfo.getWorkflowProjectPrefix();
		
		//Deploying imported project
		
		//2 - deploy it
		deployProject(connection, name, prefix,
				targetEnvironmentOrProjectArea, isIncrementalDeployment);
		// The status is read separately through checkDeployStatus, which uses the REST URL set
		// through setCaseManagerRESTApplicationURL. The value returned by deployProject is not
		// used.
		Constants.OperationStatus status =checkDeployStatus(connection, name,  prefix, targetEnvironmentOrProjectArea);
		
		if (status.equals(Constants.OperationStatus.COMPLETED) || status.equals(Constants.OperationStatus.COMPLETED_WITH_WARNINGS))
		{
		
		}
		else
		{
			// Any status other than the two accepted ones throws an unchecked exception after the
			// import has already happened, so the imported project stays in the repository.
			throw new RuntimeException("Deployment failed to complete"
					+ "successfully. Deployment Status="
					+ status.toString());
		}
		
		return projInfo;
	}			
	
	/**
     * This method is used to deploy the solution described by the provided name.
     * 
     * @param connection
     *            Connection to the design repository
     * @param name
     *            The solution name
     * @param prefix
     *            The solution prefix
     * @param targetEnvironmentOrProjectArea
     *            project area for the solution and the environment for the template.
     * @param isIncrementalDeployment
     * 				deploy just the changes or the entire solution
     * @return OperationStatus
     * 			deploy operation status
     * @throws CaseMgmtException
     *             if any failure occurs
     */
	public Constants.OperationStatus deployProject(P8Connection connection, String name, String prefix,
			String targetEnvironmentOrProjectArea,
			boolean isIncrementalDeployment) throws CaseMgmtException {
		
		CaseProjectAdminActions adminAPI = new CaseProjectAdminActions();
		return adminAPI.deployProject(connection, name, prefix,
				targetEnvironmentOrProjectArea, isIncrementalDeployment);
		
	}
	
	/**
     * This method is used to import a solution.
     * 
     * @param connection
     *            Connection to the design repository 
     * @param projectAreaName - Name of the project area
     * @param overwrite - Not used; an existing solution is never overwritten
     * @param packageFileStream - The solution input stream
     * @throws CaseMgmtException
     *             if any failure occurs
     */

	public ProjectInfo importProject(P8Connection connection, InputStream packageFileStream,  Constants.ProjectType projectType, 
			String projectAreaName, boolean overwrite) throws CaseMgmtException {
		// Overwrite is forced to false, so the argument never takes effect.
		overwrite = false;
		CaseProjectAdminActions api = new CaseProjectAdminActions();
		ProjectInfo projInfo = api.importProject(connection, packageFileStream, projectType, projectAreaName, overwrite, true);
		return projInfo;
	}

	/**
     * This method is used to export the solution or template artifacts
     * 
     * @param connection
     *            Connection to the design repository 
     * @param name
     *            The workflow project name
     * @param prefix
     *            The workflow project prefix
     * @param projectType
     *            Defines the workflow project type for which the information is being fetched.
     *            Values can be Constants.ProjectType.SOLUTION for solution or 
     *           Constants.ProjectType.TEMPLATE. 
     * @return InputStream
     * 			The input stream of the exported package.
     * 
     * 
     * @throws CaseMgmtException
     *             if any failure occurs
     */

	public InputStream exportProject(P8Connection connection, String name, String prefix,
			Constants.ProjectType projectType, List<DocumentDetails> documentInfo) throws CaseMgmtException {
		CaseProjectAdminActions api = new CaseProjectAdminActions();
		return api.exportProject(connection, name, prefix, projectType,documentInfo);
	}

	/**
     * This method is used to check the deployment status of the solution described by the provided name.
     * 
     * @param connection
     *            Connection to the design repository
     * @param name
     *            The solution name
     * @param prefix
     *            The solution prefix
     * @param targetEnvironmentOrProjectArea
     *            project area for the solution and the environment for the template.
     * @return OperationStatus
     * 			deploy status
     * @throws CaseMgmtException
     *             if any failure occurs
     */
	public Constants.OperationStatus checkDeployStatus(P8Connection connection, String name, String prefix,
			String targetEnvironmentOrProjectArea) throws CaseMgmtException {

		CaseProjectAdminActions adminAPI = new CaseProjectAdminActions();
		// If setCaseManagerRESTApplicationURL was never called on this instance, null is passed
		// here.
		adminAPI.setCaseManagerRESTApplicationURL(caseRESTURL);
		Constants.OperationStatus status = adminAPI.checkDeployStatus(connection, name, prefix,
				targetEnvironmentOrProjectArea);
		// The raw response of the last status check is kept on this instance and is overwritten by
		// each call.
		deployResponse= adminAPI.getDeployResponse();
		return status;

	}
	
	/**
     * This method is used to get the navigator URL
     * 
     * @param connection
     *            Connection to the design repository
     * @param targetEnvironmentOrProjectArea
     *            Name of the target environment
     * @return String
     * 			PlayURL
     * @throws CaseMgmtException
     *             if any failure occurs
     */
	public String getPlayURL( P8Connection connection, String targetEnvironmentOrProjectArea) throws CaseMgmtException {
		
		CaseProjectAdminActions adminActions = new CaseProjectAdminActions(); 
		String navigatorURL = adminActions.getPlayURL(connection, targetEnvironmentOrProjectArea);
		return navigatorURL;
	}

	/**
     * This method is used to get the target object store details from the connection definition for the solution
     * 
     * @param connection
     *            Connection to the design repository
     * @param name
     *            The workflow project name
     * @param prefix
     *            The workflow project prefix
     * @return String
     * 			TargetObjectStoreName
     * @throws CaseMgmtException
     *             if any failure occurs
     */
	public String getTargetObectStoreNameForSolution(P8Connection connection,  String name, String prefix) throws CaseMgmtException {
		
		String TOSName = null;
		ConnectionDefinition cd = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());	
		CaseMgmtContext oldCmc = CaseMgmtContext.set( cmc );
		// There is no catch, so failures from the lookup propagate unchanged. Only the thread
		// context is restored.
		try {		
			ObjectStoreReference srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()),connection.getDesignOSName()); 
			String projectArea = Utils.getProjectAreaName(connection.getDesignObjectStore(),name);
			cd =  ConnectionDefinition.fetchConnectionDefinition(srcOS, projectArea);
			TOSName = cd.getTargetObjectStoreName();
		}
		finally {
			CaseMgmtContext.set(oldCmc);
		}
		return TOSName;
	}
	
	/**
     * This method is used to check if the current logged in user is a user of a project area
     * 
     * @param connection
     *            Connection to the design repository
     * @param projectAreaName
     *            name of the project Area (not used)
     * @return boolean
     * 			user is a project area user or  not
     */
	public boolean isProjectAreaUser(P8Connection connection, String projectAreaName) {
		
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());	
		CaseMgmtContext oldCmc = CaseMgmtContext.set( cmc );
		
		try {
			
			// The projectAreaName argument is ignored. The result is true whenever any connection
			// definition resolves for the logged-in user.
			String projectArea =  Utils.getConnectionDefinitionForLoggedInUser(connection);
			if(projectArea != null){
				return true;
			}
			else{
				return false;
			}
			
		} catch (CaseMgmtException e) {
			return false;
		}
		finally{
			CaseMgmtContext.set(oldCmc);
		}
	}

}
