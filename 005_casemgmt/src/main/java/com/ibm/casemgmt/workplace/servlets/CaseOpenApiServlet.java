/*
 * Serves an OpenAPI document by forwarding each GET request to the /caseOpenApiDocs.json resource
 * of this web application. init looks up the dispatcher once and keeps it in a field, so doGet
 * depends on init having run first. POST gets a fixed plain-text refusal.
 */
package com.ibm.casemgmt.workplace.servlets;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaseOpenApiServlet extends HttpServlet {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.workplace.servlets");

	private static final long serialVersionUID = 256L;

	private static final String m_className = "CaseOpenApiServlet";

	private transient ServletContext servletContext;

	/**
	 * Set once in init and shared by every GET request. getRequestDispatcher may return null if
	 * the container cannot provide a dispatcher for the path.
	 */
	private RequestDispatcher openApiDocsJson;

	public void init() throws ServletException {

		CaseMgmtLogger.trace(logger, "CaseOpenApiServlet.init() called."); //$NON-NLS-1$
		String m_method = "init"; //$NON-NLS-1$
		servletContext = getServletConfig().getServletContext();

		try {
			openApiDocsJson = servletContext.getRequestDispatcher("/caseOpenApiDocs.json");
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, m_className + ":" + m_method, e);
			throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0240E.INIT_SERVLET_EXCEPTION", e,
					new Object[] { e.getLocalizedMessage() }));
		} finally {
			CaseMgmtLogger.exiting(logger, m_className, m_method);
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		CaseMgmtLogger.trace(logger, "CaseOpenApiServlet.doGet() called."); //$NON-NLS-1$
		String m_method = "doGet"; //$NON-NLS-1$
		servletContext = getServletConfig().getServletContext();

		try {
			// The container's handling of the forwarded path supplies the response body and
			// content type.
			openApiDocsJson.forward(request, response);
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, m_className + ":" + m_method, e);
			// Forward failures are logged and rethrown using the same message key as init's
			// startup failure.
			throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0240E.INIT_SERVLET_EXCEPTION", e,
					new Object[] { e.getLocalizedMessage() }));
		} finally {
			CaseMgmtLogger.exiting(logger, m_className, m_method);
		}
	}

	/**
	 * POST is not served; the client gets a short text message instead.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		PrintWriter out = response.getWriter();
		response.setContentType("text/plain"); //$NON-NLS-1$
		out.write("doPost not supported"); //$NON-NLS-1$
		out.close();
	}

}
