/*
 * Answers a GET for a federated case system by loading the target object store named in the
 * resource path and returning a JSON summary of it. onGet resolves and fetches the store, rejects
 * stores that lack the required add-on, and records whether the store's environment is production
 * in an instance field. generateResponse then reads that field along with configuration and store
 * properties. getInfo supplies the engine build version taken from a jar. Failures at any step
 * become error responses through handleErrorResponseForPFS rather than being thrown.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.TargetEnvironmentType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.Configuration;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.io.InputStream;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler that returns system information (version, target object store and
 * environment type) for a federated case system.
 */
public class FederatedSystemInfo extends BaseHandler 
{  
  private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
  private static final String CLASS_NAME = FederatedSystemInfo.class.getName();
  /**
   * Set by onGet before it calls generateResponse, which reads it into the isProduction flag, so
   * that call order must be kept.
   */
  private boolean isProductionEnvironment = false;
  private static final String PE_VERSION_FILE = "pe-ver.properties";
  private static final String CMIS_VERSION_FILE = "build.properties";
  private static final String PE_BUILDLINE = "buildLine";
  private static final String CMIS_BUILD_NUMBER = "build.number";
  private static final String CMIS_BUILD_PROPERTIES_FILE_PATH =  "/WEB-INF/classes/build.properties";
 
