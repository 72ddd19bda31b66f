/*
 * Moves a document, looked up by the ID in the resource path, out of its first containing folder
 * and files it into the folder named by the folderId parameter, then reports the outcome as JSON.
 * onPut wraps moveDocument with entry and exit logging. The document and the target folder are
 * both fetched from the single object store named by the TargetObjectStore parameter on the
 * request's Content Engine URI. Unfiling is saved before the new filing is made, and each save
 * commits on its own.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.PropertyNames;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* ACM sample handler class to move document */
public class QuickTaskMoveDocument extends BaseHandler {
	
	private static final Log logger = LogFactory
	.getLog("com.ibm.casemgmt.rest.handler");
	
	private static final String CLASS_NAME = QuickTaskMoveDocument.class.getName();
	
	@Override
	public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception{
		
		// Appending the request ID lets the entering and exiting log lines of one request be
		// matched; the finally block logs the exit even when the move throws.
		String METHOD_NAME = "onPut:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
		try {
			return moveDocument(acmRequest);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		}
	}
	
	private IACMResourceResponse moveDocument(ACMResourceRequest acmRequest) throws Exception {
		
		IACMResourceResponse resp = null;
		
		String documentId = Helpers.getDocumentIdFromResourcePath(acmRequest);
		
		String targetOSName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		String folderId = acmRequest.getRequiredRequestParameterNonEmptyValue("folderId");
		
		ObjectStoreReference targetOSRef = new ObjectStoreReference( new DomainReference(acmRequest.getCEURI()), targetOSName);
		
		// The filter keeps the object store fetch to the ID, name and symbolic name at depth 0.
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(0, null, null, PropertyNames.ID, null);
		pf.addIncludeProperty(0, null, null, PropertyNames.NAME, null);
		pf.addIncludeProperty(0, null, null, PropertyNames.SYMBOLIC_NAME, null);
		
		ObjectStore destOBS = targetOSRef.fetchCEObject(pf);
		
		//fetch document
		Document fileinDoc =Factory.Document.fetchInstance(destOBS, new Id(documentId),null);
		
		//fetch folder
		Folder destFolder = null;
		
		if (folderId != null) {
			destFolder = Factory.Folder.fetchInstance(destOBS, new Id(folderId),null);
		}
		
		ReferentialContainmentRelationshipSet rcrs = fileinDoc.get_Containers();
		
		// Unfile the document from its first container
		Iterator iter = rcrs.iterator();
		// Only the first relationship returned by the iterator is removed; a document filed in
		// several folders stays in the rest, and one with no containers is simply filed into the
		// target.
		String srcFolderId = "";
		if (iter.hasNext()) {
			ReferentialContainmentRelationship rcr = (ReferentialContainmentRelationship) iter.next();

			// delete() only marks the relationship, and the save on the next line commits the
			// removal.
			rcr.delete();
			rcr.save(RefreshMode.REFRESH);

		}
		
		
		if (destFolder != null) {
			// AUTO_UNIQUE has the server alter the containment name when the DocumentTitle value
			// already exists in the folder, instead of failing the filing.
			ReferentialContainmentRelationship rcr = destFolder.file(fileinDoc, AutoUniqueName.AUTO_UNIQUE,
					fileinDoc.getProperties().get("DocumentTitle").getStringValue(),
					DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);

			rcr.save(RefreshMode.NO_REFRESH);

		}
		
		// The response echoes the request values and always reports "Success", because any failure
		// above escapes as an exception before this point.
		JSONObject result = new JSONObject();
        result.put("documentId", documentId);
        result.put("targetFolderId", folderId);
        result.put("status", "Success");
        
	    resp =  new JSONACMResourceResponse(result);	   
	    
	    return resp;
						
	}
	
}
