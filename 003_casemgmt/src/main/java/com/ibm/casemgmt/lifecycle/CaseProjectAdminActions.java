package com.ibm.casemgmt.lifecycle;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.util.UserContext;
import com.filenet.apiimpl.util.Base64;
import com.filenet.apiimpl.util.J2EEUtil;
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
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils;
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
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.security.auth.Subject;
import javax.servlet.http.Cookie;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class contains all the APIs for the Admin APIs. 
 */
class CaseProjectAdminActions 
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private static final String HTTP_CONTENT_TYPE = "Content-Type";
	private static final String HTTP_CONTENT_TYPE_VALUE = "application/json;charset=UTF-8";
	private static final String HTTP_ACCEPT = "Accept";
	private static final String HTTP_ACCEPT_VALUE = "application/json";
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static String casemanagerURL = "https://localhost:9443/CaseManager";
	private static final int DEPLOY_STATUS_MAX_ATTEMPTS = 500;
	private static final int DEPLOY_STATUS_MAX_ATTEMPTS_WITH_ERROR = 50;
	private static final int DEPLOY_STATUS_CHECK_INTERVAL = 10000;
	/**
	 * Holds the body of the most recent makeRESTCall, whether that call succeeded or failed.
	 * Callers must read it right after their own call, before the next request replaces it.
	 */
	private String responseMessage = "";
	private String deployResponse;
    private static final String STATUS_KEY = "Status";
    private static final String STATUS_INITIATED = "Initiated";
    private static final String STATUS_COMPLETED = "Completed";
    private static final String EMPTY_STRING = "";
	/**
	 * Export Workflow project specified by the name. 
	 * The WorkflowProject is exported to an in memory zip file that can be saved as a file by the admin. 
	 * This is made available via a return object. 
	 * @param connection a P8 connection object that is passed in. Contains the reference to the design object store.
	 * @param name the name of the WorkflowProject instance being exported.
	 * @param prefix the prefix of the WorkflowProject instance being exported.
	 * @param projectType the type of the WorkflowProject to be exported.
	 * @param documentInfo list of DocumentDetails to export.
	 * @return the inputstream that has the entire package contents to be obtained from.
	 * @throws CaseMgmtException when run into exception during the export
	 */
	public InputStream exportProject(P8Connection connection, String name, String prefix, Constants.ProjectType projectType,  List<DocumentDetails> documentInfo) throws CaseMgmtException {
        SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
        CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc); //set Casemgmtcontext for batch job
		
        /*
         *  Get Target Location Id and ObjectStoreReference
         */
		ConnectionDefinition cd = getConnectionDefinitionsFromLoggedInUser(connection);
		String tosName = cd.getTargetObjectStoreName();
		ObjectStoreReference targetObjStoreRef = new ObjectStoreReference( new DomainReference(connection.getCeUri()), tosName);
		
		// Each operation resolves its REST URL from the target object store into a local variable,
		// so concurrent operations for other stores do not change it.
		String casemanagerURL = Utils.getCaseManagerRESTURL(targetObjStoreRef);
		CaseMgmtLogger.trace(logger, casemanagerURL);
		String restURLForExport= casemanagerURL + "/CASEREST/v1/solution/";
		try {
			// URLEncoder always supports UTF-8, so this catch is never reached in practice.
			restURLForExport = restURLForExport +
					URLEncoder.encode(name, "UTF-8") + "/export";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		JSONObject jobj = new JSONObject();
		jobj.put("DesignObjectStore", connection.getDesignOSName());
		jobj.put("zipFile", "true");
		jobj.put("prefix", prefix);
		jobj.put("projectType", projectType.toString());

        JSONArray jarray = new JSONArray();
        for (DocumentDetails docDetails : documentInfo){
        	jarray.add(docDetails.toJsonObject());
        }

        jobj.put("documentDetailsList", jarray.toString());
		boolean success = false;
		try {
			success = makeRESTCall(restURLForExport,"POST", jobj.toString(),targetObjStoreRef);
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, "export REST call failed :" + e.getLocalizedMessage());
			CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0935E.WORKFLOW_PROJECT_EXPORT_ERROR");
		} 
        if( !success ) {
			CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
			throw new RuntimeException("Workflow Project Export failed during REST call to url: "  + restURLForExport + " Response Message :" +responseMessage);
        }
		CaseMgmtLogger.trace(logger, "successfully exported");
		
		//Restore the Old Case Mgmt Context
        CaseMgmtContext.set(oldCmc);
		String jsonResponse = responseMessage;
		/*
		 * parse the json object and obtain the zip file content as byte array. first get the path and read byte array and create a byte array input stream to return. 
		 * remove that path
		 */
		String outputFilePath = null;
		byte streamToPassBack[] = null;
		InputStream is = null;
		try {
			// The export service writes the zip file itself and returns only its path. That path
			// must therefore be readable from this process.
			JSONObject outputObj = JSONObject.parse(jsonResponse);
			outputFilePath = (String)outputObj.get("outputFilePath");
			if(new File(outputFilePath).exists())
			{
				byte buf[] = new byte[4096];
				
				is = new FileInputStream(outputFilePath);
				// The buffer starts at the file's size so that it does not have to grow while the
				// file is copied.
				ByteArrayOutputStream os = new ByteArrayOutputStream((int)new File(outputFilePath).length());
				for(int len = is.read(buf); len != -1; len = is.read(buf)) {
					os.write(buf , 0, len);
				}
				is.close();
				os.flush();
				
				streamToPassBack = os.toByteArray();
				// The exported file is removed once it is in memory; the returned stream does not
				// depend on it.
				new File(outputFilePath).delete(); //delete the exported file
			}
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		if(streamToPassBack != null) {
			return new ByteArrayInputStream(streamToPassBack);
		}
		// Returns null when the reported file does not exist, or when reading it failed.
		return null; //if no file found, returns null
	}
	
	
	/**
	 * Import Workflow Project package file (.zip). 
	 * If projectAreaName is specified, the Workflow Project in the package file will be imported to the specific TOS based on that connection definition
	 * specified by the projectAreaName. Otherwise, the connection definition available to the logged-in user 
	 * is used to import that project. The imported WorkflowProject instance is returned.
	 * @param connection a P8 connection object that is passed in. Contains the reference to the design object store.
	 * @param packageFileStream the inputstream of the package file
	 * @param projectType the type of the WorkflowProject to be imported.
	 * @param projectAreaName the name of the connection definition to be used.
	 * @param overwrite determines if actual package data can overwrite existing data.
	 * @param fetchAccessDetails to include the access information. Setting it 'true' fetches the access from TOS.
	 * @return the imported WorkflowProject instance based on the name, prefix and type.
	 * @throws CaseMgmtException when run into exception during the import
	 */
	public ProjectInfo importProject(P8Connection connection, InputStream packageFileStream, Constants.ProjectType projectType, String projectAreaName, boolean overwrite, boolean fetchAccessDetails) throws CaseMgmtException {
        SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
        CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc); //set Casemgmtcontext for batch job
        
        ObjectStoreReference targetObjStoreRef = null;
        if( projectAreaName == null) { 
			ConnectionDefinition cd = getConnectionDefinitionsFromLoggedInUser(connection);
			String tosName = cd.getTargetObjectStoreName();
			projectAreaName = cd.getName();
			targetObjStoreRef = new ObjectStoreReference( new DomainReference(connection.getCeUri()), tosName);
        } else {
        	ConnectionDefinition cd = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference(connection.getDesignObjectStore()), projectAreaName);
			String tosName = cd.getTargetObjectStoreName();
			targetObjStoreRef = new ObjectStoreReference( new DomainReference(connection.getCeUri()), tosName);
        }
        
		String casemanagerURL = Utils.getCaseManagerRESTURL(targetObjStoreRef);
		String restURLForImport= casemanagerURL + "/CASEREST/v1/solution/import";
		// The package is staged as a file in the shared directory, and only its path is sent in
		// the zipFile field. The import service must be able to read the same path.
		String importFolderPath = Utils.getSharedNetWorkDirectory() + File.separator + "importstaging";
		if (!(new File(importFolderPath).exists())) new File(importFolderPath).mkdir();
		String importFilePath = importFolderPath + File.separator + "importstaging" + UUID.randomUUID().toString() + ".zip";
		byte buf[] = new byte[4096];
		FileOutputStream fos = null;
		boolean success = false;
		try {
			fos = new FileOutputStream(importFilePath);
			for(int len = packageFileStream.read(buf); len != -1; len = packageFileStream.read(buf)) {
				fos.write(buf , 0, len);
			}
			packageFileStream.close();
			fos.flush();
			fos.close();
			
			JSONObject jobj = new JSONObject();
			jobj.put("DesignObjectStore", connection.getDesignOSName());
			jobj.put("zipFile", importFilePath);
			jobj.put("projectAreaName", projectAreaName);
			jobj.put("projectType", projectType.toString());
			jobj.put("overwrite", ""+overwrite);
			jobj.put("projectType", projectType.toString());
			

			success = makeRESTCall(restURLForImport,"POST", jobj.toString(),targetObjStoreRef);
			if( !success) {
				throw new RuntimeException("Workflow Project Import failed during REST call to url: "  + restURLForImport + " Response Message :" +responseMessage);
			}
			CaseMgmtLogger.trace(logger, "successfully imported");
			JSONObject responseJsonObject = JSONObject.parse(responseMessage);
			String name = (String)responseJsonObject.get("SolutionName");
			String prefix = (String)responseJsonObject.get("SolutionPrefix");
			//Complete save sequence for Solution when imported 
			DocumentUtils.setSaveSequenceForSolutionCommit(connection.getDesignObjectStore(), name);
			return new CaseLifeCycleApi().getProject(connection, name, prefix, projectType, fetchAccessDetails);
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, "import REST call failed :" + e.getLocalizedMessage());
			// CaseMgmtException passes through unchanged; every other failure, including a false
			// REST result, becomes a RuntimeException.
			if (e instanceof CaseMgmtException)
				throw (CaseMgmtException)e; //throw the exception to avoid wrapping it more
			throw new RuntimeException("Workflow Project Import failed : " + e.getLocalizedMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
			new File(importFilePath).delete();
	        // Restores the caller's context on every path, including failures.
	        CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
		}
	}

	/**
	 * This API is used to deploy a project to the target environment.
	 * @param connection a P8 connection object that is passed in. Contains the reference to the design object store.
	 * @param name the name of the WorkflowProject instance being deployed.
	 * @param prefix the prefix of the WorkflowProject instance being deployed.
	 * @param targetEnvironmentOrProjectArea the deployment target connection to be used. Will be used to find the TOS and OS to deploy to.
	 * @param isIncrementalDeployment determines if incremental deployment to be done or not.
	 * @return the deployment status of OperationStatus type.
	 * @throws RuntimeException when run into exception during the deployment
	 */
    public Constants.OperationStatus deployProject(P8Connection connection, String name, String prefix, String targetEnvironmentOrProjectArea, boolean isIncrementalDeployment) throws RuntimeException {
		ConnectionDefinition cd = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
        CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc); //set Casemgmtcontext for batch job
		ObjectStoreReference  srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), connection.getDesignOSName());
		if( targetEnvironmentOrProjectArea != null) {
			cd = ConnectionDefinition.fetchConnectionDefinition(srcOS,targetEnvironmentOrProjectArea);
		} else {
			cd = getConnectionDefinitionsFromLoggedInUser(connection);
		}
        // A production target always gets a full deployment, whatever the caller asked for.
        if (cd.getTargetEnvironmentType() == TargetEnvironmentType.PRODUCTION){
                isIncrementalDeployment = false;
        }
			
		String tosName = cd.getTargetObjectStoreName();
		ObjectStoreReference targetObjStoreRef = new ObjectStoreReference( new DomainReference(connection.getCeUri()), tosName);
		String caseManagerRESTURL = Utils.getCaseManagerRESTURL(targetObjStoreRef);
		casemanagerURL = caseManagerRESTURL;
		CaseMgmtLogger.trace(logger, "case url" + caseManagerRESTURL);
		String initiateDeploymentUrl = caseManagerRESTURL + "/CASEREST/v1/solutions?SolutionName=";
		try {
			initiateDeploymentUrl = initiateDeploymentUrl +
					URLEncoder.encode(name, "UTF-8")+
					"&ConnectionDefinitionName="+
					URLEncoder.encode(cd.getName(), "UTF-8") +
					"&DesignObjectStore="+
					URLEncoder.encode(connection.getDesignOSName(), "UTF-8") +
					"&IgnoreLocks=true&DeployIncrementally="+isIncrementalDeployment;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		boolean success = false;
		try {
			success = makeRESTCall(initiateDeploymentUrl,"POST", null,targetObjStoreRef);
		} catch (Exception e) {
			e.printStackTrace();
			CaseMgmtLogger.error(logger, "deployment initialization REST call failed :" + e.getLocalizedMessage());
			CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0933E.WORKFLOW_PROJECT_DEPLOYMENT_INITIATE_ERROR");
		}
        if( !success ) {
			CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0933E.WORKFLOW_PROJECT_DEPLOYMENT_INITIATE_ERROR");
        }
		String deploymentStatusUrl = caseManagerRESTURL + "/CASEREST/v1/solution/";
		try {
			deploymentStatusUrl = deploymentStatusUrl +
					URLEncoder.encode(name, "UTF-8") +
					"/deploymentstatus?TargetObjectStore=" +
					URLEncoder.encode(tosName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

        /*
         * Set the initial status
         */
        String status = STATUS_INITIATED;
		// Polls at most 500 times, sleeping 10000 ms between polls, so the wait is capped at about
		// 500 x 10 s = 5000 s (roughly 83 minutes) plus the time the calls take. A poll that
		// throws is also followed by the sleep; after 50 failed polls the result is UNKNOWN.
		int errorCount = 0;
		for(int i=0; i < DEPLOY_STATUS_MAX_ATTEMPTS; i++) {
			try {
				String returnValue = checkDeployStatus(deploymentStatusUrl, targetObjStoreRef);
				JSONObject jobj = JSONObject.parse(returnValue);
				status = (String) jobj.get(STATUS_KEY);
				if( !status.equalsIgnoreCase(STATUS_INITIATED))
					break;
				Thread.sleep(DEPLOY_STATUS_CHECK_INTERVAL);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				break;
			} catch(Exception e) {
				CaseMgmtLogger.error(logger, "deployment status check failed :" + e.getLocalizedMessage());
				if (++errorCount >= DEPLOY_STATUS_MAX_ATTEMPTS_WITH_ERROR) {
					status = Constants.OperationStatus.UNKNOWN.name();
					break;
				}
				try {
					Thread.sleep(DEPLOY_STATUS_CHECK_INTERVAL);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		// The status text must match an OperationStatus name once it is upper-cased and its spaces
		// become underscores. For example, "Completed" becomes COMPLETED; text with no matching
		// name makes valueOf throw IllegalArgumentException. If every poll still reads
		// "Initiated", the result is INITIATED.
		Constants.OperationStatus operationStatus = Constants.OperationStatus.valueOf(status.toUpperCase().replaceAll(" ","_"));
		CaseMgmtLogger.trace(logger, "final deply status is :" + operationStatus);
        CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
		return operationStatus;
		
	}
	
	private ConnectionDefinition getConnectionDefinitionsFromLoggedInUser(P8Connection connection) {
		String osName = connection.getDesignOSName();
		ObjectStoreReference  srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()),osName );
		List<ConnectionDefinition> cdList = ConnectionDefinition.fetchConnectionDefinitions(srcOS);
		ConnectionDefinition defaultConnDef = null;
		ConnectionDefinition secondaryDef = null;
		// Utils.ACCESS_LEVEL_PROJECT_AREA is the access mask the current user must hold on the connection definition
		for (int i = 0; i < cdList.size(); i++ ) {
			ConnectionDefinition cd = cdList.get(i);
			if (true == cd.getName().equalsIgnoreCase("dev_env_connection_definition")){
				if(cd.isCurrentUserAccessGranted(Utils.ACCESS_LEVEL_PROJECT_AREA)) {
					defaultConnDef =  cd;
				}
			} else {
				if(cd.isCurrentUserAccessGranted(Utils.ACCESS_LEVEL_PROJECT_AREA)) {
					secondaryDef =  cd;
				}
			}
		}
		if(secondaryDef == null && defaultConnDef == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0456E.NO_SOLUTION_FOUND_CONNECTION_DEFINITION", ErrorCategory.NOT_FOUND, new Object[0]);
		} else if (secondaryDef != null) {
			return secondaryDef;
		} else {
			return defaultConnDef;
		}
	}  
	
	/*
	 * This method is used to make BAW REST call.
	 * 
	 * @param url the REST URL to call
	 * @param requestMethod the HTTP method
	 * @param payload the JSON payload to send, or null for none
	 * @param targetObjStoreRef the target object store used to look up credentials
	 * @return return true if successful, false if not
	 */
    private boolean makeRESTCall(String url,String requestMethod,String payload, ObjectStoreReference targetObjStoreRef) throws Exception 
    {
            boolean successful = false;
            URL bpmURL;
            HttpURLConnection conn;
               
            bpmURL = new URL(url);
            conn = (HttpURLConnection) bpmURL.openConnection(); 
            conn.setDoOutput(true);
            conn.setRequestMethod(requestMethod); 
            conn.setRequestProperty(HTTP_CONTENT_TYPE, HTTP_CONTENT_TYPE_VALUE);
            conn.setRequestProperty(HTTP_ACCEPT, HTTP_ACCEPT_VALUE);
			boolean callBasicAuth = true;
			String oAuthToken = null; //Set default token to null 
			//Fetching OAuth Token if Class named with "com.filenet.apiimpl.util.AuthToken" is present in the environment
			try{
				// Authentication is chosen in this order: an OAuth token from the current subject
				// (only when the AuthToken class can be loaded), then a Zen or UMS bearer token,
				// then the SSO cookie. The cookie is also added when a Zen or UMS bearer header
				// has already been set, because only the subject's OAuth token suppresses it.
				if(isAuthTokenClassExists()) {
					oAuthToken = J2EEUtil.getInstance().getOAuthTokenFromSubject();
					if(oAuthToken != null && oAuthToken.trim().length() > 0) {
						String authHeader = "Bearer "+oAuthToken;
						conn.setRequestProperty("Authorization", authHeader);
						callBasicAuth = false;
					}
				}
				if(oAuthToken == null || oAuthToken.trim().length() == 0) // set oAuth token to null is it is empty
					oAuthToken = null;
			} catch(RuntimeException re) {
				re.printStackTrace();
            	CaseMgmtLogger.error(logger, "issues in getting OAuth Token:" + re.getLocalizedMessage());
			}
			// no OAuth token: fetch a bearer token from Zen or UMS
                if ( callBasicAuth && oAuthToken==null ){
                    String iam_external_hostname = System.getenv().get("IAM_EXTERNAL_HOSTNAME");
                    String iam_internal_hostname = System.getenv().get("IAM_INTERNAL_HOSTNAME");
                    String iam_hostname = null;
                    if ( iam_internal_hostname!=null && iam_internal_hostname.trim().length() > 0 ){
                        iam_hostname = iam_internal_hostname;
                        if ( iam_hostname.startsWith("https://"))
                            iam_hostname = iam_hostname.substring("https://".length());
                    }
                    else if ( iam_external_hostname!=null && iam_external_hostname.trim().length() > 0 ){
                        iam_hostname = iam_external_hostname;
                    }
					
					String zen_preauth_url  = System.getenv().get("ZEN_PRE_AUTH_URL");
					String umsClientID = Utils.getUMSClientId();
					String bearerToken = null;
			// Zen is tried only when an IAM hostname and ZEN_PRE_AUTH_URL are both set. Otherwise
			// UMS is tried when a UMS client id is configured.
			if (iam_hostname != null && zen_preauth_url != null){
				CaseMgmtLogger.info(logger, "Trying to fetch zen auth token");
				String iam_url = "https://" + iam_hostname.trim() + "/idprovider/v1/auth/identitytoken"; 
				
				TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetObjStoreRef);
				String userName = targetOSCache.getOneBPMConnectionInfo().getUsername();
				String password = targetOSCache.getOneBPMConnectionInfo().getPassword();
				bearerToken = getZenToken(iam_url, zen_preauth_url, userName, password);
			}
			else if(umsClientID != null) {
				CaseMgmtLogger.info(logger, "Trying to fetch ums bearer auth token");
				umsClientID = Utils.getUMSClientId().trim();
				// On this path the UMS_HOST, UMS_PORT and CLUSTERIP_SERVICE_NAME environment
				// variables must be set, because they are trimmed without a null check.
				String umsHost = System.getenv("UMS_HOST").trim();
				String umsPORT = System.getenv("UMS_PORT").trim();

				String umsBAWHost = System.getenv("CLUSTERIP_SERVICE_NAME").trim();
				String umsBAWPort = "9443";
				// The file name is appended to server.config.dir with no separator in between, so
				// that property must end with one.
				String path = System.getProperty("server.config.dir") + "configDropins/overrides/oidc-rp.xml";
				File inputFile = new File(path);
				String umsAuthURL = null;
				// The authorize URL is read from oidc-rp.xml only on Liberty and only when the
				// file exists. Otherwise, or when reading it yields null, the URL is built from
				// UMS_HOST and UMS_PORT.
				if("liberty".equalsIgnoreCase(System.getProperty("com.filenet.AppServerType")) && inputFile.exists())
					umsAuthURL = getUMSAuthUrl(path);
				umsAuthURL = (umsAuthURL != null) ? umsAuthURL : "https://" + umsHost + ":" + umsPORT + "/oidc/endpoint/ums/authorize";

				//OIDC Call to get access token of ums logged in User.
				String umsUrl = umsAuthURL+"?response_type=token&client_id="+umsClientID+"&scope=openid&state=none&redirect_uri=https://"+umsBAWHost+":"+umsBAWPort+"/oidcclient/redirect/"+umsClientID;			   
				bearerToken = getBearerToken(umsUrl, targetObjStoreRef);
			}

			if (bearerToken != null) {
				String authHeader = "Bearer " + bearerToken;
				conn.setRequestProperty("Authorization", authHeader);
			}
                }
                if(oAuthToken==null){
                	Cookie ssoCookie = WebSecurityHelper.getSSOCookieFromSSOToken();
					if(ssoCookie != null) {
						callBasicAuth = false;
						conn.setRequestProperty("cookie", ssoCookie.getName() + "=" + ssoCookie.getValue());
					}
				}
            if(payload != null) {
            	// The payload is encoded in UTF-8 to agree with the charset declared in the
            	// Content-Type header.
            	byte outputBytes[] = payload.getBytes(DEFAULT_ENCODING);
            	OutputStream os = conn.getOutputStream();
            	os.write(outputBytes);
                os.flush();
            }
            int responseCode = conn.getResponseCode();
            // Only 200, 201 and 202 count as success. The body is still read on any other code so
            // that callers can put it in their error messages.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED|| responseCode ==HttpURLConnection.HTTP_ACCEPTED) {
                    successful = true;
            }
            try {
                    // getInputStream throws IOException for error status codes, so the catch block
                    // below falls back to the error stream. A body that cannot be read leaves
                    // responseMessage empty.
                    InputStream is = conn.getInputStream();
                    if (is != null) {
                            responseMessage = getResponse(is);
                    } 
                    else {
                            InputStream es = conn.getErrorStream();
                            if (es != null) {
                                    responseMessage = getResponse(es);
                            } else {
                                    responseMessage = EMPTY_STRING;
                            }
                    }
            } 
            catch (IOException ioe) {
                    InputStream es = conn.getErrorStream();
                    if (es != null) {
                            try {
                                    responseMessage = getResponse(es);
                            } catch (IOException e) {
                                    responseMessage = EMPTY_STRING;
                            }
                    } else {
                            responseMessage = EMPTY_STRING;
                    }
            }
            conn.disconnect();
            return successful;
    }
    /*
     * This is for testing to simulate deploy locally.
     */
    public static void main(String[] argv){
            // Runs one deployment from the command line against the fixed connection details
            // below.
            final String CE_URI = "http://ce-server.example:9080/wsi/FNCEWS40MTOM/";
            final String USER_NAME = "<username>";
            final String PASSWORD = "<password>";
            final String JAAZ_STANZA = "FileNetP8WSI";
            final String projectName = "TestProject011";
            final String projectArea = "dev_env_connection_definition";
            
            //establish P8 connection
            Connection conn1 = Factory.Connection.getConnection(CE_URI);
            Subject subject1 = UserContext.createSubject(conn1, USER_NAME, PASSWORD, JAAZ_STANZA);
            UserContext uc1 = UserContext.get();
            uc1.pushSubject(subject1);
            P8Connection p8Conn = new P8Connection(CE_URI, "dos");

            //deploy
            CaseProjectAdminActions adminActions = new CaseProjectAdminActions();
            adminActions.deployProject(p8Conn, "test5", "test5", "dev_env_connection_definition", true);
       }
    
    /**
     * Only solutions whose CmAcmVersionNumber is exactly 22.0.2 (ignoring case) are checked. Any
     * other value, or none, returns NOTDEPLOYED without making a REST call. An empty status body
     * gives UNKNOWN.
     */
    public Constants.OperationStatus checkDeployStatus(P8Connection connection, String name, String prefix, String targetEnvironmentOrProjectArea) throws CaseMgmtException {
		ConnectionDefinition cd = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
        CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc); //set Casemgmtcontext for batch job
        String folderPath = "/IBM Case Manager/Solutions/"+name;
        Folder projectFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(),folderPath,null);	
        String presentSolutionVersion = projectFolder.getProperties().getStringValue("CmAcmVersionNumber");
        if(presentSolutionVersion == null || !presentSolutionVersion.equalsIgnoreCase("22.0.2")){
        	CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
        	return Constants.OperationStatus.NOTDEPLOYED;
        }
        ObjectStoreReference  srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), connection.getDesignOSName());
		if( targetEnvironmentOrProjectArea != null) {
			cd = ConnectionDefinition.fetchConnectionDefinition(srcOS,targetEnvironmentOrProjectArea);
		} else {
			cd = getConnectionDefinitionsFromLoggedInUser(connection);
		}
			
		String tosName = cd.getTargetObjectStoreName();
		ObjectStoreReference targetObjStoreRef = new ObjectStoreReference( new DomainReference(connection.getCeUri()), tosName);   

		String casemanagerURL = Utils.getCaseManagerRESTURL(targetObjStoreRef);
		String deploymentStatusUrl = casemanagerURL + "/CASEREST/v1/solution/";
		try {
			deploymentStatusUrl = deploymentStatusUrl +
					URLEncoder.encode(name, "UTF-8") +
					"/deploymentstatus?TargetObjectStore=" +
					URLEncoder.encode(tosName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

        String returnValue = checkDeployStatus(deploymentStatusUrl, targetObjStoreRef);
        CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
        if(returnValue == null)
        	return Constants.OperationStatus.UNKNOWN;
        // A response containing FNRPA0026E is reported as NOTDEPLOYED before any attempt to parse
        // it as JSON.
        if(returnValue.contains("FNRPA0026E"))
        	return Constants.OperationStatus.NOTDEPLOYED;
        CaseMgmtLogger.trace(logger,"returnValue:from checkDeployStatus method"+returnValue);
        
        try {
        	// Keeps the raw status body so that getDeployResponse can return it after this call.
        	deployResponse = returnValue ;
			JSONObject jobj = JSONObject.parse(returnValue);
			String status = (String) jobj.get(STATUS_KEY);
			return Constants.OperationStatus.valueOf(status.toUpperCase().replaceAll(" ","_"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Constants.OperationStatus.UNKNOWN;
    }
    
    /**
     * Returns the response body whether or not the call succeeded. An exception from the call
     * becomes error A0933E.
     */
    private String checkDeployStatus(String deploymentStatusUrl, ObjectStoreReference targetObjStoreRef) {
			boolean success = false;
			String responseMessageToReturn = null;
			try {
				success = makeRESTCall(deploymentStatusUrl,"GET",null,targetObjStoreRef);
				if(success) {
					responseMessageToReturn = getResponseMessage();
					CaseMgmtLogger.trace(logger,"deploy respnose:" + responseMessageToReturn);
				}
			} catch (Exception e) {
				CaseMgmtLogger.error(logger, "deployment status REST call failed :" + e.getLocalizedMessage());
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0933E.WORKFLOW_PROJECT_DEPLOYMENT_INITIATE_ERROR");
			} 
			if (!success) {
				responseMessageToReturn = getResponseMessage();
			}
			return responseMessageToReturn;	
    }
    
	/*
	 * This method is used to parse the response in the input stream and
	 * return it in a String variable.
	 * 
	 * @param in InputStream from which the response is to be read
	 * @return String object containing the response
	 */
	private String getResponse(InputStream in) throws IOException {
		final String sMethod = "getResponse";
		String response = "";
		// No charset is passed, so the reader decodes with the platform default charset. Every
		// line gets "\n" appended, including the last one.
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuffer responseBuf = new StringBuffer();
		while ((response = br.readLine()) != null) {
			responseBuf.append(response);
			responseBuf.append("\n");
		}
		br.close();
		// An empty body gives null, not "".
		response = (responseBuf.length() > 0) ? responseBuf.toString() : null;
		return response;
	}
	 /**
     * Returns the response message of the last REST call.
     * @return the last response message
     */
	private String getResponseMessage() {
		return responseMessage;
	}
	
    /**
     * The URL is ignored when null or empty. Every public operation uses the URL derived from the
     * target object store instead.
     */
    public void setCaseManagerRESTApplicationURL(String caseRESTURL){
		if (caseRESTURL != null && !caseRESTURL.equalsIgnoreCase("")){	
			 casemanagerURL = caseRESTURL;
		}
}
	public String getDeployResponse() {
		return deployResponse;
	}
	
    public String getPlayURL(P8Connection connection, String targetEnvironmentOrProjectArea) throws CaseMgmtException {
		/*
		 * get the navigator desktop url from configs, if not found then see if the public uri of mashup is defined.Once found, return.
		 */
		String navigatorURL = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
        CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc); //set Casemgmtcontext for batch job
		try {
			
			ObjectStoreReference targetObjStoreRef = null;
			String navigatorPublicURL= Utils.getNavigatorPublicURL();
			ConnectionDefinition cd = null;
			if( targetEnvironmentOrProjectArea == null) { //default case
				cd = getConnectionDefinitionsFromLoggedInUser(connection);
			} else { //props case
				cd = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference(connection.getDesignObjectStore()), targetEnvironmentOrProjectArea);
			}
			String mashupURL = cd.getMashupServerUri();
			// The Navigator public URL, when configured, is combined with the desktop named in the
			// mashup URL. Otherwise the mashup URL is returned as it is.
			navigatorURL = (navigatorPublicURL != null && !navigatorPublicURL.equalsIgnoreCase("")) ? formNavigatorDesktopURL(navigatorPublicURL, mashupURL) : mashupURL;
		} finally {
			// Restores the caller's context even if fetching the connection definition fails.
			CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
		}
		return navigatorURL;
	}
	
	private String formNavigatorDesktopURL(String navigatorPublicURLFromCBConfig, String mashupURL) {
		String pURL = null;
		// Takes the text between the first and second '='. For example, "x?desktop=d1" gives "d1".
		// A mashup URL without any '=' throws ArrayIndexOutOfBoundsException.
		String desktopName = mashupURL.split("=")[1];
		if (navigatorPublicURLFromCBConfig != null && !navigatorPublicURLFromCBConfig.equals("")) {
			// A trailing "/" is ensured before the query, so "base" and "base/" both give
			// "base/?desktop=d1".
			if(!navigatorPublicURLFromCBConfig.endsWith("/")){
				pURL = navigatorPublicURLFromCBConfig +"/";
			} else {
				pURL = navigatorPublicURLFromCBConfig;
			}
			pURL = pURL +"?desktop=" + desktopName;
		}
		return pURL;
	}

	/*
	 * Removes the solution through the Case Manager REST API.
	 */
	public boolean deleteSolutionUsingRESTAPI(P8Connection connection, String targetEnvironmentOrProjectArea, String name, String prefix, String type) {
		ConnectionDefinition cd = null;
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
        CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc); //set Casemgmtcontext for batch job
        String srcName = connection.getDesignOSName();

        ObjectStoreReference  srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), srcName);
		if( targetEnvironmentOrProjectArea != null) {
			cd = ConnectionDefinition.fetchConnectionDefinition(srcOS,targetEnvironmentOrProjectArea);
		} else {
			cd = getConnectionDefinitionsFromLoggedInUser(connection);
		}
		String tosName = cd.getTargetObjectStoreName();
		ObjectStoreReference targetObjStoreRef = new ObjectStoreReference( new DomainReference(connection.getCeUri()), tosName);   

		String casemanagerURL = Utils.getCaseManagerRESTURL(targetObjStoreRef);
		String deleteUrl = casemanagerURL + "/CASEREST/v1/solution/";
		try {
			deleteUrl = deleteUrl +
					URLEncoder.encode(name, "UTF-8") +
					"/remove?DesignObjectStore=" +
					URLEncoder.encode(srcName, "UTF-8") +
					"&Prefix="+
					URLEncoder.encode(prefix, "UTF-8") +
					"&Type="+
					URLEncoder.encode(type, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		boolean success = false;
		String responseMessageToReturn = null;
		try {
			success = makeRESTCall(deleteUrl,"POST",null,targetObjStoreRef);
			if(success) {
				responseMessageToReturn = getResponseMessage();
				CaseMgmtLogger.trace(logger,"delete respnose:" + responseMessageToReturn);
				return true;
			}
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, "delete  REST call failed :" + e.getLocalizedMessage());
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0933E.WORKFLOW_PROJECT_DEPLOYMENT_INITIATE_ERROR");
		} finally {
	        // The context is restored before the failure check below, so it is restored whether
	        // the method returns or throws.
	        CaseMgmtContext.set(oldCmc); //restore the old Case Mgmt Context
		}
		// A false REST result is reported by throwing, not by returning false.
		if (!success) {
			responseMessageToReturn = getResponseMessage();
			CaseMgmtLogger.error(logger, "delete  REST call failed :" + responseMessageToReturn);
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0933E.WORKFLOW_PROJECT_DEPLOYMENT_INITIATE_ERROR");
		}
		return false;
	}

    /**
     * Uses two steps. First it POSTs a password grant to the IAM identity-token endpoint and reads
     * access_token from the reply. It then sends that token as the iam-token header in a GET to
     * the pre-auth URL and reads accessToken from that reply. Returns null if either step fails.
     */
    private String getZenToken(String openIDTokenURL, String preAuthURL, String username, String password ) throws Exception{
    	String iamBearerToken=null;
		HttpsURLConnection httpsConn;
		String bearerToken = null;
    	OutputStream os = null;
    	URL openIDurl = new URL(openIDTokenURL);
		httpsConn = (HttpsURLConnection)openIDurl.openConnection();
		httpsConn.setRequestMethod("POST");
		httpsConn.setDoOutput(true);
		httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");		
		httpsConn.setUseCaches(false);
		// Redirects are not followed, so a redirect response is seen here directly instead of
		// being replaced by the page it points to.
		httpsConn.setInstanceFollowRedirects(false);
		String loc = Locale.getDefault().toString();
		// The default locale is turned into a language tag, for example en_US becomes en-US.
		String langTag = loc.replace("_", "-");
		httpsConn.setRequestProperty("Accept-Language", langTag);
		String body = "grant_type=password&scope=openid&username="+URLEncoder.encode(String.valueOf(username), DEFAULT_ENCODING)+"&password="+URLEncoder.encode(String.valueOf(password), DEFAULT_ENCODING);
		try {
			os = httpsConn.getOutputStream();
			os.write(body.getBytes(DEFAULT_ENCODING));
			os.flush();
		}
		finally {
			if(os != null) {
				try {
					os.close();
				}
				catch(Exception e) {
					//ignore this excpetion
				}
			}
		}
		int responseCode = httpsConn.getResponseCode();
        CaseMgmtLogger.info(logger, "Response code : "+ responseCode);

		String responseMessage = httpsConn.getResponseMessage();
		if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode==HttpURLConnection.HTTP_ACCEPTED) {
            InputStream in = httpsConn.getInputStream();
            if (in == null){
            	CaseMgmtLogger.error(logger, "Error in getting access token");
            }
            String responseJson = CaseProjectAdminActions.this.getResponse(in).trim();
            // removing open and closing curly braces '{'&'}' as a part of parsing
            responseJson = responseJson.substring(1,responseJson.length()-1);
            String strLiterals[] = responseJson.split(",");
            for(int i=0; i<strLiterals.length; i++ ){
            	// Unlike the second step below, pieces without a ':' are not skipped here; such a
            	// piece throws ArrayIndexOutOfBoundsException.
            	String key =strLiterals[i].split(":")[0];
            	String value =strLiterals[i].split(":")[1];
            	if ("\"access_token\"".equalsIgnoreCase(key)){
            		iamBearerToken = value.substring(1,value.length()-1); //exclude starting and ending quotes
            		break;
            	}
            }
        	
        }	
    	// The second request is sent only when the first step produced a non-empty token.
    	if(null !=iamBearerToken && !iamBearerToken.isEmpty()){
    		 URL authURL = new URL (preAuthURL);
    		 CaseMgmtLogger.info(logger, "fetching Auth access token");
    		 httpsConn = (HttpsURLConnection) authURL.openConnection();
	        // Specify the desired method GET or POST
    		httpsConn.setRequestMethod("GET");
	        // Set the appropriate header fields in the request header.
    		httpsConn.setUseCaches(false);
    		httpsConn.setInstanceFollowRedirects(false);
    		httpsConn.setRequestProperty("Accept-Language", langTag);
    		httpsConn.setRequestProperty("username", username);
            httpsConn.setRequestProperty("iam-token", iamBearerToken);
    		
    		//Connect
            httpsConn.connect();
            responseCode = httpsConn.getResponseCode();
            CaseMgmtLogger.info(logger, "Response code : "+ responseCode);

            responseMessage = httpsConn.getResponseMessage();
            httpsConn.getHeaderFields();
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED && responseCode!=HttpURLConnection.HTTP_ACCEPTED) {
            	CaseMgmtLogger.error(logger, "Error in getting access Token, response Code: "+responseCode +" , Response Message: "+ responseMessage);
            } 
            else {
            	InputStream in = httpsConn.getInputStream();
                if (in == null){
                	 CaseMgmtLogger.info(logger, "Error in getting Auth access token");
                }
                String responseJson = CaseProjectAdminActions.this.getResponse(in).trim();
                // removing open and closing curly braces '{'&'}' as a part of parsing
                responseJson = responseJson.substring(1,responseJson.length()-1);
                String strLiterals[] = responseJson.split(",");
                for(int i=0; i<strLiterals.length; i++ ){
                	// Skips pieces without a ':'. These appear when a value itself contains a ','.
                	if ( strLiterals[i].split(":").length < 2 )
                		continue;
                	String key =strLiterals[i].split(":")[0];
                	String value =strLiterals[i].split(":")[1];
                	if ("\"accessToken\"".equalsIgnoreCase(key)){
                		bearerToken = value.substring(1,value.length()-1); //exclude starting and ending quotes
                		break;
                	}
                }

            }
    	}	
    	return bearerToken;
    }
    /**
     * Returns the UMS authorize URL built from the tokenEndpointUrl of the openidConnectClient
     * elements; when there are several, the last one wins. Parse errors are printed and the method
     * returns whatever was found so far, possibly null.
     */
    private static String getUMSAuthUrl(String path) {
		String authURL = null;
		try {
			File inputFile = new File(path);
			if(inputFile.exists()){
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// DOCTYPE declarations are rejected, so a file that contains one fails to parse
				// and no URL is taken from it.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(inputFile);
				doc.getDocumentElement().normalize();
				XPath xPath = XPathFactory.newInstance().newXPath();
				String expression = "/server/openidConnectClient";
				NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(doc, XPathConstants.NODESET);
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node nNode = nodeList.item(i);
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) nNode;
						authURL = eElement.getAttribute("tokenEndpointUrl");
						// Keeps everything before "ums/token" and appends "ums/authorize". For
						// example, ".../oidc/endpoint/ums/token" becomes
						// ".../oidc/endpoint/ums/authorize".
						authURL = authURL.substring(0, authURL.indexOf("ums/token")) + "ums/authorize";
					}
				}
			}
			return authURL;
		} catch (ParserConfigurationException e) {
					e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		return authURL;
    }

	/**
	 * Requests a token through the UMS authorize endpoint using Basic credentials from the target
	 * object store's connection info. The token arrives only in the Location header of a 302
	 * reply.
	 */
	private String getBearerToken(String umsURL, ObjectStoreReference targetObjStoreRef) throws Exception {
		URL url = new URL(umsURL);
		HttpsURLConnection httpsConn;
		String bearerToken = null;
		httpsConn = (HttpsURLConnection) url.openConnection();
		// Specify the desired method GET or POST
		httpsConn.setRequestMethod("GET");
		// Set the appropriate header fields in the request header.
		httpsConn.setUseCaches(false);
		// Redirects must stay off; if the 302 were followed, its Location header and the token in
		// it would be lost.
		httpsConn.setInstanceFollowRedirects(false);
		String loc = Locale.getDefault().toString();
		String langTag = loc.replace("_", "-");
		httpsConn.setRequestProperty("Accept-Language", langTag);
			// Add username & password credentials to this request
			TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetObjStoreRef);
			String userName = targetOSCache.getOneBPMConnectionInfo().getUsername();
			String password = targetOSCache.getOneBPMConnectionInfo().getPassword();
			String authStr = userName + ":" + password;
			// The Basic credential is "user:password" encoded in Base64 from UTF-8 bytes.
			String encodedAuthStr = Base64.encode(authStr.getBytes("UTF-8"));
			String authHeader = "Basic " + encodedAuthStr;
			httpsConn.setRequestProperty("Authorization", authHeader);

		//Connect
		httpsConn.connect();
		int responseCode = httpsConn.getResponseCode();

		httpsConn.getResponseMessage();
		httpsConn.getHeaderFields();
		if (responseCode == 302) { //here 302 is specific to Oauth call
			String location = httpsConn.getHeaderField("Location");
			// For example, "redirect#access_token=t1&scope=openid" splits into pieces, and the
			// piece holding access_token gives "t1" as the text after its first '='.
			String[] location_split = location.split("&");
			for (String params : location_split) {
				if (params.contains("access_token")) {
					bearerToken = params.split("=")[1];
					break;
				}
			}
		} else {
			// A 200, 201 or 202 reply carries no token here; it is only logged, and null is
			// returned.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
				CaseMgmtLogger.info(logger, "Requires to get response code is 302");
			}
		}
		return bearerToken;

	}
	
	/**
	 * Reports whether the AuthToken class can be loaded. OAuth tokens are read from the subject
	 * only when it can.
	 */
	private boolean isAuthTokenClassExists() {
		try {
			Class.forName("com.filenet.apiimpl.util.AuthToken");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
