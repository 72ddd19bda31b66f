package com.ibm.casemgmt.rest.exception;

import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;

/**
 * Represents an HTTP 405 (method not allowed) error.
 */
public final class NotAllowedException extends CaseMgmtException {
	private static final long serialVersionUID = 1363223796335017134L;
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	private final String allowedMethods;

	/**
	 * Creates a new {@code NotAllowedException} without setting a {@code Throwable} root cause.
	 */
	public static NotAllowedException createNotAllowedException(String allowedMethods, String msgKey, Object... params) {
		// Messages are looked up from msgKey and params before construction; the key is also kept
		// on the exception.
		CaseMgmtException.MessagesHolder errMsgs = CaseMgmtException.getErrorMsg(msgKey, params);
		return new NotAllowedException(allowedMethods, errMsgs, msgKey);
	}

	/**
	 * Creates a new {@code NotAllowedException} setting a {@code Throwable} root cause.
	 */
	public static NotAllowedException createNotAllowedException(String allowedMethods, String msgKey, Throwable cause, Object... params) {
		CaseMgmtException.MessagesHolder errMsgs = CaseMgmtException.getErrorMsg(msgKey, params);
		return new NotAllowedException(allowedMethods, errMsgs, msgKey, cause);
	}

	private NotAllowedException(String allowedMethods, CaseMgmtException.MessagesHolder errMsgs, String key) {
		// The cast gives null the ErrorCategory[] type so the super call resolves to that
		// parameter.
		super(errMsgs, key, (ErrorCategory[]) null);
		this.allowedMethods = effectiveAllowedMethods(allowedMethods);
	}

	private NotAllowedException(String allowedMethods, CaseMgmtException.MessagesHolder errMsgs, String key, Throwable cause) {
		super(errMsgs, key, (ErrorCategory[]) null, cause);
		this.allowedMethods = effectiveAllowedMethods(allowedMethods);
	}

	/**
	 * @return value of HTTP Allow header value.
	 */
	public String getAllowedMethods() {
		// Value for the HTTP Allow header; empty when no methods were supplied.
		return this.allowedMethods;
	}

	private String effectiveAllowedMethods(String allowedMethods) {
		// Null becomes the empty string, so getAllowedMethods never returns null.
		return allowedMethods != null ? allowedMethods : NotAllowedException.EMPTY_STRING;
	}
}
