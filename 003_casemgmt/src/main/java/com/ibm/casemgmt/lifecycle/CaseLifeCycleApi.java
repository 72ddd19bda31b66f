package com.ibm.casemgmt.lifecycle;

import com.filenet.api.collection.EngineCollection;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.core.Versionable;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.acm.icmbuilder.api.locking.LockUnlockUtils;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.admin.SolutionAssistantService;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.reinitos.ObjectStoreReinitStatus;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;
import com.ibm.casemgmt.lifecycle.Constants.OperationStatus;
import com.ibm.casemgmt.lifecycle.Constants.PageType;
import com.ibm.casemgmt.lifecycle.Constants.ProjectType;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils;
import com.ibm.casemgmt.lifecycle.utils.ESIndexOperation;
import com.ibm.casemgmt.lifecycle.utils.FolderUtils;
import com.ibm.casemgmt.lifecycle.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class CaseLifeCycleApi {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private static final Object TEST_URL = "TestUrl";
	private PropertyFilter pf = null;
	private String caseRESTURL = null;
	private String deployResponse;
	private boolean isDirectCopyOperation;
	private Map<String, String> oneBPMIdMapping;
	private Map <String, HashMap<String, String>> clonedArtifactsMapping;
	/**
	 * Sets the URL of the Case Manager REST application. The URL should be of
	 * the form <host-URL>/CaseManagerRESTorACCE
	 * 
	 * @param caseRESTUrl
	 *            : Sets the Case Manager REST Application URL
	 */
	public void setCaseManagerRESTApplicationURL(String caseRESTUrl) {
		this.caseRESTURL = caseRESTUrl;
	}
	
	/**
	 * creates a case project or template.
	 * 
	 * @param connection : connection to P8
	 * @param name       : name of the project
	 * @param prefix     : workflow prefix of the project
	 * @param description : description
	 * @param sourceName : if solution or template is based on an existing
	 *                   solution or template then the name of the source
	 *                   solution or template
	 * @param projectArea : the ProjectArea name
	 * @param projectType  : the type of the ProjectArea
	 * @param workflowProjectId : CM Solution ID related to solution or null if it is not related to solution
	 * @param targetEnv    : Target environment
	 * @param isDirectCopy : should the createProject does a pure copy and should skip some of it responsibilities.
	 * @param oldToNewIds : mapping of the ids related to BW clone.
	 * @return ProjectInfo containing the details of the created project
	 * @throws CaseMgmtException
	 */
	public ProjectInfo createProject(P8Connection connection,
			String name, 
            String prefix, 
            String description, 
            String sourceName, 
            String projectArea, 
            Constants.ProjectType projectType, 
            String workflowProjectId, 
            String targetEnv, 
            List<DocumentDetails> documentInfo,
            boolean isDirectCopy, 
            Map<String, String> oldToNewIds) throws CaseMgmtException {
		// The mapping is cleared when this call returns, so a later call through the shorter
		// overload does not reuse it.
		isDirectCopyOperation = isDirectCopy;
		this.oneBPMIdMapping = oldToNewIds;
		try {
			return createProject(connection, name, prefix, description, sourceName, projectArea, projectType,
					workflowProjectId, targetEnv, documentInfo);
		} finally {
			this.oneBPMIdMapping = null;
		}

	}
	
	/**
	 * @param connection : connection to P8
	 * @param name       : name of the project
	 * @param prefix     : workflow prefix of the project
	 * @param description : description
	 * @param sourceName : if solution or template is based on an existing
	 *                   solution or template then the name of the source
	 *                   solution or template
	 * @param projectArea : the ProjectArea name
	 * @param projectType  : the type of the ProjectArea
	 * @param workflowProjectId : CM Solution ID related to solution or null if it is not related to solution
	 * @param targetEnv    : Target environment
	 * @return ProjectInfo containing the details of the created project
	 * @throws CaseMgmtException
	 */
	public ProjectInfo createProject(P8Connection connection, 
            String name, 
            String prefix, 
            String description, 
            String sourceName, 
            String projectArea, 
            Constants.ProjectType projectType, 
            String workflowProjectId, 
            String targetEnv, 
            List<DocumentDetails> documentInfo) throws CaseMgmtException {
		// The filter is rebuilt on every call. It is used when documents and custom objects are
		// filed into the solution and pages folders.
		pf = setPropertyFilter();
		ProjectInfo projectInfo = null;

		// The name check runs before dispatch, so it applies to both solutions and templates. It
		// is made against the design object store through FolderUtils.
		if (FolderUtils.isExistingCaseSolutionFolder(connection.getDesignObjectStore(), name)) {
			CaseMgmtException err = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0939E.WORKFLOW_PROJECT_NAME_ALREADY_EXIST_ERROR");
			CaseMgmtLogger.error(logger, err.getLocalizedMessage(),err);
			throw err;
		}

		// A projectType other than SOLUTION or TEMPLATE, including null, creates nothing. In that
		// case the method returns null.
		if (ProjectType.SOLUTION == projectType)
			projectInfo = createCaseProject(connection, name, prefix, description, sourceName, projectArea,workflowProjectId,targetEnv,documentInfo);
		else if (ProjectType.TEMPLATE == projectType)
			projectInfo = createCaseTemplate(connection, name, prefix, description, sourceName, projectArea,workflowProjectId,targetEnv,documentInfo);

		return projectInfo;
	}

    private ProjectInfo createCaseProject(P8Connection connection, String name, String prefix, String desc,
                                          String sourceName, String projectArea, String workflowProjectId, String targetEnv, List<DocumentDetails> documentInfo) throws CaseMgmtException
    {
        // A null source name builds an empty solution from scratch. Any other value copies the
        // named template.
        if (sourceName == null)
            return createCaseProjectWithoutTemplate(connection, name, prefix, desc, projectArea, workflowProjectId,
                    targetEnv);
        else
            return createCaseProjectWithTemplate(connection, name, prefix, desc, sourceName, projectArea,
                    workflowProjectId, targetEnv, documentInfo);
    }

    private PropertyFilter setPropertyFilter()
    {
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

	private ProjectInfo createCaseProjectWithoutTemplate(P8Connection connection, String projectName, String prefix,
	        String desc, String projectArea, String workflowProjectId, String targetEnv) throws CaseMgmtException {

		ProjectInfo projInfo = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		// set installs a fresh context for this call and returns the previous one. The finally
		// block puts the previous one back on every path.
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		try {
			// Without an explicit project area, the logged-in user's connection definition is
			// used. The access list below uses that same value.
			if(projectArea == null)
				projectArea = Utils.getConnectionDefinitionForLoggedInUser(connection);
			ObjectStore dos = connection.getDesignObjectStore();

			ArrayList<IndependentlyPersistableObject> docs = new ArrayList<IndependentlyPersistableObject>(8);
			ArrayList<IndependentlyPersistableObject> docsList = new ArrayList<IndependentlyPersistableObject>(8);
			Folder solFolder = Factory.Folder.createInstance(dos, "CmAcmSolutionFolder");
			solFolder.set_Parent(FolderUtils.getSolutionsFolder(dos));
			solFolder.set_FolderName(projectName);

			Folder pagesFolder = Factory.Folder.createInstance(dos, "Folder");
			pagesFolder.set_Parent(FolderUtils.getSolutionFolder(dos, projectName));
			pagesFolder.set_FolderName("Pages");

			// Step 1a. initialize documents and folder
			docs.add(DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.SDF, dos));
			docs.add(DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.PECONFIG, dos));
			docs.add(DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.GLOBAL_XPDL, dos));
			docs.add(solFolder);

			docs.add(DocumentUtils.createCustomObject(dos, solFolder, "CmAcmSolutionLockControl"));
			docs.add(DocumentUtils.createCustomObject(dos, solFolder, "CmAcmDeployListControl"));
			docs.add(DocumentUtils.createCustomObject(dos, solFolder, "CmAcmDraftArea"));
			// Step 2. add documents and solution folder to root solutions folder
			docs.add(DocumentUtils.addDocumentToFolder(solFolder, (Document) docs.get(0), this.pf)); // sdf document
			docs.add(DocumentUtils.addDocumentToFolder(solFolder, (Document) docs.get(1), this.pf)); // config document
			docs.add(DocumentUtils.addDocumentToFolder(solFolder, (Document) docs.get(2), this.pf)); // global xpdl document
			
			docs.add(DocumentUtils.addCustomObjectToFolder(solFolder, (CustomObject) docs.get(4), "Solution Locks", this.pf)); // solution
			docs.add(DocumentUtils.addCustomObjectToFolder(solFolder, (CustomObject) docs.get(5), "Pending Deploy List", this.pf));
			docs.add(DocumentUtils.addCustomObjectToFolder(solFolder, (CustomObject) docs.get(6), "Solution Workflow Collection_Draft", this.pf));

			// Step 3. add pages folder and pages document
			docs.add(pagesFolder);
			for (String page : Constants.defaultPages)
			{
				Document pageDoc = DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.CmAcmPage, dos);
				pageDoc.getProperties().putValue("CmAcmType", PageType.getEnum(page).getValue());
				pageDoc.getProperties().putValue("DocumentTitle", page);
				pageDoc.getProperties().putValue("CmAcmReferenceName", page);
				docs.add(pageDoc);
				docs.add(DocumentUtils.addDocumentToFolder(pagesFolder, pageDoc, this.pf));
			}

			if (docs.size() > 0)
			{
				// All folders, documents, custom objects and filing links are saved in one
				// UpdatingBatch. REFRESH is used because the lock and deploy objects are
				// initialized next, and the version series of documents 0 to 2 are read after
				// that, from these same objects.
				updateDocumentsInBatch(connection.getDomain(), docs, RefreshMode.REFRESH, null);
			}
			
			DocumentUtils.initializeLockCustomObject(dos, (CustomObject) docs.get(4));
			DocumentUtils.initializeDeployCustomObject(dos, (CustomObject)docs.get(5));
			
			// Step 3. initialize solution folder properties
			solFolder.getProperties().putValue("Description", desc);
			solFolder.getProperties().putValue("CmAcmSolutionPrefix", prefix);
			solFolder.getProperties().putValue("CmAcmVersionNumber", "22.0.2");
			solFolder.getProperties().putValue("CmAcmIntegrationType", Constants.ACM_INTEGRATION_TYPE_P8);
			solFolder.getProperties().putValue("CmAcmIsWorkflowProject", true);
			solFolder.getProperties().putValue("CmAcmWorkflowProjectId", workflowProjectId);
			solFolder.getProperties().putValue("CmAcmProjectArea", DocumentUtils.getProjectAreaVersionSeriesId(connection, projectArea));
			// The target environment is written only when the folder class defines the property
			// and a value was given. Otherwise the property is left as it is.
			if (solFolder.getProperties().isPropertyPresent("CmAcmTargetEnvironment") && targetEnv != null)
				solFolder.getProperties().putValue("CmAcmTargetEnvironment", targetEnv);
			
			if(projectArea != null) {
				CaseMgmtLogger.info(logger,"Project Area is :" +projectArea);
				String projectAreaPath = "/IBM Case Manager/Connection Definitions/" + projectArea;
				Document projectAreaDoc = Factory.Document.fetchInstance(dos, projectAreaPath, null);
				// When projectArea is not null, this replaces the CmAcmProjectArea value set a few
				// lines above. The new value is the version series of the connection definition
				// document fetched by path. A missing document throws, and the catch below then
				// removes the partly created solution.
				solFolder.getProperties().putValue("CmAcmProjectArea", projectAreaDoc.get_VersionSeries());
				CaseMgmtLogger.info(logger,"Project area set for the solution folder");
			}

			VersionSeries sdfVerSeries = ((Versionable) docs.get(0)).get_VersionSeries();
			VersionSeries configVerSeries = ((Versionable) docs.get(1)).get_VersionSeries();
			VersionSeries globalXpdlVerSeries = ((Versionable) docs.get(2)).get_VersionSeries();
			
			InputStream sdfContent = null;
			try {
				// The SDF content embeds the version series IDs of the config and global XPDL
				// documents. Those documents must therefore be saved by the batch above before
				// this content is built.
				sdfContent = Utils.getInitialSDFContent(projectName, prefix, desc, configVerSeries.get_Id(), globalXpdlVerSeries.get_Id());
			} catch (Exception e) {
				// Any failure while building the SDF content surfaces as the SDF parse error. The
				// original exception is not attached to it.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0022E.SDF_PARSE_ERROR");
			}
			docsList.add(DocumentUtils.saveAndCheckinDocument(solFolder, sdfVerSeries, sdfContent,DocumentUtils.EnumDocumentType.SDF));
			
			CaseMgmtLogger.info(logger,"updated sdf document successfully");

			
			InputStream configContent = Utils.getInitialPEConfigContent(projectName, prefix);
			docsList.add(DocumentUtils.saveAndCheckinDocument(solFolder, configVerSeries,configContent,DocumentUtils.EnumDocumentType.PECONFIG));
			CaseMgmtLogger.info(logger,"updated config document successfully");

			
			InputStream globalXpdlContent = Utils.getInitialGlobalXpdlContent(projectName);
			docsList.add(DocumentUtils.saveAndCheckinDocument(solFolder, globalXpdlVerSeries,globalXpdlContent,DocumentUtils.EnumDocumentType.GLOBAL_XPDL));
			CaseMgmtLogger.info(logger,"updated global xpdl document successfully");
			
			// Step 6. create and checkin default pages
			for (String page : Constants.defaultPages) {
				docsList.add(DocumentUtils.addPageContentAndCheckin(dos, solFolder, projectName, page,this. pf));
			}

			// Step 7. update
			if (docsList.size() > 0) {
				updateDocumentsInBatch(connection.getDomain(), docsList, RefreshMode.NO_REFRESH, null);
			}
			// The folder is saved on its own after the content batch. This save persists the
			// description, prefix, workflow and project area properties set above.
			solFolder.save(RefreshMode.NO_REFRESH);
		
			List<DocumentDetails> documentsInfo = new ArrayList<DocumentDetails>();
			List<ProjectAccess> accessList = new ArrayList<ProjectAccess>();
			
			documentsInfo = DocumentUtils.getSolutionDocumentDetails(solFolder, projectName);
			accessList = Utils.getProjectAccessDetails(connection, projectArea);
			String solutionId = solFolder.get_Id().toString();
			Date lastModifiedOn = solFolder.get_DateLastModified();
			
			projInfo = new ProjectInfo(projectName, prefix, desc, ProjectType.SOLUTION, projectArea, solutionId, documentsInfo, accessList, lastModifiedOn);
		} catch (Exception e) {
			
			// clean up the created folder for failures during creation
			if (FolderUtils.isExistingCaseSolutionFolder(connection.getDesignObjectStore(), projectName)) {
				try {
					CaseLifeCycleApi api = new CaseLifeCycleApi();
					api.deleteProject(connection, projectName, prefix, Constants.ProjectType.SOLUTION);
				} catch (Exception e1) {
					// Error while cleaning up the solution folder
					CaseMgmtException deleteEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
							"A0929E.WORKFLOW_PROJECT_DELETE_ERROR", e1, new Object[] {e1.getLocalizedMessage()});
					CaseMgmtLogger.error(logger, deleteEx.getLocalizedMessage(), deleteEx);
				}
			}

			CaseMgmtException err = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0927E.WORKFLOW_PROJECT_CREATE_ERROR", e, new Object[] {e.getLocalizedMessage()});
			CaseMgmtLogger.error(logger, err.getLocalizedMessage(),err);
			throw err;
		} finally {
			CaseMgmtContext.set(oldCmc);
		}
		return projInfo;
	}

    private ProjectInfo createCaseProjectWithTemplate(P8Connection connection, String projectName, String prefix,
        String desc, String sourceName, String projectArea, String workflowProjectId,
        String targetEnv, List<DocumentDetails> docsInfo) throws CaseMgmtException
    {
        SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
        CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);

        ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()),
                connection.getDesignOSName());
        
        SolutionAssistantService saService = new SolutionAssistantService(docsInfo);
        saService.setOneBPMIdMappingInfo(this.oneBPMIdMapping);
        String associatedProjectArea = null;
        
        try
        {
            if (projectArea == null)
            {
                associatedProjectArea = Utils.getConnectionDefinitionForLoggedInUser(connection);
            }
            else
            {
                associatedProjectArea = projectArea;
            }
            saService.copySolutionFromTemplate(designOS, sourceName, projectName, prefix, desc, associatedProjectArea, false, false);          
            // This field holds the mapping from the most recent template-based creation on this
            // instance.
            clonedArtifactsMapping =saService.getClonedCaseArtifactsMapping();
        }
        catch (Exception e)
        {
            // clean up the created folder for failures during creation
            if (FolderUtils.isExistingCaseSolutionFolder(connection.getDesignObjectStore(), projectName))
            {
                try
                {
                    CaseLifeCycleApi api = new CaseLifeCycleApi();
                    api.deleteProject(connection, projectName, prefix, Constants.ProjectType.SOLUTION);
                }
                catch (Exception e1)
                {
                    // Error while cleaning up the solution folder
                    CaseMgmtException deleteEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0929E.WORKFLOW_PROJECT_DELETE_ERROR", e1, new Object[] { e1.getLocalizedMessage() });
                    CaseMgmtLogger.error(logger, deleteEx.getLocalizedMessage(), deleteEx);
                }
            }

            CaseMgmtException err = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0927E.WORKFLOW_PROJECT_CREATE_ERROR", e, new Object[] { e.getLocalizedMessage() });
            CaseMgmtLogger.error(logger, err.getLocalizedMessage(), err);
            throw err;
        }
        finally
        {
            // The temporary context is restored here. Everything after this try therefore runs
            // under the caller's context. Failures from that point propagate as thrown, without
            // the A0927E wrapping and without the cleanup above.
            CaseMgmtContext.set(oldCmc);
        }
        
        List<DocumentDetails> documentsInfo = new ArrayList<DocumentDetails>();
        List<ProjectAccess> accessList = new ArrayList<ProjectAccess>();
        Folder solFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(), "/IBM Case Manager/Solutions/" + projectName, null);
        
        // The project area and the workflow properties are set only on the fetched folder object.
        // They are persisted together by the single save at the end of this method.
        if(associatedProjectArea != null) {
			CaseMgmtLogger.info(logger,"Project Area is :" +associatedProjectArea);
			String projectAreaPath = "/IBM Case Manager/Connection Definitions/" + associatedProjectArea;
			Document projectAreaDoc = Factory.Document.fetchInstance(connection.getDesignObjectStore(), projectAreaPath, null);
			solFolder.getProperties().putValue("CmAcmProjectArea", projectAreaDoc.get_VersionSeries());
			CaseMgmtLogger.info(logger,"Project area set for the solution folder");
		}
        
        documentsInfo = DocumentUtils.getSolutionDocumentDetails(solFolder, projectName);
		accessList = Utils.getProjectAccessDetails(connection, associatedProjectArea);
        String solutionId = solFolder.get_Id().toString();
        Date  lastModifiedOn = solFolder.get_DateLastModified();
        
        ProjectInfo projInfo = new ProjectInfo(projectName, prefix, desc, Constants.ProjectType.SOLUTION,associatedProjectArea, solutionId, documentsInfo, accessList, lastModifiedOn);
        projInfo.setClonedArtifactsMap(clonedArtifactsMapping);
        System.out.println(clonedArtifactsMapping.toString());
        // now set workflow properties
        solFolder.getProperties().putValue("CmAcmIsWorkflowProject", true);
        solFolder.getProperties().putValue("CmAcmWorkflowProjectId", workflowProjectId);
        if (solFolder.getProperties().isPropertyPresent("CmAcmTargetEnvironment") && targetEnv != null)
            solFolder.getProperties().putValue("CmAcmTargetEnvironment", targetEnv);
        solFolder.save(RefreshMode.NO_REFRESH);

        return projInfo;
    }

    private ProjectInfo createCaseTemplate(P8Connection connection, 
											String name, 
											String prefix, 
											String description, 
											String sourceName, 
											String projectArea, 
											String workflowProjectId, 
											String targetEnv, 
											List<DocumentDetails> documentInfo) {
		// A new template is a fresh copy. IDs are not preserved, and no property, document type or
		// business object type is reused.
		boolean copyExternalContent = false;
		boolean reuseProperty = false;
		boolean reuseDocType = false;
		boolean reuseBOType = false;
		boolean preservIds = false;
		//During in the new template creation no defect validation is required.
		boolean ignorePreValidationForCopy = true;
		boolean ignorePostValidationForCopy = true;
	
		return CaseTemplate.create(connection, 
										name, 
										prefix, 
										description, 
										sourceName, 
										projectArea, 
										workflowProjectId, 
										targetEnv,
										documentInfo,
										preservIds, 
										ignorePreValidationForCopy,
										ignorePostValidationForCopy,
										copyExternalContent, 
										reuseProperty, 
										reuseDocType, 
										reuseBOType,
										this.oneBPMIdMapping);
	}

	/**
	 * Every object is added to one UpdatingBatch and committed by a single updateBatch call. pf is
	 * applied to each object in the batch and may be null.
	 */
	private void updateDocumentsInBatch(Domain domain, List<IndependentlyPersistableObject> docs, RefreshMode refMode,
			PropertyFilter pf) {
		CaseMgmtLogger.trace(logger,">updateDocumentsInBatch");
		// Step 1. Create the updating batch
		UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(domain, refMode);

		// Step 2. Add all documents to batch and update them
		for (IndependentlyPersistableObject document : docs) {
			ub.add(document, pf);
		}
		ub.updateBatch();
		CaseMgmtLogger.trace(logger,"<updateDocumentsInBatch");
	}

	public void deleteProject(P8Connection connection, String name, String prefix, ProjectType projectType)
			throws CaseMgmtException {
		final int MaxRetry = 1;

		ObjectStore dos = connection.getDesignObjectStore();
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(null, null, null, "FolderName", null));

		// recursively delete only the specified solution folder so as to avoid
        // lock issues with other folders
		String folderPath = null;
		// Any type other than SOLUTION, including null, is treated as a template path here.
		// updateProject treats null as a solution instead.
		if (projectType == ProjectType.SOLUTION) {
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
				CaseMgmtLogger.error(logger,"Project Folder not found at: " + folderPath);
			} else {
				CaseMgmtLogger.error(logger,ex.getLocalizedMessage());
			}
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0929E.WORKFLOW_PROJECT_DELETE_ERROR", ex,
					new Object[] { ex.getLocalizedMessage() });
		}

		if (projectType == ProjectType.SOLUTION) {
			try {
				LockUnlockUtils lockUnlockUtils = new LockUnlockUtils("", dos, name, null);
				if (lockUnlockUtils.hasAnyLocks() == true) {
					CaseMgmtLogger.error(logger,"The solution cannot be deleted because some of the artifacts of the solution are locked");
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0930E.SOLUTION_LOCKED_DELETE", name);
				}
			} catch (CaseMgmtException ex) {
				throw ex;
			} catch (Exception ex) {
				CaseMgmtLogger.error(logger,"exception occured during lock check");
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0929E.WORKFLOW_PROJECT_DELETE_ERROR", ex,
						new Object[] { ex.getLocalizedMessage() });
			}
		}

		// try deleting the template/solution folder up to MaxRetry times
		boolean bDeleted = true;
		CaseMgmtLogger.info(logger,"recursively deleting project folder: " + folderPath);

		Vector folderObjects = new Vector();
		FolderUtils.getFolderContainees(projectFolder, folderObjects);
		DocumentUtils.getDocumentListFromFolder(projectFolder, folderObjects);
		// The project folder is added last, after its subfolders and documents. This way the
		// deletion batch removes the contents before the folder that holds them.
		folderObjects.add(projectFolder);

		UpdatingBatch objectsToDelete = DocumentUtils.getObjectsToDelete(connection.getDomain(), folderObjects);
		EngineRuntimeException runtimeEx = null;
		// With MaxRetry at 1 the loop makes a single attempt. bDeleted and runtimeEx reflect only
		// the last attempt, and the same batch object is resubmitted on each pass.
		for (int retry = 0; retry < MaxRetry; retry++) {
			try {
				objectsToDelete.updateBatch();
				bDeleted = true;
			} catch (EngineRuntimeException ex) {
				CaseMgmtLogger.error(logger,ex.getLocalizedMessage());
				bDeleted = false;
				runtimeEx = ex;
			}
		}

		if (!bDeleted)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0929E.WORKFLOW_PROJECT_DELETE_ERROR",
					runtimeEx, new Object[] { runtimeEx.getLocalizedMessage() });
	}

	public void updateProject(P8Connection connection, String name, String prefix, ProjectType projectType,
			String newDescription, String newTargetEnv) throws CaseMgmtException {
		ObjectStore dos = connection.getDesignObjectStore();
		String folderPath = null;

		// A null type means a solution. A type that is neither SOLUTION nor TEMPLATE leaves
		// folderPath null.
		if (projectType == null || ProjectType.SOLUTION == projectType)
			folderPath = "/IBM Case Manager/Solutions/" + name;
		else if (ProjectType.TEMPLATE == projectType)
			folderPath = "/IBM Case Manager/Solution Templates/" + name;
		
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(null, null, null, "Description", null));
		pf.addIncludeProperty(new FilterElement(null, null, null, "CmAcmTargetEnvironment", null));
		
		// The fetch is outside the try, so a missing folder raises the engine exception unwrapped.
		// Only the save path is converted to A0931E.
		Folder projectFolder = Factory.Folder.fetchInstance(dos, folderPath, pf);

		try {
			if (newDescription != null)
				projectFolder.getProperties().putValue("Description", newDescription);
			// A null argument leaves the corresponding property unchanged. The folder is saved
			// even when neither value changes.
			if (projectFolder.getProperties().isPropertyPresent("CmAcmTargetEnvironment") && newTargetEnv != null)
				projectFolder.getProperties().putValue("CmAcmTargetEnvironment", newTargetEnv);
			projectFolder.save(RefreshMode.NO_REFRESH);
		} catch (EngineRuntimeException ex) {
			CaseMgmtLogger.error(logger,ex.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0931E.WORKFLOW_PROJECT_UPDATE_ERROR",
					ex, new Object[] { ex.getLocalizedMessage() });
		}
	}

	public ProjectInfo getProject(P8Connection connection, String name, String prefix, 
								  ProjectType projectType) throws CaseMgmtException {

		return getProject(connection, name, prefix, projectType, true);
	}

	public ProjectInfo getProject(P8Connection connection, String name, String prefix, 
								  ProjectType projectType, boolean getAccessList) throws CaseMgmtException {
        
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		ProjectInfo projInfo = null;
		List<DocumentDetails> documentsInfo = new ArrayList<DocumentDetails>();
		List<ProjectAccess> accessList = new ArrayList<ProjectAccess>();
		 
		try 
		{
			Folder solFolder = null;
			if(projectType == ProjectType.SOLUTION)
			{
				solFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(), "/IBM Case Manager/Solutions/" + name, null);
			}
			else
			{
				solFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(), "/IBM Case Manager/Solution Templates/" + name, null);
			}
			
			String desc = solFolder.getProperties().getStringValue("Description");
			String solutionId = solFolder.get_Id().toString();
			
			documentsInfo = DocumentUtils.getSolutionDocumentDetails(solFolder, name);
			Date lastModified = solFolder.get_DateLastModified();
			
			String projectArea = null;
			if(getAccessList)
			{
				// Project area and access list are looked up only when getAccessList is true.
				// Templates never get a project area, so their access list is fetched with null.
				if(projectType == ProjectType.SOLUTION)
					projectArea = Utils.getProjectAreaName(connection.getDesignObjectStore(), name);
				
				accessList = Utils.getProjectAccessDetails(connection, projectArea);
			}
			
			// The prefix is taken from the argument, not read from the folder.
			projInfo = new ProjectInfo(name, prefix, desc, projectType, projectArea, solutionId, documentsInfo, accessList, lastModified);
		} 
		catch (EngineRuntimeException ex) 
		{
			// Only engine exceptions are converted to A0932E. Other failures propagate unchanged.
			CaseMgmtLogger.warn(logger,ex.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0932E.WORKFLOW_PROJECT_RETRIEVE_ERROR", ex,
					new Object[] { ex.getLocalizedMessage() });
		}
		finally
		{
			CaseMgmtContext.set(oldCmc);
		}
		return projInfo;
	}
	
	/**
	 * Installs a case solution associated with the specified project area on to its
	 * target object store
	 * 
	 * @param connection       : connection to P8
	 * @param packageFileStream : zipped version of the solution content
	 * @param targetEnvironmentOrProjectArea : targetenvironment name or projectarea name
	 * @param overwrite : overwrite existing solution or template
	 * @return ProjectInfo containing the details of the installed solution
	 * @throws CaseMgmtException
	 */
	public ProjectInfo installProject(P8Connection connection, InputStream packageFileStream,
			String targetEnvironmentOrProjectArea, boolean overwrite) throws CaseMgmtException{
		boolean isIncrementalDeployment = false;
		ProjectType projectType = ProjectType.SOLUTION;
		CaseProjectAdminActions api = new CaseProjectAdminActions();
		ProjectInfo projInfo = api.importProject(connection, packageFileStream, projectType, targetEnvironmentOrProjectArea,
				overwrite, false);
		String name = projInfo.getWorkflowProjetName();
		String prefix = projInfo.getWorkflowProjectPrefix();
		
		// The status returned by deployProject is not used here. It is queried again through
		// checkDeployStatus.
		deployProject(connection, name, prefix, targetEnvironmentOrProjectArea, isIncrementalDeployment);
		//Checking the Deployment status is success or not
		
        	Constants.OperationStatus deployStatus = checkDeployStatus(connection,name,prefix,targetEnvironmentOrProjectArea);
        	// Only COMPLETED and COMPLETED_WITH_WARNINGS count as success. Any other status raises
        	// an unchecked RuntimeException after the import has already been done.
        	if(deployStatus.equals(Constants.OperationStatus.COMPLETED) ||
        		deployStatus.equals(Constants.OperationStatus.COMPLETED_WITH_WARNINGS))
        		return projInfo;
        	else
        		throw new RuntimeException("Deployment failed to completesuccessfully. Deployment Status="+deployStatus.toString());
	}
	
	/**
	 * Deploys the case solution with the given name and prefix on the
	 * target environment specified/associated with the given project area name.
	 * @param connection         : connection to P8
	 * @param name               : name of the project
	 * @param prefix             : workflow prefix of the project
	 * @param targetEnvironmentOrProjectArea : targetenvironment name or projectarea name to which solution to be deployed
	 * @param isIncrementalDeployment        : true for incremental deployment and flase for full deployment.
	 * @return Constants.OperationStatus 
	 * @throws CaseMgmtException
	 */
	public OperationStatus deployProject(P8Connection connection, String name, String prefix,
			String targetEnvironmentOrProjectArea, boolean isIncrementalDeployment) throws CaseMgmtException {
		CaseProjectAdminActions adminAPI = new CaseProjectAdminActions();
		return adminAPI.deployProject(connection, name, prefix, targetEnvironmentOrProjectArea,
				isIncrementalDeployment);
	}
	
	/**
	 * Imports the case solution or template in the extracted folder location into
	 * the Design OS which link the Solution or Template to the Project Area.
	 * 
	 * @param connection        : connection to P8
	 * @param packageFileStream : zipped version of a solution or template content
	 * @param projectType       :project type(Solution or template)
	 * @param projectAreaName   : the associated project area to which the solution or template being imported
	 * @param overwrite         : overwrite existing solution or template
	 * @return ProjectInfo containing the details of the imported solution/template
	 * @throws CaseMgmtException
	 */
	public ProjectInfo importProject(P8Connection connection, InputStream packageFileStream, ProjectType projectType,
			String projectAreaName, boolean overwrite) throws CaseMgmtException {
		// overwrites in template from package is disbaled currently.
		overwrite = false;
		// The caller's overwrite flag is always replaced by false above, so it has no effect here.
		CaseProjectAdminActions api = new CaseProjectAdminActions();
		ProjectInfo projInfo = api.importProject(connection, packageFileStream, projectType, projectAreaName, overwrite,
				true);
		return projInfo;
	}
	
	public InputStream exportProject(P8Connection connection, String name, String prefix, ProjectType projectType, List<DocumentDetails> documentInfo)
			throws CaseMgmtException {
		CaseProjectAdminActions api = new CaseProjectAdminActions();
		InputStream packageStream = null;
		try {
			packageStream = api.exportProject(connection, name, prefix, projectType, documentInfo);
		} catch (RuntimeException ex) {
			throw ex;
		}
		return packageStream;
	}
	
	
	/**
	 * Based on the depolyment status returned by the api it translates and 
	 * returns the OperationStatus.
	 * 
	 * @param connection                     : connection to P8
	 * @param name                           : name of the project
	 * @param prefix                         : workflow prefix of the project
	 * @param targetEnvironmentOrProjectArea : targetenvironment name or projectarea name
	 * @return the deployment status
	 * @throws CaseMgmtException
	 */
	public Constants.OperationStatus checkDeployStatus(P8Connection connection, String name, 
			String prefix, String targetEnvironmentOrProjectArea) throws CaseMgmtException {
		
		CaseProjectAdminActions adminAPI = new CaseProjectAdminActions();
		// caseRESTURL is whatever was last passed to setCaseManagerRESTApplicationURL, and it is
		// null if that was never called.
		adminAPI.setCaseManagerRESTApplicationURL(caseRESTURL);
		Constants.OperationStatus status = adminAPI.checkDeployStatus(connection, name, prefix, 
				 targetEnvironmentOrProjectArea);
		// Keeps the response of the most recent status check on this instance. Each call
		// overwrites it.
		deployResponse  = adminAPI.getDeployResponse();
		
		return status;
	}
	
	/**
	 * Returns the play URL for the given target environment or project area.
	 * @param connection                     : connection to P8
	 * @param targetEnvironmentOrProjectArea : targetenvironment name or projectarea name
	 * @return the play URL
	 * @throws CaseMgmtException
	 */
	public String getPlayURL(P8Connection connection, String targetEnvironmentOrProjectArea) throws CaseMgmtException{
		CaseProjectAdminActions adminActions = new CaseProjectAdminActions();
		String navigatorURL = adminActions.getPlayURL(connection, targetEnvironmentOrProjectArea);
		return navigatorURL;
	}
	
	/**
	 * Returns the target object store name of the project area associated with the solution.
	 * 
	 * @param connection : connection to P8
	 * @param name       : name of the project
	 * @param prefix     : workflow prefix of the project
	 * @return the target object store name
	 * @throws CaseMgmtException
	 */
	public String getTargetObectStoreNameForSolution(P8Connection connection, String name, String prefix)
			throws CaseMgmtException {
		String TOSName = null;
		ConnectionDefinition cd =null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		
		try
		{
			ObjectStoreReference srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), connection.getDesignOSName());
			String projectArea = Utils.getProjectAreaName(connection.getDesignObjectStore(), name);
			// Engine and lookup failures propagate to the caller. Only the context is restored.
			cd = ConnectionDefinition.fetchConnectionDefinition(srcOS, projectArea);
			TOSName = cd.getTargetObjectStoreName();	
		}
		finally
		{
			CaseMgmtContext.set(oldCmc);
		}
				
		return TOSName;
	}
	
	/**
	 * Returns true if a project area is found for the logged in user
	 * 
	 * @param connection
	 * @return
	 */
	public boolean isProjectAreaUser(P8Connection connection, String projectAreaName){
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new  SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		try {
			// Returns true only when a connection definition is found for the logged-in user. A
			// CaseMgmtException yields false, and other exceptions propagate.
			String projectArea = Utils.getConnectionDefinitionForLoggedInUser(connection);
			
			if(projectArea != null) {
				return true;
			}
		} catch (CaseMgmtException e) {
			// do nothing
			return false;
		} finally {
			CaseMgmtContext.set(oldCmc);		
		}
		
		return false;
	}
	
	

    /**
     * Returns a list of all active and valid TOS
     * 
     * @param connection
     * @return
     * @throws CaseMgmtException
     */
    public List<String> getAllActiveTargetObjectStores(P8Connection connection) throws CaseMgmtException
    {
        List<String> targetOSList = new ArrayList<String>();
        SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
        CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);

        try
        {
            ObjectStoreReference dosRef = new ObjectStoreReference(new DomainReference(connection.getCeUri()),
                    connection.getDesignOSName());

            List<ConnectionDefinition> pas = ConnectionDefinition.fetchConnectionDefinitions(dosRef);

            for (ConnectionDefinition def : pas)
            {
                try
                {
                    ObjectStoreReference tosRef = def.getTargetObjectStoreReference();

                    ObjectStore targetOS = tosRef.fetchCEObject();
                    // Only target stores with this add-on installed are considered. Each one is
                    // listed only if its Elasticsearch index exists or could be created.
                    if (targetOS.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}")) == true)
                    {
                        // for ElasticSearch ( specifically check for the TOS index exists or not)
                        boolean isElasticsearchIndexExists = isElasticsearchIndexExists(tosRef);
                        if (isElasticsearchIndexExists)
                        {
                            String tosID = targetOS.get_ObjectStoreId().toString();
                            String tosIDStr = tosID;
                            if (tosID.startsWith("{") && tosID.endsWith("}"))
                            {
                                // Braces around the ID are removed, for example "{X}" becomes "X".
                                tosIDStr = tosID.substring(1, tosID.length() - 1);
                            }
                            targetOSList.add(tosIDStr);
                        }
                    }
                }
                catch (Exception ex)
                {
                    CaseMgmtLogger.error(logger, ex.getLocalizedMessage(), ex);
                }
            }
        }
        finally
        {
            CaseMgmtContext.set(oldCmc);
        }
        return targetOSList;
    }

    private boolean isElasticsearchIndexExists(ObjectStoreReference tosRef)
    {
        if (ESIndexUtils.isESIndexEnabled() == false)
        {
            return false;
        }
        try
        {
            // Despite its name, this method has a side effect. When no index exists and the target
            // store has no deployed case types, it creates the index and returns true. It returns
            // false when indexing is disabled, when deployed case types exist without an index, or
            // on any error.
            ObjectStore targetOS = tosRef.fetchCEObject();
            String tosID = targetOS.get_ObjectStoreId().toString();
            String indexName = ESIndexUtils.getIndexName(tosID);
            ESIndexOperation esIndexOps = new ESIndexOperation();

            if (esIndexOps.isESIndexExists(indexName) == true)
            {
                return true;
            }
            CaseMgmtLogger.info(logger, "ElasticSearch Index not exists for ObjectStore :  " + tosID);

            // check if the case instances exists, if yes --> do not create ES Index
            if (isCaseInstanceExists(tosRef) == true)
            {
                // do nothing
                return false;
            }

            // Case Instance does not exists and ES index does not exists. -> create the ES Index
            esIndexOps.createIndex(tosRef);
            CaseMgmtLogger.info(logger, "Created the ElasticSearch Index for ObjectStore :  " + tosID);

        }
        catch (Exception ex)
        {
            CaseMgmtLogger.error(logger, ex.getLocalizedMessage(), ex);
            return false;
        }
        return true;
    }

    private boolean isCaseInstanceExists(ObjectStoreReference tosRef)
    {
        String sqlQuery = "Select [Id], [Name],[CmAcmConfiguration],[PathName]   FROM [CmAcmDeployedCaseType]";
        SearchSQL searchSql = new SearchSQL();
        searchSql.setQueryString(sqlQuery);
        SearchScope search = new SearchScope(tosRef.getFetchlessCEObject());

        // Only the presence of a single CmAcmDeployedCaseType object matters, so a small page size
        // is enough.
        IndependentObjectSet objSet = search.fetchObjects(searchSql, 2, null, true);
        Iterator<IndependentObject> casetypeIterator = objSet.iterator();
        if (casetypeIterator.hasNext() == true)
        {
            return true;
        }
        return false;
    }
	
    /**
     * 
     * @param connection : connection to P8
     * @param projectAreaOrTargetEnvName : project area name or target environment name
     * @return           : the name of the target object store associated with the project area or target environment.
     * @throws CaseMgmtException
     */
	public String getTargetObjectStoreNameForTargetEnvironment(P8Connection connection, String projectAreaOrTargetEnvName)
			throws CaseMgmtException {

		String targetOSName = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		try {
			ObjectStoreReference dosRef = new ObjectStoreReference(new DomainReference(connection.getCeUri()),
					connection.getDesignOSName());
			ConnectionDefinition connDef = ConnectionDefinition.fetchConnectionDefinition(dosRef,
					projectAreaOrTargetEnvName);
			targetOSName = connDef.getTargetObjectStoreName();
		} finally {
			CaseMgmtContext.set(oldCmc);
		}
		return targetOSName;
	}
	
	/**
	 * Based on already retrieved solution object create an instance of below structure for solution folder
	 * to add all required entries to it.
	 * 
	 * @param solutionFolder
	 * @param requireRefresh
	 * @return
	 */
	private ProjectSummaryInformation generateSolutionFolderPropObject(Folder solutionFolder, boolean requireRefresh)
	{
        Map<String, String> cePropertyNameMap = new HashMap<String, String>();
		ProjectSummaryInformation psi = null;
		// a map representing the properties of interest and mapped with the filter element
		cePropertyNameMap.put("SolutionName", "FolderName");
		cePropertyNameMap.put("Description", "Description");
		cePropertyNameMap.put("SolutionPrefix", "CmAcmSolutionPrefix");
		
		if (true == requireRefresh) {
			//build the array of properties to refresh fetched solution folder
			String[] propNameArray  = new String[cePropertyNameMap.size()];
			int i = 0;
			for (Map.Entry<String, String> entry : cePropertyNameMap.entrySet()) {
				propNameArray[i++] = entry.getValue();
			}
			solutionFolder.refresh(propNameArray);
		}
		//now the folder should be refreshed anyway and prop values set, 
		
		//setup the args for Ps ctor
		String solutionName = "";
		String prefix = "";
		String description = "";
		for (Map.Entry<String, String> entry : cePropertyNameMap.entrySet()) {
			// A property missing from the folder leaves its field as an empty string. A null
			// Description is also turned into an empty string.
			if (true == solutionFolder.getProperties().isPropertyPresent(entry.getValue())){
				Object propValue = solutionFolder.getProperties().getObjectValue(entry.getValue());
				if (entry.getKey().equals("SolutionName")) {
					solutionName = propValue.toString();
				}
				if (entry.getKey().equals("SolutionPrefix")) {
					prefix = propValue.toString();
				}
				if (entry.getKey().equals("Description")) {
					if (propValue != null)
						description = propValue.toString();
					else 
						description = "";
				}
			}//if it was one of the properties we are interested in
		}
		psi = new ProjectSummaryInformation(solutionName,prefix,description);
		return psi;
	}

	private boolean isWorkflowProject(Folder solutionFolder)
	{
		//need to check the prop CmAcmWorkflowProjectId and return true if it is not null
		boolean isWorkflowProject = false;
		if (solutionFolder.getProperties().isPropertyPresent("CmAcmWorkflowProjectId") ){
			String workflowProjectId =solutionFolder.getProperties().getStringValue("CmAcmWorkflowProjectId");
			// A project counts as a workflow project only when CmAcmWorkflowProjectId is present
			// and non-empty. A present but null or empty value returns false.
			if (workflowProjectId != null && !workflowProjectId.isEmpty())
				isWorkflowProject=true;
		}
		else
			isWorkflowProject = false;
		return isWorkflowProject;
	}

    // check if reinit is in progress for this project area name
    private boolean checkReinitInProgress(ObjectStoreReference designOS, String connectiondefinitionname)
    {
        CaseMgmtLogger.trace(logger, "Prior to retrieving target object store, "
                + "checking in progress reinit status for connection definition: " + connectiondefinitionname);

        // don't really care what the reinit target object store is right now
        // as long as we supply one calling any of the getReinit* methods
        // it won't barf on the blank string
        boolean inProgress;
        try
        {
            ObjectStoreReinitStatus reinitStatus = new ObjectStoreReinitStatus(designOS, connectiondefinitionname, "");
            // The returned status is used only for tracing. The decision comes from
            // isReinitInProgress.
            String status = reinitStatus.getReinitObjectStoreStatus(false);
            CaseMgmtLogger.trace(logger, "Reinit status: " + status);
            inProgress = reinitStatus.isReinitInProgress();
        }
        catch (CaseMgmtException acme)
        {
            // if status object was missing, then reinit was not in progress
            if (acme.hasCategory(ErrorCategory.REINIT_STATUS_NOT_FOUND))
            {
                CaseMgmtLogger.trace(logger, "Missing status object, reinit not in progress");
                inProgress = false;
            }
            else
            {
                throw acme;
            }
        }
        return inProgress;
    }

	/**
	 * When finding associated solution folders we need to run a search.
	 * This searches on the VersionSeries ID in the CmAcmProjectArea property
	 * 
	 * @param designOS - connection to P8
	 * @param connDefVSID - the version series id of the connection definition to search for
	 * @return The EngineCollection of all solutions associated with the connection definition
	 */
	private EngineCollection getAssociatedSolutionFolders(ObjectStoreReference designOS,Id connDefVSID) {
		
		String sqlStr = "Select " + "* from "
				+ "CmAcmSolutionFolder" + " Where " + "CmAcmProjectArea" + " = Object('"
				+ connDefVSID.toString() + "')";
		SearchSQL sql = new SearchSQL(sqlStr);
		SearchScope ss = new SearchScope(designOS.getFetchlessCEObject());
		// The query reads, for example, Select * from CmAcmSolutionFolder Where CmAcmProjectArea =
		// Object('{id}'). Because the collection is continuable, iteration keeps fetching further
		// pages despite the page size of 1.
		return ss.fetchObjects(sql, 1, null, Boolean.TRUE);
	}
	/**
	 * This will return a list of all project areas the logged in user is associated with
	 * together with the projects under that project area
	 * 
	 * If a specific project area has a reinit operation in progress, then getting a
	 * target object store from the connection definition will throw an exception.
	 * When this happens, this method will continue going through project areas and
	 * associated projects, but will indicate the reinit in progress.
	 * 
	 * @param connection
	 * @return
	 * @throws CaseMgmtException
	 */
	
	public HashMap<String,List<ProjectSummaryInformation>> getWorkflowProjectsAndProjectAreas (P8Connection connection) {
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		
		List<String> projectAreas = null; 
		// A user without project areas (A0456E) gets an empty map. Any other failure to read them is
		// logged and passed on to the caller.
		try {
			projectAreas = Utils.getProjectAreaNamesForLoggedInUser(connection);
		} catch (CaseMgmtException e) {
			if (!e.getKey().startsWith("A0456E")) {
				CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
				throw e;
			}
		}
		finally {
			// The temporary context is put back right after the lookup, and the rest of the method
			// runs under the restored context. If there was no previous context, the temporary one
			// stays set.
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);		
		}

		ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()),
				connection.getDesignOSName());
		
		try
		{
			designOS.fetchCEObject();
		}
		catch (EngineRuntimeException e)
		{
			// Only a missing design object store is converted to A0303E. Other engine errors are
			// rethrown as they are.
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0303E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] { connection.getDesignOSName() } );
			}
			else
			{
				throw e;
			}
		}

		HashMap<String, List<ProjectSummaryInformation>> projectAreasAndProjects = new HashMap<String, List<ProjectSummaryInformation>>();
		if(projectAreas != null && projectAreas.size() > 0) {
			for(String projectArea : projectAreas) {
				ConnectionDefinition connProf = ConnectionDefinition.fetchConnectionDefinition(designOS, projectArea);
					
				// An invalid target store, or a reinit in progress, is only logged. The solutions
				// of that project area are still collected below.
				try {
					// Need to check if this connection definition has an invalid TOS
					// since operations on the BPM container will fail when this is the case
					connProf.getTargetObjectStoreReference();
				} catch (Exception e) {
					//if reinit is in progress for this connection definition, then let that fact be listed but continue processing
					ObjectStoreReference targetOSRef = null;
					if (checkReinitInProgress(designOS, projectArea) == true)
					{
						CaseMgmtException exception = 
								ApiBridge.getCaseMgmtExceptionClassBridge().createException(
										"A0524E.OPERATION_CANNOT_BE_COMPLETED_REINIT_IN_PROGRESS");
						
						CaseMgmtLogger.error(logger, exception.getLocalizedMessage(), exception);
					}
					else
					{
						CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
					}

				}
				
				EngineCollection solutions = getAssociatedSolutionFolders(designOS, connProf.getVersionSeriesId());
				
				Iterator it = solutions.iterator();
			
				List<ProjectSummaryInformation> ProjectSummaryInformationList = new ArrayList<ProjectSummaryInformation>();
				while(it.hasNext()) {
					Folder solutionFolder = (Folder)it.next();
					// get the project name and description and workflow project id.
					if (isWorkflowProject(solutionFolder)){
						
						solutionFolder.get_FolderName();
						try {
							boolean propertyRefresh = true;
							ProjectSummaryInformation psinfor = generateSolutionFolderPropObject(solutionFolder, propertyRefresh);
							ProjectSummaryInformationList.add(psinfor);
						} catch (Exception e) {
							CaseMgmtLogger.error(logger,e.getLocalizedMessage(), e);
						}
					}
				}
				
				// Every project area gets an entry, even when it has no workflow projects.
				projectAreasAndProjects.put(projectArea, ProjectSummaryInformationList);
			}
		}
		
		return projectAreasAndProjects;
	}
}
