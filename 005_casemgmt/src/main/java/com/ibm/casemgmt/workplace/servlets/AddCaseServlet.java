/*
 * Sends a request to create a case either to a CSHS page on a BPM server or to a Navigator case
 * creation page. At start-up, init reads a CE URI from ACMRESTConfig.xml and stores it in ceURI,
 * and every later request uses that field to build its object store reference. doPost reads the
 * CaseType and TargetObjectStore parameters and gets the solution, its configuration, the CSHS
 * name and the user's roles through Utils. It then redirects or forwards. GET requests take the
 * same path.
 */
package com.ibm.casemgmt.workplace.servlets;

import com.ibm.aspectj.advices.ACMRestLoggingAspect;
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
import java.net.URLEncoder;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 *          initializing from the ACMRESTConfig.xml
 *          
 *         doPost() looks at:
 *         	- CaseType: the Case Type for the case to be created 
 *         	- TargetObjectStore: the Object Store to use for case creation
 *         based on the Case Type and TargetObjectStore, it forwards to the 
 *         CSHS case creation page on the BPM server if one is defined, 
 *         otherwise it redirects to the Navigator case creation page.
 *         
 */
public class AddCaseServlet extends HttpServlet {


	//	Class constants
	
	/**
	 * Logger for this class
	 */
	@SuppressWarnings("unused")
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.workplace.servlets");

	@SuppressWarnings("unused")
	private static final long serialVersionUID = 256L;

	private static final String m_className = "CaseDetailsInstanceServlet";

