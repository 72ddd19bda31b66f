/*
 * Handles a POST request that exports a solution from a design object store, in one of two ways
 * chosen by whether the request body carries a zipFile parameter. onPost wraps exportSolution in
 * entry and exit logging. exportSolution takes the solution name from the resource path, then
 * either builds a DocumentDetails list and calls exportSolutionAsZipFile, or finds the solution
 * folder and exports a flat file set whose file names generatePostStatusResponse reports. The zip
 * path picks the Solutions or Solution Templates folder, prepares an exportstaging directory under
 * the shared network directory, checks that the package path stays inside it, and returns the
 * solution name and package path.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.ibm.casemgmt.api.admin.ExportSolutionFileSet;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.Constants;
import com.ibm.casemgmt.lifecycle.DocumentDetails;
import com.ibm.casemgmt.lifecycle.utils.Utils;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.SolutionPackageHelper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.json.JSONException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Export a solution or solution template.  There are two ways this handler can export.
 * <br><br>
 * Without the "zipFile" body parameter, it does a "flat" file export of the solution into the given export directory.
 * <br><br>
 * With the "zipFile" body parameter, it exports a zip package into the shared export staging directory
 * and returns the path of the package.
 */
public class ExportSolution extends BaseHandler
{
	/**
	 * One static logger is shared by all instances; it is used with CLASS_NAME for the entering
	 * and exiting trace calls.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = ExportSolution.class.getName();

	@Override
	public IACMResourceResponse onPost(final ACMResourceRequest acmRequest) throws Exception
	{
		// The request id goes into the method label so that entry and exit lines from concurrent
		// requests can be paired in the log.
		final String method = "onPost:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try
		{
			return exportSolution(acmRequest);
		}
		finally
		{
			// Runs in finally so the exit is logged even when exportSolution throws.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}
	
	private IACMResourceResponse exportSolution(final ACMResourceRequest acmRequest) throws Exception
	{
		IACMResourceResponse response = null;
		// Used only in the flat branch, as the working directory given to ExportSolutionFileSet.
		String tmpFolderPath =  System.getProperty("java.io.tmpdir");
		
		String solutionName = getSolutionName(acmRequest);
		// A null name means the resource path had no solutionName parameter, so the request fails
		// as a bad request before any body parameter is read.
		if (solutionName == null)
		{
			// Invalid resource path
			throw(ApiBridge.getCaseMgmtExceptionClassBridge()
					.createException("A0021E.INVALID_RESOURCE_PATH_GET_SOL_STATUS", ErrorCategory.BAD_REQUEST));
		}
	
		// this parameter is defined when the solution is to be exported
		// to a zip file on the server.
		final String zipFile = acmRequest.getRequestBodyParameterString("zipFile");
		final String srcOSName  = acmRequest.getRequiredRequestBodyParameterString("DesignObjectStore");
		
		// Only the presence of zipFile matters here; its value is not read again.
		if (zipFile != null)
		{
			final String prefix = acmRequest.getRequiredRequestBodyParameterString("prefix");
			
			// get list of documents, passed in as array.
			final String docsArrayString = acmRequest.getRequiredRequestBodyParameterString("documentDetailsList");
			// documentDetailsList must be a JSON array string whose elements are objects, because
			// each element is cast to JSONObject below.
			JSONArray docsArray = JSONArray.parse(docsArrayString);
			List<DocumentDetails> docDetailsList = new ArrayList<DocumentDetails>();
			for (Object docItem : docsArray)
			{
				final JSONObject docObj = (JSONObject)docItem;
				// Each element is serialized back to text and parsed by DocumentDetails, and the
				// list keeps the array order.
				DocumentDetails docDetails = DocumentDetails.getInstanceFromJSON(docObj.toString());
				docDetailsList.add(docDetails);
			}
			response = exportSolutionAsZipFile(acmRequest, solutionName, prefix, srcOSName, docDetailsList);
		}
		else
		{
			final ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), srcOSName);
			final String exportDirectoryPath = acmRequest.getRequiredRequestBodyParameterString("ExportDirectory");
			// This branch always looks under Solutions and never reads projectType, so templates
			// are reached only through the zip branch.
			final String solutionFolderPath = "/IBM Case Manager/Solutions/" + solutionName;
			final Folder solutionFolder = CEObject.findExistingFolder(designOS, solutionFolderPath);
			final ExportSolutionFileSet exportSol = new ExportSolutionFileSet(exportDirectoryPath,tmpFolderPath);
			// The list is raw, and generatePostStatusResponse reads each of its elements as a
			// File.
			final List exportedFileList = exportSol.exportSolutionFileSet(solutionFolder);
			
			response = generatePostStatusResponse(solutionName, exportedFileList);
		}
		
		return response;
	}
	
	/**
	 * Export the solution as a zip package into the shared export staging directory.
	 * 
	 * @param acmRequest
	 * @param srcOSName
	 * @throws Exception
	 */
	private JSONACMResourceResponse exportSolutionAsZipFile(
		final ACMResourceRequest acmRequest, 
		final String solutionName,
		final String prefix, 
		final String srcOSName,
		final List<DocumentDetails> documentsInfo)
		throws Exception
	{
		org.apache.commons.json.JSONObject result = new org.apache.commons.json.JSONObject();
		org.apache.commons.json.JSONArray exportedFilesJSON = new org.apache.commons.json.JSONArray();

		ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), srcOSName);

		// progress is not reported for REST exports
		IProgressMonitor monitor = new IProgressMonitor() {

			@Override
			public void beginTask(String arg0, int arg1) {
			}

			@Override
			public void done() {
			}

			@Override
			public void internalWorked(double arg0) {
			}

			@Override
			public boolean isCanceled() {
				return false;
			}

			@Override
			public void setCanceled(boolean arg0) {
			}

			@Override
			public void setTaskName(String arg0) {
			}

			@Override
			public void subTask(String arg0) {
			}

			@Override
			public void worked(int arg0) {
			}
		};	
		SolutionPackageHelper helper = new SolutionPackageHelper();

		// The cached P8 connection for the request's CE URI is handed to the packaging step
		// alongside the object store.
		Connection conn = CaseMgmtContext.get().getP8ConnectionCache().getP8Connection(acmRequest.getCEURI());
		
		// get solution folder
		String solutionFolderPath = null;
		final String projectType = acmRequest.getRequiredRequestBodyParameterString("projectType");
		// The match ignores case, and any value other than the solution type, including an unknown
		// one, selects Solution Templates.
		if (projectType.equalsIgnoreCase(Constants.ProjectType.SOLUTION.toString()))
		{
			solutionFolderPath = "/IBM Case Manager/Solutions/" + solutionName;	
		}
		else
		{
			solutionFolderPath = "/IBM Case Manager/Solution Templates/" + solutionName;
		}
		// No property filter is passed, and the fetch goes through the fetchless object store
		// reference.
		Folder solFolder = Factory.Folder.fetchInstance(designOS.getFetchlessCEObject(), solutionFolderPath, null);
		
		//  get temp dir for solution packaging.
		String tempDirPath = System.getProperty("java.io.tmpdir");

		// get path of where solution package will go.
		final String solutionPackageFolderPath = Utils.getSharedNetWorkDirectory() + File.separator + "exportstaging";
		// mkdir creates only the final directory, and its result is not checked.
		if (!(new File(solutionPackageFolderPath)).exists())
			(new File(solutionPackageFolderPath)).mkdir();
		
		// The package is named only after the solution, so two exports of the same name target the
		// same file.
		final String solutionPackagePath = solutionPackageFolderPath + File.separator + solutionName + ".zip";
		final File solutionPackageFolder = new File(solutionPackageFolderPath).getCanonicalFile();
		final File solutionPackageFile = new File(solutionPackagePath).getCanonicalFile();
		// Canonical paths resolve separators and dot segments in solutionName. For example, a name
		// of "../x" resolves to x.zip in the shared directory, outside exportstaging, so the
		// request is rejected. The equality test rejects a path that resolves to the staging
		// folder itself.
		if (!solutionPackageFile.toPath().startsWith(solutionPackageFolder.toPath())
				|| solutionPackageFile.equals(solutionPackageFolder))
		{
			// Invalid resource path
			throw(ApiBridge.getCaseMgmtExceptionClassBridge()
					.createException("A0021E.INVALID_RESOURCE_PATH_GET_SOL_STATUS", ErrorCategory.BAD_REQUEST));
		}
		// The package description is always empty.
		String description = "";
		ObjectStore cmdos = designOS.fetchCEObject();

		// This repeats the test used to choose the folder above, so the folder and the isSolution
		// flag always agree.
		boolean isSolution = projectType.equalsIgnoreCase(Constants.ProjectType.SOLUTION.toString());
		try 
		{
			SolutionPackageHelper.exportSolutionPackage(
				solutionName, 
				isSolution, 
				prefix, 
				description, 
				IntegrationType.P8, 
				conn, 
				cmdos, 
				solFolder, 
				solutionPackagePath, 
				tempDirPath, 
				documentsInfo,
				monitor);
			
			// Name and outputFilePath are set only after exportSolutionPackage returns without an
			// exception, and the output path is the uncanonicalized path.
			result.put("Name", solutionName);
			result.put("outputFilePath", solutionPackagePath);

		} 
		catch(Exception e) 
		{
			e.printStackTrace();
			// CaseMgmtException and EngineRuntimeException are rethrown unchanged. Any other
			// exception is logged and replaced by the generic export error.
			if (e instanceof CaseMgmtException || e instanceof EngineRuntimeException)
				throw e;
			else
			{
				CaseMgmtLogger.error(logger, "export REST call failed :" + e.getLocalizedMessage());
				throw ApiBridge.getCaseMgmtExceptionClassBridge()
						.createException("A0935E.WORKFLOW_PROJECT_EXPORT_ERROR");
			}
		}
		
		return new JSONACMResourceResponse(result);	}

	
	/**
	 * The response pairs Name with an ExportedFiles array of bare file names in list order,
	 * without their directories. An empty list gives an empty array.
	 */
	private JSONACMResourceResponse generatePostStatusResponse(final String solutionName, final List<File> exportedFileList) throws JSONException
	{
		org.apache.commons.json.JSONObject result = new org.apache.commons.json.JSONObject();
		org.apache.commons.json.JSONArray exportedFilesJSON = new org.apache.commons.json.JSONArray();
		
		result.put("Name", solutionName);
		
		for (File f : exportedFileList)
		{
			exportedFilesJSON.add(f.getName());
		}
		
		result.put("ExportedFiles", exportedFilesJSON);

		return new JSONACMResourceResponse(result);
	}
	
	/**
	 * @param acmRequest
	 * @return solution name
	 */
	private String getSolutionName(final ACMResourceRequest acmRequest)
	{
		// The name comes from the resource path template, not from the request body.
		return acmRequest.getPathHelper().getParameter("solutionName");
	}
}
