package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceHandler;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.exception.NotAllowedException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base (parent) class for all resource handlers.
 * Provides common functionality and utilities.
 */
public class BaseHandler implements IACMResourceHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	
	// These JSON keys may change with the behavior of generateErrorResponse
	private static final String JSON_KEY_TEXT = "Text";
	private static final String JSON_KEY_UNIQUE_ID = "UniqueId";
	private static final String JSON_KEY_SEVERITY = "Severity";
	private static final String JSON_KEY_USER_MESSAGE = "UserMessage";
	private static final String JSON_KEY_CAUSES = "Causes";
	private static final String JSON_KEY_UNDERLYING_DETAILS = "UnderlyingDetails";
	private static final String JSON_KEY_EXPLANATION = "Explanation";
	private static final String JSON_KEY_USER_RESPONSE = "UserResponse";

	/**
	 * Keep this list in step with the keys of ERROR_CATEGORIES_TO_SCODES below.
	 */
	private static final List<ErrorCategory> SUPPORTED_ERROR_CATEGORIES = Collections.unmodifiableList(
			Arrays.asList(ErrorCategory.BAD_REQUEST,
				ErrorCategory.NOT_FOUND,
				ErrorCategory.FORBIDDEN,
				ErrorCategory.PRECONDITION_FAILED,
				ErrorCategory.NOT_IMPLEMENTED)
			);
	/**
	 * This zero-length array only supplies the element type to toArray, which then allocates an
	 * array of the right size. Since it is empty, sharing it is harmless.
	 */
	private static final ErrorCategory[] PROTOTYPE_ERROR_CATEGORY_ARRAY = new ErrorCategory[0];
	private static final Map<ErrorCategory, Integer> ERROR_CATEGORIES_TO_SCODES;
	
	static {
		Map<ErrorCategory, Integer> errCatsToSCodes = new HashMap<ErrorCategory, Integer>();
		errCatsToSCodes.put(ErrorCategory.BAD_REQUEST, 400);
		errCatsToSCodes.put(ErrorCategory.NOT_FOUND, 404);
		errCatsToSCodes.put(ErrorCategory.FORBIDDEN, 403);
		errCatsToSCodes.put(ErrorCategory.PRECONDITION_FAILED, 412);
		errCatsToSCodes.put(ErrorCategory.NOT_IMPLEMENTED, 501);
		
		// The map is published read-only after it is fully populated, so lookups never see a
		// partial map.
		ERROR_CATEGORIES_TO_SCODES = Collections.unmodifiableMap(errCatsToSCodes);
	}

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.rest.IACMResourceHandler#onDelete(com.ibm.casemgmt.rest.ACMResourceRequest)
	 */
	@Override
	public IACMResourceResponse onDelete(ACMResourceRequest pReq)
			throws Exception {
		// subclasses that support DELETE must override this method
		throw NotAllowedException.createNotAllowedException(
				ALLOWED_METHODS, 
				"A0085E.RESOURCE_PATH_METHOD_NOT_ALLOWED",
				pReq.getPathHelper().getPathInfo());
	}

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.rest.IACMResourceHandler#onGet(com.ibm.casemgmt.rest.ACMResourceRequest)
		*/
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest pReq) throws Exception {
		// subclasses that support GET must override this method
		throw NotAllowedException.createNotAllowedException(
			ALLOWED_METHODS, 
			"A0085E.RESOURCE_PATH_METHOD_NOT_ALLOWED",
			pReq.getPathHelper().getPathInfo());
	}

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.rest.IACMResourceHandler#onPost(com.ibm.casemgmt.rest.ACMResourceRequest)
		*/
	@Override
	public IACMResourceResponse onPost(ACMResourceRequest pReq)
			throws Exception {
		// subclasses that support POST must override this method
		throw NotAllowedException.createNotAllowedException(
			ALLOWED_METHODS, 
			"A0085E.RESOURCE_PATH_METHOD_NOT_ALLOWED",
			pReq.getPathHelper().getPathInfo());
	}

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.rest.IACMResourceHandler#onPut(com.ibm.casemgmt.rest.ACMResourceRequest)
		*/
	@Override
	public IACMResourceResponse onPut(ACMResourceRequest pReq) throws Exception {
		// subclasses that support PUT must override this method
		throw NotAllowedException.createNotAllowedException(
			ALLOWED_METHODS, 
			"A0085E.RESOURCE_PATH_METHOD_NOT_ALLOWED",
			pReq.getPathHelper().getPathInfo());
	}
	
	/**
	 * Maps an exception to an HTTP status and a JSON error body. The status is 500 unless a more
	 * specific status is found below.
	 */
	@Override
	public IACMResourceResponse handleErrorResponse(Throwable t) throws Exception {
		int httpStatusCode = 500;
		CaseMgmtException acmException;
		
		if (t instanceof CaseMgmtException) {
			acmException = (CaseMgmtException)t;
			
			if (acmException instanceof NotAllowedException) {
				// A NotAllowedException always maps to 405, and its categories are never
				// consulted.
				httpStatusCode = 405;
			} else {
				// Only categories listed in SUPPORTED_ERROR_CATEGORIES are searched, so any other
				// category leaves the status at 500.
				ErrorCategory categ = acmException.findFirstCategory(
					SUPPORTED_ERROR_CATEGORIES.toArray(PROTOTYPE_ERROR_CATEGORY_ARRAY));
	
				if (categ != null) {
					// Every category in SUPPORTED_ERROR_CATEGORIES must have an entry in
					// ERROR_CATEGORIES_TO_SCODES. A missing entry returns null, and unboxing it
					// into an int throws NullPointerException.
					httpStatusCode = ERROR_CATEGORIES_TO_SCODES.get(categ);
				}
			}
		} else {
			// A throwable that is not a CaseMgmtException is wrapped in an internal-error
			// exception so that the body has the same shape. Its status stays 500.
			acmException = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0084E.INTERNAL_ERROR_REST_METHOD", 
				t, new Object[0]);
		}

		IACMResourceResponse resp = generateErrorResponse(httpStatusCode, acmException);
		
		// Only exceptions that were thrown as CaseMgmtException are passed on for embellishment.
		// The wrapper created above is not.
		if (t instanceof CaseMgmtException) {
			augmentErrorStatusResponse(resp, acmException);
		}
	
		return resp;
	}
	
	/**
	 * Uses the same status mapping as handleErrorResponse but builds the body with
	 * generateErrorResponseForPFS.
	 */
	public IACMResourceResponse handleErrorResponseForPFS(Throwable t) throws Exception {
		int httpStatusCode = 500;
		CaseMgmtException acmException;
		
		if (t instanceof CaseMgmtException) {
			acmException = (CaseMgmtException)t;
			
			if (acmException instanceof NotAllowedException) {
				httpStatusCode = 405;
			} else {
				ErrorCategory categ = acmException.findFirstCategory(
					SUPPORTED_ERROR_CATEGORIES.toArray(PROTOTYPE_ERROR_CATEGORY_ARRAY));
	
				if (categ != null) {
					httpStatusCode = ERROR_CATEGORIES_TO_SCODES.get(categ);
				}
			}
		} else {
			acmException = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0084E.INTERNAL_ERROR_REST_METHOD", 
				t, new Object[0]);
		}

		IACMResourceResponse resp = generateErrorResponseForPFS(httpStatusCode, acmException);
		
		if (t instanceof CaseMgmtException) {
			augmentErrorStatusResponse(resp, acmException);
		}
	
		return resp;
	}
	
	/**
	 * Allow child handlers to further embellish any error response that is returned.
	 * This implementation adds an "Allow" header for a NotAllowedException.
	 * 
	 * @param resp		The response to display to the user.
	 * @param error		The error being handled.  Will never be null.
	 * @return		The response that should be returned to the user.
	 */
	protected IACMResourceResponse augmentErrorStatusResponse(IACMResourceResponse resp, 
			CaseMgmtException error) {
		
		// Only a NotAllowedException gets extra headers here. Any other error returns the response
		// unchanged.
		if (error instanceof NotAllowedException) {
			NotAllowedException nae = (NotAllowedException)error;
			
			nae.getAllowedMethods();
			// The Allow header lists the methods the handler accepts, taken from the exception
			// rather than from this handler's ALLOWED_METHODS.
			resp.putHeader("Allow", nae.getAllowedMethods(), false);
		}
		
		return resp;
	}

	/**
	 * Simplified utility for generating a JSON-based error response to return to the user.
	 * 
	 * @param statusCode     The HTTP status code to use, ex. '500' or '404',
	 * @param acmException   The exception to use.
	 * @throws JSONException
	 */
	protected final JSONACMResourceResponse generateErrorResponse(int statusCode, CaseMgmtException acmException) 
			throws JSONException {
		JSONObject responseMessage = new JSONObject();
		
		// Everything is stored in the UserMessage; the JSON is built by hand.
		JSONObject userMessageContents = new JSONObject();
		userMessageContents.put(JSON_KEY_SEVERITY, acmException.getSeverity());
		userMessageContents.put(JSON_KEY_UNIQUE_ID, acmException.getUniqueID());
		userMessageContents.put(JSON_KEY_TEXT, acmException.getLocalizedMessageNoKey());
		userMessageContents.put(JSON_KEY_EXPLANATION, acmException.getLocalizedExplanation());
		userMessageContents.put(JSON_KEY_USER_RESPONSE, acmException.getLocalizedUserResponse());
		responseMessage.put(JSON_KEY_USER_MESSAGE, userMessageContents);
		
		// Collect the message of every exception in the cause chain.
		JSONObject causesObject = new JSONObject();
		JSONArray causesArray = new JSONArray();
		
		// The walk starts at the cause, so the top-level exception's own message appears only
		// under UserMessage. For example, A caused by B caused by C gives Causes [msg(B), msg(C)],
		// and an exception with no cause gives an empty array.
		Throwable c = acmException.getCause();
		
		while (c != null) {
			causesArray.add(CaseMgmtException.getEffectiveExceptionMessage(c));
			
			c = c.getCause();
		}
		causesObject.put(JSON_KEY_CAUSES, causesArray);
		responseMessage.put(JSON_KEY_UNDERLYING_DETAILS, causesObject);
		
		JSONACMResourceResponse resp = new JSONACMResourceResponse(responseMessage);
		// The status is set on the response itself. The body carries no status field in this
		// variant.
		resp.setStatus(statusCode);
		
		return resp;
	}
	
	protected final JSONACMResourceResponse generateErrorResponseForPFS(int statusCode, CaseMgmtException acmException) 
			throws JSONException {
		JSONObject responseBody = new JSONObject();
		JSONObject responseMessage = new JSONObject();
		
		// Everything is stored in the UserMessage; the JSON is built by hand.
		JSONObject userMessageContents = new JSONObject();
		userMessageContents.put(JSON_KEY_SEVERITY, acmException.getSeverity());
		userMessageContents.put(JSON_KEY_UNIQUE_ID, acmException.getUniqueID());
		userMessageContents.put(JSON_KEY_TEXT, acmException.getLocalizedMessageNoKey());
		userMessageContents.put(JSON_KEY_EXPLANATION, acmException.getLocalizedExplanation());
		userMessageContents.put(JSON_KEY_USER_RESPONSE, acmException.getLocalizedUserResponse());
		responseMessage.put(JSON_KEY_USER_MESSAGE, userMessageContents);
		
		// Collect the message of every exception in the cause chain.
		JSONObject causesObject = new JSONObject();
		JSONArray causesArray = new JSONArray();
		
		Throwable c = acmException.getCause();
		
		while (c != null) {
			causesArray.add(CaseMgmtException.getEffectiveExceptionMessage(c));
			
			c = c.getCause();
		}
		causesObject.put(JSON_KEY_CAUSES, causesArray);
		responseMessage.put(JSON_KEY_UNDERLYING_DETAILS, causesObject);
		
		// The PFS body wraps the same structure under "data" and repeats the HTTP status in
		// "status", for example {"data": {...}, "status": 404}.
		responseBody.put("data", responseMessage);
		responseBody.put("status", statusCode);
		
		JSONACMResourceResponse resp = new JSONACMResourceResponse(responseBody);
		resp.setStatus(statusCode);
		
		return resp;
	}
	
	// Specifies the allowed HTTP methods
	protected String ALLOWED_METHODS = "Get";
}
