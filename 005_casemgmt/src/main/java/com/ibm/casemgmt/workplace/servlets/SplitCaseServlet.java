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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Servlet that shows split case details.
 * If a CSHS service is defined for the case split page of the case type, the request is
 * forwarded to it in the teamworks context; otherwise the user is redirected to the
 * Navigator URI of the solution.
 * It can also show the Audit History and Diagram pages of split parts.
 */
public class SplitCaseServlet extends HttpServlet {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.workplace.servlets");

    private static final long serialVersionUID = 256L;
    private static final String m_className = "SplitCaseServlet";
    private transient ServletContext servletContext;
    /**
     * This is set once in init and only read afterwards by request threads.
     */
    private transient String ceURI = null;

    @Override
    public void init() throws ServletException
    {
        CaseMgmtLogger.trace(logger,"SplitCaseServlet.init() called.");
        final String m_method = "init";
        InputStream configStream = null;
        servletContext = getServletConfig().getServletContext();
        String icmConfigFolderPath = System.getProperty("icm.config.folder");
        try
        {
            // The config file is read only when the icm.config.folder system property is set.
            // Otherwise ceURI stays null for every request.
            if (icmConfigFolderPath != null)
                configStream = new FileInputStream(icmConfigFolderPath + File.separator + "ACMRESTConfig.xml");
            if (configStream != null)
            {
                CaseMgmtLogger.trace(logger, "Parsing config file.");
                CaseMgmtLogger.trace(logger, m_className, m_method, "got WEB-INF file.");
                ceURI = parseCEURI(configStream);
                CaseMgmtLogger.trace(logger,"Parsed configuration file.");
            }
        }
        catch (Exception e)
        {
            CaseMgmtLogger.error(logger, m_className + ":" + m_method, e);
            // Any failure to open or parse the config stops servlet initialisation.
            throw new ServletException(ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0240E.INIT_SERVLET_EXCEPTION", e, new Object[] {e.getLocalizedMessage()}));
        }
        finally
        {
            // The stream is closed whether parsing succeeded or threw.
            safeClose(configStream);
            CaseMgmtLogger.exiting(logger, m_className, m_method);
        }
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
    {
        // GET is handled exactly like POST.
        doPost(request, response);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
    {
        // Get parameters from request
        try
		{
			Utils.initializeSessions(request);
			String actionValue = "SplitCase";
	        // These three parameters must be present and non-empty for every action, including
	        // AuditHistory and ViewDiagram.
	        String caseId = Utils.getRequiredRequestParameterNonEmptyValue(request, "caseId");
	        String targetOsName = Utils.getRequiredRequestParameterNonEmptyValue(request, "TargetObjectStore");
	        String caseTypeName = Utils.getRequiredRequestParameterNonEmptyValue(request, "CaseType");
	        String processID = null;

	        //These are needed when processing audithistory and viewDiagram actions
			String action = Utils.getRequiredRequestParameter(request, "Action");
			// Action is optional. Without it, or with any value other than the two below, the
			// request is treated as SplitCase, and processID is read only when Action is given.
			if(action != null)
			{
				processID = Utils.getRequiredRequestParameter(request, "processID");
				if("AuditHistory".equals(action))
					actionValue = "AuditHistory";
				else if("ViewDiagram".equals(action))
					actionValue = "ViewDiagram";
			}

        	ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(ceURI), targetOsName);

			// The branches are mutually exclusive, and each one ends in exactly one forward or
			// redirect.
			if("SplitCase".equalsIgnoreCase(actionValue))
			{
			    //Get solution name first to get to the solution prefix and solution config object.
			    String solutionName = Utils.getSolutionNameFromCase(caseId, targetOSRef);
			    Utils.SolutionConfigObject solConfigObject = Utils.getSolutionConfigObject(targetOSRef, solutionName); 
			    //Get CSHS service name.
				String cshsServiceName = Utils.getCSHSName(caseTypeName, targetOSRef,CasePageType.CASE_SPLIT_PAGE,null);
				String workflowProjectID = solConfigObject.getworkflowProjectID();
				//Get solution prefix info for CSHS or Navigator URI.
				String solutionPrefix = solConfigObject.getsolutionPrefix();
				//If a CSHS service is defined for the case type
				if(cshsServiceName != null && cshsServiceName.trim().length() != 0)
				{
					// id is the second '/'-separated segment of the workflow project ID, or null
					// when there is no '/'; "abc/2063x/y" gives "2063x".
					String id = (workflowProjectID.split("/").length>1)?workflowProjectID.split("/")[1]:null;
					StringBuffer forwardTo = new StringBuffer();
					forwardTo.append("/executecf?");
					forwardTo.append("processApp="+solutionPrefix);
					forwardTo.append("&serviceName="+cshsServiceName);
					//Check whether it is a branch or snapshot
					if(id != null && id.startsWith("2063"))
		        		forwardTo.append("&branchID="+id);
					else if(id != null)
		        		forwardTo.append("&snapshotID="+id);
					// The case values are URL-encoded as UTF-8 so that spaces or '&' in them do
					// not split the forwarded query string.
					forwardTo.append("&tw.local.caseType="+encodeParam(caseTypeName));
					forwardTo.append("&tw.local.caseId="+encodeParam(caseId));
					forwardTo.append("&tw.local.tosName="+encodeParam(targetOsName));
					System.out.println(forwardTo.toString());
					//Obtain the custom context root path
					String customContextRoot = Utils.getCustomContextRoot(targetOSRef);
					String contextRoot = "/teamworks";
					// A custom root is trimmed and put in front of the fixed path, so " /custom "
					// becomes "/custom/teamworks".
					if(customContextRoot != null && customContextRoot.trim().length() > 0)
						contextRoot = customContextRoot.trim() + contextRoot;					
					// The request is handed to another web application on the same container,
					// located by its context path.
					ServletContext ctx = getServletContext().getContext(contextRoot);	
					CaseMgmtLogger.info(logger, "CSHS URI to forward "+forwardTo);
					ctx.getRequestDispatcher(forwardTo.toString()).forward(request,response);
				}
				else
				{
					//No CSHS service is defined for the case type,
					//so redirect to the Navigator URI where the Case Parts list view is hosted
					String testURL = solConfigObject.getMashupServerURI();
					// This appends with '&', so the mashup server URI must already carry a query
					// string.
					testURL += "&feature=Cases&action=SplitCase&tos="+encodeParam(targetOsName)+"&solution="+solutionPrefix+"&caseGUID="+encodeParam(caseId)+"&caseType="+encodeParam(caseTypeName);
					CaseMgmtLogger.info(logger, "Navigator URI to redirect "+testURL);
					response.sendRedirect(testURL);
				}
			}
			//If audit history link for one of the split parts to be shown, forward to processAudit.do in the portal context.
	    	else if("AuditHistory".equalsIgnoreCase(actionValue))
			{
	    		String forwardTo = "/jsp/processAudit.do?bpdInstanceId="+encodeParam(processID);	    		
	    		String customContextRoot = Utils.getCustomContextRoot(targetOSRef);
				String contextRoot = "/portal";
				if(customContextRoot != null && customContextRoot.trim().length() > 0)
					contextRoot = customContextRoot.trim() + contextRoot;					
	    		ServletContext ctx = getServletContext().getContext(contextRoot);
	    		CaseMgmtLogger.info(logger, "AuditHistory URI to forward "+forwardTo);
	    		ctx.getRequestDispatcher(forwardTo.toString()).forward(request,response);
			}
			//If diagram view for one of the split parts to be shown, forward to the view process diagram URL.
	    	else if("ViewDiagram".equalsIgnoreCase(actionValue))
			{
	    		String forwardTo = Utils.getViewProcessDiagramURL(targetOSRef)+"&tw.local.processInstanceId="+encodeParam(processID);
	    		String customContextRoot = Utils.getCustomContextRoot(targetOSRef);
				String contextRoot = "/teamworks";
				if(customContextRoot != null && customContextRoot.trim().length() > 0)
					contextRoot = customContextRoot.trim() + contextRoot;					
	    		ServletContext ctx = getServletContext().getContext(contextRoot);	
	    		CaseMgmtLogger.info(logger, "ViewDiagram URI to forward "+forwardTo);
				ctx.getRequestDispatcher(forwardTo.toString()).forward(request,response);
			}
		}
		catch (Exception e)
		{
			// Every failure, including missing parameters, reaches the container as a
			// ServletException.
			throw new ServletException(e);
		}
    }

	private void safeClose(InputStream is)
	{
		if (is != null)
		{
			try
			{
				is.close();
			}
			catch (Throwable t)
			{
				// Close failures are logged and swallowed, so they never replace an exception
				// already thrown from init.
				CaseMgmtLogger.warn(logger,CaseMgmtException.getEffectiveExceptionMessage(t), t);
			}
		}
	}

	private String getCEURI()
	{
		return ceURI;
	}

	private static String encodeParam(String value) throws UnsupportedEncodingException
	{
		// Null passes through unchanged instead of being encoded.
		return (value == null) ? null : URLEncoder.encode(value, "UTF-8");
	}

	private String parseCEURI(InputStream configStream)	throws ParserConfigurationException, SAXException, IOException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from the config file
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder parser = factory.newDocumentBuilder();
		Document m_document =  parser.parse(configStream);
		Node m_rootNode = m_document.getDocumentElement();
		return getPropertyValue(m_rootNode, "com.ibm.ecm.acm.bootstrap.ceuri");
	}

	private String getPropertyValue(Node m_rootNode, String property)	{
		String value = null;
		// The tag name is matched with its "arest:" prefix as written, and only the first matching
		// element is read. If there is no such element, the result is null.
		NodeList tagList = ((Element) m_rootNode).getElementsByTagName("arest:"+property);
		if(tagList.getLength() > 0)
		{
			Node n = tagList.item(0);
			value = ((Element) n).getAttribute("value");
		}
		return value;
	}
}
