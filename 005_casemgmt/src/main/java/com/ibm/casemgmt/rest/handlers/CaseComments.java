/*
 * Handles REST requests for the comments on one case: POST adds a comment and GET lists comments,
 * both answering in JSON. Each request first checks its parameters and turns a bad CommentType or
 * CommentContext into a BAD_REQUEST exception. It then builds a fetchless Case in the object store
 * named by TargetObjectStore under the request's CE URI, and branches on the comment type (case,
 * document, task or work item) to pick the matching Case call. GET also looks up each comment
 * creator's display name through the Content Engine connection. Only the logger and class-name
 * constants are shared between requests.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.Comment;
import com.ibm.casemgmt.api.constants.CommentContext;
import com.ibm.casemgmt.api.constants.CommentType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaseComments extends BaseHandler {
	final private static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "CaseComments";
	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception {
		// The request id in the method label ties the entering and exiting log lines to one call,
		// and the finally block logs the exit even when comment creation throws.
		final String method = "onPost:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try {
		    return startCreatingComment(acmRequest);
		} finally {
		    CaseMgmtLogger.exiting(logger, CLASS_NAME, method);		    
		}
	}
	/**
	 * Reads and checks every required input before touching the case, so a malformed request fails
	 * before any comment is written.
	 */
	private IACMResourceResponse startCreatingComment(ACMResourceRequest acmRequest) throws JSONException {
		IACMResourceResponse response = null;
		JSONObject result = new JSONObject();
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		String commentType = acmRequest.getRequiredRequestBodyParameterString("CommentType");
		String commentText = acmRequest.getRequiredRequestBodyParameterString("CommentText");
		int commentContext = acmRequest.getRequiredRequestBodyParameterInt("CommentContext");
		CommentContext context = null;		
		try{
			// An out-of-range integer makes fromIntValue throw, and the catch turns that into a
			// BAD_REQUEST error naming CommentContext and the value sent.
			context = CommentContext.fromIntValue(commentContext);
		}catch(Exception e){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",ErrorCategory.BAD_REQUEST, new Object[]{"CommentContext",commentContext});
		}
		try{
			// This call only validates the type, so its result is discarded and the string is
			// parsed again at each branch below.
			CommentType.fromStringValue(commentType);
		}catch(Exception e){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",ErrorCategory.BAD_REQUEST, new Object[]{"CommentType",commentType});
		}
		String itemId = null;
		// Every type except CASE attaches to a sub-item, so ItemId is required for document, task
		// and work-item comments.
		if(CommentType.fromStringValue(commentType) != CommentType.CASE ) {
			itemId = acmRequest.getRequiredRequestBodyParameterString("ItemId");
		}		
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),targetOsName);
		// A fetchless instance makes no server round trip here, so a missing case only surfaces
		// when the add call below runs.
		Case caseInstance = com.ibm.casemgmt.api.Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		Comment comment = null;
		// The branches are independent ifs and at most one of them matches. If none does, comment
		// stays null and the reply is an empty JSON object that still carries status 201.
		if(CommentType.fromStringValue(commentType) == CommentType.CASE){			
			comment = caseInstance.addCaseComment(context, commentText);
		}
		if(CommentType.fromStringValue(commentType) == CommentType.DOCUMENT){
			String docTitle = acmRequest.getRequiredRequestBodyParameterString("DocumentTitle");
			// A document id that does not parse as a CE Id goes to the external-host call, which
			// takes the raw string instead of an Id.
			if(isExternalHostDocument(itemId)) {
				comment = caseInstance.addDocumentCommentFromExternalHostId(context, commentText, itemId, docTitle);
			}
			else {
				comment = caseInstance.addDocumentComment(context,commentText, new Id(itemId), docTitle);
			}
		}
		if(CommentType.fromStringValue(commentType) == CommentType.TASK){
			 comment = caseInstance.addTaskComment(context, commentText, new Id(itemId));
		}
		if(CommentType.fromStringValue(commentType) == CommentType.WORKITEM){
			String className = acmRequest.getRequiredRequestBodyParameterString("WorkClassName");
			String stepName = acmRequest.getRequiredRequestBodyParameterString("StepName");
			String workResponse = acmRequest.getRequiredRequestBodyParameterString("Response");
			String num = acmRequest.getRequiredRequestBodyParameterString("WorkflowNumber");
	 		 // The workflow number is passed before the response value, which matches the
	 		 // parameter order addWorkItemComment expects rather than the order the values were
	 		 // read.
	 		 comment = caseInstance.addWorkItemComment(context, commentText, new Id(itemId), className, stepName, num, workResponse);
		}
		if(comment != null){
			result.put("Id", comment.getId().toString());
			result.put("Creator", comment.getCreator());
			result.put("CommentText", comment.getText());
			result.put("CommentContext", comment.getContext().intValue());
			result.put("DateCreated",Helpers.convertDateToString(comment.getDateCreated()));
		}
		response = new JSONACMResourceResponse( result);
		// 201 marks creation. The body holds the stored comment's id, creator, text, context as an
		// integer, and formatted creation date.
		response.setStatus(201);			
		return response;
	}
	
	// Ids that are not CE object ids refer to documents on an external host
	private boolean isExternalHostDocument(String docId) {
		// Id.isId decides the routing. For example, "doc-123" is not a CE Id, so it counts as
		// external, while a well-formed CE GUID string does not.
		return !Id.isId(docId);
	}
	
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// Same logging wrapper as onPost, with the exit line written even when retrieval fails.
		final String method = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try {
            return startRetrievingCaseComments(acmRequest);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
	}
	
	private IACMResourceResponse startRetrievingCaseComments(ACMResourceRequest acmRequest) throws JSONException {
		IACMResourceResponse response = null;
		String itemId = null;		
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		String commentType = acmRequest.getRequiredRequestParameterNonEmptyValue("CommentType");
		// WorkflowNumber is optional and stays null when absent. Null skips the format checks
		// below and is passed on unchanged to fetchWorkItemComments.
		String num = acmRequest.getRequestParamOneIgnoreCase("WorkflowNumber", null);

		try{
			CommentType.fromStringValue(commentType);
		}catch(Exception e){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST, new Object[]{"CommentType",commentType});
		}
		// ItemId is read as a query parameter here, where POST takes it from the body. CASE
		// comments need none.
		if (CommentType.fromStringValue(commentType) != CommentType.CASE) {
			itemId = acmRequest.getRequiredRequestParameter("ItemId");
		}			
		JSONObject result = new JSONObject();
		JSONArray annotations = new JSONArray();
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),targetOsName);
		Case caseInstance = com.ibm.casemgmt.api.Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		List<Comment> comments = new ArrayList<Comment>();
		if(CommentType.fromStringValue(commentType) == CommentType.CASE){			
			comments = caseInstance.fetchCaseComments();
		}
		if(CommentType.fromStringValue(commentType) == CommentType.DOCUMENT){
			if(isExternalHostDocument(itemId)) {
				comments = caseInstance.fetchDocumentCommentsFromExternalHostId(itemId); 				
			}
			else {
				comments = caseInstance.fetchDocumentComments(new Id(itemId)); 				
			}
		}
		if(CommentType.fromStringValue(commentType) == CommentType.TASK){
			comments = caseInstance.fetchTaskComments(new Id(itemId));
		}
		if(CommentType.fromStringValue(commentType) == CommentType.WORKITEM){
			// A supplied workflow number must pass two checks: VWGuid must accept it, and every
			// character must be a letter or digit. Failing either raises an invalid-parameter
			// error with category NOT_FOUND. For example, "AB-12" is rejected at the '-' by the
			// character loop.
			if(num != null) {
				try {
					@SuppressWarnings("unused")
					VWGuid guid = new VWGuid(num);
				} catch (VWException e) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND, new Object[]{"WorkflowNumber",num});
				}
				int n = num.length();
				for(int i = 0; i < n; i ++) {
				    if(!Character.isLetterOrDigit(num.charAt(i))) {
						throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND, new Object[]{"WorkflowNumber",num});
  				    }
				} 

			}
			// For work items the fetch is scoped by item id and, when given, the workflow number.
			comments = caseInstance.fetchWorkItemComments(new Id(itemId), num);
		}		
		// With no match or no comments, the list stays empty and the reply carries an empty
		// Comments array.
		for(Comment comment : comments){
			JSONObject anAnnotation = new JSONObject();
			//Adding user display name
			String userDisplayNameFromP8 = "";
			// The filter asks only for DisplayName, which keeps each user fetch to the one
			// property used below.
			PropertyFilter propertyFilter = new PropertyFilter();
			propertyFilter.addIncludeProperty(0,null, null,"DisplayName",null);
			
			// Looks up each creator separately over the object store's connection, so a list of n
			// comments costs n user fetches. A creator the CE cannot find makes the whole request
			// fail.
			User currentUser = com.filenet.api.core.Factory.User.fetchInstance(targetOSRef.getFetchlessCEObject().getConnection(),comment.getCreator(), propertyFilter);
			userDisplayNameFromP8= currentUser.get_DisplayName();
			
			anAnnotation.put("Id", comment.getId().toString());
			anAnnotation.put("Creator", comment.getCreator());
			anAnnotation.put("CreatorDisplayName", userDisplayNameFromP8);
			anAnnotation.put("CommentText", comment.getText());
			anAnnotation.put("CommentContext", comment.getContext().intValue());
			anAnnotation.put("DateCreated",Helpers.convertDateToString(comment.getDateCreated()));
			annotations.add(anAnnotation);
		}
		// Comments are returned under the Comments key in the order the fetch call produced them.
		result.put("Comments", annotations);
		response = new JSONACMResourceResponse( result);
		// No status is set here, so the response keeps its default status, unlike the explicit 201
		// on POST.
		return response;
	}	
}
