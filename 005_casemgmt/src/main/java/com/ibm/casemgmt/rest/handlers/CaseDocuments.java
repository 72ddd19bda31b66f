/*
 * Answers a GET for a case by listing every released document filed anywhere under the case
 * folder, each with its folder path relative to that folder. onGet brackets the work with entry
 * and exit logging. startRetrievingCaseDocuments turns the resource path and the TargetObjectStore
 * parameter into a Case. retrieveCaseDocuments fetches the case folder and walks it recursively
 * with getDocumentsFromFolder, which fills one shared Vector of "path=id" strings.
 * getDocumentsJson then splits each entry into a JSON object, and every method reports its start
 * and normal return to ACMRestLoggingAspect through the static join-point parts built in the
 * static initializer.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.core.Document;
import com.filenet.api.core.Folder;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Retrieves all the documents within a case folder.
 */

public class CaseDocuments extends BaseHandler {

	
        /**
         * Assigned in the static initializer rather than here, between the two class-level aspect
         * calls.
         */
        private static final Log logger;
	/**
	 * Combined with a per-request method name in the entry and exit log lines.
	 */
	private static final String CLASS_NAME = "CaseDocuments";
	
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception 
	{
		// The join point carries the request so the before-advice can log it; the after-returning
		// call below runs only when no exception escapes.
		JoinPoint point = Factory.makeJP(onGetPart, this, this, acmRequest);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(onGetPart, point);
		// Appending the request id lets entry and exit lines of concurrent requests be paired.
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		IACMResourceResponse response;
		// The finally block logs the exit even when retrieval throws, but the after-returning
		// advice is then skipped.
		try{
			response = startRetrievingCaseDocuments(acmRequest);
		}finally{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, onGetPart);
		return response;
	}

