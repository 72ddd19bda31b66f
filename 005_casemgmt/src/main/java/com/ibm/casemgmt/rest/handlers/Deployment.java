/*
 * Serves the deployment resource over REST. POST starts deploying a named solution out of a design
 * object store and answers 202 with its first status. GET lists the deployed solutions as JSON or
 * as an HTML table. DELETE removes solution folders, their subfolders and the page registrations
 * of pages with content from the design object store. Each on* method only brackets a private
 * worker with entering/exiting trace calls; the instance keeps no state, so everything a request
 * needs is passed through parameters and local maps.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.CaseMgmtObjectStore;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.admin.DevelopmentSolution;
import com.ibm.casemgmt.api.admin.Page;
import com.ibm.casemgmt.api.admin.SolutionStatus;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.DeployedSolutionCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.messages.Message;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.TextACMResourceResponse;
import com.ibm.casemgmt.rest.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides the implementation for handling ACM resources for the
 * /deployment resource.
 * 
 */
public class Deployment extends BaseHandler
{
	/**
	 * The log category is a fixed package-level string, not this class's own name, so this
	 * handler's traces share a category with any other code that uses the same string.
	 */
	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

	/**
	 * Class label passed to every entering/exiting call so trace lines can be told apart by
	 * handler.
	 */
	private final static String CLASS_NAME = "Deployment";

	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception
	{
		String methodName = "onPost:" + acmRequest.getRequestId();
		// Paired with the exiting call in the finally block, so an exit trace is written even when
		// deployment throws.
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try
		{
			// start solution deployment. 
			IACMResourceResponse response = startDeployment(acmRequest);

			return response;
		}
		finally
		{
			// Runs on success and on failure alike, keeping entry and exit traces balanced.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	/**
	 * Process a GET request for a deployment or all deployments. Note that the
	 * return type may be JSON or HTML, based on the returnType request
	 * parameter.
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmResReq) throws Exception
	{
		String methodName = "onGet:" + acmResReq.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try
		{
			IACMResourceResponse acmResponse = null;

			// Get all of the parameters that were passed on the request.
			String responseDataType = acmResReq.getRequestParamOneIgnoreCase("ReturnType", null);

			// Optional and may stay null; it is handed straight to fetchSolutions without checks.
			String mashupSrvUri = acmResReq.getRequestParamOneIgnoreCase("MashupServerURI", null);

			String ceUri = acmResReq.getCEURI();

			// fetch the solutions and generate the response.
			List<DeployedSolution> solutions = DeployedSolution.fetchSolutions(ceUri, mashupSrvUri);

			// Only a ReturnType equal to "html" in any letter case picks HTML; a missing or any
			// other value, such as "xml", falls through to JSON.
			if (null != responseDataType && responseDataType.equalsIgnoreCase("html"))
				acmResponse = genHTMLForSolutionSet(solutions);
			else
				acmResponse = genJsonForSolutionSet(solutions);

			return acmResponse;
		}
		finally
		{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	@Override
	public IACMResourceResponse onDelete(ACMResourceRequest acmResReq) throws Exception
	{
		// Traced the same way as onPost, with the request id appended so concurrent deletes can be
		// told apart.
		String methodName = "onDelete:" + acmResReq.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try
		{
			// start solutions removing. 
			IACMResourceResponse response = startRemovingSolutions(acmResReq);

			return response;
		}
		finally
		{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	// given a list of DeployedSolution's generate a json document to represent this collection.
	private IACMResourceResponse genJsonForSolutionSet(List<DeployedSolution> solutions) throws JSONException
	{
		// Create the final JSON payload.
		JSONObject result = new JSONObject();
		// Stays an empty array, giving {"Solutions":[]}, when no solutions are deployed.
		JSONArray solutionCollection = new JSONArray();

		// build up cache of target objectstores that solutions will be deployed into. This is
		// done to create only one CaseMgmtObjectStore instance per object store.
		Map<String, CaseMgmtObjectStore> identityToCaseMgmtOS = new HashMap<String, CaseMgmtObjectStore>();

		for (DeployedSolution solution : solutions)
		{
			ObjectStoreReference targetOSRef = solution.getObjectStoreReference();

			// Lookup by object store identity: three solutions spread over two stores create two
			// CaseMgmtObjectStore instances, and the third solution reuses one already in the map.
			CaseMgmtObjectStore cmos = identityToCaseMgmtOS.get(targetOSRef.getObjectStoreIdentity());
			if (cmos == null)
			{
				cmos = CaseMgmtObjectStore.getFetchlessInstance(targetOSRef);
				identityToCaseMgmtOS.put(targetOSRef.getObjectStoreIdentity(), cmos);
			}

			JSONObject solJsonObj = new JSONObject();
			solJsonObj.put("SolutionName", solution.getSolutionName());
			solJsonObj.put("SolutionPrefix", solution.getPrefix());
			solJsonObj.put("TargetOS", cmos.getSymbolicName());
			solJsonObj.put("SolutionFolderId", solution.getFolderId().toString());

			DeployedSolutionCallCache solCallCache = DeployedSolutionCallCache.getInstance(solution.getObjectStoreReference(),
					solution.getSolutionName());
			// The deployment state is kept as an int in the call cache; it is mapped to the enum
			// and then to its string for the payload.
			SolutionDeploymentStatus solStatus = SolutionDeploymentStatus.fromIntValue(solCallCache.getDeploymentState());
			String status = solStatus.stringValue();
			solJsonObj.put("Status", status);

			String peConnPt = solution.getPEConnectionPoint();
			solJsonObj.put("PEConnectionPoint", peConnPt);

			String solDesc = solution.getDescription();
			solJsonObj.put("Description", solDesc);

			String webAppId = solution.getWebAppId();
			solJsonObj.put("WebAppID", webAppId);

			// fill in the JSON pertaining to the CaseMgmtObjectStore
			putConfigurationPropsInJson(solJsonObj, cmos);

			// One object per solution, in the same order as the list returned by fetchSolutions.
			solutionCollection.add(solJsonObj);
		}
		result.put("Solutions", solutionCollection);

		return new JSONACMResourceResponse(result);
	}

	// fill the specified JSON object with the configuration properties of the object store.
	@SuppressWarnings("unchecked")
	private void putConfigurationPropsInJson(JSONObject json, CaseMgmtObjectStore cmos) throws JSONException
	{
		// Find out the integration type that was configured for this datasource.
		IntegrationType integType = cmos.getIntegrationType();
		// Any integration type other than P8 is reported as "CM8", but the CM8 host fields below
		// are added only when the type is exactly CM8.
		String value = (integType == IntegrationType.P8) ? "P8" : "CM8";

		json.put("IntegrationType", value);
		if (integType == IntegrationType.CM8)
		{
			CaseMgmtObjectStore.CM8HostConfiguration cm8HostConfig = cmos.getCM8HostConfiguration();

			json.put("CM8LibraryName", cm8HostConfig.getLibraryName());
			json.put("CM8HostName", cm8HostConfig.getHostName());
			// The port is written as a string, not a JSON number, so clients must parse it.
			json.put("CM8HostPort", Integer.toString(cm8HostConfig.getHostPort()));
			json.put("CM8SchemaName", cm8HostConfig.getSchemaName());
		}
	}

	/**
	 * Builds the whole page in memory and returns it as text/html in UTF-8, with one table row per
	 * solution and localized column headings.
	 */
	private IACMResourceResponse genHTMLForSolutionSet(List<DeployedSolution> solutions)
	{
		// this will contain our http response.
		StringBuffer htmlOutput = new StringBuffer();

		// write html header.
		htmlOutput.append("<html><head><title>IBM Business Automation Workflow API</title>");
		htmlOutput.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>");
		htmlOutput.append("<meta name='Copyright' content='\u0412\u00a9 Copyright IBM Corp. 2010, 2018.  All Rights Reserved.'>");
		htmlOutput.append("</head><body bgcolor='white'>");

		// get the locale of the client.
		UserContext userContext = UserContext.get();
		// Column headings and the title use the locale of the caller's UserContext, not a request
		// parameter.
		Locale clientLc = userContext.getLocale();

		// write the title.
		String title = Message.getText("A0164I.SOLUTION_LIST_TITLE", clientLc);
		htmlOutput.append("<h2 align='center'>" + title + "</h2>");
		htmlOutput.append("<BR><BR>");

		// create the table header (localized values).
		htmlOutput.append("<table border='1' align='center'>");
		String osCol = Message.getText("A0165I.OBJECT_STORE_COL", clientLc);
		String solNameCol = Message.getText("A0166I.SOLUTION_NAME_COL", clientLc);
		String solPrefixCol = Message.getText("A0727I.SOLUTION_PREFIX_COL", clientLc);
		String solStatusCol = Message.getText("A0167I.STATUS_COL", clientLc);
		String solDescCol = Message.getText("A0168I.DESCRIPTION_COL", clientLc);
		String peConnPtCol = Message.getText("A0169I.PE_CONN_PT_COL", clientLc);
		String mashUpSrvCol = Message.getText("A0170I.MASHUP_SERVER_URL_COL", clientLc);

		htmlOutput.append("<tr>");
		htmlOutput.append("<th>&nbsp;" + osCol + "&nbsp;</th>");
		htmlOutput.append("<th>&nbsp;" + solNameCol + "&nbsp;</th>");
		htmlOutput.append("<th>&nbsp;" + solPrefixCol + "&nbsp;</th>");
		htmlOutput.append("<th>&nbsp;" + solStatusCol + "&nbsp;</th>");
		htmlOutput.append("<th>&nbsp;" + solDescCol + "&nbsp;</th>");
		htmlOutput.append("<th>&nbsp;" + peConnPtCol + "&nbsp;</th>");
		htmlOutput.append("<th>&nbsp;" + mashUpSrvCol + "&nbsp;</th>");
		htmlOutput.append("</tr>");

		// fill in the table.
		Map<String, CaseMgmtObjectStore> identityToCaseMgmtOS = new HashMap<String, CaseMgmtObjectStore>();

		for (DeployedSolution solution : solutions)
		{
			ObjectStoreReference targetOSRef = solution.getObjectStoreReference();

			// Same per-store cache as in the JSON path, so each object store gets one instance per
			// request.
			CaseMgmtObjectStore cmos = identityToCaseMgmtOS.get(targetOSRef.getObjectStoreIdentity());
			if (cmos == null)
			{
				cmos = CaseMgmtObjectStore.getFetchlessInstance(targetOSRef);
				identityToCaseMgmtOS.put(targetOSRef.getObjectStoreIdentity(), cmos);
			}

			String targetOSName = cmos.getSymbolicName();
			String solName = solution.getSolutionName();
			String solPrefix = solution.getPrefix();

			DeployedSolutionCallCache solCallCache = DeployedSolutionCallCache.getInstance(solution.getObjectStoreReference(), solName);
			SolutionDeploymentStatus solStatus = SolutionDeploymentStatus.fromIntValue(solCallCache.getDeploymentState());
			String status = solStatus.stringValue();

			String solDesc = solution.getDescription();
			// Null description, connection point and mashup URI become empty strings so each cell
			// shows blank rather than the text "null".
			solDesc = (null == solDesc) ? "" : solDesc;

			String peConnPt = solution.getPEConnectionPoint();
			peConnPt = (null == peConnPt) ? "" : peConnPt;

			String mashupServerUri = solution.getMashupServerURI();
			mashupServerUri = (null == mashupServerUri) ? "" : mashupServerUri;

			htmlOutput.append("<tr>");
			// Every data value is escaped before it is written into a cell.
			htmlOutput.append("<td>&nbsp;" + escapeHtml(targetOSName) + "&nbsp;</td>");
			htmlOutput.append("<td>&nbsp;" + escapeHtml(solName) + "&nbsp;</td>");
			htmlOutput.append("<td>&nbsp;" + escapeHtml(solPrefix) + "&nbsp;</td>");
			htmlOutput.append("<td>&nbsp;" + escapeHtml(status) + "&nbsp;</td>");
			htmlOutput.append("<td>&nbsp;" + escapeHtml(solDesc) + "&nbsp;</td>");
			htmlOutput.append("<td>&nbsp;" + escapeHtml(peConnPt) + "&nbsp;</td>");
			htmlOutput.append("<td>&nbsp;" + escapeHtml(mashupServerUri) + "&nbsp;</td>");
			htmlOutput.append("</tr>");

		}// for

		htmlOutput.append("</table>");

		// write the copyright
		htmlOutput.append("<BR><div align='center'>Licensed Materials - Property of IBM (C) Copyright IBM Corp. 2010, 2014 - All Rights reserved.</div>");

		htmlOutput.append("</body>");
		htmlOutput.append("</html>");

		return new TextACMResourceResponse(htmlOutput.toString(), "text/html; charset=UTF-8");
	}

	// escape characters with a special meaning in HTML; null stays null.
	private static String escapeHtml(String text)
	{
		if (text == null)
			return null;
		// The ampersand must be replaced first, otherwise the entities produced by the later
		// replacements would be escaped again, e.g. "<" would become "&amp;lt;" instead of "&lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Reads and validates the request, then asks DevelopmentSolution to start the deployment; any
	 * failure surfaces as an exception rather than an error response.
	 */
	private IACMResourceResponse startDeployment(ACMResourceRequest acmRequest) throws JSONException
	{
		IACMResourceResponse response = null;

		// get the request parameters. If not specifed, an exception is thrown.
		String solDefName = acmRequest.getRequiredRequestParameter("SolutionName");
		// The three required parameters are fetched first, so a missing one is reported before any
		// name is validated.
		String srcOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
		String connDefName = acmRequest.getRequiredRequestParameter("ConnectionDefinitionName");

		// get the IgnoreLocks parameter.
		String ignoreLocksParam = acmRequest.getRequestParamOne("IgnoreLocks", "false");
		// Boolean.valueOf is true only for "true" in any case; "yes", "1" or an empty value all
		// give false.
		boolean ignoreLocks = Boolean.valueOf(ignoreLocksParam);

		// get the ObjectStoreReference for the source OS.
		ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), srcOSName);

		// get the DeployIncrementally parameter.
		String incrementalDeploymentParam = acmRequest.getRequestParamOne("DeployIncrementally", "false");
		boolean incrementalDeployment = Boolean.valueOf(incrementalDeploymentParam);

		// validate the specified names.
		if (!Utils.isConnectionDefinitionNameValid(connDefName))
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",
					ErrorCategory.BAD_REQUEST, new Object[] { "ConnectionDefinitionName", connDefName });
		}

		if (!Utils.isSolutionNameValid(solDefName))
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",
					ErrorCategory.BAD_REQUEST, new Object[] { "SolutionName", solDefName });
		}

		// create the solution deployment.
		DevelopmentSolution solutionDeployment = DevelopmentSolution.initiateDeployment(designOS, connDefName, solDefName, ignoreLocks,
				incrementalDeployment);

		// prepare response for success.
		response = generatePostResponse(solutionDeployment);

		return response;
	}