	//Member variables
	private transient ServletContext servletContext;
	/**
	 * Set once in init and only read afterwards. It stays null if the config folder property is
	 * unset or the file has no matching element.
	 */
	private transient String ceURI;
	
	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	@Override
	public void init() throws ServletException {

		CaseMgmtLogger.trace(logger, new String[]{"AddCaseInstanceServlet.init() called."});
		String m_method = "init";
		servletContext = this.getServletConfig().getServletContext();

		//Read the configuration from the file system
		InputStream configStream = null;
		// If this system property is absent, no file is opened and init finishes without error,
		// leaving ceURI null.
		String icmConfigFolderPath = System.getProperty("icm.config.folder");
		try
		{
			// A missing or unreadable file makes FileInputStream throw, and the catch below turns
			// that into a ServletException, so the servlet fails to start.
			if (icmConfigFolderPath != null)
			  configStream = new FileInputStream(icmConfigFolderPath + File.separator + "ACMRESTConfig.xml");

			if(configStream != null){
			  CaseMgmtLogger.trace(logger, new String[]{"Parsing config file."});
			  CaseMgmtLogger.trace(logger, new String[]{m_className, m_method, "got WEB-INF file."});
			  ceURI = parseCEURI(configStream);
			  CaseMgmtLogger.trace(logger, new String[]{"Parsed configuration file."});
			}
		}
		catch(Exception e)
		{
			// The localized message is passed as the parameter of the A0240E message that wraps
			// the cause.
			Object[] params = new Object[]{e.getLocalizedMessage()};
			CaseMgmtLogger.error(logger, m_className + ":" + "init", e);
			throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                                              "A0240E.INIT_SERVLET_EXCEPTION", e, params));
		}
		finally
		{
			// Runs on success and on failure, so the stream is closed even when parsing throws.
			// safeClose accepts null for the case where no file was opened.
			safeClose(configStream);
			CaseMgmtLogger.exiting(logger, m_className, "init");
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException 
	{
		// GET and POST share one handler, so a plain link can also start case creation.
		doPost(request, response);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException 
	{

		try {
			// Both parameters must be present and non-empty, or the Utils call fails before any
			// lookup runs.
			Utils.initializeSessions(request);		
			//get case type
			String caseType = Utils.getRequiredRequestParameterNonEmptyValue(request, "CaseType");	
			//get tosName
			String targetOsName = Utils.getRequiredRequestParameterNonEmptyValue(request, "TargetObjectStore");

			// Depends on init having set ceURI. Every request uses the same domain URI.
			ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(ceURI), targetOsName);

			//look up the solution of the case type
			String solutionName = Utils.getSolutionNameFromCaseType(caseType, targetOSRef);
			Utils.SolutionConfigObject solConfigObject = Utils.getSolutionConfigObject(targetOSRef, solutionName);

			//look for CSHS for creation page, and if not found then forward to Navigator
			String cshsServiceName = Utils.getCSHSName(caseType, targetOSRef, CasePageType.CASE_CREATION_PAGE, null);

			// Get first role
			String roleName = null;        	
			// Only the first role returned is used. A user with no role in the solution gets the
			// exception below, wrapped as a ServletException.
			Iterator roleListIterator = Utils.getRoles(targetOSRef, solutionName).iterator();
			if(roleListIterator.hasNext()){
				roleName = (String)roleListIterator.next();
			}
			if(roleName == null){
				throw new Exception("User needs to be part of a role to create a case of type "
						+ caseType + ". Ensure that the user belongs to a Role that is defined in the Solution " + solutionName);
			}
			String workflowProjectID = solConfigObject.getworkflowProjectID() ;
			String solutionPrefix = solConfigObject.getsolutionPrefix();
			//forward to creation page on either BPM server or Navigator
			if (cshsServiceName == null || cshsServiceName.trim().length() == 0){
				// An absent or blank CSHS name selects this branch, which redirects the browser to
				// the solution's mashup server URI with Navigator query parameters appended.
				String testURL = solConfigObject.getMashupServerURI();
				testURL = testURL + "&feature=Cases&action=AddCase&tos=" + URLEncoder.encode(targetOsName, "UTF-8") + "&solution=" + solutionPrefix + "&caseType=" + URLEncoder.encode(caseType, "UTF-8");

				CaseMgmtLogger.info(logger, new String[]{"Navigator URI to redirect" + " " + testURL});
				response.sendRedirect(testURL);
			} else {
				// Takes the part after the first slash. For example, "abc/xyz" gives "xyz", while
				// a value with no slash gives null and adds neither ID parameter.
				String id = (workflowProjectID.split("/").length > 1) ? workflowProjectID.split("/")[1]:null;

				StringBuffer forwardTo = new StringBuffer();
				forwardTo.append("/executecf?");
				forwardTo.append("processApp=" + solutionPrefix);
				forwardTo.append("&serviceName=" + cshsServiceName);
				// An ID beginning with 2063 is sent as branchID, and any other ID as snapshotID.
				if (id != null && id.startsWith("2063")){
					forwardTo.append("&branchID=" + id);
				} else if (id != null) {
					forwardTo.append("&snapshotID=" + id);
				}
				forwardTo.append("&tw.local.caseType=" + URLEncoder.encode(caseType, "UTF-8"));
				forwardTo.append("&tw.local.tosName=" + URLEncoder.encode(targetOsName, "UTF-8"));
				System.out.println(forwardTo.toString());
				// A non-blank custom root is trimmed and placed in front of the default. For
				// example, " /bpm " becomes "/bpm/teamworks".
				String customContextRoot = Utils.getCustomContextRoot(targetOSRef);
				String contextRoot = "/teamworks";
				if (customContextRoot != null && customContextRoot.trim().length() > 0){
					contextRoot = customContextRoot.trim() + contextRoot;
				}
				// Forwards within the server to another web application's context, so the browser
				// URL does not change, unlike the redirect branch.
				ServletContext ctx = getServletContext().getContext(contextRoot);
				CaseMgmtLogger.info(logger, new String[]{"CSHS URI to forward" + " " + forwardTo});
				ctx.getRequestDispatcher(forwardTo.toString()).forward(request, response);	
			}
		} catch (Exception e) {
			// Parameter, lookup, role and dispatch failures all reach the container as one
			// ServletException.
			throw new ServletException(e);
		}
	}

	//	 Utility routines

	private void safeClose(InputStream is)
	{
		// Null is allowed because init calls this even when no file was opened.
		if(is != null)
		{
			try
			{
				is.close();
			}
			catch(Throwable t)
			{
				// A failure to close is only logged, so it cannot replace an exception already
				// thrown in init.
				CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(t), t);
			}
		}
	}

	/**
	 * Get the CE URI
	 * @return the CE URI read from the configuration file
	 */
	private String getCEURI(){
		return ceURI;
	}

	/**
	 * parse the configuration file
	 */
	private String parseCEURI(InputStream configStream)
			throws ParserConfigurationException, SAXException, IOException
			{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// External general and parameter entities, XInclude and entity expansion are all turned
		// off before the builder is created. Setting them afterwards would not affect this parser.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder parser = factory.newDocumentBuilder();
		Document m_document = parser.parse(configStream);
		Node m_rootNode = m_document.getDocumentElement();

		// Only this one property is read from the whole document.
		String retVal = getPropertyValue(m_rootNode, "com.ibm.ecm.acm.bootstrap.ceuri");
		return retVal;
			}

	private String getPropertyValue(Node m_rootNode, String property) {

		String value = null;
		// Matches elements named with the literal "arest:" prefix anywhere under the root element.
		NodeList tagList = ((Element)m_rootNode).getElementsByTagName("arest:"+property);
		if (tagList.getLength() > 0){
			Node node = tagList.item(0);
			// Only the first match counts. If that element lacks a value attribute, DOM returns an
			// empty string rather than null. The method returns null only when no element matches.
			value = ((Element)node).getAttribute("value");
		}
		return value;
	}
}
