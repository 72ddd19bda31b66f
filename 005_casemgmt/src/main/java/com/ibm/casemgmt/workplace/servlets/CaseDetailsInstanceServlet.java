/*
 * Serves a case-details request by working out which case-page service to show for a case and
 * object store, then either forwards to that service or redirects to the solution's test URL. init
 * reads ceURI from ACMRESTConfig.xml in the folder named by the icm.config.folder system property.
 * doGet builds a DomainReference from ceURI, so it relies on init having run. doGet then asks
 * Utils for the solution, case type, solution config and service name, and picks a role itself
 * when none is given. POST gets a plain-text refusal.
 */
package com.ibm.casemgmt.workplace.servlets;

import com.ibm.casemgmt.api.constants.CasePageType;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CaseDetailsInstanceServlet extends HttpServlet {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.workplace.servlets");

	private static final long serialVersionUID = 256L;

	private static final String m_className = "CaseDetailsInstanceServlet";

	private transient ServletContext servletContext;

	/**
	 * Set once in init. It stays null when icm.config.folder is unset or the file has no matching
	 * element, and is passed as is to DomainReference in doGet.
	 */
	private transient String ceURI;

	public void init() throws ServletException {

		CaseMgmtLogger.trace(logger, "CaseDetailsInstanceServlet.init() called."); //$NON-NLS-1$
		String m_method = "init"; //$NON-NLS-1$
		servletContext = getServletConfig().getServletContext();

		InputStream configStream = null;

		// When this property is unset, no stream is opened and init finishes with ceURI still null
		// and no error.
		String icmConfigFolderPath = System.getProperty("icm.config.folder");

		try {
			if (icmConfigFolderPath != null) {
				String fileFullPath = icmConfigFolderPath + File.separator + "ACMRESTConfig.xml";
				// A missing file throws FileNotFoundException here. The catch wraps it in a
				// ServletException, so the servlet fails to initialize.
				configStream = new FileInputStream(fileFullPath);
			}
			if (configStream != null) {
				CaseMgmtLogger.trace(logger, "Parsing config file."); //$NON-NLS-1$
				CaseMgmtLogger.trace(logger, new String[] { m_className, m_method, "got WEB-INF file." });
				ceURI = parseCEURI(configStream);

				CaseMgmtLogger.trace(logger, "Parsed configuration file."); //$NON-NLS-1$

			}
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, m_className + ":" + m_method, e);
			throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0240E.INIT_SERVLET_EXCEPTION", e,
					new Object[] { e.getLocalizedMessage() }));
		} finally {
			// Runs after both success and failure; safeClose skips the null stream left when no
			// folder is configured.
			safeClose(configStream);
			CaseMgmtLogger.exiting(logger, m_className, m_method);
		}
	}

	/**
	 * Closes the stream, logging any failure.
	 *
	 * @param is
	 */
	private void safeClose(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Throwable t) {
				// Close failures are only logged, so they cannot replace an exception already
				// thrown from init's try block.
				CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(t), t);
			}
		}
	}

	private String getCEURI() {
		return ceURI;
	}

	/**
	 * Any parse or I/O error propagates to init's catch and stops startup.
	 */
	private String parseCEURI(InputStream configStream) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the configuration parse.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder parser = factory.newDocumentBuilder();
		Document m_document = parser.parse(configStream);
		Node m_rootNode = m_document.getDocumentElement();
		return getPropertyValue(m_rootNode, "com.ibm.ecm.acm.bootstrap.ceuri");
	}

	private String getPropertyValue(Node m_rootNode, String property) {
		String value = null;
		// The factory is not namespace-aware, so "arest:" is matched as part of the literal tag
		// name. For example, the ceuri property matches elements named
		// arest:com.ibm.ecm.acm.bootstrap.ceuri.
		NodeList tagList = ((Element) m_rootNode).getElementsByTagName("arest" + ":" + property);

		// Only the first matching element is read. With no match, null is returned.
		if (tagList.getLength() > 0) {
			Node n = tagList.item(0);
			value = ((Element) n).getAttribute("value");
		}

		return value;
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// Unique id for each case details request.
		String requestId = UUID.randomUUID().toString();
		String m_method = "doGet: " + requestId; //$NON-NLS-1$

		CaseMgmtLogger.trace(logger, "doGet called."); //$NON-NLS-1$
		try {
			// Set up the sessions before any object store access.
			Utils.initializeSessions(request);

			String caseId = Utils.getRequiredRequestParameterNonEmptyValue(request, "caseId"); //$NON-NLS-1$
			String targetOsName = Utils.getRequiredRequestParameterNonEmptyValue(request, "TargetObjectStore"); //$NON-NLS-1$
			// Role is optional; if it is null or blank, the loop below chooses one.
			String roleName = request.getParameter("Role");

			ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(ceURI), targetOsName);

			String solutionName = Utils.getSolutionNameFromCase(caseId, targetOSRef);
			String caseTypeName = Utils.getCaseTypeName(caseId, targetOSRef);

			Utils.SolutionConfigObject solConfigObject = Utils.getSolutionConfigObject(targetOSRef, solutionName);

			String cshsServiceName = null;

			// Roles are tried in the order getRoles returns them, and the first with a non-null
			// case-page service name is kept as roleName. If none has one, cshsServiceName stays
			// null and the request takes the redirect branch below.
			if (roleName == null || roleName.trim().length() <= 0) {
				Iterator roleListIterator = Utils.getRoles(targetOSRef, solutionName).iterator();
				while (roleListIterator.hasNext()) {
					String role = (String) roleListIterator.next();
					cshsServiceName = Utils.getCSHSName(caseTypeName, targetOSRef, CasePageType.CASE_PAGE, role);
					if (cshsServiceName != null) {
						roleName = role;
						break;
					}
				}
			} else {
				cshsServiceName = Utils.getCSHSName(caseTypeName, targetOSRef, CasePageType.CASE_PAGE, roleName);
			}
			CaseMgmtLogger.info(logger, new String[] { "cshsServiceName = " + cshsServiceName });
			// Any capitalization of the default service name is replaced by this exact spelling
			// before it goes into the forward path.
			if ("Case Details Default".equalsIgnoreCase(cshsServiceName)) {
				cshsServiceName = "Case Details Default";
			}
			String workflowProjectID = solConfigObject.getworkflowProjectID();
			String solutionPrefix = solConfigObject.getsolutionPrefix();

			// The appended parameter starts with "&", so the test URI is expected to carry a query
			// string already.
			if (cshsServiceName == null || cshsServiceName.trim().length() == 0) {
				String testURL = solConfigObject.getTestSolutionURI();
				testURL = testURL + "&caseGUID=" + URLEncoder.encode(caseId, "UTF-8");
				CaseMgmtLogger.info(logger, new String[] { "Navigator URI to redirect " + testURL });
				response.sendRedirect(testURL);
			} else {
				String id = null;
				// The second "/"-separated segment is the id. For example, "abc/2063x" gives
				// branchID=2063x and "abc/xyz" gives snapshotID=xyz. A value without "/" adds
				// neither parameter.
				if (workflowProjectID.split("/").length > 1) {
					id = workflowProjectID.split("/")[1];
				}

				StringBuffer forwardTo = new StringBuffer();
				forwardTo.append("/executecf?");
				forwardTo.append("processApp=" + solutionPrefix);
				forwardTo.append("&serviceName=" + cshsServiceName);
				if (id != null && id.startsWith("2063")) {
					forwardTo.append("&branchID=" + id);
				} else if (id != null) {
					forwardTo.append("&snapshotID=" + id);
				}

				forwardTo.append("&tw.local.caseId=" + URLEncoder.encode(caseId, "UTF-8"));
				forwardTo.append("&tw.local.tosName=" + URLEncoder.encode(targetOsName, "UTF-8"));

				// Passes the chosen role to the target service as a cookie on the response.
				Cookie ck = new Cookie("roleName", roleName);
				response.addCookie(ck);

				String customContextRoot = Utils.getCustomContextRoot(targetOSRef);
				// A custom root is put in front, so "/bpm" gives "/bpm/teamworks". A null or blank
				// value keeps "/teamworks".
				String contextRoot = "/teamworks";
				if (customContextRoot != null && customContextRoot.trim().length() > 0) {
					contextRoot = customContextRoot.trim() + contextRoot;
				}

				// getContext looks up another web application in the same container. It may return
				// null if cross-context access is off or no application matches.
				ServletContext ctx = getServletContext().getContext(contextRoot);

				CaseMgmtLogger.info(logger, "CSHS URI to forward " + forwardTo);

				// The forward reuses this request and response, so the target receives caseId and
				// tosName as tw.local parameters in the path.
				ctx.getRequestDispatcher(forwardTo.toString()).forward(request, response);
			}

		}

		catch (Exception e) {
			// Every failure, including a failed redirect or forward, reaches the caller only as a
			// wrapped ServletException, with no logging here.
			throw new ServletException(e);
		}

	}

	/**
	 * POST always gets this fixed text reply.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		PrintWriter out = response.getWriter();
		response.setContentType("text/plain"); //$NON-NLS-1$
		out.write("doPost not supported"); //$NON-NLS-1$
		out.close();
	}

}
