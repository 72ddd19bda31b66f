package com.ibm.casemgmt.api.icnrest;

import com.ibm.casemgmt.lifecycle.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.SocketException;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLHandshakeException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.json.JSON;
import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This is a base class for the concrete RESTHttp and RESTHttps Connection implementations.
 * It keeps session cookies, security tokens and bearer tokens in order to establish 
 * authenticated sessions.
 * 
 */
public abstract class RESTURLConnection 
{
    // Request header/cookie name for the session
    protected static final String JSESSIONID        = "JSESSIONID";

    /**
     * Must be assigned before storeReturnedCookies or getCookieString is used, since both
     * dereference it without a check.
     */
    protected CookieStore cookieJar;
    
    // Default repository IDs per ECM type
    protected static final String DEFAULT_P8_REPO_ID    = "p8defaultsettings";
    protected static final String DEFAULT_CM8_REPO_ID   = "cmdefaultsettings";
    protected static final String DEFAULT_BOX_REPO_ID   = "boxdefaultsettings";

    /**
     * Replaces passwords and security tokens in logged URLs and messages.
     */
    protected static final String PASSWORD_MASK = "******";

	protected static final Logger LOGGER = Logger.getLogger(RESTURLConnection.class.getName());

	protected boolean spnegoEnabled = false;
	protected String spnegoToken;
	
    // Basic connection info: username and password
    protected String username;
    protected String password;
    
    protected String securityToken;
    protected String bearerToken;
    protected String sessionID;
    
    
    // Connection result info: InputStream, response code, response message, and headerFields
    protected InputStream in;
    protected int responseCode;
    protected String responseMessage;
    protected Map<String,List<String>> headerFields;

    protected InputStream errorStream;
    
	// Last response string
    static String lastResponse = null;
	
	// Parameter string property key for request headers map
	protected static final String REQUEST_HEADERS_KEY = "requestHeaders";

    /*
     * Set of constants for ICM (v2) Desktop names and descriptions
     */
    // P8 - IBM Case desktop 
    public static final String ICM_DESKTOP_NAME         = "IBM Business Automation Workflow";
    public static final String ICM_DESKTOP_ID           = "baw";
    public static final String ICM_DESKTOP_DESC         = "Default desktop for IBM Business Automation Workflow Case Client";
    public static final String ICM_DESKTOP_APPNAME      = "IBM Business Automation Workflow Case Client";

    // P8 - IBM Case administration desktop
    public static final String ICM_ADMIN_DESKTOP_NAME      	= "IBM Business Automation Workflow Case administration";
    public static final String ICM_ADMIN_DESKTOP_ID        	= "bawadmin";
    public static final String ICM_ADMIN_DESKTOP_DESC      	= "Default desktop for IBM Business Automation Workflow Case administration client";
    public static final String ICM_ADMIN_DESKTOP_APPNAME 	= "IBM Business Automation Workflow Case administration";

    // P8 - Case Monitor desktop
    public static final String ICM_MONITOR_DESKTOP_NAME        = "Case Monitor";
    public static final String ICM_MONITOR_DESKTOP_ID          = "bawmonitor";
    public static final String ICM_MONITOR_DESKTOP_DESC        = "IBM Business Automation Workflow";
    public static final String ICM_MONITOR_DESKTOP_APPNAME     = "IBM Case Monitor";
    
    // P8 - Content Navigator admin desktop
    public static final String NAVIGATOR_ADMIN_DESKTOP_NAME	= "Admin Desktop";
    public static final String NAVIGATOR_ADMIN_DESKTOP_ID	= "admin";

    // IBM Administrative Console for Content Engine desktop
    public static final String ACCE_DESKTOP_NAME        = "IBM Administrative Console for Content Engine";
    public static final String ACCE_DESKTOP_ID          = "acce";
    public static final String ACCE_DESKTOP_DESC        = "The desktop for IBM Administrative Console for Content Engine";
    public static final String ACCE_DESKTOP_APPNAME     = "IBM Administrative Console for Content Engine";
        
    // Plugin IDs for specific ECM Desktop Types
    public static final String CC_PLUGIN_ID                 = "ICMPlugin";
    public static final String ICM_API_PLUGIN_ID            = "ICMAPIPlugin";
    public static final String ICM_MONITOR_PLUGIN_ID        = "ICMMonitor";
    public static final String PD_PLUGIN_ID                 = "CPEAppletsPlugin";
    public static final String XT_PLUGIN_ID                 = "XTPlugin";
    public static final String ADMIN_PLUGIN_ID              = "ICMAdminClientPlugin";
    public static final String ACCE_PLUGIN_ID               = "AccePlugin";
    public static final String BOX_EVENT_LISTENER_PLUGIN_ID = "ICMBoxPlugin";
    public static final String MOBILE_PLUGIN_ID             = "CaseAccelerator";
    public static final String BPM_PLUGIN_ID                = "IbmbpmNavigatorPlugin";
	// Custom document context menu for BPM
    public static final String customDocumentContextMenuBPM = "CustomDocumentContextMenuBPM";

