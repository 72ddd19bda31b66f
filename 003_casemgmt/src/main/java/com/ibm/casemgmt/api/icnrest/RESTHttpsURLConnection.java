/*
 * Sends HTTPS requests over HttpsURLConnection, both to obtain credentials and to call REST
 * resources with them. One getBearerToken sends Basic credentials and reads an access_token from
 * the Location header of a 302. The other trades the username and password for a token at an
 * OpenID token endpoint, then swaps that token for an accessToken at a pre-auth endpoint.
 * getNavigatorSecurityToken posts a bearer token to the getDesktop resource and collects a
 * security_token and any JSESSIONID cookies. invoke sends a request with bearer, stored-cookie or
 * Basic authentication, walks 302 chains through form or SAML login, and repeats the request on a
 * 500 or an unresolved 302. Every method overwrites the shared httpsConn and the inherited
 * responseCode, responseMessage and headerFields, so those fields describe only the latest hop.
 */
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

/**
 * RESTHttpsURLConnection implements the RESTURLConnection interface using
 * HttpsURLConnection.
 */
public class RESTHttpsURLConnection extends RESTURLConnection {

	/**
	 * Replaced by a fresh connection on every request and on every redirect hop inside invoke, so
	 * after any method returns it refers only to the last hop, and disconnect() closes that one
	 * and nothing earlier.
	 */
	private HttpsURLConnection httpsConn;
	/**
	 * Cleared before each SAML form parse in invoke and filled from the hidden input named
	 * RelayState; it is URL-encoded into the body posted to the PartnerId address.
	 */
	private String relayState; //store the  relayState token during SAML 2.0.
	/**
	 * Same life cycle as relayState but taken from the input named SAMLResponse; invoke posts to
	 * the PartnerId address only when both values were found.
	 */
	private String SAMLResponse; //	store the  SAML Response token during SAML 2.0.

	/**
	 * Constructor.
	 *
	 * @param username
	 * @param password
	 * @throws Exception
	 */
	public RESTHttpsURLConnection(String username, String password) throws Exception {
		// The credentials stay on the instance and every later call reuses them: the Basic
		// headers, the OpenID password grant, and the form and SAML logins inside invoke all read
		// them.
		this.username = username;
		this.password = password;
		// With both arguments null, CookieManager uses an in-memory store and its default policy
		// of accepting cookies only from the originating server. Only the store is kept, and the
		// manager is not installed as the JVM-wide default, so cookies are shared only through
		// cookieJar.
		CookieManager mgr = new CookieManager(null, null);
		this.cookieJar = mgr.getCookieStore();
	}

	/**
	 * getNavigatorSecurityToken returns JSESSIONID and security_token of getDesktop
	 */ 
	@Override
	public JSONObject getNavigatorSecurityToken(String navigatorURL,String bearerToken) throws Exception {

		// Stays null unless the response code is 200, 201 or 202, so any other status gives the
		// caller null rather than an empty object.
		JSONObject result = null;

		// Appends the getDesktop path without doubling the slash: a base ending in /navigator and
		// one ending in /navigator/ both become .../navigator/jaxrs/getDesktop?desktop=admin.
		navigatorURL = (navigatorURL.endsWith("/") ?  navigatorURL+"jaxrs/getDesktop?desktop=admin" : navigatorURL+"/jaxrs/getDesktop?desktop=admin");
		System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken navigatorURL= "+navigatorURL);

		URL url = new URL(navigatorURL);
		this.httpsConn = (HttpsURLConnection) url.openConnection();
		this.httpsConn.setRequestMethod("POST");
		this.httpsConn.setDoOutput(true);
		this.httpsConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		// This fixed cookie is the only one sent here; the cookie jar is not consulted for this
		// request.
		String authCookie = "InternalUmsRealm=InternalUmsRealm";
		this.httpsConn.setRequestProperty("Cookie", authCookie);
		this.httpsConn.setUseCaches(false);
		// Redirects are not followed, so a 302 reaches the status check below and yields a null
		// result instead of a login page.
		this.httpsConn.setInstanceFollowRedirects(false);
		String loc = Locale.getDefault().toString();
		// Locale.toString uses an underscore, which is not valid in an Accept-Language tag, so
		// en_US becomes en-US.
		String langTag = loc.replace("_", "-");
		this.httpsConn.setRequestProperty("Accept-Language", langTag);
		String authHeader = "Bearer " + bearerToken;
		System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken Bearer Token= " );
		this.httpsConn.setRequestProperty("Authorization", authHeader);
		this.httpsConn.connect();
		this.responseCode = this.httpsConn.getResponseCode();
		System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken responseCode= "+this.responseCode);
		this.responseMessage = this.httpsConn.getResponseMessage();
		System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken getResponseMessage= "+this.responseMessage);


		// Captured before the body is read because the Set-Cookie scan further down depends on it.
		this.headerFields = this.httpsConn.getHeaderFields();


		if(this.responseCode == 200 || this.responseCode == 201 || this.responseCode == 202) {
			result = new JSONObject();
			InputStream in = this.httpsConn.getInputStream();
			if (in == null) {
				System.out.println("Error in response");
			}
			String responseContent = RESTURLConnection.getResponse(in);
			String responseJson = responseContent; 
			System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken response received");
			// Remove any security gobbledygook
			while (responseJson.startsWith("{}&&")) {
				responseJson = responseJson.substring(4);
			}
			JSONObject obj = (JSONObject) JSON.parse(responseJson);
			String securityToken = null;

			//check if the containers is  not null and json containers has property "connected" whose value is "true"
			if(!obj.containsKey("errors") && ((JSONObject)obj.get("containers")).containsKey("connected") && 
					((JSONObject)obj.get("containers")).get("connected").toString().equals(Boolean.toString(true))) {

				// Reached only when the body has no errors key and containers.connected prints as
				// true; otherwise the result carries only jSessionID.
				if(obj.containsKey("security_token")) {
					securityToken = obj.get("security_token").toString();
					result.put("securityToken", securityToken);
					System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken securityToken= " );
				}
			}

			if(this.headerFields != null) {
				// Starts empty, so when no Set-Cookie header mentions JSESSIONID the result maps
				// jSessionID to an empty string rather than leaving the key out.
				String jSessionID = "";
				List<String> setCookieHeader = this.headerFields.get("Set-Cookie");
				if (setCookieHeader == null) {
					setCookieHeader = Collections.emptyList();
				}
				for(String header : setCookieHeader) {
					//filter the "JSESSIONID" values alone
					if(header.contains("JSESSIONID")) {
						// Joins every matching header in full: the first is taken as is, and once
						// the string is longer than two characters each later one is preceded by a
						// semicolon and a space. JSESSIONID=a; Path=/ and JSESSIONID=b give
						// JSESSIONID=a; Path=/; JSESSIONID=b.
						jSessionID =  (jSessionID.length() > 2 ? (jSessionID+";" +" ") : jSessionID);
						jSessionID = jSessionID+header;
					}
				}

				result.put("jSessionID", jSessionID);
				System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken jSessionID= " );
			}

		}
		return result;
	}



