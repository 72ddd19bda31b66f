package com.ibm.casemgmt.rest;

import com.ibm.casemgmt.intgimpl.context.AuthenticationContext;
import com.ibm.casemgmt.intgimpl.context.CaseMgmtAuthentication;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * This is a {@link AuthenticationContext} implementation for the rest API 
 * 
 * This {@link AuthenticationContext} implementation extracts authentication
 * information from javax.servlet.http.HttpServletRequest
 * 
 */
public final class HttpRequestAuthenticationContext implements AuthenticationContext {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	/**
	 * Built once in the constructor and returned unchanged by getAuthentication, so later changes
	 * to the request are not seen here.
	 */
	private final CaseMgmtAuthentication cachedCaseAuthHeader;
	
	/**
	 * Construct an {@link AuthenticationContext} implementation.
	 * The implementation will extract the authentication header info that will be returned
	 * by {@link #getAuthentication()}.  The authentication context methods
	 * {@link #getPassword()}
	 * {@link #getUsername()}
	 * {@link #getSPNEGOToken()}
	 * are not supported. To obtain the authentication header call the method
	 * {@link #getAuthentication()} 
	 * @param request
	 */
	public HttpRequestAuthenticationContext(HttpServletRequest request){
		  List<CaseMgmtAuthentication.Header> clientRequestHeaders = new ArrayList<CaseMgmtAuthentication.Header>();
		  // add the Authorization header
		  String clientAuthHeader = request.getHeader("Authorization");
		  // Only the Authorization header is captured. When it is absent the header list stays
		  // empty rather than null.
		  if (clientAuthHeader != null)
		  {
			  CaseMgmtLogger.trace(logger, "Capturing for authentication header: Authorization");
			  clientRequestHeaders.add(new CaseMgmtAuthentication.Header("Authorization", clientAuthHeader));
		  }  
		  else
		  {
			  if(logger.isTraceEnabled())
			  {
				  CaseMgmtLogger.trace(logger, "No Authentication header to capture");
			  }
		  }
		  
		  // add the cookies
		  List<com.ibm.casemgmt.intgimpl.context.CaseMgmtAuthentication.Cookie> clientCaseCookies = 
			  new ArrayList<com.ibm.casemgmt.intgimpl.context.CaseMgmtAuthentication.Cookie>();
		  // The servlet API returns null, not an empty array, when the request carries no cookies.
		  // The check below leaves the cookie list empty in that case.
		  javax.servlet.http.Cookie[] clientHttpCookies = request.getCookies();
		  if (clientHttpCookies != null)
		  {
			  for (int index=0; index<clientHttpCookies.length; index++)
			  {
				  javax.servlet.http.Cookie clientCookie = clientHttpCookies[index];
				  // Only the cookie name is traced; the value is never logged.
				  CaseMgmtLogger.trace(logger, "Capturing the cookie: " + 
						  clientCookie.getName());
				  clientCaseCookies.add(new com.ibm.casemgmt.intgimpl.context.CaseMgmtAuthentication.Cookie(clientCookie.getName(), clientCookie.getValue()));
			  }
		  }
		  
		  // create an AuthenticationContext using the Http Request context
		  CaseMgmtAuthentication caseAuthHeader = new CaseMgmtAuthentication(clientRequestHeaders, clientCaseCookies);
		  cachedCaseAuthHeader = caseAuthHeader;
	}

	/**
	 * Get the authentication header based on the servlet request context
	 */
	public CaseMgmtAuthentication getAuthentication() {
		return cachedCaseAuthHeader;
	}

	/**
	 * Not supported
	 */
	public String getPassword() {
		// Credentials are carried only as the captured header and cookies from getAuthentication,
		// so this and the other getters always return null.
		return null;
	}

	/**
	 * Not supported
	 */
	public String getUsername() {
		return null;
	}

	/**
	 * Not Supported
	 */
	public String getSPNEGOToken() {
		return null;
	}
}
