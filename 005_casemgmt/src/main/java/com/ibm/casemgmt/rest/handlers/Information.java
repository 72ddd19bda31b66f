/*
 * Builds a diagnostic HTML page, for GET requests, that lists the product name, build versions,
 * operating system, JVM properties, classpath, working directory and content engine URI. onGet
 * gathers version strings from the request's Configuration and reads jar build numbers through
 * getInfo and getCMISInfo, while small helpers read JVM system properties. It concatenates every
 * value into one table and returns it as a text/html UTF-8 response. A jar read failure in getInfo
 * throws and aborts the whole page, whereas getCMISInfo turns any failure into null so that only
 * its row is dropped.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.Configuration;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.TextACMResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Attributes.Name;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Stateless handler: every call recomputes all values from configuration, system properties and
 * jar contents, so the page reflects the running JVM at request time.
 */
public class Information extends BaseHandler {
	
	/**
	 * Entry names looked up inside a jar or on the classpath, and the property keys read from
	 * them.
	 */
	private static final String PE_VERSION_FILE = "pe-ver.properties";
	private static final String CMIS_VERSION_FILE = "build.properties";
	private static final String PE_BUILDLINE = "buildLine";
	private static final String CMIS_BUILD_NUMBER ="build.number";
	private static final String CMIS_BUILD_PROPERTIES_FILE_PATH ="/WEB-INF/classes/build.properties";
	
	/**
	 * JVM and OS system property keys; genHtmlJVMInfo also prints each key verbatim as the label
	 * of its row.
	 */
	private static final String JAVA_VM_VENDOR ="java.vm.vendor"; 
	private static final String JAVA_VM_NAME ="java.vm.name";
	private static final String JAVA_RUNTIME_VERSION ="java.runtime.version";
	private static final String JAVA_RUNTIME_NAME ="java.runtime.name";
	private static final String JAVA_VM_VERSION ="java.vm.version";
	private static final String JAVA_VM_INFO ="java.vm.info";
	private static final String USER_DIR ="user.dir";
	private static final String OS_NAME ="os.name";
	private static final String OS_VERSION ="os.version";
	private static final String JAVA_CLASS_PATH ="java.class.path";
	