	/***************************************************************
	 * Function Name:getBearerToken
	 * Description:Returns Bearer token
	 * @param: UmsURL
	 ***************************************************************/

	@Override
	public String getBearerToken(String umsURL) throws Exception {


		// Stays null unless a 302 Location carries an access_token parameter; a 2xx answer is read
		// and logged, but the method still returns null.
		String bearerToken = null;
		URL url = new URL(umsURL);
		LOGGER.info("UMS URL : " +umsURL);
		this.httpsConn = (HttpsURLConnection) url.openConnection();
		this.httpsConn.setRequestMethod("GET");
		this.httpsConn.setUseCaches(false);
		// Redirects must stay off because the token is read from the Location header of the 302
		// itself, which an automatic follow would consume.
		this.httpsConn.setInstanceFollowRedirects(false);
		String loc = Locale.getDefault().toString();
		String langTag = loc.replace("_", "-");
		this.httpsConn.setRequestProperty("Accept-Language", langTag);
		String authStr = this.username+":"+this.password;
		// Basic credentials are username:password, encoded as UTF-8 bytes and then as Base64, so
		// user a with password b is sent as Basic YTpi.
		String encodedAuthStr = Base64.getEncoder().encodeToString(authStr.getBytes("UTF-8"));
		LOGGER.info("Encodded userName : ******");
		String authHeader = "Basic " + encodedAuthStr;
		this.httpsConn.setRequestProperty("Authorization", authHeader);
		this.httpsConn.connect();
		this.responseCode = this.httpsConn.getResponseCode();
		LOGGER.info("Response code is: "+this.responseCode);
		this.responseMessage = this.httpsConn.getResponseMessage();
		LOGGER.info("Response Message: "+this.responseMessage);
		this.headerFields = this.httpsConn.getHeaderFields();
		if (this.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
			String location = this.httpsConn.getHeaderField("Location");	       
			LOGGER.info("Location : ******");

			// The Location is split at every ampersand and the first piece containing access_token
			// wins. Its value is the text between the first and second equals signs, so
			// cb#access_token=abc&expires_in=60 yields abc.
			String[] location_split = location.split("&");

			for(String params : location_split) {

				if(params.contains("access_token")) {
					bearerToken = params.split("=")[1];
					LOGGER.info("Bearer Token successfull retrieved : ******");
					return bearerToken;
				}
			}

		}else if(this.responseCode == 200 || this.responseCode == 201 || this.responseCode == 202) {
			InputStream in = this.httpsConn.getInputStream();
			if (in == null) {
				LOGGER.info("Error in response");
			}
			String responseContent = RESTURLConnection.getResponse(in);
			String responseJson = responseContent; 
			LOGGER.info("Response Content : " + responseJson);
			LOGGER.info("Requires to get response code is 302");

		}
		return bearerToken;
	}