   /** 
    * Instantiate the proper RESTURLConnection type based on the protocol in the provided url string. 
    * @param url The url used to determine whether to instantiate an HTTP or HTTPS URLConnection.
    * @param username The connection username.
    * @param password The connection password.
    * @return A RESTHttpURLConnection or RESTHttpsURLConnection instance.
    */
    public static RESTURLConnection createURLConnection(String url, 
    		                                            String username,
                                                        String password) throws Exception
    {
        // Instantiate the correct URLConnection type based on protocol
        RESTURLConnection restConn;
        // "https" picks the TLS subclass, and anything else, including a malformed URL, picks
        // plain HTTP.
        if (isSSL(url)) 
        {
            restConn = new RESTHttpsURLConnection(username, password);
        }
        else 
        {
            restConn = new RESTHttpURLConnection(username, password);
        }
        return restConn;
    }
    
    public String getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}

	/**
   	 * Invoke the specified http URLConnection method using those method specific attributes provided as input.  
     * @param urlStr The http(s) method endpoint URL string 
     * @param httpMethod The http method to invoke
     * @param requestProperties Any optional collection of request properties to be set/passed in in the URLConnection 
     * @param bodyStr The request body string for methods (POST) that support a body message
     * @return The boolean flag indicating success of the invoke (true => successful)
     * @throws Exception Any Exception occurring in executing the http method
     */
    public abstract boolean invoke(String urlStr, String httpMethod, HashMap<String, List<String>> requestProperties, String bodyStr) throws Exception;

    public abstract String getBearerToken(String umsURL) throws Exception;
    public abstract String getBearerToken(String oidcURL, String preAuth) throws Exception;
    
    public abstract JSONObject getNavigatorSecurityToken(String requestUrl, String bearerToken) throws Exception;
   	/**
   	 * Disconnect the http connection.
     */
    public abstract void disconnect();
    
   /**
     * Return the input stream retrieved from the http connection.
     * @return The input stream object.
     */
    public InputStream getInputStream()
    {
        return in;
    }
    
   /**
     * Return the response code retrieved from the http connection.
     * @return The response code.
     */
    public int getResponseCode()
    {
    	return responseCode;
    }

   /**
     * Return the response message retrieved from the http connection.
     * @return The response message string.
     */
    public String getResponseMessage()
    {
    	return responseMessage;
    }
    

    /**
     * Return the values of the named response header field, or null if it is not present.
     */
    public List<String> getHeaderField(String key) {
	// headerFields must be non-null here. A missing key returns null.
	List<String> headerFld = headerFields.get(key);
	if (headerFld != null) {
   		return headerFld;
	}
	return null;
}
    
    /**
     * Return the error stream from the http URLConnection when the response stream is null.
     * @return The error stream object.
     */
    public InputStream getErrorStream()
    {
    	return errorStream;
    }


    
    /***************************************************************************
     ******************** Some Static Utility Methods **************************
     ***************************************************************************/
    
   /**
     * Return whether the specified http(s) endpoint URL is using the secure ("https") protocol.
     * @param urlStr The http(s) method endpoint URL string 
     * @return The boolean flag indicating whether the  endpoint URL is using the secure ("https") protocol
     */
    public static boolean isSSL(String urlStr)
    {
        String protocol = null;
        try 
        {
            // A URL without "://" makes indexOf return -1 and substring throw, as does a null URL.
            // Both cases are treated as not SSL.
            protocol = urlStr.substring(0, urlStr.indexOf("://"));
        } catch (Exception e) {
            // Ignore: defaults to not SSL if URL protocol cannot be extracted
        }
        boolean useSSL = (protocol != null && protocol.equals("https"));
        return useSSL;
    }

   /**
     * Return a properly formatted and encoded parameter string from the input map of key/values.
     * @param params The Map of key/value pairs to be encoded as parameter key/value pairs 
     * @throws UnsupportedEncodingException 
     */
    public static String getParamString(Map<String, String> params) throws UnsupportedEncodingException
    {
        String methodName = "getParamString()"; 
        RESTURLConnection.class.getClass().getName(); 
        LOGGER.finest(DebugMessages.METHOD_ENTRY + methodName); 

        String paramStr = null;
        // An empty map gives "" with no "?". Otherwise the result starts with "?", for example
        // {desktop=admin, id=x} gives "?desktop=admin&id=x".
        if (params.size() == 0) 
        {
            paramStr = "";
        }
        else
        {
            StringBuffer buf = new StringBuffer();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            // Pairs appear in the map's iteration order, so callers pass a LinkedHashMap to fix
            // the order. A null key or value makes URLEncoder throw.
            for (Map.Entry<String, String> e : entries)
            {
                    // Form encoding turns a space into "+" and "/" into "%2F".
                    String key = URLEncoder.encode(e.getKey(), "UTF-8");
                    String value = URLEncoder.encode(e.getValue(), "UTF-8");
                    buf.append(buf.length() == 0 ? "?" : "&");
                    buf.append(key).append("=").append(value);
            }
            paramStr = buf.toString();            
        }

        LOGGER.finest(DebugMessages.METHOD_EXIT + methodName); 
        
        return paramStr;
    }

   /**
     * Read the whole input stream into a string and remember it as the last response.
     * @param in The input stream to read, may be null
     * @return The response string, or null if the stream is null or empty
     * @throws Exception 
     */
    public static String getResponse(InputStream in) throws Exception 
    {
        String methodName = "getResponse()"; 
        LOGGER.finest(DebugMessages.METHOD_ENTRY + methodName); 

        String responseStr = null;
        if (in != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuffer responseBuf = new StringBuffer();
            String response = null;
            try {
                // readLine drops line terminators, so the lines are joined with nothing between them.
                // Bytes are decoded with the platform default charset.
                while ((response = br.readLine()) != null) {
                    responseBuf.append(response);
                }
            } finally {
                br.close();
            }

            // An empty body yields null, not "", so callers treat "no content" and "no stream" the
            // same way.
            responseStr = (responseBuf.length() > 0) ? responseBuf.toString() : null;
            LOGGER.finest(DebugMessages.RETURNED_RESPONSE_MSG + responseStr);
        } else {
            LOGGER.finest(DebugMessages.RETURNED_RESPONSE_MSG + "None");
        }
        // This field is static, so it is shared by all connections and threads. Every call
        // overwrites it, including with null when the stream is null or empty.
        lastResponse = responseStr;
        LOGGER.finest(DebugMessages.METHOD_EXIT + methodName); 

        return responseStr;
    }
    
    /**
     * Store any cookies returned as a response from the connection.
     * @param httpConn The connection.
     */
    protected void storeReturnedCookies(URLConnection httpConn) throws Exception 
    {
        // Retrieve the Cookies from the response header, and store them in the cookie jar
    	String allCookieStr = "";
    	StringBuffer cookieStrBuf = new StringBuffer();
    	StringBuffer allCookieStrBuf = new StringBuffer();
        Map<String, List<String>> responseHeaders = httpConn.getHeaderFields();

        Map<String, HttpCookie> cookieMap = new HashMap<String, HttpCookie>();
        
        
        for (Map.Entry<String, List<String>> headerEntry : responseHeaders.entrySet()) 
        {
        	
            if (headerEntry != null && headerEntry.getKey() != null 
                   && (headerEntry.getKey().equalsIgnoreCase("Set-Cookie2") ||
                		headerEntry.getKey().equalsIgnoreCase("Set-Cookie"))) 
            {
                for (String headerValue : headerEntry.getValue()) 
                {
                	
                	// Remove the "; HttpOnly" suffix before parsing
                	if (headerValue.contains("; HttpOnly")) {
                		headerValue = headerValue.replace("; HttpOnly", "");
                	}
                	
                    // Set-Cookie2 values can hold several cookies, so parse returns a list. A
                    // malformed value makes parse throw IllegalArgumentException, and that
                    // propagates.
                    List<HttpCookie> cookies = HttpCookie.parse(headerValue);
                    for (HttpCookie cookie : cookies) 
                    {
                    	if (allCookieStrBuf.length() > 0) {
                    		allCookieStrBuf.append("; "); 
                    	}
                    	
                    	// For duplicate cookie names the first one parsed wins, both in the jar
                    	// and in the name=value string. The logged string still lists every
                    	// occurrence.
                    	if (cookieMap.get(cookie.getName()) == null) {
                    		
                    		cookieMap.put(cookie.getName(), cookie);		
                    	}	
                   		
                        // Add the cookie "name=value" to the allCookieStr string
                   		allCookieStrBuf.append(cookie.getName() + "=" + cookie.getValue());
                    }
                }
            }

        }

        if (cookieMap.size()>0) {
 		Iterator<Map.Entry<String, HttpCookie>> iter = cookieMap.entrySet().iterator();
    		while (iter.hasNext()) {
    			Map.Entry<String, HttpCookie> cookie = iter.next();
    			String key = cookie.getKey();
    			HttpCookie c = cookie.getValue();
    			// Don't include the SMTRYNO cookie in the cookie string
    			if  (key != null && !key.equals("SMTRYNO")) {
 	    			if (cookieStrBuf.length() > 0) {
    	                cookieStrBuf.append("; ");
    				}
                    // Add the cookie "name=value" to the cookieStr string
   	    			cookieStrBuf.append(key + "=" + c.getValue());
    			}
                // Add the cookie to the cookie jar
   				cookieJar.add(httpConn.getURL().toURI(), c);
    		}
    		
    		allCookieStr = allCookieStrBuf.toString();
        }
        
        // Logs "" when the response set no cookies.
        LOGGER.finest(DebugMessages.RETURNED_COOKIE_MSG + allCookieStr);
    }

    /**
     * Return the Cookie(s) stored in the cookie jar that match the provided URI. 
     * @param uri The URI to be matched against.
     */
    protected String getCookieString(URI uri) 
    {
    	StringBuffer allCookieStrBuf = new StringBuffer();
    	// cookieJar must be assigned before this is called. Only cookies matching the URI are
    	// joined, as "a=1; b=2". No matches gives "".
    	List<HttpCookie> cookieList = cookieJar.get(uri);
        for (HttpCookie cookie : cookieList) 
        {
        	if (allCookieStrBuf.length() > 0) {
        		allCookieStrBuf.append("; "); 
        	}
        	
    		// Add the cookie "name=value" to the allCookieStr string
            String cookieInfo = cookie.getName() + "=" + cookie.getValue();
            allCookieStrBuf.append(cookieInfo);
        }
		String allCookieStr = allCookieStrBuf.toString();
        return allCookieStr;
    }

    /**
     * Return the last response  
     */
    public static String getLastResponse() 
    {
    	return lastResponse;
    }
 
    public static String formatJSON(String jsonInput, int numIndents) throws JSONException, IOException
    {
        String methodName = "formatJSON()"; 
        RESTURLConnection.class.getClass().getName(); 
        LOGGER.finest(DebugMessages.METHOD_ENTRY + methodName); 
    	String retVal="";

    	try {
 			JSONObject responseObj = (JSONObject)JSON.parse(jsonInput);
        	Set entrySet = responseObj.entrySet();
        	String indentSpace="";
        	StringBuffer sb = new StringBuffer();
        	for (int i=0; i<numIndents; i++) 
        	{
        		sb.append("\t");
        	}
        	indentSpace = sb.toString();
        	retVal = indentSpace + "{\n";
        	sb = new StringBuffer(retVal);
        	for (Iterator it = entrySet.iterator(); it.hasNext(); ) 
        	{
        		Map.Entry e = (Map.Entry)it.next();
        		sb.append(indentSpace + "\t" + "\"" + e.getKey() + "\":");
        		String val = e.getValue().toString();
        		// A value is recursed into only when its text contains both "{" and ","; anything
        		// else, numbers included, is written as a quoted string. Example: {"a":1} with 0
        		// indents gives "{\n\t\"a\":\"1\",\n}". Every entry, the last one too, ends in
        		// ",\n".
        		if (val.contains("{") && val.contains(","))
        		{
        			sb.append("\n" + indentSpace+ formatJSON(val, numIndents+2));
        		}
        		else 
        		{
        			sb.append("\"" + val + "\"");
        		}
        		sb.append(",\n");
        	}
        	sb.append(indentSpace + "}");
        	retVal = sb.toString();
        }
        catch (java.lang.NullPointerException e) {
        	retVal = jsonInput;
        } 
        catch (IOException e) {
        	retVal = jsonInput;
        }
        LOGGER.finest(DebugMessages.METHOD_EXIT + methodName); 
        return retVal;
    }    

    public static String formatNexusError(String jsonInput) throws IOException
    {
        String methodName = "formatNexusError()"; 
        RESTURLConnection.class.getClass().getName(); 
        LOGGER.finest(DebugMessages.METHOD_ENTRY + methodName); 
    	String retVal="";
		JSONObject obj;
		String responseJson = null;
    	// Strip the "{}&&" that is prepended to the JSON if present
    	if (jsonInput.startsWith("{}&&")) {
   			responseJson = jsonInput.substring(4);
    	}
    	else {
    		responseJson = jsonInput;
    	}
    	try {
			obj = (JSONObject) JSON.parse(responseJson);
	    	if (obj.containsKey("errors")) {
			
	    		JSONArray errorArray = (JSONArray)obj.get("errors");
	    		// Only the first error entry is reported. Each field below that is missing makes
	    		// get return null and toString throw, so that field is skipped without adding a
	    		// newline.
	    		JSONObject errors = (JSONObject)errorArray.get(0);
	    		try {
	    			String text = errors.get("text").toString();
	    			retVal += text;
	    		} catch (Exception e) {
	    		}

	    		try {
	    			String userResponse = errors.get("userResponse").toString();
	    			retVal += "\n";
	    			retVal += userResponse;
	    		} catch (Exception e) {
	    		}
	    		
	    		try {
	    			String adminResponse = errors.get("adminResponse").toString();
	    			retVal += "\n";
	    			retVal += adminResponse;
	    		} catch (Exception e) {
	    		}
	    			
	    		try {
	    			String explanation = errors.get("explanation").toString();
	    			retVal += "\n";
	    			retVal += explanation;
	    		} catch (Exception e) {
	    		}
	    		
	    		try {
	    			String moreInformation = errors.get("moreInformation").toString();
	    			retVal += "\n";
	    			retVal += moreInformation;
	    		} catch (Exception e) {
	    		}
	    		// Error numbers 1005 and 1014 are reported as bad credentials
	       		try {
	    			String errNumber = errors.get("number").toString();
	    			// These two numbers replace the whole assembled text with the bad-credentials
	    			// message.
	    			if (errNumber.equals("1005") || errNumber.equals("1014")) {
	    				retVal = DebugMessages.CONNECT_NEXUS_BAD_CREDENTIALS_ERROR;
	    			}
	    		} catch (Exception e) {
	    		}
	    	}
	    	else {	// check for messages table (some error messages are returned this way)
	    		try {
	    			JSONArray errorArray = (JSONArray)obj.get("messages");
	    			JSONObject errors = (JSONObject)errorArray.get(0);
	    			String text = errors.get("text").toString();
	    			retVal += text;
	    		} catch (Exception e) {
	    		}
	    	}
		} catch (Exception e) {
			// If the input does not parse, the caller gets it back with the prefix stripped.
			retVal = responseJson;
		}
        LOGGER.finest(DebugMessages.METHOD_EXIT + methodName); 		
        return retVal;
    }    

    public boolean testUMSNavigatorlogin(String umsURL, String nexusURL) throws Exception
    {
		bearerToken = getBearerToken(umsURL);
		if (bearerToken == null) {
			throw(new Exception("Unable to fetch the bearer token please verify UMS_AUTH_URL.")); 
		}
		JSONObject object = this.getNavigatorSecurityToken(nexusURL, bearerToken);
		if (bearerToken == null) {
			throw(new Exception("Unable to fetch the security Token.")); 
		}
		// The reply must hold securityToken and jSessionID as strings, or the casts throw
		// ClassCastException.
		this.securityToken = (String) object.get("securityToken");
		this.sessionID = (String) object.get("jSessionID");
		
		return true;
    }
    
