package com.ibm.casemgmt.api.icnrest;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.json.JSON;
import org.apache.commons.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Base64;

public class RESTHttpURLConnection extends RESTURLConnection {
	
	private HttpURLConnection httpConn;
	
	private String	relayState;
	private String	SAMLResponse;	

	/**
	 * Constructor requiring user name and password as authentication credential. 
	 * @param username
	 * @param password
	 */
	public RESTHttpURLConnection(String username, String password) throws Exception {
		super();
		
		this.username = username;
		this.password = password;
		
		CookieManager manager = new CookieManager(null, null);
		this.cookieJar = manager.getCookieStore();
	}

	@Override
	public JSONObject getNavigatorSecurityToken(String navigatorURL, String bearerToken) throws Exception {
		
		JSONObject result = new JSONObject();
		
		if (navigatorURL.endsWith("/")) {
			navigatorURL += "jaxrs/logon";
		} else {
			navigatorURL += "/jaxrs/logon";
		}
		URL url = new URL(navigatorURL);
		httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setRequestMethod("POST");
		httpConn.setDoOutput(true);
		httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
		String authCookie = "InternalUmsRealm=InternalUmsRealm";
		
		httpConn.setRequestProperty("Cookie", authCookie);
		httpConn.setUseCaches(false);
		httpConn.setInstanceFollowRedirects(false);

		String loc = Locale.getDefault().toString();
		String langTag = loc.replace("_", "-");
		httpConn.setRequestProperty("Accept-Language", langTag);

		String authHeader = "Bearer " + bearerToken;
		LOGGER.info("authHeader Bearer ******");
		httpConn.setRequestProperty("Authorization", authHeader);

		httpConn.connect();

		responseCode = httpConn.getResponseCode();
		responseMessage = httpConn.getResponseMessage();
		headerFields = httpConn.getHeaderFields();
		
		if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
			InputStream in = httpConn.getInputStream();
			if (in == null) {
				LOGGER.severe("Error in response");
			}
	
			// extract response content
			String responseContent = RESTURLConnection.getResponse(in);
			String responseJson = responseContent;
			LOGGER.info("Response Content : " + responseJson.replaceAll("\"security_token\"\\s*:\\s*\"[^\"]*\"", "\"security_token\":\"******\""));
	
			// handle additional layer of JSONP-style wrapper
			while (responseJson.startsWith("{}&&")) {
				responseJson = responseJson.substring(4);
			}
			
			// extract security token for use to access P8 API
			JSONObject obj = (JSONObject) JSON.parse(responseJson);
			String securityToken = null;
			
			//check conteiner is connected or not
	        if (!obj.containsKey("errors")) {
        		if (((JSONObject)obj.get("containers")).containsKey("connected")) {
            		if((((JSONObject)obj.get("containers")).get("connected")).toString().equals(Boolean.toString(true))){
		                if (obj.containsKey("security_token")) {
		                	securityToken = obj.get("security_token").toString();
		                	result.put("securityToken", securityToken);
		                }
            		}
        		}
        	}
			
	        // Extract jsessionid from response header to set it on other J2EE calls for sticky session
			if (headerFields != null){
				String jSessionID = "";

	        	List<String> setCookieHeader = headerFields.get("Set-Cookie");
	        	if (setCookieHeader == null) setCookieHeader = Collections.emptyList();
	        	for (String header : setCookieHeader) {
	        		if (header.contains("JSESSIONID")) {
	        			jSessionID =  jSessionID.length() > 2 ? jSessionID + "; " : jSessionID;
	        			jSessionID += header;
	        		}
	        	}
				result.put("jSessionID", jSessionID);
			}
		}
        
