/*
 * Caches FileNet VWSession objects as attributes of the request's HTTP session, under a key built
 * from every cookie on the request plus the connection point name. The constructor builds that key
 * prefix once and forces an HTTP session to exist. doGetVWSession and doPutVWSession then reuse
 * the prefix and never create a session: a get returns null and a put does nothing when there is
 * none. Each put also records its key in a fixed attribute, so the next put under a different key
 * removes the earlier entry.
 */
package com.ibm.casemgmt.rest;

import com.ibm.casemgmt.api.context.BaseVWSessionCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stores FileNet VWSession objects in servlet request HTTP session
 *
 */
public final class HttpVWSessionCache extends BaseVWSessionCache {

	private final HttpServletRequest request;
	private final String callKeyPreamble;
	private final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	/**
	 * 
	 * @param request: the servlet request
	 */
    public HttpVWSessionCache(HttpServletRequest request) {
		// The prefix is fixed from the cookies seen at construction, so a request that carries
		// different cookie names or values builds a different key and misses an entry stored by an
		// earlier request.
		this.callKeyPreamble = constructCallKeyPreamble(request);
		// Passing true creates the session here, so the later getSession(false) calls find one
		// instead of returning null.
		HttpSession myhttpsession = request.getSession(true);
		if (myhttpsession != null)
		{
			CaseMgmtLogger.trace(logger, "HttpVWSessionCache, getSession() Session ID: " +  myhttpsession.getId());
		}
		else
		{
			CaseMgmtLogger.trace(logger, "HttpVWSessionCache, getSession() Session ID is null");
		}
		this.request = request;		
	}

	private static String constructCallKeyPreamble(HttpServletRequest request) {
		StringBuffer buf = new StringBuffer();
		buf.append("com.ibm.casemgmt.rest.ACMREST.VWSession")
		   .append('.');

		Cookie[] reqCookies = request.getCookies();
		// A null cookie array counts as zero cookies, and the prefix then ends in two dots.
		int nCookies = (reqCookies == null) ? 0 : reqCookies.length;
		for (int i = 0; i < nCookies; i++) {
			// Example: a single cookie JSESSIONID=abc yields
			// "com.ibm.casemgmt.rest.ACMREST.VWSession.##Cookie:JSESSIONID_CK_=_CK_abc." before
			// the connection point is appended.
			buf.append("##").append("Cookie:")
			   .append(reqCookies[i].getName())
			   .append("_CK_=_CK_")
			   .append(reqCookies[i].getValue());
		}

		buf.append('.');
		return buf.toString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.api.context.BaseVWSessionCache#doGetVWSession(java.lang.String, java.lang.String)
	 */
	@Override
	protected VWSession doGetVWSession(String ceURI, String connectionPoint) {
		// The key must be built exactly as in doPutVWSession, or stored sessions are never found
		// again.
		String key = callKeyPreamble + connectionPoint;
		HttpSession myhttpsession = request.getSession(false);
		
		VWSession vsSession = null; 
		if (myhttpsession != null)
		{
			CaseMgmtLogger.trace(logger, "doGetVWSession Session ID: " +  myhttpsession.getId());
			vsSession = (VWSession) myhttpsession.getAttribute(key);
			if (vsSession != null)
			{
				// A VWException thrown while reading the connection point name is only logged, and
				// the cached session is still returned.
				try
				{
					CaseMgmtLogger.trace(logger, "doGetVWSession vsSession ConnPtName: " +  vsSession.getConnectionPointName());		
				}
				catch (VWException vwe)
				{
					CaseMgmtLogger.error(logger, "doGetVWSession exception: " + vwe.getLocalizedMessage());
				}
			}
			else
			{
				CaseMgmtLogger.trace(logger, "doGetVWSession vsSession is null");
			}
		}
		else
		{
			CaseMgmtLogger.trace(logger, "doGetVWSession httpSession is null");
		}
		return vsSession;
	}

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.api.context.BaseVWSessionCache#doPutVWSession(java.lang.String, java.lang.String, filenet.vw.api.VWSession)
	 */
	@Override
	protected void doPutVWSession(
		String ceURI,
		String connectionPoint,
		VWSession vsSess)
	{
		String key = callKeyPreamble + connectionPoint;
		HttpSession httpSession = request.getSession(false);
		if (httpSession != null)
		{
			CaseMgmtLogger.trace(logger, "doPutVWSession Session ID: " +  httpSession.getId());
			httpSession.setAttribute(key, vsSess);
			String prevKey = (String) httpSession.getAttribute("com.ibm.casemgmt.rest.ACMREST.VWSession.prevKey");
			// drop the previously cached session unless it is the one just stored
			if (null != prevKey && !prevKey.equals(key))
			{
				httpSession.removeAttribute(prevKey);
			}
			// Storing the current key lets the next put under a different prefix or connection
			// point evict this entry.
			httpSession.setAttribute("com.ibm.casemgmt.rest.ACMREST.VWSession.prevKey", key);
		}
		else
		{
			CaseMgmtLogger.trace(logger, "doPutVWSession Session is null");
		}
	}
	
}