public boolean useUmsOrZen() {


	boolean flag = false;
	
	String iam_external_hostname = System.getenv("IAM_EXTERNAL_HOSTNAME");
	System.out.println("iam_external_hostname = " + iam_external_hostname);
	String iam_internal_hostname = System.getenv("IAM_INTERNAL_HOSTNAME");
	System.out.println("iam_internal_hostname = " + iam_internal_hostname);
	String iam_hostname = null;
	if(iam_internal_hostname!=null && iam_internal_hostname.trim().length()>0) {
		iam_hostname = iam_internal_hostname;
		if(iam_hostname.startsWith("https://")) {
			iam_hostname = iam_hostname.substring("https://".length());
		}
	} else if(iam_external_hostname!=null && iam_external_hostname.trim().length()>0) {
		iam_hostname = iam_external_hostname;
	}

	String preAuthURL = System.getenv("ZEN_PRE_AUTH_URL");
	System.out.println("zen_preauth_url = " + preAuthURL);
	
	String umsClientID = Utils.getUMSClientId();
	System.out.println("umsClientID = " + umsClientID);

	// A UMS client id takes precedence. Without one, both the IAM hostname and the pre-auth URL
	// must be non-empty.
	if(umsClientID != null && !umsClientID.isEmpty()) {
		
			flag = true;
		}else if((iam_hostname!=null && preAuthURL!=null) && (! (iam_hostname.isEmpty())) && (!(preAuthURL.isEmpty())) ) {
		
			flag = true;
		}
	
	return flag;
}
    
    public boolean testNavigatorlogin(String nexusURL) throws Exception
    {
		String iam_external_hostname = System.getenv("IAM_EXTERNAL_HOSTNAME");
		String iam_internal_hostname = System.getenv("IAM_INTERNAL_HOSTNAME");
		String iam_hostname = null;
		if(iam_internal_hostname!=null && iam_internal_hostname.trim().length()>0) {
			iam_hostname = iam_internal_hostname;
			if(iam_hostname.startsWith("https://")) {
				iam_hostname = iam_hostname.substring("https://".length());
			}
		} else if(iam_external_hostname!=null && iam_external_hostname.trim().length()>0) {
			iam_hostname = iam_external_hostname;
		}

		String preAuthURL = System.getenv("ZEN_PRE_AUTH_URL");
		
		String umsClientID = Utils.getUMSClientId();
		String umsURL = null;
		// Same selection as useUmsOrZen: UMS client id first, then IAM host plus pre-auth URL,
		// otherwise an exception.
		if(umsClientID != null && !umsClientID.isEmpty()) {
			umsURL = getUmsURL(umsClientID);
			System.out.println("getUmsURL  umsURL = " + umsURL);
			bearerToken = getBearerToken(umsURL);
			System.out.println("testNavigatorlogin umsClientID bearerToken= ");
		} else if((iam_hostname!=null && preAuthURL!=null) && (! (iam_hostname.isEmpty())) && (!(preAuthURL.isEmpty())) ) {
				iam_hostname = "https://" + iam_hostname.trim() + "/idprovider/v1/auth/identitytoken";
				bearerToken = getBearerToken(iam_hostname, preAuthURL);
				System.out.println("testNavigatorlogin iam_hostname bearerToken= ");
		} else {
				throw(new Exception("UMS/OPEN_ID URL is not set")); 
		}
		if (bearerToken == null) {
			throw(new Exception("Unable to fetch the bearer token please verify UMS_AUTH_URL.")); 
		}
		JSONObject object = this.getNavigatorSecurityToken(nexusURL, bearerToken);
		if (bearerToken == null) {
			throw(new Exception("Unable to fetch the security Token.")); 
		}
		this.securityToken = (String) object.get("securityToken");
		this.sessionID = (String) object.get("jSessionID");
		
		return true;
    }
    
    public String getUmsURL(String umsClientID) throws Exception {
        String methodName = "getUmsURL()"; 
        LOGGER.finest(DebugMessages.METHOD_ENTRY + methodName); 
		
		String umsHost = System.getenv("UMS_HOST");
		System.out.println("umsHost = " + umsHost);
		String umsPORT = System.getenv("UMS_PORT");
		System.out.println("umsPORT = " + umsPORT);
		String umsBAWHost = System.getenv("CLUSTERIP_SERVICE_NAME");
		System.out.println("umsBAWHost = " + umsBAWHost);
		
		String servrpath = System.getProperty("server.config.dir");
System.out.println("servrpath = " +servrpath);
		String umsUrl = "";
		// With a non-null client id, UMS_HOST, UMS_PORT and CLUSTERIP_SERVICE_NAME must all be
		// set, since each is trimmed without a null check. A null client id returns "".
		if(umsClientID!=null) 
		{
			umsClientID = umsClientID.trim();
			umsHost = umsHost.trim();
			umsPORT = umsPORT.trim();
			umsBAWHost = umsBAWHost.trim();
			String umsBAWPort = "9443";
				
			String umsAuthURL = null;

			// server.config.dir is joined without a separator, so it must end in "/".
			String path = servrpath + "configDropins/overrides/oidc-rp.xml";
			File inputFile = new File(path);
			String appServerType = System.getProperty("com.filenet.AppServerType");
			// On Liberty, prefer the authorize URL derived from the OIDC client configuration
			if("liberty".equalsIgnoreCase(appServerType)){
				if(inputFile.exists()) {
					umsAuthURL = getUMSAuthUrl(path);
				}
			}
			
			umsAuthURL = (umsAuthURL != null) ? umsAuthURL : "https://" + umsHost + ":" + umsPORT + "/oidc/endpoint/ums/authorize";
			umsUrl = umsAuthURL + "?response_type=token" + "&client_id=" + umsClientID + "&scope=openid&state=none&redirect_uri="
			+ "https://" + umsBAWHost + ":" + umsBAWPort + "/oidcclient/redirect/" + umsClientID;
		}		
        return umsUrl;
    }
    
    /**
     * Return the UMS authorize URL derived from the tokenEndpointUrl of the openidConnectClient 
     * element in the given configuration file, or null if none was found.
     */
    private static String getUMSAuthUrl(String path) {
    	 String authURL = null;
    		  try {
    		      File inputFile = new File(path);
    		      if(inputFile.exists()) {
    		         DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    		         // External entities and entity expansion are turned off, so the parser
    		         // neither fetches nor inlines content the file refers to.
    		         dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		         dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		         dbFactory.setExpandEntityReferences(false);
    		         DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    		         Document doc = dBuilder.parse(inputFile);
    		         doc.getDocumentElement().normalize();
    		         XPath xPath =  XPathFactory.newInstance().newXPath();
    		         String expression = "/server/openidConnectClient";
    		         NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(doc, XPathConstants.NODESET);
    		         // There is no break, so the last openidConnectClient element decides the URL.
    		         for (int i = 0; i < nodeList.getLength(); i++) {
    		            Node nNode = nodeList.item(i);
    		            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
    		               Element eElement = (Element) nNode;
    		               String tokenURL = eElement.getAttribute("tokenEndpointUrl");
    		               // Everything from "ums/token" onward is replaced, for example
    		               // ".../oidc/endpoint/ums/token" becomes
    		               // ".../oidc/endpoint/ums/authorize".
    		               authURL = tokenURL.contains("ums/token") ? tokenURL.substring(0,tokenURL.indexOf("ums/token"))+"ums/authorize" : null;
    		            }
    		         }
    		      
    		      } 
    		      return authURL;
    		      }
    		      catch (ParserConfigurationException  e) {
    		         e.printStackTrace();
    		      } catch (SAXException e) {
    		         e.printStackTrace();
    		      } catch (IOException e) {
    		         e.printStackTrace();
    		      } catch (Exception e) {
    		         e.printStackTrace();
    		      }
    	   return authURL;
    	  
    	}

    /**
     * Return whether the test login was successful.
     * @param urlStr The url string used to test the login
     * @return The boolean flag indicating whether the login was successful.
     * @throws Exception 
     */
    public boolean testLogin(String urlStr) throws Exception 
    {
        String methodName = "testLogin()"; 
        this.getClass().getName(); 
        LOGGER.finest(DebugMessages.METHOD_ENTRY + methodName); 

    	System.out.println("RESTURLConnection testLogin entry");
        boolean result = false;
        
        // Assemble the URL string for the ICM Desktop Logon REST API 
        String desktopURL = null;
        // Works with or without a trailing slash on the base URL, giving
        // ".../jaxrs/getDesktop?desktop=admin".
        if (urlStr.endsWith("/")) {
        	desktopURL =  urlStr + "jaxrs/getDesktop";
        }
        else {
        	desktopURL =  urlStr + "/jaxrs/getDesktop";
        }
        
        try {
	        // Set the parameters for this method
	        Map<String, String> params = new LinkedHashMap<String, String>();
	        params.put("desktop","admin");
	        	
	        // Encode the parameter as a GET string and append it to the desktop REST URL
	        desktopURL += getParamString(params);

	        // Invoke the REST API and retrieve the response 
	        LOGGER.finest(DebugMessages.INVOKING_LOGON_DESKTOP_URL_MSG + desktopURL);
	System.out.println("RESTURLConnection testLogin URL=" + desktopURL);
	        invoke(desktopURL, "POST", null, null);

	        // Use either the primary or error InputStream with the last request
	        InputStream in = getInputStream();
	        // Error replies arrive on the error stream, and reading it keeps the body in
	        // lastResponse for formatNexusError.
	        if (in == null) {
	        	in = getErrorStream();
	        } 

	        int responseCode = getResponseCode();
	        String responseContent = getResponse(in);

	        // A non-200 code, an empty body or an "errors" key all leave result false without
	        // throwing.
	        if (responseCode == 200 && 
	        	responseContent != null && 
	        	!responseContent.equals("")) {
	        	
	    		String responseJson = responseContent;
	        	// Strip the "{}&&" that is prepended to the JSON if present
	        	while (responseJson.startsWith("{}&&")) {
	       			responseJson = responseJson.substring(4);
	        	}

        		JSONObject obj = (JSONObject)JSON.parse(responseJson);
	    		if (!obj.containsKey("errors")) {
	    			if (obj.containsKey("connected") && obj.get("connected").toString().equals(Boolean.toString(true))) {
	    				result = true;
	    				// A missing token is stored as "", which makes listRepositories leave
	    				// security_token off its request.
	    				if(obj.containsKey("security_token")) { // Keep the returned security token
	    					setSecurityToken(obj.get("security_token").toString());
	    				} else {
	    					setSecurityToken("");
	    				}
	    			}
	    			else {
	    			    // The exception thrown here does not leave the method: the Throwable
	    			    // handler below catches it, and because getResponse has already stored a
	    			    // non-empty lastResponse, the method returns false instead.
	    			    throw( new Exception(DebugMessages.CONNECT_NEXUS_BAD_CREDENTIALS_ERROR));
	    			}
	    		}
	        }
        } catch (UnknownHostException uhe) {
    		LOGGER.severe(uhe.getMessage());
        	throw(new UnknownHostException(DebugMessages.CONNECT_NEXUS_BAD_HOST_PORT_ERROR));
        } catch (ConnectException ce) {
    		LOGGER.log(Level.SEVERE, ce.getMessage(), ce);
        	throw(new RuntimeException(DebugMessages.CONNECT_NEXUS_BAD_HOST_PORT_ERROR));
        } catch (SocketException se) {
    		LOGGER.log(Level.SEVERE, se.getMessage(), se);
        	throw(new RuntimeException(DebugMessages.CONNECT_NEXUS_BAD_HOST_PORT_ERROR));
        } catch (FileNotFoundException fnfe) {
    		// The exception message can carry the request URL, so the password query value is
    		// masked before logging.
    		String sanitizedError = fnfe.getMessage().replace("password=" + this.password, "password=" + PASSWORD_MASK);
        	FileNotFoundException sanitizedFNFE = new FileNotFoundException(sanitizedError);
    		LOGGER.log(Level.SEVERE, sanitizedError, sanitizedFNFE);
        	throw(new RuntimeException(DebugMessages.CONNECT_NEXUS_BAD_HOST_PORT_ERROR));
        } catch (SSLHandshakeException sslhe) {
    		LOGGER.log(Level.SEVERE, sslhe.getMessage(), sslhe);
        	throw(sslhe);
        } catch (Throwable t) {
        	result = false;
    		LOGGER.log(Level.SEVERE, t.getMessage(), t);
        	if (lastResponse == null) {
        		throw(new RuntimeException(DebugMessages.CONNECT_NEXUS_BAD_HOST_PORT_ERROR));
        	}
        }
        
        LOGGER.finest(DebugMessages.METHOD_EXIT + methodName); 

    	return result;
    }
    
    /**
     * List the Nexus Repositories accessible to this user.
     * @param urlStr The Navigator base url string
     * @throws Exception 
     */
    @SuppressWarnings("unchecked")
	public java.util.List<JSONObject> listRepositories(String urlStr) throws Exception 
    {
        String methodName = "listRepositories()"; 
        this.getClass().getName(); 
        LOGGER.finest(DebugMessages.METHOD_ENTRY + methodName); 

    	System.out.println("RESTURLConnection listRepositories method");
       
        // Assemble the URL string for the admin configuration REST API 
        String requestURL = null;
        if (urlStr.endsWith("/")) {
        	requestURL =  urlStr + "jaxrs/admin/configuration";
        }
        else {
        	requestURL =  urlStr + "/jaxrs/admin/configuration";
        }
        
        // Set the parameters for this method
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("action", "list");
        params.put("application", "navigator");
        params.put("configuration", "ApplicationConfig");
        params.put("desktop", "admin");
        params.put("id", "navigator");
        params.put("sorted", "true");
        params.put("type", "repositories");
        
        // The token is added last and only when non-empty, after the fixed parameters whose order
        // the LinkedHashMap preserves.
        String securityToken = getSecurityToken();
        if (securityToken != null && !securityToken.equals("")) {
            params.put("security_token", securityToken);	
        }
  
        // Encode the parameter as a GET string and append it to the request URL
        requestURL += getParamString(params);

        // Mask the security token in logged URLs
        String loggedURL = requestURL;
        if (securityToken != null && !securityToken.equals("")) {
            // The URL contains the URL-encoded token, so the encoded form is what gets masked.
            loggedURL = loggedURL.replace(URLEncoder.encode(securityToken, "UTF-8"), PASSWORD_MASK);
        }
        	
        // Invoke the REST API and retrieve the response 
        LOGGER.finest(DebugMessages.INVOKING_LIST_REPOS_URL_MSG + loggedURL);
        System.out.println("RESTURLConnection listRepositories requestURL= " + loggedURL);
       
        invoke(requestURL, "POST", null, null);

        in = getInputStream();
        if (in == null) {
        	in = getErrorStream();
        }
        
        String responseContent = getResponse(in);
        System.out.println("RESTURLConnection listRepositories responseContent= " + responseContent);
        java.util.List<JSONObject> repoList = null;
        if (responseContent != null && !responseContent.equals(""))
        {
        	String responseJson = responseContent;
        	// Strip the "{}&&" that is prepended to the JSON if present
        	while (responseJson.startsWith("{}&&")) {
       			responseJson = responseJson.substring(4);
        	}

     		JSONObject obj;
			try {
				obj = (JSONObject)JSON.parse(responseJson);
  	    		
		    	// An error reply, a missing "list" or any parse or cast failure all give null,
		    	// which getP8TOSRepoId treats as a reason to log in and retry.
		    	if (obj.containsKey("errors")) {
		    		LOGGER.finest(DebugMessages.LIST_REPOS_FAIL_MSG + obj.get("errors").toString());
		    		System.out.println("RESTURLConnection listRepositories LIST_REPOS_FAIL_MSG error= " + obj.get("errors").toString());
					repoList = null;
		    	}
		    	else {
			    	JSONArray desktopJSONArray = (JSONArray)obj.get("list");
		    		repoList = new ArrayList<JSONObject>();
	   	    		for (int i=0; i<desktopJSONArray.size(); i++) {
	   	    			JSONObject desktop = (JSONObject)desktopJSONArray.get(i);
	   	    			repoList.add(desktop);
	   	    		}
		    	}
			} 
			catch (Exception e) {
	    		LOGGER.finest(DebugMessages.LIST_REPOS_FAIL_MSG + responseJson);
	    		System.out.println("RESTURLConnection listRepositories catch LIST_REPOS_FAIL_MSG error= " +responseJson);
		    	repoList = null;
			}
			
        }
        
        LOGGER.finest(DebugMessages.METHOD_EXIT + methodName); 

    	return repoList;
    }

    /**
     * Return the Nexus P8 Repository defined with a particular Object Store symbolic name.
     * @param urlStr The Navigator base url string
     * @param osSymbolicName The symbolic name of the Object Store for which to find a corresponding Nexus Repository
     * @throws Exception 
     */
    @SuppressWarnings("unchecked")
	public JSONObject getP8TOSRepoId(String urlStr, String osSymbolicName) throws Exception 
    {
        String methodName = "getP8Repo()"; 
        this.getClass().getName(); 
        LOGGER.finest(DebugMessages.METHOD_ENTRY + methodName); 

    	System.out.println("RESTURLConnection getP8TOSRepoId method entry ");

        boolean result = false;
   	
        // A null list means the listing failed (an error reply or an unparsable body), which
        // triggers one login and one retry. An empty list is not null and causes no retry.
        java.util.List<JSONObject> repoList = listRepositories(urlStr);
        JSONObject repository = null;
        if (repoList == null) {
        	// First try to login through Nexus
        	System.out.println("RESTURLConnection getP8TOSRepoId repo list returned null, try test login ");
        	// testLogin can also throw instead of returning false, for example on host or
        	// connection errors.
        	result = testLogin(urlStr);
        	System.out.println("RESTURLConnection testLogin result = " + result);
        	if (!result) {
        		// Something went wrong with the login
            	String jsonResponse = RESTURLConnection.getLastResponse();
        		// formatNexusError needs a non-null string, because its startsWith call runs
        		// outside its try block.
        		String error = (jsonResponse != null) ? RESTURLConnection.formatNexusError(jsonResponse) : getResponseCode() + " " + getResponseMessage();
        		System.out.println("Nexus connection err = " + error);
               	return null;	
        	} else {
        		// Try the listing connection again now that we are authenticated
            	System.out.println("RESTURLConnection getP8TOSRepoId repo list returned null, test login completed ");
        		repoList = listRepositories(urlStr);
        		System.out.println("repoList  = " + repoList);
        		if (repoList != null)
        		    System.out.println("repoList  = " + repoList.toString());
        	}  	
        }
 		if (repoList != null)
		    System.out.println("repoList  = " + repoList.toString());
        // Iterate over the list of Repositories to find one that matches the OS Symbolic Name
        if (repoList != null) {
	        for (JSONObject repo : repoList) {
	        	if (repo.containsKey("type") && repo.containsKey("objectStore") && repo.get("objectStore") != null) {
   			      System.out.println("getP8TOSRepoId type = " + (repo.get("type")).toString());
   			      System.out.println("getP8TOSRepoId objectStore = " + (repo.get("objectStore")).toString());
		        }
		        // The first repository whose type is "p8" and whose objectStore matches the
		        // symbolic name wins. Both comparisons ignore case.
		        if ((repo.containsKey("type") && ((repo.get("type")).toString().equalsIgnoreCase("p8")) &&
		            (repo.containsKey("objectStore")) && ((repo.get("objectStore")).toString().equalsIgnoreCase(osSymbolicName)))) {
		        	repository = repo;
		        	break;
		        }
	        }
        }
        
        LOGGER.finest(DebugMessages.METHOD_EXIT + methodName); 

    	return repository;
    }
}