	/***************************************************************
	 * Function Name:getBearerToken
	 * Description:Returns Bearer token
	 * @param: 
	 * 		openIDTokenURL: token endpoint
	 * 		preAuthURL: preauth endpoint
	 ***************************************************************/
	@Override
	public String getBearerToken(String openIDTokenURL,String preAuthURL) throws Exception {

		// Holds the token from step 1. Step 2 runs only when this value is non-empty, and only the
		// accessToken from step 2 is returned.
		String iamBearerToken = null;
		String bearerToken = null;
		OutputStream os = null;

		//step 1
		URL openIDurl = new URL(openIDTokenURL);
		this.httpsConn = (HttpsURLConnection) openIDurl.openConnection();
		this.httpsConn.setRequestMethod("POST");
		this.httpsConn.setDoOutput(true);
		this.httpsConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
		this.httpsConn.setUseCaches(false);
		this.httpsConn.setInstanceFollowRedirects(false);
		String loc = Locale.getDefault().toString();
		String langTag = loc.replace("_", "-");
		this.httpsConn.setRequestProperty("Accept-Language", langTag);

		// Each credential is URL-encoded so that an & or = inside it cannot split into extra form
		// fields; a password of a&b is sent as a%26b.
		String body = "grant_type=password&scope=openid&username=" + URLEncoder.encode(this.username, "UTF-8") + "&password="+ URLEncoder.encode(this.password, "UTF-8");

		try {
			// getOutputStream opens the connection itself, so this step needs no explicit
			// connect(). The stream is closed in finally, and a failure while closing is ignored
			// so it cannot hide the result of the write.
			os = this.httpsConn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.flush();
		}finally {
			if (os != null) {
				try {
					os.close();
				}catch (Exception e) {
					// do nothing
				}
			}
		}

		// Step 1 never refreshes headerFields, so after step 1 alone they still describe the
		// previous request.
		this.responseCode = this.httpsConn.getResponseCode();
		LOGGER.info("Response code : " + this.responseCode);
		this.responseMessage = this.httpsConn.getResponseMessage();
		LOGGER.info("Response Message : " + this.responseMessage);
		// Any status other than 200, 201 or 202 leaves iamBearerToken null, which skips step 2 and
		// makes the method return null.
		if(this.responseCode == 200 || this.responseCode == 201 || this.responseCode == 202) {
			InputStream in = this.httpsConn.getInputStream();
			if (in == null) {
				LOGGER.info("Error in getting access token");
			}
			String responseJson = RESTURLConnection.getResponse(in);
			JSONObject obj = (JSONObject) JSON.parse(responseJson);

			if(!obj.containsKey("errors")) {

				if(obj.containsKey("access_token")) {

					iamBearerToken = obj.get("access_token").toString();
					LOGGER.info("IAM bearer token: ******");

				}else {
					LOGGER.info("Error in access token, Response :" + responseJson);
				}
			}else {
				LOGGER.info("Error in getting IAM access token, Response content: " + responseJson);
			}
		}

		//step 2
		if (iamBearerToken != null && !iamBearerToken.isEmpty()) {

			// Reuses langTag from step 1, so both requests advertise the same language.
			URL authURL = new URL(preAuthURL);
			LOGGER.info("AUTH URL: " + authURL);
			this.httpsConn = (HttpsURLConnection) authURL.openConnection();
			this.httpsConn.setRequestMethod("GET");
			this.httpsConn.setUseCaches(false);
			this.httpsConn.setInstanceFollowRedirects(false);
			this.httpsConn.setRequestProperty("Accept-Language", langTag);
			// The step 1 token travels in the custom iam-token header next to the plain username,
			// not in an Authorization header.
			this.httpsConn.setRequestProperty("username", this.username);
			this.httpsConn.setRequestProperty("iam-token", iamBearerToken);
			this.httpsConn.connect();

			this.responseCode = this.httpsConn.getResponseCode();
			this.responseMessage = this.httpsConn.getResponseMessage();
			this.headerFields = this.httpsConn.getHeaderFields();
			if (this.responseCode == 200 || this.responseCode == 201 
					|| this.responseCode == 202) {
				InputStream in = this.httpsConn.getInputStream();
				if (in == null) {
					LOGGER.info("Error in getting Auth access token");
				}
				String responseJson = RESTURLConnection.getResponse(in);
				JSONObject obj = (JSONObject) JSON.parse(responseJson);
				if(!obj.containsKey("errors")) {
					if(obj.containsKey("accessToken")) {
						// This endpoint names the field accessToken, unlike access_token in step
						// 1.
						bearerToken = obj.get("accessToken").toString();
						LOGGER.info("Bearer Token successfull retrieved : ******");
					}else {
						LOGGER.info("Error in access token, Response :" + responseJson);
					}
				}
			}else {
				LOGGER.info("Error in getting access Token, response Code: " + responseCode + " , Response Message: " + this.responseMessage);
			}

		}

		return bearerToken;
	}