	/**
	 * Resolves the case from the request, maps lookup failures to request-parameter errors, then
	 * builds the response.
	 */
	private IACMResourceResponse startRetrievingCaseDocuments(ACMResourceRequest acmRequest) throws Exception 
	{
		JoinPoint point = Factory.makeJP(startRetrievingPart, this, this, acmRequest);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(startRetrievingPart, point);
		// The case id comes from the resource path, while the object store must be given as a
		// non-empty TargetObjectStore query parameter.
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		DomainReference domainRef = new DomainReference(acmRequest.getCEURI());
		ObjectStoreReference targetOSRef = new ObjectStoreReference(domainRef , targetOsName);
		Case caseInstance = null;
		try {
			caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		} catch (CaseMgmtException e) {
			// Both known lookup failures become NOT_FOUND errors naming the offending parameter
			// and its value, so the client sees which input was wrong; any other category is
			// rethrown unchanged.
			if(e.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND)){
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", e, ErrorCategory.NOT_FOUND, new Object[]{"TargetObjectStore" ,targetOsName});
			}else if(e.hasCategory(ErrorCategory.CASE_NOT_FOUND)){
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", e, ErrorCategory.NOT_FOUND, new Object[]{"SourceCaseFolderId" ,caseId});
			}else{
				throw e;
			}
		}
		IACMResourceResponse response = retrieveCaseDocuments(caseInstance);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, startRetrievingPart);
		return response;
	}

	/**
	 * A null case yields an empty JSON object with status 200, not an error.
	 */
	private IACMResourceResponse retrieveCaseDocuments(Case caseInstance) throws Exception 
	{
		JoinPoint point = Factory.makeJP(retrieveCasePart, this, this, caseInstance);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(retrieveCasePart, point);
		JSONObject result = new JSONObject();
		if(caseInstance != null) {
			// Limits the folder fetch to the properties the walk reads: subfolders, contained
			// documents, names, path and version data.
			PropertyFilter pf = new PropertyFilter();
			pf.addIncludeProperty( 1, null, null, "SubFolders", null );
			pf.addIncludeProperty( 1, null, null, "ContainedDocuments", null );
			pf.addIncludeProperty( 1, null, null, "FolderName", null );
			pf.addIncludeProperty( 1, null, null, "Id", null );
			pf.addIncludeProperty( 1, null, null, "Name", null );
			pf.addIncludeProperty( 1, null, null, "PathName", null);
			pf.addIncludeProperty( 1, null, null, "VersionSeries", null );
			pf.addIncludeProperty( 1, null, null, "VersionStatus", null );

			// The fetchless folder reference is filled by the single fetchProperties call using
			// the filter above.
			Folder caseFolder = caseInstance.getFolderReference().getFetchlessCEObject();
			caseFolder.fetchProperties( pf );
			// The case folder's absolute path is the prefix that every collected entry starts with
			// and that getDocumentsJson strips off again.
			String caseFolderRootPath = caseFolder.get_PathName();
			// Entries have the form "<folder path>=<version series id>"
			Vector caseDocuments = new Vector();
			getDocumentsFromFolder( caseFolder,caseFolderRootPath,caseDocuments );  						
			result = getDocumentsJson(caseDocuments,caseFolderRootPath);
		}
		JSONACMResourceResponse response = new JSONACMResourceResponse(200, result);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, retrieveCasePart);
		return response;
	}

	/**
	 * Walks f depth-first, adding one "path=versionSeriesId" entry per released document;
	 * rootFolder is the absolute path of f, extended by "/" plus each subfolder name on recursion.
	 */
	private void getDocumentsFromFolder( Folder f, String rootFolder, Vector caseDocuments ) {
		JoinPoint point = Factory.makeJP(folderDocumentsPart, this, this, new Object[]{f, rootFolder, caseDocuments});
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(folderDocumentsPart, point);
		CaseMgmtLogger.trace( logger, ">> Entering: getDocumentsFromFolder" );
		FolderSet sfs = f.get_SubFolders();
		DocumentSet docs;

		// With no subfolder set, only the folder's own documents are read; documents that are not
		// RELEASED, such as in-progress versions, are skipped.
		if ( sfs == null && (docs = f.get_ContainedDocuments()) != null ) {
			for (Iterator docIter = docs.iterator(); docIter.hasNext();) {
				Document adoc = (Document) docIter.next();
				if ( adoc.get_VersionStatus() == com.filenet.api.constants.VersionStatus.RELEASED ) {
					String docVersionSeries = adoc.get_VersionSeries().get_Id().toString();
					// Example: a released document in folder "/Cases/C1" whose version series id
					// text is "abc" is stored as "/Cases/C1=abc".
					caseDocuments.addElement(rootFolder+"="+docVersionSeries);
				}
			}
		} else {
			Folder subFolder = null;
			// Subfolder entries are added before this folder's own documents, so a parent's
			// documents follow those of its children in the list.
			for ( Iterator fit = sfs.iterator();fit.hasNext(); ) {
				subFolder = (Folder) fit.next();
				getDocumentsFromFolder( subFolder, rootFolder+"/"+subFolder.get_FolderName(),caseDocuments);			
			}
			DocumentSet docs1 = f.get_ContainedDocuments();			
			if ( docs1 != null ) {
				for (Iterator docIter = docs1.iterator(); docIter.hasNext();) {
					Document adoc = (Document) docIter.next();
					if ( adoc.get_VersionStatus() == com.filenet.api.constants.VersionStatus.RELEASED ) {
						String docVersionSeries = adoc.get_VersionSeries().get_Id().toString();
						// A document filed in several folders gets one entry per folder, since the
						// Vector does not remove duplicates.
						caseDocuments.addElement(rootFolder+"="+docVersionSeries);
					}
				}
			}
			CaseMgmtLogger.trace( logger, "<< Exiting: getDocumentsFromFolder" );		 
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(null, folderDocumentsPart);
	}
	/**
	 * Builds {"casedocuments":[...]} with one object per entry, keeping the Vector's order; an
	 * empty Vector gives an empty array.
	 */
	private JSONObject getDocumentsJson(Vector caseDocuments, String basePath ) throws JSONException{
		JoinPoint point = Factory.makeJP(documentsJsonPart, this, this, caseDocuments, basePath);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(documentsJsonPart, point);
		CaseMgmtLogger.trace( logger, ">> Entering: getDocumentsJson" );		 
		JSONArray docsArray = new JSONArray();
		if(caseDocuments.size() != 0){
                        String val;
			for(int index = 0;index < caseDocuments.size();index ++){
				val = (String)caseDocuments.elementAt(index);
				// Splitting at the last '=' keeps any '=' inside a folder name in the path part,
				// provided the id text contains none.
				int sep = val.lastIndexOf('=');
				// For "/Cases/C1/Docs=abc" with base "/Cases/C1", parts are "/Cases/C1/Docs" and
				// "abc", giving FolderName "/Docs" and DocumentId "abc".
				String[] parts = { val.substring(0, sep), val.substring(sep + 1) };
				JSONObject json = new JSONObject();
				json.put("FolderName",getRelativeFolderPath(parts[0], basePath));
				json.put("DocumentId",parts[1]);
				docsArray.add(json);
			}	
		}
		JSONObject docsJson = new JSONObject();
		docsJson.put("casedocuments", docsArray);
		CaseMgmtLogger.trace( logger, "<< Exiting: getDocumentsJson" );
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(docsJson, documentsJsonPart);
		return docsJson;
	}
	/**
	 * Requires absolutePath to start with basePath, which holds for every entry because the walk
	 * builds paths by extending the root path.
	 */
	private Object getRelativeFolderPath(String absolutePath,String basePath){
		JoinPoint point = Factory.makeJP(relativeFolderPathPart, this, this, absolutePath, basePath);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(relativeFolderPathPart, point);
		String relativePath;
		// Documents directly in the case folder get "/" instead of the empty string that cutting
		// off the prefix would leave.
		if(absolutePath.equals(basePath)){
			relativePath = "/";
		}else{
			// Because subfolder paths were built with "/" separators, the remainder starts with
			// "/", e.g. "/Docs/Sub".
			relativePath = absolutePath.substring(basePath.length());
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(relativePath, relativeFolderPathPart);
		return relativePath;
	}

    /**
     * Static descriptions of each method's execution, created once by initJoinPoints and passed to
     * every advice call of the matching method.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart onGetPart;
    private static org.aspectj.lang.JoinPoint.StaticPart startRetrievingPart;
    private static org.aspectj.lang.JoinPoint.StaticPart retrieveCasePart;
    private static org.aspectj.lang.JoinPoint.StaticPart folderDocumentsPart;
    private static org.aspectj.lang.JoinPoint.StaticPart documentsJsonPart;
    private static org.aspectj.lang.JoinPoint.StaticPart relativeFolderPathPart;
    /**
     * The only aspect instance used by this class; localAspectOf returns it, so it must be set
     * before any method or advice call runs.
     */
    private static transient ACMRestLoggingAspect loggingAspect;

    static {
        // Join-point parts are built first, then the aspect instance, because the class-level
        // advice calls below go through localAspectOf.
        initJoinPoints();
        loggingAspect = com.ibm.aspectj.advices.ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.rest.handlers.CaseDocuments");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
		// The logger is shared under the handler package's log name rather than this class's own
		// name.
		logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
    }

    /**
     * Each static part records a method's name, declaring class, parameter types and names,
     * declared exceptions and return type; the first signature argument is the modifier flag, with
     * "1" for the public onGet and "2" for the private helpers.
     */
    private static void initJoinPoints()
    {
	org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CaseDocuments.java", com.ibm.casemgmt.rest.handlers.CaseDocuments.class);
	onGetPart = factory.makeSJP(org.aspectj.lang.JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onGet", "com.ibm.casemgmt.rest.handlers.CaseDocuments", "com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception", "com.ibm.casemgmt.rest.IACMResourceResponse"), 54);
	startRetrievingPart = factory.makeSJP(org.aspectj.lang.JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "startRetrievingCaseDocuments", "com.ibm.casemgmt.rest.handlers.CaseDocuments", "com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception", "com.ibm.casemgmt.rest.IACMResourceResponse"), 70);
	retrieveCasePart = factory.makeSJP(org.aspectj.lang.JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "retrieveCaseDocuments", "com.ibm.casemgmt.rest.handlers.CaseDocuments", "com.ibm.casemgmt.api.Case", "caseInstance", "java.lang.Exception", "com.ibm.casemgmt.rest.IACMResourceResponse"), 96);
	folderDocumentsPart = factory.makeSJP(org.aspectj.lang.JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "getDocumentsFromFolder", "com.ibm.casemgmt.rest.handlers.CaseDocuments", "com.filenet.api.core.Folder:java.lang.String:java.util.Vector", "f:rootFolder:caseDocuments", "", "void"), 128);
	documentsJsonPart = factory.makeSJP(org.aspectj.lang.JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "getDocumentsJson", "com.ibm.casemgmt.rest.handlers.CaseDocuments", "java.util.Vector:java.lang.String", "caseDocuments:basePath", "org.apache.commons.json.JSONException", "org.apache.commons.json.JSONObject"), 190);
	relativeFolderPathPart = factory.makeSJP(org.aspectj.lang.JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "getRelativeFolderPath", "com.ibm.casemgmt.rest.handlers.CaseDocuments", "java.lang.String:java.lang.String", "absolutePath:basePath", "", "java.lang.Object"), 223);
    }

    /**
     * Returns the instance created in the static initializer instead of looking one up, so every
     * advice call in this class goes to the same aspect object.
     */
    public static com.ibm.aspectj.advices.ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
    {
        return loggingAspect;
    }

}