  /**
   * Returns the system information for the target object store given in the resource path.
   *  
   * @param acmRequest
   * @return IACMResourceResponse
   * @throws Exception
   */
  @Override
  public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
  {
	 
	// The request id is appended so entry and exit log lines for concurrent requests can be told
	// apart.
	String methodName = "onGet:" + acmRequest.getRequestId();
    CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
    
    try
    {
      String targetObjectStoreIdString = Helpers.getRequiredAndValidObjectStoreIdFromResourcePath(acmRequest);
     
      Id targetOsId = new Id(targetObjectStoreIdString);
      // The store reference combines the request's engine URI with the id parsed from the path.
      ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsId);
      ObjectStore targetOS;
      
      try
      {
        targetOS = targetOSRef.fetchCEObject();
      }
      catch(EngineRuntimeException ex)
      {
        // if object store is not found, we will get E_OBJECT_NOT_FOUND error code
        if (ex.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
        {
          // A missing store becomes a NOT_FOUND error naming the id. Any other engine error is
          // passed on unchanged.
          return handleErrorResponseForPFS(ApiBridge.getCaseMgmtExceptionClassBridge().createException(
              "A0940E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] { targetOsId.toString() }));
        }
        else
          return handleErrorResponseForPFS(ex);
      }

      
      // check if the object store is a target object store, if not, return error message
      if (!targetOS.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}")))
      {
        // A store without this add-on id is reported as NOT_FOUND, so callers cannot tell it apart
        // from a missing store by category alone.
        return handleErrorResponseForPFS(ApiBridge.getCaseMgmtExceptionClassBridge().createException(
            "A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND, new Object[] { targetOsId.toString() }));
      }
     
	  TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
      TargetEnvironmentType targetEnvironTypeValue = targetOSCache.getTargetEnvironmentType();

      // Only DEVELOPMENT counts as non-production. Every other environment type sets the flag to
      // true.
      if (targetEnvironTypeValue.equals(TargetEnvironmentType.DEVELOPMENT))
      {
        this.isProductionEnvironment = false;
      }
      else
        this.isProductionEnvironment = true;
 

	  return generateResponse(acmRequest,targetOS);
    }
    catch (Exception ex)
    {
      // Errors from path validation, the cache lookup or response building are turned into an
      // error response here instead of propagating.
      return handleErrorResponseForPFS(ex);
    }
    finally
    {
      // Runs on every return path, including the early error returns, so entry and exit logs stay
      // paired.
      CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
    }
  }
 
   
  /** Generates the system information response
   * @param acmRequest - request object
   * @param targetObjectStore - target object store
   * @throws JSONException
   */

	private IACMResourceResponse generateResponse(ACMResourceRequest acmRequest, ObjectStore targetObjectStore)  throws JSONException
	{
		Configuration mConfig = acmRequest.getConfiguration();
		mConfig.getCBBuildInfo();
		mConfig.getCCBuildInfo();
		String icmproductVersion =  mConfig.getIcmproductBuildInfo();
		mConfig.getWidgetVersionInfo();
		
		String productName = "" ;
		String title = "";

		// When the configuration has no product build info, version stays an empty string.
		if (icmproductVersion != null)
		{
			title = "IBM Business Automation Workflow";
			productName = icmproductVersion;
		}
		
		
		// Reads the version from the jar that holds the engine's Id class, not from this
		// application's own jar.
		String CEbuildVersion = getInfo(Id.class);
		  
		JSONObject systemJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		JSONObject jsonRoot = new JSONObject();
		
		String objectStoreId = targetObjectStore.get_Id().toString();
		String objectStoreStr = null;
				
		// Strips the surrounding braces, so "{ABC}" becomes "ABC". An id without both braces
		// leaves systemId null.
		if(objectStoreId.startsWith("{") && objectStoreId.endsWith("}"))
			objectStoreStr = objectStoreId.substring(1, objectStoreId.length()-1);
		
		String objectStoreName = targetObjectStore.get_SymbolicName();
		String osdisplayName = targetObjectStore.get_DisplayName();
		
		jsonRoot.put("systemId", objectStoreStr);
	    jsonRoot.put("systemType", "SYSTEM_TYPE_CASE");
	    jsonRoot.put("version", productName);
	    jsonRoot.put("cpeVersion", CEbuildVersion);
	    jsonRoot.put("targetObjectStoreName", objectStoreName);
	    jsonRoot.put("targetObjectStoreDisplayName", osdisplayName);
	    jsonRoot.put("isProduction", this.isProductionEnvironment);
	    
		// Resulting shape is {"data":{"system":{...}},"status":200}, with the same 200 used as the
		// HTTP status.
		systemJson.put("system", jsonRoot);
		dataJson.put("data", systemJson);
		dataJson.put("status", 200);
		
		return new JSONACMResourceResponse(200, dataJson);
	}

  /**
   * Returns the build version of the jar containing the given class.
   * 
   * @param jarClass
   * @return string
   */

private String getInfo(Class jarClass)
{
	String buildInfo = "";
  
	try
	{
		// The location's file part is used as a filesystem path to the jar.
		String fpath = jarClass.getProtectionDomain().getCodeSource().getLocation().getFile();
		// Only encoded spaces are decoded. Other percent escapes in the path stay as they are.
		fpath = fpath.replaceAll("%20", " ");

		// try-with-resources closes the jar even when reading the manifest or properties fails.
		try (JarFile jf = new JarFile(fpath))
		{
		Manifest mf = jf.getManifest();

		if (mf != null)
		{
			Attributes attr = mf.getMainAttributes();
			// Prefers the manifest's Implementation-Version entry. If that entry is absent, the
			// build line from pe-ver.properties is used instead.
			buildInfo = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);

			// If neither source has a value, buildInfo ends up null rather than empty.
			if (buildInfo == null)
			{
				ZipEntry ze = jf.getEntry(PE_VERSION_FILE);
				if (ze != null)
				{
					InputStream stream = jf.getInputStream(ze);
					Properties jProps = new Properties();
					jProps.load(stream);
					buildInfo = (String) jProps.get(PE_BUILDLINE);
				}
			}
		}
		else
		{
			// Without a manifest, build.number from build.properties is used. If that file is
			// absent too, the empty-string default is kept.
			ZipEntry ze = jf.getEntry(CMIS_VERSION_FILE);
			if (ze != null)
			{
				InputStream stream = jf.getInputStream(ze);
				Properties jProps = new Properties();
				jProps.load(stream);
				buildInfo = (String) jProps.get(CMIS_BUILD_NUMBER);
			}
		}
		}
	}
	catch (Exception ex)
	{
		// Any failure, such as a missing code source or an unreadable jar, is rethrown as a case
		// management exception carrying the original message.
		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0278E.ERROR_RETRIEVING_VERSION_INFO", ex, new Object[] {ex.getLocalizedMessage()});
	}
	return buildInfo;
}


	
}