	/**
	 * Wraps the deployment's name and current status in a JSON body with a fixed "Error Info" of
	 * "NONE".
	 */
	private JSONACMResourceResponse generatePostResponse(DevelopmentSolution solutionDeployment) throws JSONException
	{
		// Create the final JSON payload.
		JSONObject result = new JSONObject();

		String solutionName = solutionDeployment.getName();
		result.put("SolutionName", solutionName);

		// Fetched right after initiation, so it gives the state at that moment, which may still be
		// an early stage.
		String status = this.getStatusInfo(solutionDeployment);
		result.put("Status", status);

		// JSON payload should have error info section with "NONE" if no error.
		result.put("Error Info", "NONE"); //$NON-NLS-1$

		// 202 Accepted: the deployment runs asynchronously.
		return new JSONACMResourceResponse(202, result);
	}

	private String getStatusInfo(DevelopmentSolution deployedSolution)
	{
		SolutionStatus solStatus = deployedSolution.fetchStatus();
		// The status enum is reduced to its string form for the response.
		String status = solStatus.getStatus().stringValue();

		return status;
	}

	/**
	 * Walks every subfolder of the fixed solutions folder in the design object store and deletes
	 * each one that matches the optional SolutionName list, returning a JSON array of the deleted
	 * names.
	 */
	private IACMResourceResponse startRemovingSolutions(ACMResourceRequest request) throws JSONException
	{
		IACMResourceResponse response = null;
		//Specific solutions to be deleted
		String solutionName = request.getRequestParamOne("SolutionName", null);
		String[] solutionNames = null;
		if (solutionName != null)
		{
			// The names are split on commas without trimming: "A,b" selects folders "a" and "B",
			// but "A, b" looks for " b" with a leading space.
			solutionNames = solutionName.split(",");
		}
		String srcOSName = request.getRequiredRequestParameter("DesignObjectStore");
		ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(request.getCEURI()), srcOSName);
		// The path is fixed; only the design object store named in the request varies.
		Folder solutionsFolder = Factory.Folder.fetchInstance(designOS.getFetchlessCEObject(), "/IBM Case Manager/Solutions", null);
		FolderSet solutionFolders = solutionsFolder.get_SubFolders();
		// Gets one entry per deleted folder; it stays an empty array when no folder matches, and
		// requested names with no folder are left out.
		JSONArray result = new JSONArray();

