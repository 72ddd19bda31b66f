/*
 * Sends HTTPS requests to a server and handles several ways of logging in. It gets a bearer token
 * in one of two ways: from the redirect Location of a Basic-auth GET, or from a password-grant
 * POST whose result is then exchanged for a second token. It uses that bearer token to fetch a
 * security token and JSESSIONID cookies from a desktop endpoint. invoke then calls resources,
 * retrying on 500 and following 302 redirects by hand through a form login or a SAML post. Every
 * request opens a new connection into the single httpsConn field and writes responseCode,
 * responseMessage and headerFields into inherited fields, which callers read after the call
 * returns.
 */
package com.ibm.casemgmt.api.icnrest;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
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
 * Holds one live connection at a time; each method or redirect hop replaces it, so disconnect only
 * affects the most recent one.
 */
public class RESTHttpsURLConnection extends RESTURLConnection {
	/**
	 * Starts null and is set by every request method; it is reassigned at each redirect hop inside
	 * invoke.
	 */
	private HttpsURLConnection httpsConn;
	// for login authentication
	private String relayState;
	private String SAMLResponse;

	/**
	 * Keeps the credentials for Basic auth, the password grant and the form logins, and creates
	 * the cookie store that the inherited cookie helpers use.
	 */
	public RESTHttpsURLConnection(String user, String pwd) throws Exception {
		this.username = user;
		this.password = pwd;

		// Passing null for both arguments gives CookieManager its default in-memory store and its
		// default accept policy; only the store is kept, and the manager is not installed as the
		// JVM-wide cookie handler.
		CookieManager cookieManager = new CookieManager(null, null);
		this.cookieJar = cookieManager.getCookieStore();
	}

	@Override
	public JSONObject getNavigatorSecurityToken(String navigatorURL, String bearerToken) throws Exception {
		JSONObject token = null;
		if (navigatorURL.endsWith("/")) {
			navigatorURL = navigatorURL + "jaxrs/getDesktop?desktop=admin";
		} else {
			navigatorURL = navigatorURL + "/jaxrs/getDesktop?desktop=admin";
		}
		
		System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken navigatorURL= " + navigatorURL);
		
		URL appLoginPage = new URL(navigatorURL);
		httpsConn = (HttpsURLConnection) appLoginPage.openConnection();

		httpsConn.setRequestMethod("POST");

		httpsConn.setDoOutput(true);
		httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The realm cookie is a fixed value; the cookie store is not consulted here.
		String umsRealmCookie = "InternalUmsRealm=InternalUmsRealm";
		httpsConn.setRequestProperty("Cookie", umsRealmCookie);
		httpsConn.setUseCaches(false);
		// With redirects off, a 3xx answer stays visible as its own code and falls outside the
		// success check, so the method returns null.
		httpsConn.setInstanceFollowRedirects(false);

		// Turns a Java locale such as "en_US" into the hyphen form "en-US" used in the
		// Accept-Language header.
		String language = Locale.getDefault().toString();
		String iso639_1_lang = language.replace("_", "-");

		httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);

		String auth = "Bearer " + bearerToken;
		System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken Bearer Token= ");
		httpsConn.setRequestProperty("Authorization", auth);

		httpsConn.connect();
		// Reading the code sends the request and waits for the status line; the message and
		// headers below come from that same response.
		responseCode = httpsConn.getResponseCode();
		System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken responseCode= " + responseCode);

		responseMessage = httpsConn.getResponseMessage();
		System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken getResponseMessage= " + responseMessage);
		headerFields = httpsConn.getHeaderFields();
		// catch 200, 201 and 202
		if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
			// Created only on a 2xx response; every other code leaves token null.
			token = new JSONObject();
			InputStream in = null;
			in = httpsConn.getInputStream();

			if (in == null) {
				System.out.println("Error in response");
			}

			String responseContent = getResponse(in);
			String responseJson = responseContent;

			System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken response received");
			// Strip off extra characters at the start, if any
			while (responseJson.startsWith("{}&&")) {
				responseJson = responseJson.substring(4);
			}
			// The cast requires the body to be a JSON object at the top level.
			JSONObject obj = (JSONObject) JSON.parse(responseJson);
			String securityTokenString = null;
			// The token is kept only when there is no "errors" key, containers.connected converts
			// to the string "true", and a security_token key is present; otherwise only the
			// session cookie is returned.
			if (!obj.containsKey("errors")) {
				if (((JSONObject) obj.get("containers")).containsKey("connected")
						&& ((JSONObject) obj.get("containers")).get("connected").toString().equals(Boolean.toString(true))) {
					if (obj.containsKey("security_token")) {
						securityTokenString = obj.get("security_token").toString();
						token.put("securityToken", securityTokenString);
						System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken securityToken= ");
					}

				}
			}

