/*
 * Drives solution lifecycle operations against a REST service: export, import, deploy with status
 * polling, deployment status lookup and retrieval of the mashup server URI. Each public operation
 * installs a fresh CaseMgmtContext and picks a connection definition, either the one named by the
 * caller or one chosen from those the current user may access. It derives the REST base URL from
 * that definition's target object store, then restores the previous context. Requests go through
 * makeRESTCall, which attaches the SSO cookie and stores the response body in the responseMessage
 * field. Callers read that field right after the call and before any other call on the same
 * instance.
 */
package com.ibm.casemgmt.lifecycle;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.TargetEnvironmentType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.utils.Utils;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.security.web.WebSecurityHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import javax.security.auth.Subject;
import javax.servlet.http.Cookie;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Case Admin actions are embedded in this class, which includes methods to import, export
 * and deploy operations.
 */
class CaseProjectAdminActions {

	
	/**
	 * Logs under the shared "com.ibm.casemgmt.api" category rather than a category named after
	 * this class.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	private static final String HTTP_CONTENT_TYPE = "Content-Type";
	/**
	 * Sent on every request, GET included; makeRESTCall encodes payloads with DEFAULT_ENCODING so
	 * the bytes match this declared charset.
	 */
	private static final String HTTP_CONTENT_TYPE_VALUE = "application/json;charset=UTF-8";
	private static final String HTTP_ACCEPT = "Accept";
	private static final String HTTP_ACCEPT_VALUE = "application/json";
	private static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Static, so it is shared by all instances. Each operation resolves its own REST URL from the
	 * chosen connection definition into a local variable.
	 */
	private static String casemanagerURL = "https://localhost:9443/CaseManager";
	private static final int DEPLOY_STATUS_MAX_ATTEMPTS = 500;
	private static final int DEPLOY_STATUS_MAX_ATTEMPTS_WITH_ERROR = 50;
	/**
	 * Milliseconds deployProject waits between status polls, and also after a failed poll.
	 */
	private static final int DEPLOY_STATUS_CHECK_INTERVAL = 10000; // milli seconds
	/**
	 * Body of the most recent response, overwritten by each makeRESTCall. It is an empty string
	 * when no body could be read and null when the body stream was empty, because getResponse
	 * returns null then.
	 */
	private String responseMessage="";
	/**
	 * Raw status text stored by the public checkDeployStatus and exposed through
	 * getDeployResponse; null until that method reaches its parse step.
	 */
	private String deployResponse;
	private static final String STATUS_KEY = "Status";
	/**
	 * deployProject starts from this value and keeps polling while the server reports it, ignoring
	 * case, so if every poll fails the final mapping uses this starting value.
	 */
	private static final String STATUS_INITIATED = "Initiated";
	private static final String STATUS_COMPLETED = "Completed";


	
	// makes a POST request to /CASEREST/v1/solution/<solution name>/export and reads back the exported zip file
	public InputStream exportProject(P8Connection connection, String name, String prefix,
			Constants.ProjectType projectType, List<DocumentDetails> documentInfo) throws CaseMgmtException{


		// A fresh context with new session caches is installed for the definition lookup and URL
		// resolution, and the previous one is put back as soon as the URL is known.
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		// Export always uses the definition chosen for the current user; callers cannot name a
		// project area here.
		ConnectionDefinition cd = getConnectionDefinitionsFromLoggedInUser(connection);
		String casemanagerURL;

		String tosName = cd.getTargetObjectStoreName();
		// The target object store is resolved in the domain at the connection's CE URI, and the
		// REST base URL comes from that store.
		ObjectStoreReference targetObjStoreRef = new ObjectStoreReference(new DomainReference(connection.getCeUri()), tosName);
		casemanagerURL = Utils.getCaseManagerRESTURL(targetObjStoreRef);
		CaseMgmtContext.set(oldCmc);

		System.out.println(casemanagerURL);
		String restURLForExport = casemanagerURL + "/CASEREST/v1/solution/";

		try {
			// The name is form-encoded, so "My Solution" gives
			// ".../CASEREST/v1/solution/My+Solution/export".
			restURLForExport += URLEncoder.encode(name, DEFAULT_ENCODING) + "/export";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		JSONObject jobj = new JSONObject();
		jobj.put("DesignObjectStore", connection.getDesignOSName());
		jobj.put("zipFile", "true");
		jobj.put("prefix", prefix);
		jobj.put("projectType", projectType.toString());
		JSONArray jarray = new JSONArray();
		for (DocumentDetails docDetails : documentInfo) {
			jarray.add(docDetails.toJsonObject());
		}
		// The document list goes in as a JSON string value, not a nested array; an empty list
		// sends "[]".
		jobj.put("documentDetailsList", jarray.toString());

		boolean success = false;
		try {
			// Any exception from the request is logged and replaced by the export error, and a
			// non-success status throws the same error below.
			success = makeRESTCall(restURLForExport,"POST",jobj.toString());
		} catch (Exception e) {
			CaseMgmtLogger.error(logger,"export REST call failed :" + e.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0935E.WORKFLOW_PROJECT_EXPORT_ERROR");
		}
		if (success)
		{
			System.out.println("successfully exported");

			// The response must be JSON with outputFilePath, a file this process can read; its
			// whole content is copied into memory.
			String jsonResponse = responseMessage;

			String outputFilePath = null;
			byte[] streamToPassBack = null;
			InputStream inStream = null;
			try {
				JSONObject outputObj = JSONObject.parse(jsonResponse);
				outputFilePath = (String)outputObj.get("outputFilePath");
				if (new File(outputFilePath).exists())
				{
					//retreiving the contents and passing it back
					byte[] buf = new byte[4096];
					inStream = new FileInputStream(outputFilePath);
					// The file length only sets the buffer's starting capacity; the loop copies
					// 4096 bytes at a time until read returns -1.
					ByteArrayOutputStream outStream = new ByteArrayOutputStream((int)new File(outputFilePath).length());
					for (int len = inStream.read(buf); len != -1; len = inStream.read(buf)) {
						outStream.write(buf, 0, len);
					}
					inStream.close();
					outStream.flush();
					streamToPassBack = outStream.toByteArray();
					// The exported file is deleted once read, so each export file can be returned
					// only once.
					new File(outputFilePath).delete();
				}
			} catch (IOException e) {
				// An IOException is only printed; streamToPassBack stays null and the method
				// returns null.
				e.printStackTrace();
			}
			if (streamToPassBack != null)
				return new ByteArrayInputStream(streamToPassBack);
		}
		else
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0935E.WORKFLOW_PROJECT_EXPORT_ERROR");
		}
		// Reached when the REST call succeeded but the output file was absent or could not be
		// read.
		return null;
	}



	/**
	 * Stages the stream as a zip in the shared network directory, asks the REST service to import
	 * it, and then loads the imported project by the name and prefix the service reports.
	 */
	public   ProjectInfo  importProject(P8Connection connection, 
			InputStream packageFileStream,
			Constants.ProjectType projectType, 
			String projectAreaName, 
			boolean overwrite,boolean fetchAccessDetails) throws CaseMgmtException{

		ObjectStoreReference targetObjStoreRef = null;
		String casemanagerURL;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);

		// With no project area given, the user's chosen definition supplies both the target store
		// and the projectAreaName sent in the payload; otherwise the named definition is fetched
		// from the design object store.
		if (projectAreaName ==null )
		{

			ConnectionDefinition cd = getConnectionDefinitionsFromLoggedInUser(connection);
			String tosName = cd.getTargetObjectStoreName();
			projectAreaName = cd.getName();
			targetObjStoreRef = new ObjectStoreReference(new DomainReference(connection.getCeUri()), tosName);

		}
		else
		{
			ConnectionDefinition cd = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference(connection.getDesignObjectStore()), projectAreaName);
			String tosName = cd.getTargetObjectStoreName();
			targetObjStoreRef = new ObjectStoreReference(new DomainReference(connection.getCeUri()), tosName);
		}