		return result;
	}
	
	@Override
	public String getBearerToken(String umsURL) throws Exception{
		String bearerToken = null;
		
		URL url = new URL(umsURL);
		httpConn = (HttpsURLConnection) url.openConnection();
		httpConn.setRequestMethod("GET");
		httpConn.setUseCaches(false);
		httpConn.setInstanceFollowRedirects(false);
		
		String loc = Locale.getDefault().toString();
		String langTag = loc.replace("_", "-");
		httpConn.setRequestProperty("Accept-Language", langTag);

		String authStr = username + ":" + password;
		String encodedAuthStr = Base64.getEncoder().encodeToString(authStr.getBytes("UTF-8"));
		String authHeader = "Basic " + encodedAuthStr;

		httpConn.setRequestProperty("Authorization", authHeader);

		httpConn.connect();

		responseCode = httpConn.getResponseCode();
		responseMessage = httpConn.getResponseMessage();
        headerFields = httpConn.getHeaderFields();
        
		if (responseCode == 302) {
			//get the bearer token from redirected url
			String location = httpConn.getHeaderField("Location");
			LOGGER.severe("Location : " + (location == null ? null : location.replaceAll("access_token=[^&]*", "access_token=******")));
			String[] location_split = location.split("&");
			for (String params : location_split) {
				if(params.contains("access_token")) {
					bearerToken = params.split("=")[1];
					break;
				}
			}
		}else if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
            LOGGER.severe("Requires to get response code is 302");
		}

		return bearerToken;
	}
	
	@Override
	public String getBearerToken(String openIDTokenURL, String preAuthURL) throws Exception {
		String iamBearerToken = null;
		String bearerToken = null;

		OutputStream os = null;
		
		/* **************************
		 * Get first level bearer token 
		 * *************************/
		URL openIDurl = new URL(openIDTokenURL);
		httpConn = (HttpURLConnection) openIDurl.openConnection();
		httpConn.setRequestMethod("POST");
		httpConn.setDoOutput(true);
		httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		httpConn.setUseCaches(false);
		// disable auto-follow to Location header
		httpConn.setInstanceFollowRedirects(false);
		
		// set preference for resource bundle content based on Locale
		String loc = Locale.getDefault().toString();
		String langTag = loc.replace("_", "-");
		httpConn.setRequestProperty("Accept-Language", langTag);
		
		String body = "grant_type=password&scope=openid&username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
		
		// write request body via OutputStream
		try
		{
			os = httpConn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.flush();
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (Exception ex) {}
			}
		}
		
		responseCode = httpConn.getResponseCode();
		LOGGER.info("Response code : "+responseCode);
		responseMessage = httpConn.getResponseMessage();
		LOGGER.info("Response Message : "+responseMessage);
		
		if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
			
			InputStream in = httpConn.getInputStream();
			if (in == null) {
				LOGGER.info("Error in getting access token");
			}
			
			// extract response content
			String responseJson = RESTURLConnection.getResponse(in);
			JSONObject obj = (JSONObject) JSON.parse(responseJson);
			//check error form response
	        if (!obj.containsKey("errors")) {
	            if (obj.containsKey("access_token")) {
	            	iamBearerToken = obj.get("access_token").toString();
	            } else {
	            	LOGGER.info("Error in access token, Response :"+responseJson);
	            }
	        }
		}
		
		/* **************************
		 * Get ACCE Bearer token 
		 * *************************/
		if(iamBearerToken != null && !iamBearerToken.isEmpty()) {
			
			URL url = new URL(preAuthURL);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setUseCaches(false);
			httpConn.setInstanceFollowRedirects(false);
			
			// set preference for resource bundle content based on Locale
			httpConn.setRequestProperty("Accept-Language", langTag);
			httpConn.setRequestProperty("username", username);
			httpConn.setRequestProperty("iam-token", iamBearerToken);
			httpConn.connect();

			responseCode = httpConn.getResponseCode();
			responseMessage = httpConn.getResponseMessage();
			headerFields = httpConn.getHeaderFields();
			
			if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
				
				InputStream in = httpConn.getInputStream();
				if (in == null) {
					LOGGER.info("Error in getting Auth access token");
				}
				
				// extract response content
				String responseJson = RESTURLConnection.getResponse(in);
				JSONObject obj = (JSONObject) JSON.parse(responseJson);
				//check error form response
		        if (!obj.containsKey("errors")) {
		            if (obj.containsKey("accessToken")) {
		            	bearerToken = obj.get("accessToken").toString();
		            	LOGGER.info("Bearer Token successfull retrieved");
		            } else {
		            	LOGGER.info("Error in access token, Response :"+responseJson);
		            }
		        }
			}
		}
		return bearerToken;
	}
	
	@Override
	public boolean invoke(String resourceURL, String requestMethod, HashMap<String, List<String>> requestHeaders, String content) throws Exception {
		String methodName = "invoke()";
		
		final int MAX_RETRY_COUNT = 4;
		final int MAX_REDIRECT_COUNT = 10;
		
		int retryCount = 1;
		OutputStream out = null;
		boolean isSuccessful = false;
		lastResponse = null;
		
		URL url = new URL(resourceURL);
		
		// initialize effective set of request headers 
		HashMap<String, List<String>> effectiveRequestHeaders = new HashMap<String, List<String>>();
		
		// merge caller-provided request headers into effective set
		if (requestHeaders != null)
			effectiveRequestHeaders.putAll(requestHeaders);
		
		do {
			// use URL object specific to REST API service
			httpConn = (HttpURLConnection) url.openConnection();
			
			if (requestMethod.equalsIgnoreCase("GET")) {
				httpConn.setRequestMethod("GET");
			}
			else if (requestMethod.equalsIgnoreCase("POST")) {
				httpConn.setRequestMethod("POST");
				httpConn.setDoOutput(true);
										
				// must set the content-type to application/json for the REST API
				httpConn.setRequestProperty("Content-Type", "application/json");
				int contentLength = 0;
				if (content != null) {
					byte[] contentBytes = content.getBytes("UTF-8");
					contentLength = contentBytes.length;
				}
				httpConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
				httpConn.setFixedLengthStreamingMode(contentLength);
			}
			else if (requestMethod.equalsIgnoreCase("PUT")) {
				httpConn.setRequestMethod("PUT");
				httpConn.setDoOutput(true);
										
				// must set the content-type to application/json for the REST API
				httpConn.setRequestProperty("Content-Type", "application/json");
				int contentLength = 0;
				if (content != null) {
					byte[] contentBytes = content.getBytes("UTF-8");
					contentLength = contentBytes.length;
				}
				httpConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
				httpConn.setFixedLengthStreamingMode(contentLength);
			}
			
			// do not cache HTTP response content locally
			httpConn.setUseCaches(false);
			
			// disable auto-follow to Location header
			httpConn.setInstanceFollowRedirects(false);
	
			// set preference for resource bundle content based on Locale
			String loc = Locale.getDefault().toString();
			String langTag = loc.replace("_", "-");
			httpConn.setRequestProperty("Accept-Language", langTag);
			
			// retrieve existing cookies from cookie store cache for target URL
			String cookieStr = getCookieString(url.toURI());
			if ( this.bearerToken != null ) {
				String filterName = "InternalUmsRealm=InternalUmsRealm" ;
	            if ( this.sessionID.endsWith(";") ) {
	            	
	            	cookieStr = this.sessionID + filterName ;
	            		
	            	
	            }else {
	            	cookieStr = this.sessionID + "; " + filterName ;
	            }
	            
	            httpConn.setRequestProperty("Cookie", cookieStr);
				LOGGER.info("Cookie ******");
				
				String authHeader = "Bearer " + this.bearerToken;
				LOGGER.info("authHeader Bearer ******");
				httpConn.setRequestProperty("Authorization", authHeader);
            }else if (cookieStr != null && !cookieStr.isEmpty()) {
				httpConn.setRequestProperty("Cookie", cookieStr);
				LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
			} else if (username != null && password != null) {
				// setup basic auth header
				String authStr = username + ":" + password;
				String encodedAuthStr = Base64.getEncoder().encodeToString(authStr.getBytes("UTF-8"));
				String authHeader = "Basic " + encodedAuthStr;
				LOGGER.finest(DebugMessages.AUTH_BASIC_MSG);
				httpConn.setRequestProperty("Authorization", authHeader);
			}
			
			// apply caller-provided request headers
			if (!effectiveRequestHeaders.isEmpty()) {
				Set<Map.Entry<String, List<String>>> entries = effectiveRequestHeaders.entrySet();
				Iterator<Map.Entry<String, List<String>>> iter = entries.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, List<String>> entry = iter.next();
					// restrict to a single header value
					httpConn.setRequestProperty(entry.getKey(), entry.getValue().get(0));
				}
			}
			
			// INSTRUMENTATION: log request headers
			Map<String, List<String>> headerMap = httpConn.getRequestProperties();
	        for (Map.Entry<String,List<String>> e : headerMap.entrySet()) {
	          String key = e.getKey();
	          List<String> valueList = e.getValue(); 
	          String valueStr = "";
	          
	          //Combine the values with comma
	          StringBuffer sb = new StringBuffer(valueStr);
	          if ( valueList == null ) {
	        	  sb.append("null");
	          } else {
		          for (String s : valueList) {
		        	  if (sb.length() != 0) {
		        		  sb.append(", ");
		        	  }
		        	  sb.append(s);
		          }
	          }
	          valueStr = sb.toString();
	          
	          LOGGER.finest(DebugMessages.REQUEST_HEADER_MSG + key + " = " + valueStr);
	        }
			
			// issue request
			httpConn.connect();
	
			// write any provided content
			if (content != null) {
				out = httpConn.getOutputStream();
				out.write(content.getBytes("UTF-8"));
				out.close();
			}
			
			// extract response code and message
			responseCode = httpConn.getResponseCode();
			responseMessage = httpConn.getResponseMessage();
			headerFields = httpConn.getHeaderFields();
	
			// capture cookies in request
			storeReturnedCookies(httpConn);
			
			// on error condition, we recognize the potential for 50x codes indicating non-fatal problem
			if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
				isSuccessful = true;
				// return the desired HTTP input stream
				in = httpConn.getInputStream();
			}
			else if (responseCode == 302) {
				int redirectCount = 0;
				boolean authenticated = false;
				
				while (! authenticated && responseCode == 302 && redirectCount < MAX_REDIRECT_COUNT) {
					// authentication required, attempt login
					String location = httpConn.getHeaderField("Location");
					String sanitizedLocation = location.replace("password%3d"+password, "password%3d******" );
					LOGGER.finest(DebugMessages.REDIRECTION_REQUEST_MSG + sanitizedLocation);
					redirectCount++;
					
					if (location.contains("login.fcc")) {
						
						URL loginPage = new URL(location);
			
						LOGGER.finest(DebugMessages.LOGGING_INTO_SM_MSG);
			
						// disconnect prior conversation and go fresh
						httpConn.disconnect();
			
						httpConn = (HttpURLConnection) loginPage.openConnection();
						httpConn.setUseCaches(false);
						// disable auto-follow to Location header
						httpConn.setInstanceFollowRedirects(false);

						// set preference for resource bundle content based on Locale
						httpConn.setRequestProperty("Accept-Language", langTag);
			
						httpConn.setRequestMethod("POST");
						httpConn.setDoOutput(true);
			
						String requestBody = 
							"USER=" + URLEncoder.encode(username, "UTF-8") + 
							"&PASSWORD=" + URLEncoder.encode(password, "UTF-8") + 
							"&target=" + URLEncoder.encode(resourceURL, "UTF-8");
			
						int requestBodyLength = 0;
						if (requestBody != null) {
							byte[] requestBodyBytes = requestBody.getBytes();
							requestBodyLength = requestBodyBytes.length;
						}
						httpConn.setRequestProperty("Content-Length", String.valueOf(requestBodyLength));			
						httpConn.setFixedLengthStreamingMode(requestBodyLength);
			
						// perform login at this time
						httpConn.connect();
			
						OutputStream os = httpConn.getOutputStream();
						os.write(requestBody.getBytes());
						os.flush();
						
						responseCode = httpConn.getResponseCode();
						responseMessage = httpConn.getResponseMessage();
						headerFields = httpConn.getHeaderFields();
						in = httpConn.getInputStream();
						errorStream = httpConn.getErrorStream();
			
						// capture cookies in request
						storeReturnedCookies(httpConn);

						// break out of redirect loop, since we took explicit control to establish auth
						authenticated = true;
					}
					else if (location.contains("PartnerId")) {
						
						// attempt SAML authentication rather than form authentication (userid/password)
						boolean samlAuthInProgress = true;
						String partnerID = null;
						
						// connect to location initial page for SAML authentication
						URL logininitialPage = new URL(location);
						
						// extract PartnerId (ACS) from query string of location URL
						String query = logininitialPage.getQuery();
						if (query != null) {
							String[] params = query.split("&");
							for (String param : params) {
								String name = param.split("=")[0];
								if (name.equals("PartnerId"))
									partnerID = URLDecoder.decode(param.split("=")[1], "UTF-8");
							}
						}
						
						LOGGER.finest(DebugMessages.FOLLOW_REDIRECT_MSG);
						
						// disconnect prior conversation and go fresh
						httpConn.disconnect();
			
						// use HTTPS explicitly for connections required by SAML auth
						httpConn = (HttpsURLConnection) logininitialPage.openConnection();
						httpConn.setUseCaches(false);
						// disable auto-follow to Location header
						httpConn.setInstanceFollowRedirects(false);

						// set preference for resource bundle content based on Locale
						httpConn.setRequestProperty("Accept-Language", langTag);
						
						httpConn.setRequestMethod("GET");
						
						cookieStr = getCookieString(logininitialPage.toURI());
						if (cookieStr != null && !cookieStr.isEmpty()) {
							httpConn.setRequestProperty("Cookie", cookieStr);
							LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
						}
					
						// issue request
						httpConn.connect();
			
						responseCode = httpConn.getResponseCode();
						responseMessage = httpConn.getResponseMessage();
						headerFields = httpConn.getHeaderFields();
						in = httpConn.getInputStream();
						errorStream = httpConn.getErrorStream();

						// capture cookies in request
						storeReturnedCookies(httpConn);
			
						if ( responseCode == 302) {
			
							// redirect as advised
							location = httpConn.getHeaderField("Location");
							URL wasAuthPage = new URL(location);
			
							LOGGER.finest(DebugMessages.REDIRECTION_REQUEST_MSG + location);
							LOGGER.finest(DebugMessages.FOLLOW_REDIRECT_MSG);
			
							// disconnect prior conversation and go fresh
							httpConn.disconnect();
			
							// use HTTPS explicitly for connections required by SAML auth
							httpConn = (HttpsURLConnection) wasAuthPage.openConnection();
							httpConn.setUseCaches(false);
							// disable auto-follow to Location header
							httpConn.setInstanceFollowRedirects(false);

							// set preference for resource bundle content based on Locale
							httpConn.setRequestProperty("Accept-Language", langTag);
							
							httpConn.setRequestMethod("GET");
							
							cookieStr = getCookieString(wasAuthPage.toURI());
							if (cookieStr != null && !cookieStr.isEmpty()) {
								httpConn.setRequestProperty("Cookie", cookieStr);
								LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
							}
					
							// issue request
							httpConn.connect();
			
							responseCode = httpConn.getResponseCode();
							responseMessage = httpConn.getResponseMessage();
							headerFields = httpConn.getHeaderFields();
							in = httpConn.getInputStream();
							errorStream = httpConn.getErrorStream();
							
							// capture cookies in request
							storeReturnedCookies(httpConn);
				
							if ( responseCode == 302) {
								// redirect as advised
								// load login form and attempt login operation with HTTPS
								location = httpConn.getHeaderField("Location");
								URL loginForm = new URL(location);

								URL loginAction = new URL(loginForm, "j_security_check");
								
								LOGGER.finest(DebugMessages.LOGGING_INTO_SAML_MSG + loginAction.toString());
					
								// disconnect prior conversation and go fresh
								httpConn.disconnect();
					
								// use HTTPS explicitly for connections required by SAML auth
								httpConn = (HttpsURLConnection) loginAction.openConnection();
								httpConn.setUseCaches(false);
								// disable auto-follow to Location header
								httpConn.setInstanceFollowRedirects(false);

								// set preference for resource bundle content based on Locale
								httpConn.setRequestProperty("Accept-Language", langTag);
					
								httpConn.setRequestMethod("POST");
								httpConn.setDoOutput(true);
					
								String requestBody = 
									"j_username=" + URLEncoder.encode(username, "UTF-8") + 
									"&j_password=" + URLEncoder.encode(password, "UTF-8") + 
									"&Submit=Log+In";
					
								int requestBodyLength = 0;
								if (requestBody != null) {
									byte[] requestBodyBytes = requestBody.getBytes();
									requestBodyLength = requestBodyBytes.length;
								}
								httpConn.setRequestProperty("Content-Length", String.valueOf(requestBodyLength));			
								httpConn.setFixedLengthStreamingMode(requestBodyLength);
										
								cookieStr = getCookieString(loginAction.toURI());
								if (cookieStr != null && !cookieStr.isEmpty()) {
									httpConn.setRequestProperty("Cookie", cookieStr);
									LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
								}
					
								// perform login at this time
								httpConn.connect();
					
								OutputStream os = httpConn.getOutputStream();
								os.write(requestBody.getBytes());
								os.flush();
								
								responseCode = httpConn.getResponseCode();
								responseMessage = httpConn.getResponseMessage();
								headerFields = httpConn.getHeaderFields();
								in = httpConn.getInputStream();
								errorStream = httpConn.getErrorStream();
					
								// capture cookies in request
								storeReturnedCookies(httpConn);
							}
							else {
									samlAuthInProgress = false;
							}
			
							// redirection for SAMLResponse and RelayState
							if (responseCode == 302) {
			
								// redirect as advised
								location = httpConn.getHeaderField("Location");
			
								LOGGER.finest(DebugMessages.REDIRECTION_REQUEST_MSG + location);

								URL wasAuth = new URL(location);

								LOGGER.finest(DebugMessages.RETRIEVING_SAMLRESPONSE_TOKEN_MSG);

								// disconnect prior conversation and go fresh
								httpConn.disconnect();
					
								// use HTTPS explicitly for connections required by SAML auth
								httpConn = (HttpsURLConnection) wasAuth.openConnection();
								httpConn.setUseCaches(false);
								// disable auto-follow to Location header
								httpConn.setInstanceFollowRedirects(false);

								// set preference for resource bundle content based on Locale
								httpConn.setRequestProperty("Accept-Language", langTag);
					
								httpConn.setRequestMethod("GET");
								
								cookieStr = getCookieString(wasAuth.toURI());
								if (cookieStr != null && !cookieStr.isEmpty()) {
									httpConn.setRequestProperty("Cookie", cookieStr);
									LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
								}
					
								// issue request
								httpConn.connect();
					
								responseCode = httpConn.getResponseCode();
								responseMessage = httpConn.getResponseMessage();
								headerFields = httpConn.getHeaderFields();
								in = httpConn.getInputStream();
								errorStream = httpConn.getErrorStream();
								
								// capture cookies in request
								storeReturnedCookies(httpConn);
					
								if (in == null) {
									samlAuthInProgress = false;
								}
							}
							else {
								samlAuthInProgress = false;
							}
			
							// extract RelayState and SAMLResponse from HTML form
							if (samlAuthInProgress) {
				                    
								DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
								dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
								dbf.setXIncludeAware(false);
								dbf.setExpandEntityReferences(false);
								DocumentBuilder db = dbf.newDocumentBuilder();

								// read response into DOM parser
								Document dom = db.parse(in);
								Element docEle = dom.getDocumentElement();
				                    
								// dom nav to body > div > input > (name=RelayState or name=SAMLResponse)
								NodeList nl = docEle.getElementsByTagName("body");

								Element elBody = (Element)nl.item(0);
				                    
								NodeList divNL = elBody.getElementsByTagName("div");
								Element elDiv = (Element)divNL.item(0);
				                    
								NodeList inputNL = elDiv.getElementsByTagName("input");
								relayState = null;
								SAMLResponse = null;
								for (int i=0; i<inputNL.getLength(); i++) {
									Element el = (Element)inputNL.item(i);
									String nameStr = el.getAttribute("name");
									if (nameStr.equals("RelayState")) {
										relayState = el.getAttribute("value");
									}
									else if (nameStr.equals("SAMLResponse")) {
										SAMLResponse = el.getAttribute("value");
									}
								}
			
								if (relayState == null || SAMLResponse == null) {
									samlAuthInProgress = false;
								}
							}
			
						}
						else {
							samlAuthInProgress = false;
						}
			
						// complete the login using the token received from SAML to ACS
						if (samlAuthInProgress && partnerID != null) {
							// URL to ACS
							httpConn.disconnect();
							
							URL acsURL = new URL(partnerID);
							
							LOGGER.finest(DebugMessages.ACCESS_ACS_MSG + acsURL.toString());

							// use HTTPS explicitly for connections required by SAML auth
							httpConn = (HttpsURLConnection) acsURL.openConnection();
							httpConn.setUseCaches(false);
							// disable auto-follow to Location header
							httpConn.setInstanceFollowRedirects(false);

							// set preference for resource bundle content based on Locale
							httpConn.setRequestProperty("Accept-Language", langTag);
					
							httpConn.setRequestMethod("POST");
							httpConn.setDoOutput(true);
					
							String requestBody = 
								"RelayState=" + URLEncoder.encode(relayState, "UTF-8") + 
								"&SAMLResponse=" + URLEncoder.encode(SAMLResponse, "UTF-8");
					
							int requestBodyLength = 0;
							if (requestBody != null) {
								byte[] requestBodyBytes = requestBody.getBytes();
								requestBodyLength = requestBodyBytes.length;
							}
							httpConn.setRequestProperty("Content-Length", String.valueOf(requestBodyLength));			
							httpConn.setFixedLengthStreamingMode(requestBodyLength);
									
							cookieStr = getCookieString(acsURL.toURI());
							if (cookieStr != null && !cookieStr.isEmpty()) {
								httpConn.setRequestProperty("Cookie", cookieStr);
								LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
							}
							
							httpConn.connect();
					
							OutputStream os = httpConn.getOutputStream();
							os.write(requestBody.getBytes());
							os.flush();
							
							responseCode = httpConn.getResponseCode();
							responseMessage = httpConn.getResponseMessage();
							headerFields = httpConn.getHeaderFields();
							in = httpConn.getInputStream();
							errorStream = httpConn.getErrorStream();

							// capture cookies in request
							storeReturnedCookies(httpConn);
		
							// break out of redirect loop, since we took explicit control to establish auth
							authenticated = true;
						}
					}
					else {
						URL loginPage = new URL(location);
						
						LOGGER.finest(DebugMessages.FOLLOW_REDIRECT_MSG);
						
						// disconnect prior conversation and go fresh
						httpConn.disconnect();
				
						httpConn = (HttpURLConnection) loginPage.openConnection();
						httpConn.setUseCaches(false);
						// disable auto-follow to Location header
						httpConn.setInstanceFollowRedirects(false);

						// set preference for resource bundle content based on Locale
						httpConn.setRequestProperty("Accept-Language", langTag);
						
						httpConn.setRequestMethod("GET");
						
						cookieStr = getCookieString(loginPage.toURI());
						if (cookieStr != null && !cookieStr.isEmpty()) {
							httpConn.setRequestProperty("Cookie", cookieStr);
							LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
						}
				
						// issue request
						httpConn.connect();
				
						responseCode = httpConn.getResponseCode();
						responseMessage = httpConn.getResponseMessage();
						headerFields = httpConn.getHeaderFields();
						in = httpConn.getInputStream();
						errorStream = httpConn.getErrorStream();
						
						// capture cookies in request
						storeReturnedCookies(httpConn);
					}
					
					if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
						isSuccessful = true;
					} else {
						// disconnect http connection
						httpConn.disconnect();
					}
				}
			}
			else {
				// handle unexpected response codes
				LOGGER.finest(DebugMessages.INVOCATION_FAILURE_MSG + responseCode);
				
				try {
					in = httpConn.getInputStream();
				}
                catch (FileNotFoundException fnfe) {
                	String sanitizedError = fnfe.getLocalizedMessage().replace("password="+password, "password=******" );
                	FileNotFoundException sanitizedFNFE = new FileNotFoundException (sanitizedError);
                	LOGGER.log(Level.SEVERE, sanitizedError, sanitizedFNFE);
                	in = null;
				}
				catch (Exception e) {
					String sanitizedError = e.getLocalizedMessage().replace("password="+password, "password=******" );
					LOGGER.log(Level.SEVERE, sanitizedError, e);
					in = null;
				}
				
				try {
					errorStream = httpConn.getErrorStream();
				}
				catch (Exception e) {
					LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
					errorStream = null;
				}
				
				if (retryCount < MAX_RETRY_COUNT) {
					if (responseCode == 500) {
                        LOGGER.finest(DebugMessages.RETRY_CALL_MSG);
                        // clean up and start over
                        httpConn.disconnect();
					}
				}
			}
			
			// prepare for another iteration, if necessary
			retryCount++;
			
		} while ((responseCode == 500 || responseCode == 302) && retryCount <= MAX_RETRY_COUNT);

		return isSuccessful;
	}

	@Override
	public void disconnect() {
		httpConn.disconnect();
	}
	
}
