package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.AuditTrail;
import com.ibm.casemgmt.rest.IACMResourceResponse;

import java.io.IOException;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Handler that reports the code source location and class loader of a given class,
 * to help in debugging classloader/class versioning issues.
 */
public class TraceClassloader extends BaseHandler
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	protected final static String m_className = "TraceClassloader";
	
	// This constant represents the HTTP request parameter for the
	// fully-qualified name of  the class you want to load.
	private static final String CLASS_NAME = "classname";
	
	/**
	 * Helper function which attempts to load the given class, query it's
	 * ClassLoader object and return the results of its toString() method
	 * as a String.
	 * @param className		The full-package name of the class for which to
	 * 						retrieve the ClassLoader information.
	 * @return the class loader description, or an error message if it could not be retrieved
	 */
	private static String getClassLoaderInfo(final String className)
	{
		final String fClassName = className;
		// Runs the lookup under this class's own protection domain, so callers further up the
		// stack need no class-loading permission when a security manager is active.
		String result = (String) AccessController.doPrivileged( new PrivilegedAction() {
		       public Object run() {
		    	   if (fClassName != null) {
						// forName with false loads the class without running its static
						// initializers. Bootstrap classes report a null loader, so toString()
						// throws and the failure text is returned instead.
						try {
							// when the class is loaded, its loader is returned and toString() method invoked
							// and the result is returned
							return Class.forName(fClassName, false, TraceClassloader.class.getClassLoader()).getClassLoader().toString();
						} catch (Exception ex) {
							
							CaseMgmtLogger.error(logger,"TraceClassloader:getClassLoaderInfo",ex);
							return "Failed to get the class loader info!";
						}
					} else
						return ("Failed to get the class loader info!");
		       }
		    }
		);
		
		return result;
	}
	
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest resourceRequest) throws Exception{
		//
		// No audit required. Cancel auditTrail if one exists.
		//
		AuditTrail.cancel();	
		
		StringBuffer rBuf = new StringBuffer(); // buffer for the return object
		processClassLoaderRequest(resourceRequest, rBuf);
		
		// The body is a full HTML page, not JSON.
		return new com.ibm.casemgmt.rest.TextACMResourceResponse(rBuf.toString(), "text/html");
		        
	}
	
	private void processClassLoaderRequest(ACMResourceRequest resourceRequest, StringBuffer response) throws ServletException, IOException
	{
		// Find out which class we are looking for.
		String className = resourceRequest.getRequestParamOne(CLASS_NAME, "javax.wsdl.WSDLException");
		
		String error = null;
		String classLocation = null;
		String classLoaderInfo = null;
		
		
		// The name is trimmed in place, so the lookup, the echoed form value and the results table
		// all use the trimmed text. A blank name skips the lookup and only the form is rendered.
		if ( className != null && (className = className.trim()).length() != 0)
		{
			try
			{
				// do the simple thing and just try get the code source for the class...
				
				ProtectionDomain pd = Class.forName(className, false, TraceClassloader.class.getClassLoader()).getProtectionDomain();
				
				if (pd != null)
				{
					CodeSource cs = pd.getCodeSource();
					// JDK classes usually have no CodeSource. The error is recorded, and although
					// loader info is still fetched below, the table shows only the error.
					if (cs != null) 
						classLocation = cs.toString();
					else
						error = "No CodeSource found!";
					
					classLoaderInfo = getClassLoaderInfo(className) ;
				}
				else
				{
					error = "No ProtectionDomain found!";
				}
			}
			catch (Throwable t)
			{
				// Throwable also catches linkage errors raised while loading, not just
				// ClassNotFoundException. The text is escaped where it is rendered.
				error = t.toString();
			}
		}

		response.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
		response.append("<html>\n" );
		response.append("<head>\n" );
		response.append("<title>Servlet Container Class Finder</title>\n" );
		response.append("</head>\n" );
		response.append("<body bgcolor=\"#d1d7b3\">\n" );
		response.append("<h2><font color=\"#0000a0\">Servlet Container Class Finder</font></h2>\n" );
		response.append("<p><font color=\"#000000\">Enter the fully-qualified name of a Java class\n" );
		response.append("(e.g. javax.xml.stream.XMLInputFactory) in the field below. The\n" );
		response.append("servlet will attempt to load the class and, if successful, query the\n" );
		response.append("classes' <em>java.security.CodeSource</em> for the location of the class\n" );
		response.append("using the following methods: <pre>\n" );
		response.append("Class.forName(className).getProtectionDomain().getCodeSource()\n" );
		response.append("</pre> </font></p>\n" );
		// The request URI is echoed inside a quoted attribute, so it is escaped like the class
		// name.
		response.append("<form method=\"get\" action=\"" + escapeHtml(resourceRequest.getRequestURI()) + "?classloader=true\">\n");		
		response.append("<p>Class Name: <input type=\"text\" name=\"" + CLASS_NAME + "\"\n" );
		response.append("\tvalue=\"" + (className != null ? escapeHtml(className) : "\n") + "\" size=\"40\" /> <input type=\"submit\"\n" );
		response.append("\tvalue=\"Submit\" /></p>\n" );
		response.append("</form>\n" );

		// The results table appears only after a lookup attempt has produced a location or an
		// error.
		if (classLocation != null || error != null)
		{
			response.append("<table border=\"1\" bgcolor=\"#8080c0\">\n" );
			response.append("\t<caption align=\"top\"><font color=\"#000000\">Search Results</font></caption>\n" );
			response.append("\t<tbody>\n" );
			response.append("\t\t<tr>\n" );
			response.append("\t\t\t<td align=\"right\"><font color=\"#000000\">Class Name:</font></td>\n" );
			response.append("\t\t\t<td><font color=\"#000000\">" + escapeHtml(className) + "</font></td>\n" );
			response.append("\t\t</tr>\n" );
			response.append("\t\t<tr>\n" );
			// An error takes precedence: location and loader rows are shown only when no error was
			// recorded.
			if (error != null)
			{
				response.append("\t\t\t<td align=\"right\"><font color=\"#a00000\">Error:</font></td>\n" );
				response.append("\t\t\t<td><font color=\"#a00000\">" + escapeHtml(error) + "</font></td>\n" );
			}
			else
			{
				response.append("\t\t\t<td align=\"right\"><font color=\"#000000\">Class Location:</font></td>\n" );
				response.append("\t\t\t<td><font color=\"#000000\">" + escapeHtml(classLocation) + "</font></td>\n" );
				response.append("\t\t</tr>\n" );
				response.append("\t\t<tr>\n" );
				response.append("\t\t\t<td align=\"right\"><font color=\"#000000\">Class Loader:</font></td>\n" );
				response.append("\t\t\t<td><font color=\"#000000\">" + escapeHtml(classLoaderInfo) + "</font></td>\n" );
			}			
			response.append("\t\t</tr>\n" );
			response.append("\t</tbody>\n" );
			response.append("</table>\n" );
		}
		
		response.append("</body>\n" );
		response.append("</html>\n" );
	}
	
	// Escapes text for safe output in HTML content and attribute values; null stays null
	private static String escapeHtml(String text)
	{
		if (text == null)
			return null;
		// Capacity is the unescaped length and grows as entities are added. For example, "a<b" (3
		// chars) becomes "a&lt;b" (6 chars).
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