		Iterator<?> folderIt = solutionFolders.iterator();
		while (folderIt.hasNext())
		{
			Folder solution = (Folder) folderIt.next();
			String name = solution.get_FolderName();
			// With no SolutionName parameter every solution folder under the path is removed.
			if (solutionNames != null)
			{
				if (!isSolutionSpecified(solutionNames, name))
					continue;
			}

			FolderSet subFolders = solution.get_SubFolders();
			Iterator<?> subfolderIt = subFolders.iterator();
			while (subfolderIt.hasNext())
			{
				Folder subFolder = (Folder) subfolderIt.next();
				// Only a subfolder named "Pages", in any letter case, has its documents looked at;
				// all subfolders are deleted either way.
				if (subFolder.get_FolderName().equalsIgnoreCase("Pages"))
				{
					DocumentSet documentSet = subFolder.get_ContainedDocuments();
					Iterator i = documentSet.iterator();
					while (i.hasNext())
					{
						Document doc = (Document) i.next();
						Double size = doc.get_ContentSize();
						// Documents with a null or zero content size are skipped and get no
						// registration removal.
						if (size != null && size > 0)
						{
							// Takes the containment name from the first container relationship of
							// the document and uses it as the page identifier.
							String containmentName = ((ReferentialContainmentRelationship) doc.get_Containers().iterator().next()).get_ContainmentName();
							// Delete the registration for the page
							Page.removePageAndRegistration(designOS, name, containmentName);
						}
					}
				}
				// The subfolder is refreshed, marked for deletion and then saved; NO_REFRESH means
				// the save brings no properties back.
				subFolder.refresh();
				subFolder.delete();
				subFolder.save(RefreshMode.NO_REFRESH);

			}
			// The solution folder is deleted only after each of its subfolders, using the same
			// refresh, delete and save order.
			solution.refresh();
			solution.delete();
			solution.save(RefreshMode.NO_REFRESH);
			JSONObject solutionDeleted = new JSONObject();
			// Records the folder name as read from the object store, which may differ in letter
			// case from the requested name.
			solutionDeleted.put("SolutionName", name);
			result.add(solutionDeleted);
		}
		response = new JSONACMResourceResponse(result);
		return response;
	}

	/**
	 * Case-insensitive linear scan of the requested names; a null array gives false, though the
	 * only caller checks for null first.
	 */
	private boolean isSolutionSpecified(String[] solutionNames, String name)
	{
		if (solutionNames != null)
		{
			for (int i = 0; i < solutionNames.length; i++)
			{
				// Stops at the first match: for ["x","Y"] and name "y", it returns true on the
				// second entry.
				if (solutionNames[i].equalsIgnoreCase(name))
				{
					return true;
				}
			}
		}
		return false;
	}
}