	/**
	 * Assembles the page top to bottom in one buffer; rows for optional components are emitted
	 * only when their configuration value is non-null, while the Case Client, CPE, CE URI and
	 * working directory rows always appear.
	 */
	public IACMResourceResponse onGet(ACMResourceRequest acmResReq) throws Exception
	{
		StringBuffer htmlOutput = new StringBuffer();		
		Configuration mConfig = acmResReq.getConfiguration();
		
		String cbVersion = mConfig.getCBBuildInfo();		
		String ccVersion = mConfig.getCCBuildInfo();
		
		String icmproductVersion = mConfig.getIcmproductBuildInfo();
		String widgetVersion = mConfig.getWidgetVersionInfo();		
		String productName = "" ;
		String title = "";
		// The product version takes precedence over the widget version; when both are null, title
		// and productName stay empty and the page shows a blank product cell.
		if(icmproductVersion != null){
			title = "IBM Business Automation Workflow";
			productName = "IBM Business Automation Workflow - 22.0.2 (" + icmproductVersion + ")";
		}
		else if (widgetVersion != null){
			title = "IBM ECM Widgets";
			productName = "IBM ECM Widgets - 5.1.1 (" + widgetVersion + ")";
		}
		
		String configToolVersion = mConfig.getConfigToolVersion();
		String adminClientVersion = mConfig.getAdminClientVersion();
		
		String buildDateStr = mConfig.getBuildDate();		
		// Reads the build of the jar that contains the Id class, using the same getInfo lookup as
		// the handler's own jar below.
		String CEbuildVersion = getInfo(Id.class);
		String CaseMgmtBuild = getInfo(this.getClass());
		// May be null, which is what suppresses the CMIS Build row further down.
		String CMISBuild = getCMISInfo();
		
		htmlOutput.append("<html><head><title>" + title + "</title>");
        htmlOutput.append("<meta http-equiv=\'Content-Type\' content=\'text/html; charset=UTF-8\'>");
        htmlOutput.append("<meta name=\'Copyright\' content=\'&#169; Copyright IBM Corp. 2010, 2014.  All Rights Reserved.\'>");
        htmlOutput.append("</head><body style=\'font-family:Tahoma;\' bgcolor=\'white\'>");
        htmlOutput.append("<table style=\'font-size:12px;\' border=\'1\'>");
        htmlOutput.append("<tr><th>Key</th><th>Value</th></tr>");
        htmlOutput.append("<tr bgcolor=\'#f0f0f0\'><td width=\'12%\'>Product name</td> <td width=\'88%\'><B>" +  productName + "</B>&nbsp;</td></tr>");
        htmlOutput.append("<tr bgcolor=\'white\'><td>IBM Business Automation Workflow Case API Build</td><td>" + CaseMgmtBuild + "&nbsp;</td></tr>");
        htmlOutput.append("<tr bgcolor=\'#f0f0f0\'><td>Operating System</td><td>" + getOSInfo() + "&nbsp;</td></tr>");
        htmlOutput.append("<tr bgcolor=\'white\'><td>JVM</td><td>" + genHtmlJVMInfo() + "</td></tr>");        
        htmlOutput.append("<tr bgcolor=\'#f0f0f0\'><td>Build Date</td><td>" + buildDateStr + "&nbsp;</td></tr>");
        htmlOutput.append("<tr bgcolor=\'white\'><td>Classpath</td><td  style=\'font-size:12px;\' >" + getClassPath() + "&nbsp;</td></tr>");
        // With string concatenation a null value would print as the text null, so optional rows
        // are guarded; ccVersion is appended unguarded.
        if(cbVersion != null){
        	htmlOutput.append("<tr bgcolor=\'#f0f0f0\'><td>IBM Business Automation Workflow Case Builder installed version</td><td>" + cbVersion + "&nbsp;</td></tr>");
		}
		htmlOutput.append("<tr bgcolor=\'white\'><td>IBM Business Automation Workflow Case Client installed version</td><td>" + ccVersion + "&nbsp;</td></tr>");
        
        // When a configuration tool version exists, the widget version is not shown in this row
        // even if it is also set.
        if(configToolVersion != null ){
        	htmlOutput.append("<tr bgcolor=\'white\'><td>IBM Business Automation Workflow Case configuration tool installed version</td><td>" + configToolVersion + "&nbsp;</td></tr>");
		}else if(widgetVersion != null){
			htmlOutput.append("<tr bgcolor=\'white\'><td>Configuration Manager installed version</td><td>" + widgetVersion + "&nbsp;</td></tr>");
		}
        if(adminClientVersion != null ){
        	htmlOutput.append("<tr bgcolor=\'white\'><td>IBM Business Automation Workflow Case administration client installed version</td><td>" + adminClientVersion + "&nbsp;</td></tr>");
		}
        htmlOutput.append("<tr bgcolor=\'#f0f0f0\'><td>CPE Client Build</td><td>" + CEbuildVersion + "&nbsp;</td></tr>");
        if(CMISBuild != null)
        {
        	htmlOutput.append("<tr bgcolor=\'#f0f0f0\'><td>CMIS Build</td><td>" + CMISBuild + "&nbsp;</td></tr>");
        }
        htmlOutput.append("<tr bgcolor=\'white\'><td>CE URI</td><td>" + mConfig.getCeURI() + "&nbsp;</td></tr>");        
        htmlOutput.append("<tr bgcolor=\'#f0f0f0\'><td>Working Directory</td><td>" + getWorkDir() + "&nbsp;</td></tr>");
        htmlOutput.append("</table>");
        htmlOutput.append("<div style='font-size:12px;'>");
        htmlOutput.append("<br>Additional Information:");
        htmlOutput.append("<ul>");
        htmlOutput.append("<li><a href='solutions?ReturnType=html'>IBM Business Automation Workflow Case Solution List</a></li>");
        htmlOutput.append("</ul>" );       
        htmlOutput.append("<br>Licensed Materials - Property of IBM &#169; Copyright IBM Corp. 2010, 2018 - All Rights reserved.");
        htmlOutput.append("</div>");
        htmlOutput.append("</body>");
        htmlOutput.append("</html>");        	
  
        // The content type is passed explicitly so the browser decodes the page as UTF-8, matching
        // the meta tag written at the top.
        return new TextACMResourceResponse(htmlOutput.toString(),"text/html; charset=UTF-8");
	}	
	
