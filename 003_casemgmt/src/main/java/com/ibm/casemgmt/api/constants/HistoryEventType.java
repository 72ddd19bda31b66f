/*
 * Maps each history event constant to its fixed event class name and back, using the same
 * scan-and-throw lookup as CaseViewType.
 */
package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

public enum HistoryEventType {

	CANCEL_CHECKOUT("CancelCheckoutEvent"),
	CASE_FILE("CmAcmCaseFileEvent"),
	CASE_RELATED("CmAcmCaseRelatedEvent"),
	CASE_UNFILE("CmAcmCaseUnfileEvent"),
	CHANGE_CLASS("ChangeClassEvent"),
	CHANGE_STATE("ChangeStateEvent"),
	CHECKIN("CheckinEvent"),
	CHECKOUT("CheckoutEvent"),
	CLASSIFY_COMPLETE("ClassifyCompleteEvent"),
	CREATION("CreationEvent"),
	DELETION("DeletionEvent"),
	DEMOTE_VERSION("DemoteVersionEvent"),
	FILE("FileEvent"),
	FREEZE("FreezeEvent"),
	LOCK("LockEvent"),
	MOVE_CONTENT("CmMoveContentEvent"),
	PROMOTE_VERSION("PromoteVersionEvent"),
	TAKE_FEDERATED_OWNERSHIP("TakeFederatedOwnershipEvent"),
	UNFILE("UnfileEvent"),
	UNLOCK("UnlockEvent"),
	UPDATE("UpdateEvent"),
	UPDATE_SECURITY("UpdateSecurityEvent");
	
	/**
	 * Argument name that the error message reports together with the rejected value.
	 */
	private static final String ARG_STR_VALUE = "strValue";
	
	/**
	 * Returns the HistoryEventType instance associated with the specified
	 * value.
	 * 
	 * @param strValue
	 *            value of the HistoryEventType to retrieve
	 */
	public static HistoryEventType fromStringValue(String strValue) {
		// Returns the first constant whose name equals the argument exactly. For example,
		// "CheckinEvent" yields CHECKIN, while "checkinEvent" or null falls through to the
		// illegal-argument exception.
		for (HistoryEventType t : values()) {
			if (t.strValue.equals(strValue)) {
				return t;
			}
		}

		// output error message
		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
				"A0004E.ARGUMENT_INVALID_VALUE",
				ErrorCategory.ILLEGAL_ARGUMENT, new Object[]{ARG_STR_VALUE, strValue});
	}

	HistoryEventType(final String strValue) {
		this.strValue = strValue;
	}

	/**
	 * Returns the <code>stringValue</code> of this object
	 */
	public String stringValue() {
		// All twenty-two names are distinct, so fromStringValue(t.stringValue()) returns t for
		// every constant.
		return strValue;
	}

	// instance variables
	private final String strValue;

}
