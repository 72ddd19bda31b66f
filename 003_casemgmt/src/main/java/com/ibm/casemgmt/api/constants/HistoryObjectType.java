package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * fromStringValue returns the first constant whose string matches. These strings must therefore
 * stay distinct.
 */
public enum HistoryObjectType {
	
	CASE_COMMENTS("CmAcmCaseComment"),
	CASE_FOLDER("CmAcmCaseFolder"),
	CASE_SUBFOLDER("CmAcmCaseSubfolder"),
	CASE_TASK("CmAcmCaseTask"),
	QUICK_TASK("IcnQuickTask"),
	STAGE("CmAcmStage"),
	DOCUMENT("Document"),
	TASK_COMMENTS("CmAcmTaskComment"),
	VERSION_SERIES_COMMENTS("CmAcmVersionSeriesComment"),
	WORK_ITEM_COMMENTS("CmAcmWorkItemComment");
	
	private static final String ARG_STR_VALUE = "strValue";

	/**
	 * Returns the HistoryObjectType instance associated with the specified
	 * value.
	 * 
	 * @param strValue
	 *            value of the HistoryObjectType to retrieve
	 */
	public static HistoryObjectType fromStringValue(String strValue) {
		// Same rule as the other lookups: the match is exact and case-sensitive, and null or
		// unmatched input throws ILLEGAL_ARGUMENT.
		for (HistoryObjectType t : values()) {
			if (t.strValue.equals(strValue)) {
				return t;
			}
		}

		// output error message
		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
				"A0004E.ARGUMENT_INVALID_VALUE",
				ErrorCategory.ILLEGAL_ARGUMENT, new Object[]{ARG_STR_VALUE, strValue});
	}

	private HistoryObjectType(final String strValue) {
		this.strValue = strValue;
	}

	/**
	 * Returns the <code>stringValue</code> of this object
	 */
	public String stringValue() {
		return strValue;
	}

	// instance variables
	private final String strValue;

}