	private String getWorkDir(){		
		return System.getProperty(USER_DIR);
	}
	
	private String getClassPath(){		
		return System.getProperty(JAVA_CLASS_PATH);
	}
	
	/**
	 * Joins name and version with one space, e.g. os.name Linux and os.version 5.4.0 give "Linux
	 * 5.4.0".
	 */
	private String getOSInfo() {
	    Properties sProp = System.getProperties();
		String osVersion = sProp.getProperty(OS_VERSION);
		String osName = sProp.getProperty(OS_NAME);
		String osInfo = osName + " " + osVersion;
		return osInfo;
	}
	/**
	 * Returns a nested table with one row per JVM property, in a fixed order; a missing property
	 * is rendered by StringBuffer.append as null.
	 */
	private String genHtmlJVMInfo() {
		StringBuffer htmlOutput = new StringBuffer();
	    Properties  sProp = System.getProperties();	    
	    htmlOutput.append("<table style=\'font-size:12px;\'>");	
	    String jvmVendor = sProp.getProperty(JAVA_VM_VENDOR);
	    htmlOutput.append("<tr><td>");
	    htmlOutput.append(JAVA_VM_VENDOR);
	    htmlOutput.append("</td><td>");
	    htmlOutput.append(jvmVendor);
	    htmlOutput.append("</td></tr>");	    
	    String jvmName = sProp.getProperty(JAVA_VM_NAME);
	    htmlOutput.append("<tr><td>");
	    htmlOutput.append(JAVA_VM_NAME);
	    htmlOutput.append("</td><td>");
	    htmlOutput.append(jvmName);
	    htmlOutput.append("</td></tr>");
	    String jVersion = sProp.getProperty(JAVA_RUNTIME_VERSION);
	    htmlOutput.append("<tr><td>");
	    htmlOutput.append(JAVA_RUNTIME_VERSION);
	    htmlOutput.append("</td><td>");
	    htmlOutput.append(jVersion);
	    htmlOutput.append("</td></tr>");
	    String jruntimeName  = sProp.getProperty(JAVA_RUNTIME_NAME);
	    htmlOutput.append("<tr><td>");
	    htmlOutput.append(JAVA_RUNTIME_NAME);
	    htmlOutput.append("</td><td>");
	    htmlOutput.append(jruntimeName);
	    htmlOutput.append("</td></tr>");
	    String jvmVersion = sProp.getProperty(JAVA_VM_VERSION);
	    htmlOutput.append("<tr><td>");
	    htmlOutput.append(JAVA_VM_VERSION);
	    htmlOutput.append("</td><td>");
	    htmlOutput.append(jvmVersion);
	    htmlOutput.append("</td></tr>");
	    String jvmInfo = sProp.getProperty(JAVA_VM_INFO);
	    htmlOutput.append("<tr><td>");
	    htmlOutput.append(JAVA_VM_INFO);
	    htmlOutput.append("</td><td>");
	    htmlOutput.append(jvmInfo);
	    htmlOutput.append("</td></tr>");
	    htmlOutput.append("</table>");	    
		return htmlOutput.toString();
	}
	