	/**
	 * Sends one REST request and returns true only when the final response, after any login
	 * redirects, is 200, 201 or 202. Each pass of the outer loop rebuilds the connection from
	 * scratch. A 500, or a 302 that the redirect handling could not resolve, starts another pass,
	 * up to four passes in all. Afterwards responseCode, responseMessage, headerFields,
	 * errorStream and the stream field in describe only the last hop.
	 */
	@Override
	public boolean invoke(String resourceURL, String requestMethod,
			HashMap<String, List<String>> requestHeaders, String content)
					throws Exception {
		final String methodName = "invoke()";
		OutputStream out = null;
		boolean isSuccessful = false;
		// Counts passes starting from 1 and is bumped at the end of each pass; the loop test
		// retryCount <= 4 stops the loop after the fourth pass.
		int retryCount = 1;

		String cookieStr = null;

		//Reset fields of RESTURLConnection
		this.lastResponse = null;

		URL url = new URL(resourceURL);
		System.out.println("RESTHttpsURLConnection invoke method entry");

		// Copied once before the loop so that every pass reapplies the same caller headers; a null
		// map means no extra headers.
		HashMap<String, List<String>> effectiveRequestHeaders = new HashMap<String, List<String>>();
		if(requestHeaders != null)
			effectiveRequestHeaders.putAll(requestHeaders);

		do {
			this.httpsConn = (HttpsURLConnection) url.openConnection();
			if (requestMethod.equalsIgnoreCase("GET")) {
				this.httpsConn.setRequestMethod("GET");
			} else if (requestMethod.equalsIgnoreCase("POST")) {
				this.httpsConn.setRequestMethod("POST");
				this.httpsConn.setDoOutput(true);
				this.httpsConn.setRequestProperty("Content-Type","application/json");
				// Content-Length counts bytes from getBytes("UTF-8"), and the
				// write below uses the same call, so the declared length matches what is sent. A
				// null body sends length 0 and writes nothing.
				int contentLength = 0;
				if (null != content) {
					byte[] contentBytes =  content.getBytes("UTF-8");
					contentLength = contentBytes.length;
				}
				this.httpsConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
				this.httpsConn.setFixedLengthStreamingMode(contentLength);
			} else if (requestMethod.equalsIgnoreCase("PUT")) {
				this.httpsConn.setRequestMethod("PUT");
				this.httpsConn.setDoOutput(true);
				this.httpsConn.setRequestProperty("Content-Type","application/json");
				int contentLength = 0;
				if (null != content) {
					byte[] contentBytes =  content.getBytes("UTF-8");
					contentLength = contentBytes.length;
				}
				this.httpsConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
				this.httpsConn.setFixedLengthStreamingMode(contentLength);
			}
			this.httpsConn.setUseCaches(false);
			this.httpsConn.setInstanceFollowRedirects(false);

			String loc = Locale.getDefault().toString();
			String langTag = loc.replace("_", "-");
			this.httpsConn.setRequestProperty("Accept-Language", langTag);
			// Computed on every pass, but sent as is only when no bearer token is set, because the
			// bearer branch replaces it.
			cookieStr = getCookieString(url.toURI());

			// Authentication takes the bearer token first, then stored cookies, then Basic
			// credentials, and applies only one of them. The bearer branch needs sessionID to be
			// non-null, and it sends that ID with the fixed realm cookie plus the security_token
			// header.
			if (this.bearerToken != null) {
				String filterName = "InternalUmsRealm=InternalUmsRealm";
				// Avoids a doubled separator: JSESSIONID=a; becomes
				// JSESSIONID=a;InternalUmsRealm=InternalUmsRealm, while JSESSIONID=a becomes
				// JSESSIONID=a; InternalUmsRealm=InternalUmsRealm.
				if (this.sessionID.endsWith(";")) {
					cookieStr = this.sessionID+filterName;
				}
				else {
					cookieStr = this.sessionID+";"+" "+filterName;
				}   
				this.httpsConn.setRequestProperty("Cookie", cookieStr);
				this.httpsConn.setRequestProperty("security_token", this.securityToken);
				LOGGER.info("Cookie ******");
				LOGGER.info("Security_token ******");
				String authHeader = "Bearer " + this.bearerToken;
				LOGGER.info("authHeader Bearer ******");
				this.httpsConn.setRequestProperty("Authorization", authHeader);

			} else if (cookieStr != null && !cookieStr.isEmpty()) {
				this.httpsConn.setRequestProperty("Cookie", cookieStr);
				LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
			} else if (this.username != null && this.password != null) {
				String authStr = this.username+":"+this.password;
				String encodedAuthStr = Base64.getEncoder().encodeToString(authStr.getBytes("UTF-8"));
				String authHeader = "Basic " + encodedAuthStr;
				LOGGER.info(DebugMessages.AUTH_BASIC_MSG);
				this.httpsConn.setRequestProperty("Authorization", authHeader);
			}


			// Caller headers are set after authentication, so a caller-supplied Cookie or
			// Authorization replaces the one chosen above. Only the first value of each list is
			// sent, so each list must hold at least one element.
			if (!effectiveRequestHeaders.isEmpty()) {
				Set<Map.Entry<String, List<String>>> entries= effectiveRequestHeaders.entrySet(); 
				Iterator<Map.Entry<String, List<String>>> iter= entries.iterator();
				while(iter.hasNext()){
					java.util.Map.Entry<String, List<String>> entry= iter.next();
					this.httpsConn.setRequestProperty(entry.getKey(), entry.getValue().get(0));
				}
			}

			// getRequestProperties may only be called before connect, so this logging has to run
			// here. Each header's values are joined with a comma and a space, and a null list is
			// logged as null.
			Map<String, List<String>> headerMap = this.httpsConn.getRequestProperties();
			Iterator<Map.Entry<String, List<String>>> it = headerMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<String>> e = (Map.Entry<String, List<String>>) it.next();
				String key = e.getKey();
				List<String> valueList = e.getValue();
				String valueStr = "";
				StringBuffer sb = new StringBuffer(valueStr);
				if (valueList == null) {
					sb.append("null");
				} else {
					for (String s : valueList) {
						if (sb.length() != 0)
							sb.append(", ");
						sb.append(s);
					}
				}
				valueStr = sb.toString();
				LOGGER.finest(DebugMessages.REQUEST_HEADER_MSG + key + " = " + valueStr);
			}

			// connect comes before the body write; for POST and PUT the fixed-length mode set
			// above makes the stream take exactly the counted bytes.
			this.httpsConn.connect();

			// A null content skips the write, and a POST or PUT then goes out with Content-Length
			// 0.
			if (null != content) {
				out = this.httpsConn.getOutputStream();
				out.write(content.getBytes("UTF-8"));
				out.close();
			}

			this.responseCode = this.httpsConn.getResponseCode();
			System.out.println("RESTHttpsURLConnection invoke responseCode= "+this.responseCode);
			this.responseMessage = this.httpsConn.getResponseMessage();
			this.headerFields = this.httpsConn.getHeaderFields();
			// Every response, failed ones included, goes through storeReturnedCookies, and each
			// later hop sends whatever getCookieString then builds for its own URL.
			storeReturnedCookies(httpsConn);

			if (this.responseCode == HttpURLConnection.HTTP_OK || this.responseCode == HttpURLConnection.HTTP_CREATED || this.responseCode == HttpURLConnection.HTTP_ACCEPTED) {
				isSuccessful = true;
				in = this.httpsConn.getInputStream();
			} else if (this.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				// Redirects are followed by hand, at most ten hops per pass. The loop stops early
				// once a login has been submitted and authenticated is set, or once the response
				// is no longer a 302.
				int maxRedirectCount = 10;
				int redirectCount = 0;
				boolean authenticated = false;

				while (!authenticated && this.responseCode == HttpURLConnection.HTTP_MOVED_TEMP && redirectCount < maxRedirectCount) {
					String location = this.httpsConn.getHeaderField("Location");	       
					// Masks the password in the logged Location where it follows password%3d, the
					// URL-encoded form of password=.
					String sanitizedLocation = location.replace("password%3d" + password, "password%3d******");
					LOGGER.info(DebugMessages.REDIRECTION_REQUEST_MSG + sanitizedLocation);
					redirectCount++;

					// The tests run in order: a Location containing login.fcc is checked before
					// PartnerId, and any other Location is followed with a plain GET.
					if (location.contains("login.fcc")) {
						URL loginPage = new URL(location);
						LOGGER.finest(DebugMessages.LOGGING_INTO_SM_MSG);
						this.httpsConn.disconnect();
						this.httpsConn = (HttpsURLConnection) loginPage.openConnection();
						this.httpsConn.setUseCaches(false);
						this.httpsConn.setInstanceFollowRedirects(false);
						this.httpsConn.setRequestProperty("Accept-Language", langTag);
						this.httpsConn.setRequestMethod("POST");
						this.httpsConn.setDoOutput(true);
						// Posts the credentials as the form fields USER and PASSWORD, with target
						// set to the original resource URL, all URL-encoded. Once this response
						// arrives the hop loop stops whatever its status, and the check after the
						// loop decides success.
						String requestBody = "USER=" + URLEncoder.encode(this.username, "UTF-8") + "&PASSWORD=" + URLEncoder.encode(this.password, "UTF-8") + "&target=" + URLEncoder.encode(resourceURL, "UTF-8");
						int requestBodyLength = 0;
						if(null != requestBody) {
							// The declared length and the written bytes both come from getBytes()
							// in the platform charset, so the fixed-length stream gets exactly the
							// declared count.
							byte[] requestBodyBytes = requestBody.getBytes();
							requestBodyLength = requestBodyBytes.length;
						}
						this.httpsConn.setRequestProperty("Content-Length", String.valueOf(requestBodyLength));
						this.httpsConn.setFixedLengthStreamingMode(requestBodyLength);
						this.httpsConn.connect();
						OutputStream os = this.httpsConn.getOutputStream();
						os.write(requestBody.getBytes());
						os.flush();
						// On a 4xx or 5xx status the getInputStream call that follows throws, and
						// the exception leaves invoke; the same holds for every hop in this loop.
						this.responseCode = this.httpsConn.getResponseCode();
						System.out.println("RESTHttpsURLConnection invoke moved temp responseCode= "+this.responseCode);
						this.responseMessage = this.httpsConn.getResponseMessage();
						this.headerFields = this.httpsConn.getHeaderFields();
						in = this.httpsConn.getInputStream();
						this.errorStream = this.httpsConn.getErrorStream();
						storeReturnedCookies(httpsConn);
						authenticated = true;
					} else if (location.contains("PartnerId")) {
						// Starts true and is switched off at the first step that does not answer
						// as expected; the final post to the assertion consumer runs only while it
						// is still true.
						boolean samlAuthInProgress = true;
						String partnerID = null;

						URL logininitialPage = new URL(location);
						// Takes PartnerId from the query and URL-decodes it, so a %2F in the value
						// comes back as a slash. If several PartnerId pairs appear, the last one
						// wins.
						String query = logininitialPage.getQuery();
						if (query != null) {
							String[] params = query.split("&");
							for (String param : params) {
								String name = param.split("=")[0];
								if (name.equals("PartnerId")) {
									partnerID = URLDecoder.decode(param.split("=")[1], "UTF-8");
								}
							}
						}    
						LOGGER.finest(DebugMessages.FOLLOW_REDIRECT_MSG);
						this.httpsConn.disconnect();
						this.httpsConn = (HttpsURLConnection) logininitialPage.openConnection();
						this.httpsConn.setUseCaches(false);
						this.httpsConn.setInstanceFollowRedirects(false);
						this.httpsConn.setRequestProperty("Accept-Language", langTag);
						this.httpsConn.setRequestMethod("GET");

						// Each hop builds its Cookie header from the jar for its own URL, so
						// cookies stored by earlier hops carry the session forward.
						cookieStr = getCookieString(logininitialPage.toURI());
						if (cookieStr != null && !cookieStr.isEmpty()) {
							this.httpsConn.setRequestProperty("Cookie", cookieStr);
							LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
						}

						this.httpsConn.connect();
						this.responseCode = this.httpsConn.getResponseCode();
						System.out.println("RESTHttpsURLConnection invoke partnerId responseCode= "+this.responseCode);
						this.responseMessage = this.httpsConn.getResponseMessage();
						this.headerFields = this.httpsConn.getHeaderFields();
						in = this.httpsConn.getInputStream();
						this.errorStream = this.httpsConn.getErrorStream();
						storeReturnedCookies(httpsConn);

						// Second hop: a further 302 is followed with a GET, and any other status
						// ends the SAML attempt.
						if (this.responseCode == HttpsURLConnection.HTTP_MOVED_TEMP) {
							location = this.httpsConn.getHeaderField("Location");

							URL wasAuthPage = new URL(location);
							LOGGER.finest(DebugMessages.REDIRECTION_REQUEST_MSG + location);
							LOGGER.finest(DebugMessages.FOLLOW_REDIRECT_MSG);
							this.httpsConn.disconnect();
							this.httpsConn = (HttpsURLConnection) wasAuthPage.openConnection();
							this.httpsConn.setUseCaches(false);
							this.httpsConn.setInstanceFollowRedirects(false);
							this.httpsConn.setRequestProperty("Accept-Language", langTag);
							this.httpsConn.setRequestMethod("GET");

							cookieStr = getCookieString(wasAuthPage.toURI());
							if (cookieStr != null && !cookieStr.isEmpty()) {
								this.httpsConn.setRequestProperty("Cookie", cookieStr);
								LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
							}

							this.httpsConn.connect();
							this.responseCode = this.httpsConn.getResponseCode();
							this.responseMessage = this.httpsConn.getResponseMessage();
							this.headerFields = this.httpsConn.getHeaderFields();
							in = this.httpsConn.getInputStream();
							this.errorStream = this.httpsConn.getErrorStream();
							storeReturnedCookies(httpsConn);

							// Third hop: a 302 here points at the login form, and the credentials
							// are posted to j_security_check, resolved against that form's URL.
							if(this.responseCode == HttpsURLConnection.HTTP_MOVED_TEMP) {
								location = this.httpsConn.getHeaderField("Location");

								URL loginForm = new URL(location);
								// Resolving the relative name replaces the last path segment, so a
								// form at /app/login.jsp yields /app/j_security_check on the same
								// host.
								URL loginAction = new URL(loginForm, "j_security_check");
								LOGGER.finest(DebugMessages.LOGGING_INTO_SAML_MSG + loginAction.toString());
								this.httpsConn.disconnect();
								this.httpsConn = (HttpsURLConnection) loginAction.openConnection();
								this.httpsConn.setUseCaches(false);
								this.httpsConn.setInstanceFollowRedirects(false);
								this.httpsConn.setRequestProperty("Accept-Language", langTag);
								this.httpsConn.setRequestMethod("POST");
								this.httpsConn.setDoOutput(true);
								// Sends the fields j_username and j_password, both URL-encoded,
								// plus a fixed Submit value of Log+In.
								String requestBody = "j_username=" + URLEncoder.encode(this.username, "UTF-8") + "&j_password=" + URLEncoder.encode(this.password, "UTF-8") + "&Submit=Log+In";
								int requestBodyLength = 0;
								if(null != requestBody) {
									byte[] requestBodyBytes = requestBody.getBytes();
									requestBodyLength = requestBodyBytes.length;
								}
								this.httpsConn.setRequestProperty("Content-Length", String.valueOf(requestBodyLength));
								this.httpsConn.setFixedLengthStreamingMode(requestBodyLength);
								cookieStr = getCookieString(loginAction.toURI());
								if (cookieStr != null && !cookieStr.isEmpty()) {
									this.httpsConn.setRequestProperty("Cookie", cookieStr);
									LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
								}

								this.httpsConn.connect();
								OutputStream os = this.httpsConn.getOutputStream();
								os.write(requestBody.getBytes());
								os.flush();

								this.responseCode = this.httpsConn.getResponseCode();
								this.responseMessage = this.httpsConn.getResponseMessage();
								this.headerFields = this.httpsConn.getHeaderFields();
								in = this.httpsConn.getInputStream();
								this.errorStream = this.httpsConn.getErrorStream();
								storeReturnedCookies(httpsConn);
							}
							else {
								samlAuthInProgress = false;
							}

							// Fourth hop: after the login post, a 302 leads to the page that holds
							// the SAML form; if that response has no stream, the attempt stops.
							if (this.responseCode == HttpsURLConnection.HTTP_MOVED_TEMP) {
								location = this.httpsConn.getHeaderField("Location");
								LOGGER.finest(DebugMessages.REDIRECTION_REQUEST_MSG + location);

								URL wasAuth = new URL(location);
								LOGGER.finest(DebugMessages.RETRIEVING_SAMLRESPONSE_TOKEN_MSG);
								this.httpsConn.disconnect();
								this.httpsConn = (HttpsURLConnection) wasAuth.openConnection();
								this.httpsConn.setUseCaches(false);
								this.httpsConn.setInstanceFollowRedirects(false);
								this.httpsConn.setRequestProperty("Accept-Language", langTag);
								this.httpsConn.setRequestMethod("GET");

								cookieStr = getCookieString(wasAuth.toURI());
								if (cookieStr != null && !cookieStr.isEmpty()) {
									this.httpsConn.setRequestProperty("Cookie", cookieStr);
									LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
								}

								this.httpsConn.connect();
								this.responseCode = this.httpsConn.getResponseCode();
								this.responseMessage = this.httpsConn.getResponseMessage();
								this.headerFields = this.httpsConn.getHeaderFields();
								in = this.httpsConn.getInputStream();
								this.errorStream = this.httpsConn.getErrorStream();
								storeReturnedCookies(httpsConn);

								if (in == null) {
									samlAuthInProgress = false;
								}	    			    
							} else {
								samlAuthInProgress = false;
							}

							if (samlAuthInProgress) {
								DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
								// Do not resolve external entities or DTDs in the returned page
								dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
								dbf.setExpandEntityReferences(false);
								DocumentBuilder db = dbf.newDocumentBuilder();
								// The returned page must parse as XML and have a body whose first
								// div contains the inputs. Inputs with other names are ignored,
								// and when a name repeats its last value is kept.
								Document dom = db.parse(in);
								Element docEle = dom.getDocumentElement();
								NodeList nl = docEle.getElementsByTagName("body");
								Element elBody = (Element) nl.item(0);

								NodeList divNL = elBody.getElementsByTagName("div");
								Element elDiv = (Element) divNL.item(0);

								NodeList inputNL = elDiv.getElementsByTagName("input");
								String nameStr;
								Element el;
								// Cleared first so that values from an earlier attempt cannot pass
								// the check below.
								relayState = null;
								SAMLResponse = null;
								for (int i = 0; i < inputNL.getLength(); i++) {
									el = (Element) inputNL.item(i);
									nameStr = el.getAttribute("name");
									if (nameStr.equals("RelayState")) {
										relayState = el.getAttribute("value");
									} else if (nameStr.equals("SAMLResponse")) {
										SAMLResponse = el.getAttribute("value");
									}
								}

								// Both hidden values are needed to go on to the post to the
								// assertion consumer.
								if (relayState == null || SAMLResponse == null) {
									samlAuthInProgress = false;
								}
							}    			    
						} else {
							samlAuthInProgress = false;
						}

						if (samlAuthInProgress && partnerID != null) {
							this.httpsConn.disconnect();
							// The decoded PartnerId query value is opened as the assertion consumer
							// URL.
							URL acsURL = new URL(partnerID);
							LOGGER.finest(DebugMessages.ACCESS_ACS_MSG + acsURL.toString());
							this.httpsConn = (HttpsURLConnection) acsURL.openConnection();
							this.httpsConn.setUseCaches(false);
							this.httpsConn.setInstanceFollowRedirects(false);
							this.httpsConn.setRequestProperty("Accept-Language", langTag);
							this.httpsConn.setRequestMethod("POST");
							this.httpsConn.setDoOutput(true);
							// Posts the two values as URL-encoded form fields. authenticated is
							// set only on this path, so an incomplete SAML chain leaves the hop
							// loop running on the current response.
							String requestBody = "RelayState=" + URLEncoder.encode(this.relayState, "UTF-8") + "&SAMLResponse=" + URLEncoder.encode(this.SAMLResponse, "UTF-8");
							int requestBodyLength = 0;
							if(null != requestBody) {
								byte[] requestBodyBytes = requestBody.getBytes();
								requestBodyLength = requestBodyBytes.length;
							}
							this.httpsConn.setRequestProperty("Content-Length", String.valueOf(requestBodyLength));
							this.httpsConn.setFixedLengthStreamingMode(requestBodyLength);

							cookieStr = getCookieString(acsURL.toURI());
							if (cookieStr != null && !cookieStr.isEmpty()) {
								this.httpsConn.setRequestProperty("Cookie", cookieStr);
								LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
							}

							this.httpsConn.connect();
							OutputStream os = this.httpsConn.getOutputStream();
							os.write(requestBody.getBytes());
							os.flush();
							this.responseCode = this.httpsConn.getResponseCode();
							System.out.println("RESTHttpsURLConnection invoke saml responseCode= "+this.responseCode);
							this.responseMessage = this.httpsConn.getResponseMessage();
							this.headerFields = this.httpsConn.getHeaderFields();
							in = this.httpsConn.getInputStream();
							this.errorStream = this.httpsConn.getErrorStream();
							storeReturnedCookies(httpsConn);
							authenticated = true;
						}    					
					} else {
						// Any other redirect is followed with a GET that carries the jar's
						// cookies. authenticated stays false, so if this hop returns another 302
						// the next iteration handles it.
						URL loginPage = new URL(location);
						LOGGER.finest(DebugMessages.FOLLOW_REDIRECT_MSG);
						this.httpsConn.disconnect();
						this.httpsConn = (HttpsURLConnection) loginPage.openConnection();
						this.httpsConn.setUseCaches(false);
						this.httpsConn.setInstanceFollowRedirects(false);
						this.httpsConn.setRequestProperty("Accept-Language", langTag);
						this.httpsConn.setRequestMethod("GET");
						cookieStr = getCookieString(loginPage.toURI());
						if (cookieStr != null && !cookieStr.isEmpty()) {
							this.httpsConn.setRequestProperty("Cookie", cookieStr);
							LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookieStr);
						}
						this.httpsConn.connect();
						this.responseCode = this.httpsConn.getResponseCode();
						System.out.println("RESTHttpsURLConnection invoke intermediary redirect responseCode= "+this.responseCode);
						this.responseMessage = this.httpsConn.getResponseMessage();
						this.headerFields = this.httpsConn.getHeaderFields();
						in = this.httpsConn.getInputStream();
						this.errorStream = this.httpsConn.getErrorStream();
						storeReturnedCookies(httpsConn);
					}

					// Closes a connection that is still redirecting before the next iteration or
					// pass replaces it.
					if (this.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
						this.httpsConn.disconnect();
					}
				}
				// Hitting the hop cap leaves 302 in responseCode, and the outer loop treats that
				// like a 500 by repeating the whole request.
				if (this.responseCode == HttpURLConnection.HTTP_OK || this.responseCode == HttpURLConnection.HTTP_CREATED || this.responseCode == HttpURLConnection.HTTP_ACCEPTED) {
					isSuccessful = true;
				}
			} else {
				// Any status other than a success or a 302 lands here. The body stream and the
				// error stream are each fetched in their own try, so a failure fetching one does
				// not stop the other.
				LOGGER.info(DebugMessages.INVOCATION_FAILURE_MSG + this.responseCode);
				System.out.println("RESTHttpsURLConnection invoke else responseCode= "+this.responseCode);

				try {
					in = this.httpsConn.getInputStream();
				} catch (FileNotFoundException fnfe) {
					// Masks the password in the logged message where it follows password= in plain
					// text.
					String sanitizedError = fnfe.getLocalizedMessage().replace("password=" + password, "password=******");
					FileNotFoundException sanitizedFNFE = new FileNotFoundException(sanitizedError);
					LOGGER.log(Level.SEVERE, sanitizedError, sanitizedFNFE);
					in = null;
				} catch (Exception e) {
					String sanitizedError = e.getLocalizedMessage().replace("password=" + password, "password=******");
					LOGGER.log(Level.SEVERE, sanitizedError, e);
					in = null;
				}
				try {
					this.errorStream = this.httpsConn.getErrorStream();
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
					this.errorStream = null;
				}

				// On a 500 response the invocation is retried up to 3 times before accepting the error.
				if (retryCount < 4 && this.responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					// The connection is closed before the next pass opens a new one; any status
					// other than 500 or 302 ends the loop after this pass.
					LOGGER.finest(DebugMessages.RETRY_CALL_MSG);
					this.httpsConn.disconnect();
				}
			}
			System.out.println("RESTHttpsURLConnection invoke responseCode= "+this.responseCode);
			System.out.println("RESTHttpsURLConnection invoke retryCount= "+retryCount);
			// Bumped after every pass, so the loop test below sees 2, 3, 4 and then 5, and 5 ends
			// the loop.
			retryCount++;

		} while ( (this.responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR || this.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) && retryCount <= 4);  // Retry up to 3 times
		System.out.println("RESTHttpsURLConnection invoke isSuccessful= "+isSuccessful);
		return isSuccessful;
	}

	/** 
	 * Close the connection 
	 */ 
	@Override
	public void disconnect() {
		// Closes the connection opened most recently by any method of this class, so it must only
		// be called after a request has opened one.
		this.httpsConn.disconnect();		
	}


}
