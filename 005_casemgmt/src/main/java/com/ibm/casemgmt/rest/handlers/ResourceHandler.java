package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.BinaryACMResourceResponse;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.TextACMResourceResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A request handler that serves resources located in the shared folder.
 * 
 * The request path has the form
 * objectstore/{osName}/package/{packageName}/resource/{resourceNameOrPath}
 */
public abstract class ResourceHandler {
	protected static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final Log apiLogger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Handles a GET request.
	 * 
	 * @param acmRequest 	The incoming request
	 * @return 	Response which contains the data that is requested
	 * @throws 	Exception
	 */
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, getClassName(), methodName);

		try {
			return startResourceRetrieval(acmRequest);
		}
		catch (Exception e) {
			// The error is logged to the API logger and rethrown unchanged. The finally block logs
			// the exit on both the success and failure paths.
			CaseMgmtLogger.error(apiLogger, new String[]{e.getLocalizedMessage()});
			throw e;
		}
		finally {
			CaseMgmtLogger.exiting(logger, getClassName(), methodName);
		}
	}

	/**
	 * Retrieve the resource data from the shared folder
	 * 
	 * @param acmRequest	The incoming request
	 * @return 	The response
	 * @throws Exception
	 */
	private IACMResourceResponse startResourceRetrieval(ACMResourceRequest acmRequest) throws Exception {

		IACMResourceResponse response = null;
		String path = acmRequest.getHttpRequest().getPathInfo();
		// Drops the leading "/" so that "objectstore" is token 0. For example,
		// "/objectstore/OS1/package/P1/resource/a/b.js" splits into 7 tokens, and tokens 5 and
		// later are joined as "a" + File.separator + "b.js".
		path = path.substring(1);
		String[] pathInfoTokens = path.split("/");

        // test for correct URL format
		if (pathInfoTokens.length > 5 && pathInfoTokens[0].equalsIgnoreCase("objectstore") && pathInfoTokens[2].equalsIgnoreCase("package") && pathInfoTokens[4].equalsIgnoreCase("resource"))
		{
			String osName = pathInfoTokens[1];
			String packageName = pathInfoTokens[3];
			String resourceNameOrPath = pathInfoTokens[5];
			if (pathInfoTokens.length > 6) {
				StringBuffer sb = new StringBuffer(resourceNameOrPath);
				for (int i = 6 ; i < pathInfoTokens.length ; i++) {
					sb.append(File.separator + pathInfoTokens[i]);
				}
				
				resourceNameOrPath = sb.toString();
			}
			
			response = retrieveResource(acmRequest, osName, packageName, resourceNameOrPath);
		}
		else
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH", new Object[]{acmRequest.getHttpRequest().getPathInfo()});
		}

		return response;
	}

	/**
	 * Extracts resource data from the shared folder
	 * 
	 * @param acmRequest	The incoming request
	 * @param osName		The obj store name
	 * @param packageName	The package name
	 * @param resourceNameOrPath	The resource path located under a package folder
	 * @return 	The response
	 * @throws Exception
	 */
	private IACMResourceResponse retrieveResource(ACMResourceRequest acmRequest, String osName, String packageName, String resourceNameOrPath) throws Exception
	{		
		IACMResourceResponse response = null;
		try {
			String resourceType = getResourceType();

			String sharedFolder = System.getProperty("icm.shared.folder");
			if (sharedFolder == null) { 
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0593E.MISSING_JVM_SYSTEM_PROPERTY_EXCEPTION", new Object[]{"icm.shared.folder"});
			}
				
			File res_file = getResourceFile(acmRequest, sharedFolder, osName, packageName, resourceNameOrPath);
			// Built here from the shared folder, the type, the store and the package,
			// independently of getResourceFile. It is used for the bounds check and to choose
			// which name the not-found error reports.
			File packageDirectory = new File(sharedFolder + File.separator + resourceType + File.separator + osName + File.separator + packageName);
			File sharedDirectory = new File(sharedFolder);
			// Both paths are checked after canonical resolution, so a name with ".." segments that
			// resolves outside the shared folder is reported as not found. The check runs before
			// any existence test or read.
			if (!isInsideFolder(sharedDirectory, res_file) || !isInsideFolder(sharedDirectory, packageDirectory)) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH",ErrorCategory.NOT_FOUND, new Object[]{resourceNameOrPath});
			}
			
			if(!res_file.exists()) {
				// If the package folder exists, the error names the missing resource; otherwise it
				// names the package.
				if (packageDirectory.exists() && packageDirectory.isDirectory()) { // it exists but not the resource file
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH",ErrorCategory.NOT_FOUND, new Object[]{resourceNameOrPath});
				}
				else { // the package itself is not found
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH",ErrorCategory.NOT_FOUND, new Object[]{packageName});
				}
			}

			// lastIndexOf keeps the dot, so "a.min.js" yields ".js". A name with no dot is
			// rejected, and an extension not listed in getMimeTypeFromExtension throws
			// IllegalArgumentException, which the catch below wraps as A0592E.
			int startFileExtension = res_file.getName().lastIndexOf(".");
			if (startFileExtension < 0) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH", new Object[]{resourceNameOrPath});
			}
			
			String resourceExtension = res_file.getName().substring(startFileExtension);

			String mimeType = getMimeTypeFromExtension(resourceExtension);
			// Images and .jgz are streamed as raw bytes. Everything else is decoded as UTF-8 text.
			if (isMimeTypeBinaryType(mimeType)) {
				FileInputStream fis = new FileInputStream(res_file);
				response = new BinaryACMResourceResponse(fis, mimeType);
			}
			else {
				FileInputStream fis = new FileInputStream(res_file);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
				
				BufferedReader br = new BufferedReader(isr);
				String strEOL = "\r\n";
				// Text is reassembled line by line with the platform line ending, so the file's
				// own endings are replaced and the last line always gets a terminator.
				if (System.getProperty("os.name").indexOf("Win") >= 0) {
					strEOL = "\r\n";
				}
				else {
					strEOL = "\n";
				}
				StringBuffer sb = new StringBuffer();
				
				String line = null;

				while ((line = br.readLine()) != null) {
					sb.append(line + strEOL);
				}
				br.close();

				response = new TextACMResourceResponse(sb.toString(), mimeType, true);
			} 
		}
		catch (Exception ex) {
			// A missing Resources.js file yields an empty JSON response instead of an error.
			CaseMgmtException acmEx;
			if(ex instanceof CaseMgmtException) {
				acmEx = (CaseMgmtException)ex;
			} else {
				acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0592E.RESOURCE_RETRIEVAL_EXCEPTION", ex, new Object[]{ex.getLocalizedMessage()});
			}
			// Exceptions that are not CaseMgmtException are wrapped first, so only an A0076E path
			// error on a name ending in "Resources.js" becomes a 200 with an empty JSON object.
			// Every other failure is rethrown.
			if (acmEx.getUniqueID().equalsIgnoreCase("FNRPA0076E") && resourceNameOrPath.endsWith("Resources.js")) {
				CaseMgmtLogger.info(logger, new String[]{"The current REST request cannot be processed because the resource path " + resourceNameOrPath + " was not found."});
				JSONACMResourceResponse acmResponse = new JSONACMResourceResponse(HttpServletResponse.SC_OK, new JSONObject());
				response = acmResponse;
			}
			else {
				throw acmEx;
			}
		}

		return response;
	}

	/**
	 * Gets the path to the resource
	 *
	 * To be implemented by subclasses
	 * @param acmRequest 	The incoming request to use for creating the file path
	 * @param sharedFolder	The root location of where the shared resources reside at
	 * @param osName		The object store name
	 * @param packageName	The package containing the resource
	 * @param resourceNameOrPath	The path or name to the resource file
	 * @return	Builds the full path to the resource file
	 * @throws Exception
	 */
	protected abstract File getResourceFile(ACMResourceRequest acmRequest, String sharedFolder, String osName, String packageName, String resourceNameOrPath) throws Exception;
	
	/**
	 * To be implemented by subclasses to return the resource type
	 * @return the resource type folder name under the shared folder
	 */
	protected abstract String getResourceType();
	
	/**
	 * To be implemented by subclasses
	 * @return the class name of the resource handler
	 */
	protected abstract String getClassName();
	
	/**
	 * From the extension find and return the MimeType content type
	 * 
	 * @param extension	The extension to look for
	 * @return a Mime Type string
	 */
	private String getMimeTypeFromExtension(String extension) {

		String mimeType;
		if (extension.equalsIgnoreCase(".html")) {
			mimeType = "text/html; charset=UTF-8";
		}
		else if (extension.equalsIgnoreCase(".json")) {
			mimeType = "application/json; charset=UTF-8";
		}
		else if (extension.equalsIgnoreCase(".js")) {
			mimeType = "application/javascript; charset=UTF-8";
		}
		else if (extension.equalsIgnoreCase(".jgz")) {
			mimeType = "application/x-javascript; charset=UTF-8";
		}
		else if (extension.equalsIgnoreCase(".png")) {
			mimeType = "image/png";
		}
		else if (extension.equalsIgnoreCase(".gif")) {
			mimeType = "image/gif";
		}
		else {
			throw new IllegalArgumentException(extension);
		}

		return mimeType;
	}

	/**
	 * Determines whether a file lies within the given folder
	 * @param folder  The base folder
	 * @param file    The file to check
	 * @return true if the file resolves to a location below the folder
	 * @throws IOException
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		// The trailing separator keeps a sibling from matching by prefix. For example, with base
		// "/data/shared", the path "/data/shared2/x.js" would otherwise pass.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Determines whether the content is served as binary data
	 * @param mimeType  Content type
	 * @return true if it is an image type or gzipped javascript
	 */
	private boolean isMimeTypeBinaryType(String mimeType) {
		boolean isBinary = false;

		// The .jgz type must stay in this list so that its bytes are passed through unchanged
		// rather than read as UTF-8 lines.
		if (mimeType.equalsIgnoreCase("image/gif") || mimeType.equalsIgnoreCase("image/png") || mimeType.equalsIgnoreCase("application/x-javascript; charset=UTF-8")) {
			isBinary = true;
		}

		return isBinary;
	}
}