	/**
	 * Finds the jar file a class was loaded from and reads its build string: the manifest
	 * Implementation-Version first, then the PE buildLine entry if that is absent, or build.number
	 * from build.properties when the jar has no manifest at all. Any failure, such as a class not
	 * loaded from a jar file, is rethrown as a case management exception.
	 */
	@SuppressWarnings("rawtypes")
	private String getInfo(final Class jarClass)
	   {
	      String buildInfo = "";
	      JarFile jf = null;

	      try
	      {
	    	  
	         ProtectionDomain protectionDomain = jarClass.getProtectionDomain();

	         CodeSource codeSource = protectionDomain.getCodeSource();
	         URL location = codeSource.getLocation();	        
	         // getFile yields a URL-encoded path; only %20 is turned back into a space before
	         // opening, e.g. "/opt/My%20Apps/lib.jar" becomes "/opt/My Apps/lib.jar".
	         String fpath = location.getFile();
	         fpath = fpath.replaceAll("%20", " ");
	         jf = new JarFile(fpath);
	         final Manifest mf = jf.getManifest();
	         if (mf != null)
	         {
	            final Attributes attr = mf.getMainAttributes();
	            buildInfo = attr.getValue(Name.IMPLEMENTATION_VERSION);
	
		        // A manifest without Implementation-Version falls back to the properties entry; if
		        // that entry is also missing, null is returned.
		        if(buildInfo == null){
		   	        // try to get the pe-ver.properties
		            final ZipEntry ze = jf.getEntry(PE_VERSION_FILE);
		            if (ze != null)
		            {
		               final InputStream stream = jf.getInputStream(ze);
		               final Properties jProps = new Properties();
		               try
		               {
		                  // The inner finally closes the entry stream even if parsing fails,
		                  // before the outer catch wraps the exception.
		                  jProps.load(stream);
		               } finally
		               {
		                  stream.close();
		               }
		               buildInfo = (String)jProps.get(PE_BUILDLINE);
		            }
		        }
	
	         }
	         else
	         {	        	 
	            // Only reached when the jar has no manifest; if build.properties is absent too,
	            // the initial empty string is returned.
	            final ZipEntry ze = jf.getEntry(CMIS_VERSION_FILE);
	            if (ze != null)
	            {	               
	               final InputStream stream = jf.getInputStream(ze);
	               final Properties jProps = new Properties();
	               try
	               {
	                  jProps.load(stream);
	               } finally
	               {
	                  stream.close();
	               }
	               buildInfo = (String)jProps.get(CMIS_BUILD_NUMBER);
	            }
	         }
	      } catch (Exception ex)
	      {	         
	         // The original exception is kept as the cause and its localized message is passed as
	         // the message argument.
	         throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0278E.ERROR_RETRIEVING_VERSION_INFO",  ex, new Object[] { ex.getLocalizedMessage() });
	      } finally
	      {
	         // Closing happens on both success and failure; a close error is ignored so that it
	         // cannot replace the result or the original exception.
	         if (jf != null)
	         {
	            try
	            {
	               jf.close();
	            } catch (IOException e)
	            {
	            }
	         }
	      }
	      
	      return buildInfo;
	   } 
	
	/**
	 * Reads build.number from build.properties found through the thread's context class loader. If
	 * the resource is absent, loading from the null stream fails, the exception is swallowed and
	 * null is returned, which tells onGet to omit the CMIS row.
	 */
	private String getCMISInfo()
	{
		// The context class loader, not this class's loader, decides which build.properties is
		// found, so the result depends on the calling thread's loader setup.
		final InputStream is= Thread.currentThread ()
	            .getContextClassLoader ().getResourceAsStream (CMIS_VERSION_FILE);
	    final Properties p= new Properties ();
	    String cmisInfoStr = null;
	    try
		{
	        p.load (is);        
	        cmisInfoStr = p.getProperty(CMIS_BUILD_NUMBER);		  
		} catch (Exception e) {			
		} finally
		{
			// The null check is needed because a missing resource leaves the stream null.
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
				}
			}
		}
	   
	    return cmisInfoStr;
	   
	}
	
	
}
