package com.ibm.casemgmt.onebpm;

import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * This class contains the methods which issue HTTP calls to a remote OneBPM system.
 */
public final class OneBPMRequestHandler {
	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private final static String CLASS_NAME = "OneBPMRequestHandler";

	/**
	 * The class holds no instance state; each request opens its own connection.
	 */
	public OneBPMRequestHandler() {
	    
	}

	/**
	 * Read the process apps of a OneBPM system.
	 * 
	 * @param OneBPMConn The connection information.
	 * @return The OneBPMResponse object.
	 */
	public OneBPMResponse readProcessApps(OneBPMConnectionInfo OneBPMConn) {
		URL url;
		try {
            String proto = null;
            if(OneBPMConn.isSecure())
                proto = "https";
            else
                proto = "http";
			url = new URL(proto+"://"+OneBPMConn.getHost()+":"+OneBPMConn.getPort()+OneBPMConn.getOneBPMContextRoot()+"/rest/bpm/wle/v1/processApps");
		} catch (MalformedURLException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		}
		CaseMgmtLogger.info(logger, CLASS_NAME, "Reading Process Apps from: "+url.toString());
		return issueOneBPMRequest(url, "GET", "", "application/json", null, OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}

	
    /**
     * Read the exposed processes of a OneBPM system.
     * 
     * @param OneBPMConn The connection information.
     * @return The OneBPMResponse object.
     */
    public OneBPMResponse readExposedProcesses(OneBPMConnectionInfo OneBPMConn){
        URL url;
        try {
            String proto = null;
            if(OneBPMConn.isSecure())
                proto = "https";
            else
                proto = "http";
            url = new URL(proto+"://"+OneBPMConn.getHost()+":"+OneBPMConn.getPort()+OneBPMConn.getOneBPMContextRoot()+"/rest/bpm/wle/v1/exposed/process");
        } catch (MalformedURLException e) {
                    throw
                        ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE",
                            e, new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
        }
        CaseMgmtLogger.info(logger, CLASS_NAME, "Reading Exposed Processes from: "+url.toString());
        return issueOneBPMRequest(url, "GET", "", "application/json", null, OneBPMConn.getUsername(), OneBPMConn.getPassword());
    }

    
    /**
     * Read the BPD assets of a OneBPM system. An id starting with "2063" is queried as a branch id,
     * one starting with "2066" as a process app id, anything else as a snapshot id.
     * 
     * @param OneBPMConn The connection information.
     * @param snapshotId The branch, process app or snapshot id.
     * @return The OneBPMResponse object.
     */
    public OneBPMResponse readProcessesFromBPD(OneBPMConnectionInfo OneBPMConn, String snapshotId) {
        URL url;
        try {
            String proto = null;
            if(OneBPMConn.isSecure())
                proto = "https";
            else
                proto = "http";
            // snapshotId must not be null. An id starting with "2063" is sent as branchId, one
            // starting with "2066" as processAppId, and any other id as snapshotId. The id goes
            // into the query unencoded.
            if(snapshotId.toString().startsWith("2063"))
                url = new URL(proto+"://"+OneBPMConn.getHost()+":"+OneBPMConn.getPort()+OneBPMConn.getOneBPMContextRoot()+"/rest/bpm/wle/v1/assets?"+ "branchId=" + snapshotId.toString() + "&filter=type=BPD");
            else
                url = new URL(proto+"://"+OneBPMConn.getHost()+":"+OneBPMConn.getPort()+OneBPMConn.getOneBPMContextRoot()+"/rest/bpm/wle/v1/assets?"+ ((snapshotId.toString().startsWith("2066")) ? "processAppId=" : "snapshotId=") +snapshotId.toString()+"&filter=type=BPD");
        } catch (MalformedURLException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
        }
        CaseMgmtLogger.info(logger, CLASS_NAME, "Reading Processes from BPD: "+url.toString());
        System.out.println("====== url = " + url.toString());
        return issueOneBPMRequest(url, "GET", "", "application/json", null, OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}
	
	
	/**
	 * Read the process model of the given BPD (based on bpdId) in a OneBPM system.
	 * From the contents of the response, we can get DataModels.
	 * 
	 * @param OneBPMConn The connection information.
	 * @param bpdId The BPD id.
	 * @param snapshotId The snapshot id. Synonymous to a "State".
     * @param isTip Not used.
	 * @return The OneBPMResponse object.
	 */
	public OneBPMResponse readProcessModel(OneBPMConnectionInfo OneBPMConn, String bpdId, String snapshotId, boolean isTip) {
        URL url;
        try {
            String proto = null;
            if(OneBPMConn.isSecure())
                proto = "https";
            else
                proto = "http";
            // Only the "2066" prefix is checked here, so every other id, including one starting
            // with "2063", is sent as snapshotId.
            url = new URL(proto+"://"+OneBPMConn.getHost()+":"+OneBPMConn.getPort()+OneBPMConn.getOneBPMContextRoot()+"/rest/bpm/wle/v1/processModel/"+bpdId+((snapshotId.toString().startsWith("2066")) ? "?processAppId=" : "?snapshotId=")+snapshotId+"&parts=dataModel");
        } catch (MalformedURLException e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
        }
        CaseMgmtLogger.info(logger, CLASS_NAME, "Reading Process Model from: "+url.toString());
        return issueOneBPMRequest(url, "GET", "", "application/json", null, OneBPMConn.getUsername(), OneBPMConn.getPassword());
    }
	
	/**
	 * Issues a remote HTTP call to a OneBPM system and returns the result.
	 * 
	 * @param url The URL object providing the path of the resource to be accessed.
	 * @param method The REST method of the HTTP call (GET, POST, etc.).
	 * @param contentType Not used; the request always sends a JSON Content-Type.
	 * @param accept Not used; the request always accepts JSON.
	 * @param requestBody An optional string containing a request body (eg. for POST requests).
	 * @return A OneBPMResponse object encapsulating the result of the HTTP call.
	 */
	private OneBPMResponse issueOneBPMRequest(URL url, String method, String contentType, String accept, String requestBody, String username, String password) {
		HttpURLConnection urlConn = null;
		try {
			urlConn = (HttpURLConnection) url.openConnection();
			
			// Set up security
			setupSecurity(urlConn, username, password);
			
			// Set up the standard headers, request properties, and parameters for the method call
			urlConn.setRequestMethod(method);
 			urlConn.setRequestProperty( "Content-Type", "application/json;charset=UTF-8");
			urlConn.setRequestProperty( "Accept", "application/json" );
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			
			// Include the optional request body (if there is one)
			if (requestBody != null && requestBody.length() > 0) {
				OutputStream out = urlConn.getOutputStream();
				out.write(requestBody.getBytes());
			    out.flush();
			    out.close();
			}
			
			// Get the response and store it in a OneBPMResponse object
			OneBPMResponse resp = new OneBPMResponse();
			resp.setHttpResponseCode( urlConn.getResponseCode() );
			resp.setHttpResponseMsg( urlConn.getResponseMessage() );
			resp.setResponseContentType( urlConn.getContentType() );
			InputStream respStream;
			// getInputStream throws for codes of 400 and above, so the error stream is read
			// instead. That way the server's error body still reaches the caller.
			if (urlConn.getResponseCode() < 400) {
				respStream = urlConn.getInputStream();
			} else {
				respStream = urlConn.getErrorStream();
			}
		
		    BufferedReader reader = null;
		    StringBuilder sb = new StringBuilder();
		    // getErrorStream returns null when the server sent no body, and the response body is
		    // then an empty string.
		    if (respStream != null) {
		        InputStreamReader isReader = new InputStreamReader(respStream, "UTF-8");
                reader = new BufferedReader(isReader);
                try {
                String line = "";
                // readLine strips line terminators and each line is re-ended with '\n'. So
                // "a\r\nb" becomes "a\nb\n", and a non-empty body always ends in a newline.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + '\n');
                }
                } finally {
                reader.close();
                isReader.close();
                }
		    }
		    resp.setResponseBody(sb.toString());

			return resp;
		 } catch (IOException e) {
			 // Failures while connecting, writing or reading all surface under the same message
			 // key, with the IOException kept as the cause.
			 throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		 } finally {
			 if (urlConn != null) {
				 urlConn.disconnect();
			 }
		 }
	}
	
	private void setupSecurity(HttpURLConnection urlConn, String username, String password) {
		String userPassword = username + ":" + password;
		// This builds Basic authentication as Base64 of "username:password", so "u" and "p" give
		// "Basic dTpw". A null username or password is concatenated as the text "null".
		String encodedCredentials = Base64.getEncoder().encodeToString(userPassword.getBytes());
		urlConn.setRequestProperty("Authorization", "Basic " + encodedCredentials);
	}
	
	
	public OneBPMResponse getDependentSnapshots(OneBPMConnectionInfo OneBPMConn, String snapshotId) {
	    URL url = null;
        try {
            String proto = null;
            if(OneBPMConn.isSecure())
                proto = "https";
            else
                proto = "http";
            // Only ids starting with "2064." (snapshotId) or "2063." (branchId) get a URL. These
            // prefixes include the dot, unlike the prefix checks in the methods above.
            if(snapshotId.startsWith("2064.")){
                url = new URL(proto+"://"+OneBPMConn.getHost()+":"+OneBPMConn.getPort()+OneBPMConn.getOneBPMContextRoot()+"/rest/bpm/wle/v1/processAppSettings?" + "snapshotId=" + snapshotId.toString() + "&recurse=false" + "&includeDepId=true");
            }else if(snapshotId.startsWith("2063.")){
                url = new URL(proto+"://"+OneBPMConn.getHost()+":"+OneBPMConn.getPort()+OneBPMConn.getOneBPMContextRoot()+"/rest/bpm/wle/v1/processAppSettings?" + "branchId=" + snapshotId.toString() + "&recurse=false" + "&includeDepId=true");
            }else{
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", new Object[] { "Not a snapshot or branch id: " + snapshotId });
            }
       }catch (MalformedURLException e) {
          throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
       }
       
		CaseMgmtLogger.info(logger, CLASS_NAME, "Reading Processes from BPD: "+url.toString());
		System.out.println("====== new url = " + url.toString());
		return issueOneBPMRequest(url, "GET", "", "application/json", null, OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}
}
