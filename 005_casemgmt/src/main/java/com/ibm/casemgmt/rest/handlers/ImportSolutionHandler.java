/*
 * Imports a solution or solution template package into a design object store and answers the POST
 * request with a JSON result. onPost reads the body parameters and calls importSolution.
 * importSolution extracts the package and supplies any missing data map files. It checks whether
 * the solution folder already exists, deleting it first when overwrite is set. It then imports the
 * package, can assign the solution to a development project area, and makes sure the lock and
 * deploy-list custom objects exist. importSolution must fill the name, prefix and existence fields
 * before onPost's catch block reads them to roll back a failed import.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.PropertyNames;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.constants.TargetEnvironmentType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.CaseLifeCycleApi;
import com.ibm.casemgmt.lifecycle.Constants.ProjectType;
import com.ibm.casemgmt.lifecycle.P8Connection;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils;
import com.ibm.casemgmt.lifecycle.utils.FileHelper;
import com.ibm.casemgmt.lifecycle.utils.Utils;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.SolutionPackageHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;

public class ImportSolutionHandler extends BaseHandler
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = ImportSolutionHandler.class.getName();
	private static final String SERVICE_RETURNING_WARNING = "warning";
	private static final String ASSIGNMENT_TO_PA_FAILED = "assignmentFailed";
	/**
	 * Set true only when the solution folder already existed and overwrite was false; onPost then
	 * skips its rollback so a solution that existed before is not deleted.
	 */
	private boolean solutionExists = false;
	private String SolutionPrefix;
	private String SolutionName;
	/**
	 * Assigned at the start of importSolution and used when new lock and deploy custom objects are
	 * filed into the solution folder.
	 */
	private PropertyFilter pf=null;
	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception
	{
				// The first three parameters are required; the remaining ones come back null when
				// absent and are handled downstream.
				String exportPackagePath = acmRequest.getRequiredRequestBodyParameterString("zipFile");
				String srcOSName = acmRequest.getRequiredRequestBodyParameterString("DesignObjectStore");
				String projectAreaName = acmRequest.getRequiredRequestBodyParameterString("projectAreaName");
				String serviceDataMapFilePath = acmRequest.getRequestBodyParameterString("serviceDataMapFilePath");
				String ObjectStoreDataMapFilePath = acmRequest.getRequestBodyParameterString("ObjectStoreDataMapFilePath");
				String PrincipalDataMapFilePath = acmRequest.getRequestBodyParameterString("PrincipalDataMapFilePath");
				// Boolean.parseBoolean treats null or any text other than a case-insensitive
				// "true" as false, so overwrite is off by default.
				String overwrite = acmRequest.getRequestBodyParameterString("overwrite"); 
				String projectType = acmRequest.getRequestBodyParameterString("projectType");
				JSONACMResourceResponse response; 
			try{
				// ProjectType.valueOf throws for a null or unknown projectType, which also lands
				// in the rollback path below; there the repeated valueOf fails inside the inner
				// try and is swallowed.
				response = importSolution(acmRequest.getCEURI(), exportPackagePath, srcOSName, projectAreaName, Boolean.parseBoolean(overwrite), ProjectType.valueOf(projectType), 
						serviceDataMapFilePath, 
					    ObjectStoreDataMapFilePath,
					    PrincipalDataMapFilePath);
			}
			catch(Exception e)
			{
				// Rollback deletes whatever the failed import created, using the solution name and
				// prefix that importSolution read from the package.
				if(!solutionExists) {
					try {
					P8Connection conn = new P8Connection(acmRequest.getCEURI(), srcOSName);
					new CaseLifeCycleApi().deleteProject(conn, SolutionName, SolutionPrefix, ProjectType.valueOf(projectType) );
					} catch (Exception ie) {
					    //Ignore the error and throw the primary exception from importing the solution.
					}

				}
				  // The original exception is rethrown unchanged after the stack trace is printed,
				  // so any rollback error never replaces it.
				  e.printStackTrace();
			     throw  e; 
			}
				
				return response;
	}

	/**
	 * Lists the properties fetched when custom objects are filed into folders, including the
	 * custom CmAcmType property by symbolic name.
	 */
	private PropertyFilter setPropertyFilter() {
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(null, null, null, PropertyNames.NAME, null));
		pf.addIncludeProperty(new FilterElement(null, null, null, PropertyNames.FOLDER_NAME, null));
		pf.addIncludeProperty(new FilterElement(null, null, null, PropertyNames.SUB_FOLDERS, null));
		pf.addIncludeProperty( new FilterElement(null, null,null, PropertyNames.RESERVATION, null));
		pf.addIncludeProperty(new FilterElement(null, null,null, PropertyNames.SECURITY_FOLDER, null));
		pf.addIncludeProperty(new FilterElement(null, null, null, PropertyNames.CONTENT_ELEMENTS, null));
		pf.addIncludeProperty( new FilterElement(null, null,null, PropertyNames.DATE_LAST_MODIFIED, null));
		pf.addIncludeProperty(new FilterElement(null, null, null, PropertyNames.CURRENT_VERSION, null));
		pf.addIncludeProperty(new FilterElement(null, null, null, PropertyNames.VERSION_SERIES, null));
		pf.addIncludeProperty(new FilterElement(null, null, null, PropertyNames.MAJOR_VERSION_NUMBER, null));
		pf.addIncludeProperty( new FilterElement(null, null,null, PropertyNames.CREATOR, null));
		pf.addIncludeProperty(new FilterElement(null, null,null, PropertyNames.DOCUMENT_TITLE, null));
		pf.addIncludeProperty(new FilterElement(null, null,null,"CmAcmType",null));
		pf.addIncludeProperty(new FilterElement(null, null, null, PropertyNames.CONTENT_ELEMENTS, null));
		return pf;
	}
	/**
	 * Commits every object in one UpdatingBatch round trip; with RefreshMode.REFRESH the saved
	 * objects are re-read, limited by pf when it is not null.
	 */
	private void updateDocumentsInBatch(Domain domain, List<IndependentlyPersistableObject> docs, RefreshMode refMode, PropertyFilter pf) {
 	    
		UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(domain, refMode);
		for(IndependentlyPersistableObject document: docs) {
			ub.add(document, pf);
		}
		ub.updateBatch();     
	}
	/**
	 * Import a solution.
	 */
	private JSONACMResourceResponse importSolution(String ceURL, String solutionPackagePath
			, String srcOSName, String paName, boolean overwrite, ProjectType projectType,
			String serviceDataMapFilePath, 
			String objectStoreDataMapFilePath, 
			String principalDataMapFilePath) throws IOException, JSONException, ParserConfigurationException, SAXException {
		JSONObject result =new JSONObject();
		pf = setPropertyFilter();
		// Always passes minimal mapping to the package import.
		boolean minimalMapping = true;
		String tmpdirPath = System.getProperty("java.io.tmpdir");
		// The package is unpacked under the JVM temp directory, and the returned path is the base
		// for the data map files below.
		String extractionPath = SolutionPackageHelper.extractSolutionPackage(solutionPackagePath, tmpdirPath);
		
		ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(ceURL), srcOSName);
		ObjectStore cmdos =designOS.fetchCEObject();
		
		// For the service and object store maps, a caller-supplied file that exists replaces the
		// packaged copy; with none, the packaged file is kept, and a default is generated only
		// when the package lacks one.
		if (serviceDataMapFilePath !=null && new File(serviceDataMapFilePath).exists()) {
			FileHelper.copyFile(new File(serviceDataMapFilePath), new File(extractionPath + File.separator +  "DataMap_Service.xml"));	
		} else if (!new File(extractionPath + File.separator +  "DataMap_Service.xml").exists()) {
	       SolutionPackageHelper.createDefaultServiceMapFile(extractionPath, extractionPath + File.separator + "DataMap_Service.xml");
		}
		
		if (objectStoreDataMapFilePath !=null && new File(objectStoreDataMapFilePath).exists()) {
			FileHelper.copyFile(new File(objectStoreDataMapFilePath), new File(extractionPath + File.separator +  "DataMap_ObjectStore.xml"));
		} else if (!new File(extractionPath + File.separator +  "DataMap_ObjectStore.xml").exists()) {
        SolutionPackageHelper.createDefaultObjectStoreDataMapFile(cmdos, extractionPath, extractionPath + File.separator +  "DataMap_ObjectStore.xml");
		}
		
		// The principal map has no default; it is only overwritten when the caller supplies an
		// existing file.
		if (principalDataMapFilePath !=null && new File(principalDataMapFilePath).exists() ) {
			FileHelper.copyFile(new File(principalDataMapFilePath), new File(extractionPath + File.separator + "DataMap_Principal.xml"));
		}
		
		Properties props = SolutionPackageHelper.getSolutionProperties(extractionPath);	
		String SolutionType = (String)props.get("SolutionType");
		String SolutionDescription = (String)props.get("SolutionDescription");				
		// Stored in fields rather than locals so the rollback in onPost can delete the project by
		// name and prefix.
		SolutionPrefix = (String)props.get("SolutionPrefix");
		SolutionName = (String)props.get("SolutionName");
		
		P8Connection conn = null;
		boolean solFolderFound =false;
		try{
		conn = new P8Connection(ceURL, srcOSName);
		Folder solFolder = null;
		// Solutions and templates live under different parent folders, so the existence check
		// looks only under the folder matching projectType.
		if(projectType == ProjectType.SOLUTION) {
		   solFolder = com.filenet.api.core.Factory.Folder.fetchInstance(
				conn.getDesignObjectStore(), "/IBM Case Manager/Solutions/" + SolutionName,null);
		   if(solFolder !=null)
			   solFolderFound = true;
		} else {
		   solFolder = com.filenet.api.core.Factory.Folder.fetchInstance(
				conn.getDesignObjectStore(), "/IBM Case Manager/Solution Templates/" + SolutionName,null);
		   if(solFolder !=null)
			   solFolderFound = true;
		}
		CaseLifeCycleApi api = new CaseLifeCycleApi();
		// An existing solution with overwrite set is deleted before import; without overwrite it
		// is only flagged, and the import still proceeds.
		if(solFolderFound) {
		   if(overwrite)
			   api.deleteProject(conn, SolutionName, SolutionPrefix, projectType);
		  else
			  solutionExists = true;
		  
		}
		}
		catch(Exception e)
		  {
			// A failed connection, or a failure after the folder was found such as a failed
			// delete, aborts the import. Other errors, typically the folder fetch failing for a
			// new solution, are swallowed. For example, a new solution leaves conn set and
			// solFolderFound false, so the import continues.
			if (conn == null || solFolderFound)
				throw new RuntimeException(e);
		  }
		// No-op progress monitor; isCanceled always returns false, so the import is never
		// cancelled through it.
		IProgressMonitor monitor = new IProgressMonitor() {
			
			@Override
			public void worked(int work) {
				
			}
			
			@Override
			public void subTask(String name) {
				
				
			}
			
			@Override
			public void setTaskName(String name) {
				
				
			}
			
			@Override
			public void setCanceled(boolean value) {
				
				
			}
			
			@Override
			public boolean isCanceled() {
				return false;
			}
			
			@Override
			public void internalWorked(double work) {
				
				
			}
			
			@Override
			public void done() {
				
				
			}
			
			@Override
			public void beginTask(String name, int totalWork) {
				
				
			}
		};
		// A separate Content Engine connection is opened from the URL for the package import
		// itself.
		Connection connection = com.filenet.api.core.Factory.Connection.getConnection(ceURL);
		SolutionPackageHelper.importSolution(extractionPath, SolutionName, connection, minimalMapping, cmdos, projectType, monitor);
		
		// Assign the solution to the given project area.
		// Solution templates are not assigned to a project area.
		if (paName != null && !paName.trim().isEmpty() && projectType.equals(ProjectType.SOLUTION)) {
			// A fresh case management context with new session and connection caches is installed
			// before the project area definition is fetched.
			try {
			    DomainReference domainRef = designOS.getParentObjectReference();			    
			    SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			    SimpleP8ConnectionCache conCache = new SimpleP8ConnectionCache();
			    CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, conCache);
			    CaseMgmtContext.set(cmc);
			    ObjectStoreReference designObjStoreRef =new ObjectStoreReference(domainRef, srcOSName);		     
			    ConnectionDefinition projectArea = ConnectionDefinition.fetchConnectionDefinition(designObjStoreRef, paName);
			    
			    // Only project areas whose target environment is DEVELOPMENT get the solution; a
			    // missing or non-development area is skipped without a warning.
			    if (projectArea != null && projectArea.getTargetEnvironmentType().equals(TargetEnvironmentType.DEVELOPMENT)) {
					    Utils.assignSolution(designObjStoreRef.fetchCEObject(), projectArea, SolutionName);
				   }
			}
			catch(Exception uncheckedECMe) {
				// Assignment failures do not fail the request: they are logged, and the response
				// carries warning=assignmentFailed next to result=success.
				if(logger != null) {
	                  CaseMgmtLogger.trace(logger, new String[] {"ImportSolutionToObjectStore.class", "solution not added to project area"});
	     			  CaseMgmtLogger.error(logger, "ImportSolutionToObjectStore.class", uncheckedECMe);	
	             }
				result.put(SERVICE_RETURNING_WARNING, ASSIGNMENT_TO_PA_FAILED);
			}
			
		}
		/* Validate pending deploy and lock document and if do not exists create a new one
		 */
		if(projectType.equals(ProjectType.SOLUTION)) {
			// conn is non-null here, because a null conn rethrows in the earlier catch block.
			Folder solFolder = com.filenet.api.core.Factory.Folder.fetchInstance(
					conn.getDesignObjectStore(), "/IBM Case Manager/Solutions/" + SolutionName,null);
			// Probes for the Solution Locks object; any exception from this fetch is taken to mean
			// the objects are missing, and both the lock and deploy-list objects are created.
			try {
				String solutionLocksPath = "/IBM Case Manager/Solutions/"+ SolutionName + "/" + "Solution Locks";
				com.filenet.api.core.Factory.CustomObject.fetchInstance(conn.getDesignObjectStore(), solutionLocksPath, null);
			} catch (Exception e) {
				CustomObject myLockCO, myDeployCO;
				// Order matters: index 0 holds the lock object and index 1 the deploy-list object,
				// which the casts after the batch rely on.
				ArrayList<IndependentlyPersistableObject> docs = new ArrayList<IndependentlyPersistableObject>(4);
				
				myLockCO = DocumentUtils.createCustomObject(conn.getDesignObjectStore(), solFolder, "CmAcmSolutionLockControl"); 
				docs.add(myLockCO);
				myDeployCO = DocumentUtils.createCustomObject(conn.getDesignObjectStore(), solFolder, "CmAcmDeployListControl");
				docs.add(myDeployCO);
				// The folder filings are added to the same list so they are committed together
				// with the new custom objects.
				docs.add(DocumentUtils.addCustomObjectToFolder(solFolder, myLockCO, "Solution Locks", pf));
				docs.add(DocumentUtils.addCustomObjectToFolder(solFolder, myDeployCO, "Pending Deploy List", pf));
				if(docs.size() > 0) {
					
					 // Creation and filing are committed in one batch before the two objects are
					 // initialized.
					 updateDocumentsInBatch(conn.getDomain(), docs, RefreshMode.REFRESH, null); 
				}
				// Relies on the insertion order above: position 0 is the lock control and position
				// 1 the deploy-list control.
				DocumentUtils.initializeLockCustomObject(conn.getDesignObjectStore(), (CustomObject)docs.get(0));
				DocumentUtils.initializeDeployCustomObject(conn.getDesignObjectStore(), (CustomObject)docs.get(1));
				
			}
		}
		// The name and prefix in the response are those read from the package's solution
		// properties.
		result.put("result", "success");
	    result.put("SolutionName", SolutionName);
	    result.put("SolutionPrefix", SolutionPrefix);
		JSONACMResourceResponse response = new JSONACMResourceResponse(result);
		return response;

	}
	
}