		casemanagerURL = Utils.getCaseManagerRESTURL(targetObjStoreRef);
		
		String restURLForImport = casemanagerURL + "/CASEREST/v1/solution/import";

		// write the incoming stream to a temp location
		String importFolderPath = Utils.getSharedNetWorkDirectory() + File.separator + "importstaging";
		// mkdir creates only the last directory, so the shared network directory itself must
		// already exist.
		if (!new File(importFolderPath).exists()) //create folder
			new File(importFolderPath).mkdir();
		// Each import gets its own staging file name, so concurrent imports use separate files.
		String importFileName = "importstaging_" + UUID.randomUUID().toString() + ".zip";
		String importFilePath = importFolderPath + File.separator + importFileName;
		byte[] buf = new byte[4096];
		boolean success = false;
		try {
			// The caller's stream is read to the end and closed here; try-with-resources closes
			// the file even if a write fails.
			try (FileOutputStream fos = new FileOutputStream(importFilePath)) {
			for (int len = packageFileStream.read(buf); len != -1; len = packageFileStream.read(buf)) {
				fos.write(buf, 0, len);
			}
			packageFileStream.close();
			fos.flush();
			fos.close();
			}
			JSONObject jobj = new JSONObject();
			jobj.put("DesignObjectStore", connection.getDesignOSName());
			// Only the staging path is sent, not the bytes, so the REST server must be able to
			// read the same shared directory.
			jobj.put("zipFile", importFilePath);
			jobj.put("projectAreaName", projectAreaName);
			jobj.put("projectType", projectType.toString());
			// Sent as the string "true" or "false".
			jobj.put("overwrite", ""+overwrite);
			jobj.put("projectType", projectType.toString());

			// A non-success result throws a RuntimeException, and the catch below rewraps it with
			// the response body in its message.
			success = makeRESTCall(restURLForImport,"POST",jobj.toString());
			if (!success)
				throw new RuntimeException("Workflow Project Import failed during REST call to " + "url: " + restURLForImport + " Response Message :" + responseMessage);

			System.out.println("successfully imported");

			// The import response must be JSON holding SolutionName and SolutionPrefix; getProject
			// runs while the fresh context is still installed.
			JSONObject responseJsonObject = JSONObject.parse(responseMessage);
			String name = (String) responseJsonObject.get("SolutionName");
			String prefix = (String) responseJsonObject.get("SolutionPrefix");
			return new CaseLifeCycleApi().getProject(connection, name, prefix, projectType, fetchAccessDetails);

		} catch (Exception e) {
			CaseMgmtLogger.error(logger,"import REST call failed :" + e.getLocalizedMessage());
			// A CaseMgmtException passes through unchanged; any other exception becomes a
			// RuntimeException that carries only its message.
			if (e instanceof CaseMgmtException)
				throw (CaseMgmtException)e;
			else
				throw new RuntimeException("Workflow Project Import failed : " + e.getLocalizedMessage());

		}
		finally
		{
			// The previous context is restored and the staging file deleted on every path, success
			// or failure.
			CaseMgmtContext.set(oldCmc);
			new File(importFilePath).delete();
		}


	}


	/**
	 * Initiates the deployment of a project and polls the deployment status until it is no longer initiated.
	 *
	 * @throws RuntimeException
	 * @return OperationStatus
	 */
	public Constants.OperationStatus deployProject(P8Connection connection, String name, String prefix,String targetEnvironmentOrProjectArea,
			boolean isIncrementalDeployment) throws RuntimeException {
		
		ConnectionDefinition cd = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		String tosName;
		String casemanagerURL;
		// The finally block restores the caller's context even when the definition lookup throws.
		try {
		ObjectStoreReference srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), connection.getDesignOSName());
		if(targetEnvironmentOrProjectArea!=null)
		{
			
			cd = ConnectionDefinition.fetchConnectionDefinition(srcOS, targetEnvironmentOrProjectArea);
		}
		else
		{
			cd = getConnectionDefinitionsFromLoggedInUser(connection);

		}
		// Production targets always get a full deployment, whatever flag the caller passed.
		if(cd.getTargetEnvironmentType() == TargetEnvironmentType.PRODUCTION){
			isIncrementalDeployment =false;
		}
		tosName = cd.getTargetObjectStoreName();
		ObjectStoreReference targetObjStoreRef = new ObjectStoreReference(new DomainReference(connection.getCeUri()), tosName);
		casemanagerURL = Utils.getCaseManagerRESTURL(targetObjStoreRef);
		
		System.out.println("case url"+casemanagerURL);
		} finally {
		CaseMgmtContext.set(oldCmc);
		}

		String initiateDeploymentUrl = casemanagerURL + "/CASEREST/v1/solutions?SolutionName=";
		try {

			// For example, name "Sales", definition "dev" and design store "DOS" with incremental
			// true give
			// "...solutions?SolutionName=Sales&ConnectionDefinitionName=dev&DesignObjectStore=DOS&IgnoreLocks=true&DeployIncrementally=true".
			initiateDeploymentUrl = new StringBuilder().append(initiateDeploymentUrl)
					.append(URLEncoder.encode(name, DEFAULT_ENCODING)).append("&ConnectionDefinitionName=")
					.append(URLEncoder.encode(cd.getName(), DEFAULT_ENCODING)).append("&DesignObjectStore=")
					.append(URLEncoder.encode(connection.getDesignOSName(), DEFAULT_ENCODING)).append("&IgnoreLocks=true&").
					append("DeployIncrementally=").append(isIncrementalDeployment).toString();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		boolean success = false;
		try {
			// A null payload means no request body is written.
			success = makeRESTCall(initiateDeploymentUrl, "POST", null);
		} catch (Exception e) {
			CaseMgmtLogger.error(logger,"deployment initialization REST call failed :" + e.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0933E.WORKFLOW_PROJECT_DEPLOYMENT_INITIATE_ERROR");
		}
		if (!success)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0933E.WORKFLOW_PROJECT_DEPLOYMENT_INITIATE_ERROR");
		}
		String deploymentStatusUrl = casemanagerURL + "/CASEREST/v1/solution/";

		try {
			// Status is queried for the target object store of the chosen definition, not the
			// design store.
			deploymentStatusUrl += URLEncoder.encode(name, DEFAULT_ENCODING) + "/deploymentstatus?TargetObjectStore="
					+ URLEncoder.encode(tosName, DEFAULT_ENCODING);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String status = STATUS_INITIATED;

		// Polling stops at the first status other than Initiated or on interrupt. Otherwise it gives up after 500
		// attempts; with a 10000 ms sleep each, that is at most 5,000,000 ms, about 83 minutes.
		for (int i= 0; i< DEPLOY_STATUS_MAX_ATTEMPTS; i++)
		{
			try {
				// A transport failure throws CaseMgmtException from the private checkDeployStatus,
				// and the generic catch treats it as a failed attempt.
				String returnValue = checkDeployStatus(deploymentStatusUrl);
				JSONObject jobj = JSONObject.parse(returnValue);
				status = (String) jobj.get(STATUS_KEY);
				// Any other status, such as "Completed" or an error state, ends polling at once.
				if (!status.equalsIgnoreCase(STATUS_INITIATED))
					break;
				Thread.sleep(DEPLOY_STATUS_CHECK_INTERVAL);
			} catch (InterruptedException ie) {
				// The interrupt flag is set again so the caller can see it, and the last status
				// read is returned.
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				
				// A failed check still waits before the next try and uses up one of the 500 attempts.
				try {
					Thread.sleep(DEPLOY_STATUS_CHECK_INTERVAL);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					break;
				}
				continue;
			}
		}
		// The status text is upper-cased with spaces turned into underscores, so "In Progress"
		// becomes "IN_PROGRESS"; text with no matching constant makes valueOf throw
		// IllegalArgumentException.
		Constants.OperationStatus operationStatus = Constants.OperationStatus.valueOf(status.toUpperCase().replaceAll(" ", "_"));
		CaseMgmtLogger.trace(logger, "final deply status is :" + operationStatus);
		return operationStatus;
		
	}

	/**
	 * Scans every definition in the design object store and keeps only those that pass the access
	 * check for the current user. A definition named dev_env_connection_definition (any case) is
	 * the fallback; among the others, the last accessible one in list order wins and takes
	 * precedence over the fallback. For example, [A, dev_env_connection_definition, B] all
	 * accessible yields B. When none is accessible, including an empty list, it throws NOT_FOUND.
	 */
	private ConnectionDefinition getConnectionDefinitionsFromLoggedInUser(P8Connection connection) {
		String osName = connection.getDesignOSName();
		ObjectStoreReference srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), osName);

		List<ConnectionDefinition> cdList = ConnectionDefinition.fetchConnectionDefinitions(srcOS);
		ConnectionDefinition defaultConnDef = null;
		ConnectionDefinition secondaryDef = null;
		
		for(int i=0;i<cdList.size();i++){
			ConnectionDefinition cd = cdList.get(i);
			if(true ==cd.getName().equalsIgnoreCase("dev_env_connection_definition"))
			{
				// Uses the same access mask as the branch for the other definitions.
				if(cd.isCurrentUserAccessGranted(397303))
					{
						defaultConnDef = cd;
					}
			}
			else
			{
				if(cd.isCurrentUserAccessGranted(397303))
					secondaryDef = cd;
			}
		}
		if(secondaryDef==null && defaultConnDef ==null)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0456E.NO_SOLUTION_FOUND_CONNECTION_DEFINITION", ErrorCategory.NOT_FOUND, new Object[0]);
		
		if(secondaryDef!=null)
			return secondaryDef;
		
		return defaultConnDef;
	}

	/**
	 * Sends one request and returns true only for 200, 201 or 202; any other code returns false
	 * with the body still stored. Exceptions from opening, writing or reading the status propagate
	 * to the caller.
	 */
	private boolean makeRESTCall(String url, String requestMethod,
			String payload) throws Exception {

		boolean successful = false;

		URL bpmURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) bpmURL.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod(requestMethod);
		conn.setRequestProperty(HTTP_CONTENT_TYPE, HTTP_CONTENT_TYPE_VALUE);
		conn.setRequestProperty(HTTP_ACCEPT, HTTP_ACCEPT_VALUE);

		//	pass the SSO cookie to make the REST HTTP Connection as authenticated
		Cookie cookie = WebSecurityHelper.getSSOCookieFromSSOToken();
		// With no SSO cookie available, the request is sent without one.
		if (cookie != null )
		{
			conn.setRequestProperty("cookie", cookie.getName() + "=" + cookie.getValue() );
		}

		if (payload != null)
		{
			byte[] outputBytes = payload.getBytes(DEFAULT_ENCODING);
			// Write output
			OutputStream os = conn.getOutputStream();
			os.write(outputBytes);
			os.flush();
		}

		// This sends the request if it has not gone yet and reads the status code.
		int responseCode = conn.getResponseCode();

		if (responseCode == HttpURLConnection.HTTP_OK
				|| responseCode == HttpURLConnection.HTTP_CREATED
				|| responseCode == HttpURLConnection.HTTP_ACCEPTED)
			successful = true;

		// Get the response
		try
		{
			// For 4xx and 5xx codes getInputStream throws IOException, so the catch reads the
			// error stream; error bodies therefore still reach responseMessage.
			InputStream is = conn.getInputStream();
			if (is != null) {
				responseMessage = getResponse(is);
			}
			else {
				InputStream es = conn.getErrorStream();
				if (es != null) {
					responseMessage = getResponse(es);
				}
				else {
					responseMessage = "";
				}
			}
		}
		catch (IOException ioe) {

			InputStream es = conn.getErrorStream();
			if (es != null) {
				try
				{
					responseMessage = getResponse(es);
				}
				catch (IOException e) {
					responseMessage = "";
				}
			}		
			else {			
				responseMessage = "";
			}
		}
		// Disconnects only after the body has been read into responseMessage.
		conn.disconnect();
		return successful;
	}


	/**
	 * Manual driver: it creates a subject through the WSI JAAS stanza and pushes it on the
	 * UserContext, so later calls on this thread run as that user. It then runs an incremental
	 * deploy of "test5" through the named definition.
	 */
	public static void main(String[] argv)
	{
		String CE_URI = "http://ce-server.example:9080/wsi/FNCEWS40MTOM/";
		String USER_NAME = "<username>";
		String PASSWORD = "<password>";
		String JAAZ_STANZA = "FileNetP8WSI";
		String projectName = "TestProject011";
		String projectArea = "dev_env_connection_definition";
		

		Connection conn = Factory.Connection.getConnection(CE_URI);

		Subject subject = UserContext.createSubject(conn,USER_NAME,PASSWORD,JAAZ_STANZA);
		UserContext uc = UserContext.get();
		uc.pushSubject(subject);

		P8Connection p8Conn = new P8Connection(CE_URI, "dos"); 
		CaseProjectAdminActions adminActions = new CaseProjectAdminActions();
		
		adminActions.deployProject(p8Conn, "test5","test5","dev_env_connection_definition",true);
	}

	/**
	 * Returns the deployment status of a project in the target object store of the given
	 * target environment or project area.
	 *
	 * @return OperationStatus
	 * @throws CaseMgmtException
	 */
	public Constants.OperationStatus checkDeployStatus(P8Connection connection, String name, String prefix,String targetEnvironmentOrProjectArea) throws CaseMgmtException
	{
		ConnectionDefinition cd = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);

		
		//Check if project is deployed
				
		String folderPath = "/IBM Case Manager/Solutions/" + name;
		// The solution folder, named after the project under the fixed Solutions path, is fetched
		// from the design object store and must exist.
		Folder projectFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(),
				folderPath, null);
		
		// Only a CmAcmVersionNumber equal to the fixed version string, ignoring case, goes on to
		// the REST check; null or any other value returns NOTDEPLOYED without a request.
		String presentSolutionVersion = projectFolder.getProperties().getStringValue("CmAcmVersionNumber");
		//for the old version not deployed properties cm_acmversionnumber not set		
		if(presentSolutionVersion == null || !presentSolutionVersion.equalsIgnoreCase("19.0.0.2"))
		{
			CaseMgmtContext.set(oldCmc);
			return Constants.OperationStatus.NOTDEPLOYED;
		}
		String casemanagerURL;
		
		
		ObjectStoreReference srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), connection.getDesignOSName());				
		// The definition is chosen as in deployProject, but without the production override, which
		// only affects the deploy flag.
		if(targetEnvironmentOrProjectArea!=null)
			cd = ConnectionDefinition.fetchConnectionDefinition(srcOS, targetEnvironmentOrProjectArea);
		else
			cd = getConnectionDefinitionsFromLoggedInUser(connection);
		
		String tosName = cd.getTargetObjectStoreName();
		ObjectStoreReference targetObjStoreRef = new ObjectStoreReference(new DomainReference(connection.getCeUri()), tosName);
		casemanagerURL = Utils.getCaseManagerRESTURL(targetObjStoreRef);
		
		CaseMgmtContext.set(oldCmc);
		String deploymentStatusUrl = casemanagerURL + "/CASEREST/v1/solution/";

		try {
			deploymentStatusUrl += URLEncoder.encode(name, DEFAULT_ENCODING) + "/deploymentstatus?TargetObjectStore="
					+ URLEncoder.encode(tosName, DEFAULT_ENCODING);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		
		 			
		String returnValue = checkDeployStatus(deploymentStatusUrl);
		// Null comes back when the response body was empty, because getResponse turns an empty
		// stream into null.
		if(returnValue == null)
			return Constants.OperationStatus.UNKNOWN;
		// Error bodies are returned too, so a body holding the code FNRPA0026E maps to NOTDEPLOYED
		// instead of being parsed.
		if(returnValue.contains("FNRPA0026E"))
			return Constants.OperationStatus.NOTDEPLOYED;
		CaseMgmtLogger.trace(logger, "returnValue:from checkDeployStatus method" + returnValue);
		JSONObject jobj = null;
		try {
			// Stored before parsing, so getDeployResponse holds the raw text even when parsing
			// fails.
			deployResponse = returnValue;
			jobj = JSONObject.parse(returnValue);
			String status = (String) jobj.get(STATUS_KEY);
			// Mapped like the final deployProject status; an IOException from parse falls through
			// to UNKNOWN, and other exceptions propagate.
			return Constants.OperationStatus.valueOf(status.toUpperCase().replaceAll(" ", "_"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		return Constants.OperationStatus.UNKNOWN;
	}

	/**
	 * Queries the deployment status REST resource.
	 *
	 * @param deploymentStatusUrl
	 * @return the response message of the status request
	 */
	private String checkDeployStatus(String deploymentStatusUrl) {
		// Returns responseMessage whether or not the status code counts as success, so callers
		// receive error bodies as well as status JSON. Only exceptions become the
		// deployment-initiate CaseMgmtException.
		boolean success = false;
		
		String responseMessageToReturn = null;
		try {
			success = makeRESTCall(deploymentStatusUrl, "GET", null);
			if (success)
			{
				responseMessageToReturn = getResponseMessage();
				CaseMgmtLogger.trace(logger, "deploy respnose:" + responseMessageToReturn);
			}
		} catch (Exception e) {
			CaseMgmtLogger.error(logger,"deployment status REST call failed :" + e.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0933E.WORKFLOW_PROJECT_DEPLOYMENT_INITIATE_ERROR");
		}
		
		if (!success)
		{
			responseMessageToReturn = getResponseMessage();
		}
		
		
		return responseMessageToReturn;
	}
	
	/**
	 * Reads the stream as text in the platform default charset, adding "\n" after every line, so a
	 * one-line body "{}" comes back as "{}\n"; an empty stream returns null. The stream is closed
	 * afterwards.
	 */
	private String getResponse(InputStream in) throws IOException {

		String sMethod = "getResponse";

		
		String response = "";
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuffer responseBuf = new StringBuffer();
		while ( (response = br.readLine()) != null) {
			responseBuf.append(response);
			responseBuf.append("\n");
		}

		br.close();
		response = responseBuf.length() > 0 ? responseBuf.toString() : null;

		
		return response;
	}

	/**
	 * @return the responseMessage
	 */
	private String getResponseMessage() {
		return responseMessage;
	}
	
	public void setCaseManagerRESTApplicationURL(String caseRESTURL)
	{
		// Null or empty values are ignored. Every operation still uses the URL resolved
		// from its connection definition.
		if ( (caseRESTURL != null) && (!caseRESTURL.equalsIgnoreCase("")) )
		{
			casemanagerURL = caseRESTURL;
		}
		
	}
	
	public String getDeployResponse()
	{
		// Null until the public checkDeployStatus has stored a response on this instance.
		return deployResponse;
	}

	/**
	 * Returns the mashup server URI of either the named definition, looked up in the design object
	 * store, or the one chosen for the current user. The previous context is restored even when
	 * the lookup throws.
	 */
	public String getPlayURL(P8Connection connection,
			String targetEnvironmentOrProjectArea) throws CaseMgmtException
	{
		ConnectionDefinition cd = null;
		String navigatorURL = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		try{
		
		ObjectStoreReference  targetObjStoreRef = null;
		if (targetEnvironmentOrProjectArea ==null )
		{
			cd = getConnectionDefinitionsFromLoggedInUser(connection);
			navigatorURL  = cd.getMashupServerUri();
		}
		else
		{
			cd = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference(connection.getDesignObjectStore()), targetEnvironmentOrProjectArea);
			navigatorURL  = cd.getMashupServerUri();
		}
		}
	finally
	{
		CaseMgmtContext.set(oldCmc);
	}
		return navigatorURL;
		
	}
}