			if (headerFields != null) {
				String jSessionID = "";
				// A response without Set-Cookie headers is treated as an empty list, so jSessionID
				// ends up as "".
				List<String> cookieList = headerFields.get("Set-Cookie");
				if (cookieList == null) {
					cookieList = Collections.emptyList();
				}
				for (String cookie : cookieList) {
					if (cookie.contains("JSESSIONID")) {
						// The first matching cookie is added without a separator and later ones
						// are prefixed with "; ". For example, "JSESSIONID=a; Path=/" and then
						// "JSESSIONID=b" give "JSESSIONID=a; Path=/; JSESSIONID=b".
						jSessionID = (jSessionID.length() > 2 ? jSessionID + "; " : jSessionID) + cookie;
					}
				}
				token.put("jSessionID", jSessionID);
				System.out.println("RESTHttpsURLConnection getNavigatorSecurityToken jSessionID= ");
			}
		}

		return token;
	}

	@Override
	public String getBearerToken(String umsURL) throws Exception {

		String bearerToken = null;
		URL openIDUrl = new URL(umsURL);

		LOGGER.info("UMS URL : " + umsURL);

		httpsConn = (HttpsURLConnection) openIDUrl.openConnection();
		httpsConn.setRequestMethod("GET");
		httpsConn.setUseCaches(false);
		httpsConn.setInstanceFollowRedirects(false);

		String language = Locale.getDefault().toString();
		String iso639_1_lang = language.replace("_", "-");

		httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);

		// username and password part goes here
		String userCredentials = username + ":" + password;
		// The credentials are joined as "user:password", encoded as UTF-8 bytes and then Base64,
		// following the HTTP Basic scheme.
		String encodedString = Base64.getEncoder().encodeToString(userCredentials.getBytes("UTF-8"));
		LOGGER.info("Encodded userName : ");
		String basicAuth = "Basic " + encodedString;

		httpsConn.setRequestProperty("Authorization", basicAuth);

		httpsConn.connect();

		responseCode = httpsConn.getResponseCode();
		LOGGER.info("Response code is: " + responseCode);
		responseMessage = httpsConn.getResponseMessage();
		LOGGER.info("Response Message: " + responseMessage);
		headerFields = httpsConn.getHeaderFields();

		if (responseCode == 302) {
			// get location part
			String location = httpsConn.getHeaderField("Location");
			LOGGER.info("Location : ");

			String location_split[] = location.split("&");
			for (String params : location_split) {
				if (params.contains("access_token")) {
					bearerToken = params.split("=")[1];
					LOGGER.info("Bearer Token successfull retrieved : ");
					break;
				}
			}
		} else if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
			InputStream in = null;
			in = httpsConn.getInputStream();

			if (in == null) {
				LOGGER.info("Error in response");
			}

			String responseContent = getResponse(in);
			String responseJson = responseContent;
			LOGGER.info("Response Content : " + responseJson);
			LOGGER.info("Requires to get response code is 302");

		}

		return bearerToken;
	}

	@Override
	public String getBearerToken(String openIDTokenURL, String preAuthURL) throws Exception {

		URL openIDUrl;
		String iamBearerToken = null;
		String bearerToken = null;

		OutputStream os = null;

		openIDUrl = new URL(openIDTokenURL);

		httpsConn = (HttpsURLConnection) openIDUrl.openConnection();

		httpsConn.setRequestMethod("POST");
		httpsConn.setDoOutput(true);

		httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		httpsConn.setUseCaches(false);
		httpsConn.setInstanceFollowRedirects(false);

		String language = Locale.getDefault().toString();
		String iso639_1_lang = language.replace("_", "-");

		httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);

		// Both values are URL-encoded, so a username such as "a b@c" is sent as "a+b%40c"; a null
		// credential becomes the text "null" through String.valueOf.
		String requestBody = "grant_type=password&scope=openid&username=" + URLEncoder.encode(String.valueOf(username), "UTF-8")
				+ "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8");

		// The body is written before the status is read. The finally block closes the stream even
		// if the write throws, and any error from close itself is ignored.
		try {
			os = httpsConn.getOutputStream();
			os.write(requestBody.getBytes("UTF-8"));
			os.flush();
			
		} finally {
			// Close the output stream.
			if(os != null) {
				try {
					os.close();
				} catch (Exception ex) { /* ignore */
				}
			}
		}

		// Reading the status completes the POST; there is no explicit connect call, because
		// getOutputStream already opened the connection.
		responseCode = httpsConn.getResponseCode();
		LOGGER.info("Response code : " + responseCode);
		responseMessage = httpsConn.getResponseMessage();
		LOGGER.info("Response Message : " + responseMessage);

		if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
			InputStream in = httpsConn.getInputStream();

			if (in == null) {
				LOGGER.info("Error in getting access token");
			}

			String responseJson = getResponse(in);
			JSONObject obj = (JSONObject) JSON.parse(responseJson);
			// The first-step token is taken only from a 2xx body that has no "errors" key and does
			// have "access_token"; the other cases are only logged.
			if (!obj.containsKey("errors")) {
				if (obj.containsKey("access_token")) {
					iamBearerToken = obj.get("access_token").toString();
					LOGGER.info("IAM bearer token: ");

				} else {
					LOGGER.info("Error in access token, Response :" + responseJson);
				}

			} else {
				LOGGER.info("Error in getting IAM access token, Response content: " + responseJson);
			}
		}

		// The exchange runs only when the first step produced a non-empty token; otherwise
		// bearerToken stays null.
		if (iamBearerToken != null && !iamBearerToken.isEmpty()) {
			// Exchange the IAM token for the bearer token
			URL authURL = new URL(preAuthURL);
			LOGGER.info("AUTH URL: " + authURL);

			httpsConn = (HttpsURLConnection) authURL.openConnection();

			httpsConn.setRequestMethod("GET");
			httpsConn.setUseCaches(false);
			httpsConn.setInstanceFollowRedirects(false);

			httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);

			// The exchange endpoint receives the username and the first token as custom headers,
			// not as an Authorization header.
			httpsConn.setRequestProperty("username", username);
			httpsConn.setRequestProperty("iam-token", iamBearerToken);

			// makes connection here
			httpsConn.connect();

			responseCode = httpsConn.getResponseCode();

			responseMessage = httpsConn.getResponseMessage();

			headerFields = httpsConn.getHeaderFields();

			if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
				InputStream in = httpsConn.getInputStream();

				if (in == null) {
					LOGGER.info("Error in getting Auth access token");
				}

				String responseJson = getResponse(in);
				JSONObject obj = (JSONObject) JSON.parse(responseJson);
				if (!obj.containsKey("errors")) {
					// This reply uses the camel-case key "accessToken", unlike the "access_token"
					// key read in the first step.
					if (obj.containsKey("accessToken")) {
						bearerToken = obj.get("accessToken").toString();
						LOGGER.info("Bearer Token successfull retrieved : ");
					} else {
						LOGGER.info("Error in access token, Response :" + responseJson);
					}
				}
			} else {
				LOGGER.info("Error in getting access Token, response Code: " + responseCode + " , Response Message: " + responseMessage);
			}
		}
		return bearerToken;
	}

	@Override
	public boolean invoke(String resourceURL, String requestMethod, HashMap<String, List<String>> requestHeaders, String content) throws Exception {
		String methodName = "invoke()";
		String location;

		boolean isSuccessful = false;
		// Starts at 1 and is raised at the end of each pass; the loop test retryCount <= 4 allows
		// passes numbered 1 through 4.
		int retryCount = 1;
		lastResponse = null;

		URL resourceUrl = new URL(resourceURL);
		OutputStream out;

		System.out.println("RESTHttpsURLConnection invoke method entry");
		
		// Copying into a local map means a null argument acts the same as an empty header map.
		HashMap<String, List<String>> effective_requestHeaders = new HashMap<String, List<String>>();

		if (requestHeaders != null) {
			effective_requestHeaders.putAll(requestHeaders);
		}

		do {
			// Open resource URL
			httpsConn = (HttpsURLConnection) resourceUrl.openConnection();

			// Only GET, POST and PUT are matched, in any letter case; any other name leaves the
			// connection's default method, which is GET.
			if (requestMethod.equalsIgnoreCase("GET")) {
				httpsConn.setRequestMethod("GET");
			} else if (requestMethod.equalsIgnoreCase("POST")) {
				httpsConn.setRequestMethod("POST");
				httpsConn.setDoOutput(true);
				httpsConn.setRequestProperty("Content-Type", "application/json");
				// Content-Length is the UTF-8 byte count, not the character count. For example,
				// the content "é" gives 2. It must equal the bytes written after connect, because
				// fixed-length streaming mode enforces the declared size.
				int contentLength = 0;
				if (content != null) {
					byte[] contentbytes = content.getBytes("UTF-8");
					// Set the Content-Length header
					contentLength = contentbytes.length;
				}

				httpsConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
				httpsConn.setFixedLengthStreamingMode(contentLength);

			} else if (requestMethod.equalsIgnoreCase("PUT")) {
				httpsConn.setRequestMethod("PUT");
				httpsConn.setDoOutput(true);
				httpsConn.setRequestProperty("Content-Type", "application/json");
				int contentLength = 0;
				if (content != null) {
					byte[] contentbytes = content.getBytes("UTF-8");
					// Set the Content-Length header
					contentLength = contentbytes.length;
				}

				httpsConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
				httpsConn.setFixedLengthStreamingMode(contentLength);
			}

			httpsConn.setUseCaches(false);
			httpsConn.setInstanceFollowRedirects(false);

			String language = Locale.getDefault().toString();
			String iso639_1_lang = language.replace("_", "-");
			httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);

			// The bearer branch replaces this cookie string with one built from sessionID, so the
			// value computed here is only sent in the second branch.
			String cookie = getCookieString(resourceUrl.toURI());
			// Picks one way to authenticate, in this order: bearer token with session cookie and
			// security_token header, then cookies held for the URL, then Basic credentials.
			if (bearerToken != null) {
				String umsRealmCookie = "InternalUmsRealm=InternalUmsRealm";
				// Joins the session and realm cookies with one separator. "JSESSIONID=x;" becomes
				// "JSESSIONID=x;InternalUmsRealm=InternalUmsRealm", while "JSESSIONID=x" becomes
				// "JSESSIONID=x; InternalUmsRealm=InternalUmsRealm".
				if (sessionID.endsWith(";")) {
					cookie = sessionID + umsRealmCookie;
				} else {
					cookie = sessionID + "; " + umsRealmCookie;
				}

				httpsConn.setRequestProperty("Cookie", cookie);
				httpsConn.setRequestProperty("security_token", securityToken);
				LOGGER.info("Cookie ");
				LOGGER.info("Security_token ");
				String auth = "Bearer " + bearerToken;
				LOGGER.info("authHeader ");
				httpsConn.setRequestProperty("Authorization", auth);

			} else if (cookie != null && !cookie.isEmpty()) {
				httpsConn.setRequestProperty("Cookie", cookie);
				LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookie);
			} else if (username != null && password != null) {
				String userCredentials = username + ":" + password;
				String encodedString = Base64.getEncoder().encodeToString(userCredentials.getBytes("UTF-8"));
				String basicAuth = "Basic " + encodedString;

				LOGGER.info(DebugMessages.AUTH_BASIC_MSG);
				httpsConn.setRequestProperty("Authorization", basicAuth);
			}

			// Caller headers are set after the authentication headers, so a caller-supplied Cookie
			// or Authorization replaces them. Only the first value in each list is sent.
			if (!effective_requestHeaders.isEmpty()) {
				Set<Map.Entry<String, List<String>>> entries = effective_requestHeaders.entrySet();
				Iterator<Map.Entry<String, List<String>>> iter = entries.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, List<String>> entry = iter.next();
					httpsConn.setRequestProperty(entry.getKey(), entry.getValue().get(0));
				}
			}
			// The request properties must be read before connect, since HttpURLConnection refuses
			// to return them once connected. Each header is logged at finest level with its values
			// joined by ", ".
			Map<String, List<String>> headerMap = httpsConn.getRequestProperties();
			Set<Map.Entry<String, List<String>>> entries = headerMap.entrySet();
			for (Map.Entry<String, List<String>> e : entries) {
				String key = e.getKey();
				List<String> valuesList = e.getValue();
				String valuesString = "";
				StringBuffer valuesStringBuffer = new StringBuffer(valuesString);

				if (valuesList == null) {
					valuesStringBuffer.append("null");
				} else {
					Iterator<String> value = valuesList.iterator();
					while (value.hasNext()) {
						if (valuesStringBuffer.length() != 0) {
							valuesStringBuffer.append(", ");
						}

						valuesStringBuffer.append(value.next());
					}

				}

				// now convert onto a string value
				valuesString = valuesStringBuffer.toString();
				LOGGER.finest(DebugMessages.REQUEST_HEADER_MSG + key + " = " + valuesString);
			}

			// The connection is opened first and the body is streamed afterwards; the body is
			// written only when content is not null.
			httpsConn.connect(); // Connect to destination
			// Write the request body, if any
			if (content != null) {
				out = httpsConn.getOutputStream();
				out.write(content.getBytes("UTF-8"));
				out.close();
			}

			responseCode = httpsConn.getResponseCode();
			System.out.println("RESTHttpsURLConnection invoke responseCode= " + responseCode);

			responseMessage = httpsConn.getResponseMessage();
			headerFields = httpsConn.getHeaderFields();
			// Called after every response, including each redirect hop below, so the cookies the
			// hops send come from the responses before them.
			this.storeReturnedCookies(httpsConn);

			// Successful HTTP response code if HTTP 200, 201 or 202
			if (responseCode != 200 && responseCode != 201 && responseCode != 202) {
				// If response code 302 then it is moved temporarily and need to check location header for
				// next location
				// If response code 500 internal server error and it is some random error and can be resolved
				// on re try
				if (responseCode == 302) {
					// Follows up to 10 redirects by hand. The loop stops as soon as a form login
					// or SAML post finishes (responseRedirectPage), or when the code is no longer
					// 302.
					int followupCount = 0;
					boolean responseRedirectPage = false;

					while (!responseRedirectPage && responseCode == 302 && followupCount < 10) {
						location = httpsConn.getHeaderField("Location");

						// Mask the password in the location before logging it.
						String secureloc = location.replace("password%3d" + password, "password%3d******");
						// In the logged copy, the password is masked where it follows
						// "password%3d", the URL-encoded form of "password=".
						LOGGER.info(DebugMessages.REDIRECTION_REQUEST_MSG + secureloc);

						followupCount++;

						// Chooses the redirect handling from the target: a login.fcc form gets a
						// credential POST, a PartnerId URL starts the SAML exchange, and any other
						// Location gets a plain GET with the stored cookies.
						if (location.contains("login.fcc")) {
							// Authentication required so log in
							URL loginUrl = new URL(location);

							LOGGER.finest(DebugMessages.LOGGING_INTO_SM_MSG);

							httpsConn.disconnect();
							httpsConn = (HttpsURLConnection) loginUrl.openConnection();
							httpsConn.setUseCaches(false);
							httpsConn.setInstanceFollowRedirects(false);
							httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);

							httpsConn.setRequestMethod("POST");

							httpsConn.setDoOutput(true); // Need to get output stream to write data

							String msg_body = "USER=" + URLEncoder.encode(username, "UTF-8") + "&PASSWORD=" + URLEncoder.encode(password, "UTF-8") + "&target=" + URLEncoder.encode(resourceURL, "UTF-8");

							int contentLength = 0;
							if (msg_body != null) {
								byte[] contentbytes = msg_body.getBytes();
								// Set the Content-Length header
								contentLength = contentbytes.length;
							}

							httpsConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
							httpsConn.setFixedLengthStreamingMode(contentLength);
							httpsConn.connect();

							// Open stream and send login credentials
							OutputStream oStream = httpsConn.getOutputStream();
							oStream.write(msg_body.getBytes());
							oStream.flush();

							responseCode = httpsConn.getResponseCode();
							System.out.println("RESTHttpsURLConnection invoke moved temp responseCode= " + responseCode);

							responseMessage = httpsConn.getResponseMessage();
							headerFields = httpsConn.getHeaderFields();
							in = httpsConn.getInputStream();
							errorStream = httpsConn.getErrorStream();
							this.storeReturnedCookies(httpsConn);

							// Ends the redirect loop after the login POST whatever code it
							// returned; the outer loop test then decides if the whole request is
							// repeated.
							responseRedirectPage = true;

						} else if (location.contains("PartnerId")) {
							URL partnerIdUrl = null;
							URL wasAuthUrl = null;
							URL acsUrl = null;
							URL loginFormUrl = null;
							URL loginFormActionUrl = null;

							// Starts true and is cleared by any step that does not match the
							// expected redirect chain or page content; only a true value leads to
							// the SAML post.
							boolean responseSAMLLoginPage = true;

							String partnerId = null;

							partnerIdUrl = new URL(location);
							String query = partnerIdUrl.getQuery();

							if (query != null) {
								String[] params = query.split("&");
								for (String param : params) {
									String key = param.split("=")[0];
									if (key.equals("PartnerId")) {
										partnerId = URLDecoder.decode(param.split("=")[1], "UTF-8");
									}
								}
							}

							// Follow redirection
							LOGGER.finest(DebugMessages.FOLLOW_REDIRECT_MSG);

							// First hop: GET the PartnerId URL itself, with the cookies held for
							// it.
							httpsConn.disconnect();
							httpsConn = (HttpsURLConnection) partnerIdUrl.openConnection();
							httpsConn.setUseCaches(false);
							httpsConn.setInstanceFollowRedirects(false);
							httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);
							httpsConn.setRequestMethod("GET");

							cookie = getCookieString(partnerIdUrl.toURI());
							if (cookie != null && !cookie.isEmpty()) {
								httpsConn.setRequestProperty("Cookie", cookie);
								LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookie);
							}
							httpsConn.connect();

							responseCode = httpsConn.getResponseCode();
							System.out.println("RESTHttpsURLConnection invoke partnerId responseCode= " + responseCode);

							responseMessage = httpsConn.getResponseMessage();
							headerFields = httpsConn.getHeaderFields();
							in = httpsConn.getInputStream();
							errorStream = httpsConn.getErrorStream();
							this.storeReturnedCookies(httpsConn);

							// A second 302 is required; its Location is fetched next with a GET.
							if (responseCode == 302) {
								location = httpsConn.getHeaderField("Location");

								wasAuthUrl = new URL(location);
								LOGGER.finest(DebugMessages.REDIRECTION_REQUEST_MSG + location);
								LOGGER.finest(DebugMessages.FOLLOW_REDIRECT_MSG);

								httpsConn.disconnect();
								httpsConn = (HttpsURLConnection) wasAuthUrl.openConnection();
								httpsConn.setUseCaches(false);
								httpsConn.setInstanceFollowRedirects(false);
								httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);
								httpsConn.setRequestMethod("GET");

								cookie = getCookieString(wasAuthUrl.toURI());
								if (cookie != null && !cookie.isEmpty()) {
									httpsConn.setRequestProperty("Cookie", cookie);
									LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookie);
								}

								httpsConn.connect();

								responseCode = httpsConn.getResponseCode();
								responseMessage = httpsConn.getResponseMessage();
								headerFields = httpsConn.getHeaderFields();
								in = httpsConn.getInputStream();
								errorStream = httpsConn.getErrorStream();

								this.storeReturnedCookies(httpsConn);

								if (responseCode == 302) {
									location = httpsConn.getHeaderField("Location");
									loginFormUrl = new URL(location);
									loginFormActionUrl = new URL(loginFormUrl, "j_security_check");

									LOGGER.finest(DebugMessages.LOGGING_INTO_SAML_MSG + loginFormActionUrl.toString());

									httpsConn.disconnect();
									httpsConn = (HttpsURLConnection) loginFormActionUrl.openConnection();
									httpsConn.setUseCaches(false);
									httpsConn.setInstanceFollowRedirects(false);
									httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);

									// Post credentials to the login form (j_security_check)
									httpsConn.setRequestMethod("POST");

									httpsConn.setDoOutput(true);

									// The field names follow the servlet form-login convention.
									// After URL encoding the body is ASCII, so its length matches
									// the bytes written below.
									String msg_body = "j_username=" + URLEncoder.encode(username, "UTF-8") + "&j_password=" + URLEncoder.encode(password, "UTF-8") + "&Submit=Log+In";

									int contentLength = 0;
									if (msg_body != null) {
										byte[] contentbytes = msg_body.getBytes();
										// Set the Content-Length header
										contentLength = contentbytes.length;
									}

									httpsConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
									httpsConn.setFixedLengthStreamingMode(contentLength);

									cookie = getCookieString(loginFormActionUrl.toURI());
									if (cookie != null && !cookie.isEmpty()) {
										httpsConn.setRequestProperty("Cookie", cookie);
										LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookie);
									}

									httpsConn.connect();

									OutputStream samlResponseStream = httpsConn.getOutputStream();
									samlResponseStream.write(msg_body.getBytes());
									samlResponseStream.flush();

									responseCode = httpsConn.getResponseCode();

									responseMessage = httpsConn.getResponseMessage();
									headerFields = httpsConn.getHeaderFields();
									in = httpsConn.getInputStream();
									errorStream = httpsConn.getErrorStream();
									this.storeReturnedCookies(httpsConn);

								} else {
									responseSAMLLoginPage = false;
								}

								// After the credential POST, one more 302 leads to the page that
								// carries the SAML form. A missing input stream there means there
								// is no page to parse.
								if (responseCode == 302) {
									location = httpsConn.getHeaderField("Location");

									LOGGER.finest(DebugMessages.REDIRECTION_REQUEST_MSG + location);
									wasAuthUrl = new URL(location);
									LOGGER.finest(DebugMessages.RETRIEVING_SAMLRESPONSE_TOKEN_MSG);

									httpsConn.disconnect();
									httpsConn = (HttpsURLConnection) wasAuthUrl.openConnection();
									httpsConn.setUseCaches(false);
									httpsConn.setInstanceFollowRedirects(false);
									httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);
									httpsConn.setRequestMethod("GET");
									cookie = getCookieString(wasAuthUrl.toURI());
									if (cookie != null && !cookie.isEmpty()) {
										httpsConn.setRequestProperty("Cookie", cookie);
										LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookie);
									}
									httpsConn.connect();

									responseCode = httpsConn.getResponseCode();
									responseMessage = httpsConn.getResponseMessage();
									headerFields = httpsConn.getHeaderFields();
									in = httpsConn.getInputStream();
									errorStream = httpsConn.getErrorStream();
									this.storeReturnedCookies(httpsConn);

									if (in == null) {
										responseSAMLLoginPage = false;
									}

								} else {
									responseSAMLLoginPage = false;
								}

								if (responseSAMLLoginPage) {
									// Parse the page and fetch the RelayState and SAMLResponse values.
									DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
									dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
									dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
									DocumentBuilder db = dbf.newDocumentBuilder();
									Document dom = db.parse(in);
									Element docEle = dom.getDocumentElement();

									// Get <body> as an element
									NodeList nl = docEle.getElementsByTagName("body");
									// Only the first body, the first div inside it, and that div's
									// input elements are examined.
									Element elBody = (Element) nl.item(0);

									// Under <body>, get <div> as an element
									NodeList divNL = elBody.getElementsByTagName("div");
									Element elDiv = (Element) divNL.item(0);

									// Under <div>, get children <input>
									NodeList inputNL = elDiv.getElementsByTagName("input");
									int inputNLLength = inputNL.getLength();
									// Cleared before the scan so values from an earlier invoke
									// cannot survive; both must be found again, or the SAML post
									// is skipped.
									relayState = null;
									SAMLResponse = null;
									for (int i = 0; i < inputNLLength; i++) {
										Element el = (Element) inputNL.item(i);
										String nameStr = el.getAttribute("name");
										// Check whether the web page content is correctly retrieved
										// If not, the value of "name" will show other than RelayState or SAMLResponse
										if (nameStr.equals("RelayState")) {
											relayState = el.getAttribute("value");
										} else if (nameStr.equals("SAMLResponse")) {
											SAMLResponse = el.getAttribute("value");
										}
									}

									// Signaled error has occurred in the process, Webpage content may have not correctly retrieved
									if (relayState == null || SAMLResponse == null) {
										responseSAMLLoginPage = false;
									}

								}

							} else {
								responseSAMLLoginPage = false;
							}

							// Posts RelayState and SAMLResponse to the PartnerId address and then
							// ends the redirect loop. If any earlier step failed, the loop goes on
							// with the current response code.
							if (responseSAMLLoginPage && partnerId != null) {
								// Open form for sending the SAMLResponse token
								httpsConn.disconnect();

								acsUrl = new URL(partnerId);
								LOGGER.finest(DebugMessages.ACCESS_ACS_MSG + acsUrl.toString());

								httpsConn = (HttpsURLConnection) acsUrl.openConnection();
								httpsConn.setUseCaches(false);
								httpsConn.setInstanceFollowRedirects(false);
								httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);

								// Send SAMLResponse token
								httpsConn.setRequestMethod("POST");
								httpsConn.setDoOutput(true);

								// Both values are URL-encoded, so the default-charset byte count
								// equals the bytes written below.
								String msg_body = "RelayState=" + URLEncoder.encode(relayState, "UTF-8") + "&SAMLResponse=" + URLEncoder.encode(SAMLResponse, "UTF-8");
								int contentLength = 0;
								if (msg_body != null) {
									byte[] contentbytes = msg_body.getBytes();
									// Set the Content-Length header
									contentLength = contentbytes.length;
								}

								httpsConn.setRequestProperty("Content-Length", String.valueOf(contentLength));
								httpsConn.setFixedLengthStreamingMode(contentLength);

								cookie = getCookieString(acsUrl.toURI());
								if (cookie != null && !cookie.isEmpty()) {
									httpsConn.setRequestProperty("Cookie", cookie);
									LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookie);
								}
								httpsConn.connect();

								OutputStream samlResponseStream = httpsConn.getOutputStream();
								samlResponseStream.write(msg_body.getBytes());
								samlResponseStream.flush();

								responseCode = httpsConn.getResponseCode();
								System.out.println("RESTHttpsURLConnection invoke saml responseCode= " + responseCode);

								responseMessage = httpsConn.getResponseMessage();
								headerFields = httpsConn.getHeaderFields();
								in = httpsConn.getInputStream();
								errorStream = httpsConn.getErrorStream();
								this.storeReturnedCookies(httpsConn);

								responseRedirectPage = true;

							}

						} else {
							// call it again and it should get the cookie and check again
							URL loginUrl = new URL(location);

							// Any other redirect gets a GET with the cookies held for its target.
							// If the answer is another 302, the loop repeats with the new
							// Location.
							LOGGER.finest(DebugMessages.FOLLOW_REDIRECT_MSG);

							httpsConn.disconnect();
							httpsConn = (HttpsURLConnection) loginUrl.openConnection();
							httpsConn.setUseCaches(false);
							httpsConn.setInstanceFollowRedirects(false);
							httpsConn.setRequestProperty("Accept-Language", iso639_1_lang);

							httpsConn.setRequestMethod("GET");
							cookie = getCookieString(loginUrl.toURI());
							if (cookie != null && !cookie.isEmpty()) {
								httpsConn.setRequestProperty("Cookie", cookie);
								LOGGER.finest(DebugMessages.AUTH_COOKIE_MSG + cookie);
							}

							httpsConn.connect();
							responseCode = httpsConn.getResponseCode();
							System.out.println("RESTHttpsURLConnection invoke intermediary redirect responseCode= " + responseCode);

							responseMessage = httpsConn.getResponseMessage();
							headerFields = httpsConn.getHeaderFields();
							in = httpsConn.getInputStream();
							errorStream = httpsConn.getErrorStream();
							this.storeReturnedCookies(httpsConn);

						}

						// A connection that is still redirecting is closed before the next hop
						// opens a new one.
						if (responseCode == 302) {
							httpsConn.disconnect();
						}

					} // End while loop for 302 response code
					// Success after redirects needs a 2xx code at the end. A chain that ends on
					// 302, for example after 10 hops, makes the outer loop resend the whole
					// request while passes remain.
					if (responseCode == 200 || responseCode == 201 || responseCode == 202) {
						isSuccessful = true;
					}

				} else {
					// Handles every code that is neither 2xx nor 302. HttpURLConnection throws
					// from getInputStream for error codes, and a FileNotFoundException there means
					// the status was an error such as 404.
					LOGGER.info(DebugMessages.INVOCATION_FAILURE_MSG + responseCode);
					System.out.println("RESTHttpsURLConnection invoke else responseCode= " + responseCode);
					// If in == null, then there was an exception on getInputStream().
					try {
						in = httpsConn.getInputStream();
					} catch (FileNotFoundException fnfe) {
						// FileNotFoundException indicates an error response code (4xx class codes).
						String errorMsg = fnfe.getLocalizedMessage();

						// Remove the password from the message before logging it.
						errorMsg = errorMsg.replace("password=" + password, "password=******");
						// The exception is rebuilt from the masked message so that the logged
						// stack entry does not carry the password.
						fnfe = new FileNotFoundException(errorMsg);
						LOGGER.log(Level.SEVERE, errorMsg, fnfe);
						in = null; // The error details are in the error stream.
					} catch (Exception e) {
						String errorMsg = e.getLocalizedMessage();

						// Remove the password from the message before logging it.
						errorMsg = errorMsg.replace("password=" + password, "password=******");

						LOGGER.log(Level.SEVERE, errorMsg, e);
						in = null;
					}
					// check for where there is an internal error.
					try {
						// The error stream keeps the server's error body for the caller; a failure
						// here is logged and leaves it null.
						errorStream = httpsConn.getErrorStream();
					} catch (Exception e) {
						LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
						errorStream = null;
					}

					// Retries only on 500. The connection is closed before passes 1 to 3 repeat,
					// and the last pass leaves its connection open with in and errorStream set.
					if (retryCount < 4 && responseCode == 500) { // internal server error, do another retry
						LOGGER.finest(DebugMessages.RETRY_CALL_MSG);
						httpsConn.disconnect();
					}
				}
			} else {
				// A direct 2xx response is success on the first try, and its body stream is
				// exposed through in.
				isSuccessful = true;
				in = httpsConn.getInputStream();
			}

			System.out.println("RESTHttpsURLConnection invoke responseCode= " + responseCode);
			System.out.println("RESTHttpsURLConnection invoke retryCount= " + retryCount);
			// Raised after every pass, including passes that succeeded, so the loop test counts
			// attempts and not only failures.
			retryCount++;
		} while ((responseCode == 500 || responseCode == 302) && retryCount <= 4);

		System.out.println("RESTHttpsURLConnection invoke isSuccessful= " + isSuccessful);
		return isSuccessful;
	}

	@Override
	public void disconnect() {
		// httpsConn is null until a request method has run, so this must be called only after one
		// of them.
		httpsConn.disconnect();
	}

}
