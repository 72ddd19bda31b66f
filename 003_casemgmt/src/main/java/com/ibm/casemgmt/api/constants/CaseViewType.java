/*
 * Maps each view constant to a fixed string name and back. stringValue returns the name a constant
 * was built with. fromStringValue checks each constant in turn for an exact match, and throws an
 * illegal-argument case management exception when none matches.
 */
package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

public enum CaseViewType {
	CASE_SUMMARY("CaseSummaryView"),
	CASE_SEARCH("CaseSearchView"),
	CASE_DATA("CaseDataView"),
	CASE_PROPERTIES("CasePropertiesView");
	
	// *******************************************************************
	// *                          Constants
	// *******************************************************************
	private static final String ARG_STR_VALUE = "strValue";

	// *******************************************************************
	// *                      Static Constructor
	// *******************************************************************
	
	/**
	 * Returns the CaseViewType instance associated with the specified value.
	 * 
	 * @param strValue value of the CaseViewType to retrieve
	 */
	public static CaseViewType fromStringValue(String strValue) {
		// Scans the four constants in declaration order, so "CaseDataView" is matched on the third
		// step and CASE_DATA is returned.
		for (CaseViewType t : values()) {
			// The match is case-sensitive and calls equals on the stored name. A null argument
			// therefore matches nothing and reaches the throw, and so does "casedataview", which
			// reports the arguments strValue and casedataview.
			if (t.strValue.equals(strValue)) {
				return t;
			}
		}

		// output error message
		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
				"A0004E.ARGUMENT_INVALID_VALUE", ErrorCategory.ILLEGAL_ARGUMENT,
				new Object[]{ARG_STR_VALUE, strValue});
	}
	
	// *******************************************************************
	// *                         Constructors
	// *******************************************************************
	
	CaseViewType(String strValue){
		this.strValue= strValue;
	}

	// *******************************************************************
	// *                         Public Methods
	// *******************************************************************

	/**
	 * Returns the <code>stringValue</code> of this object
	 */
	public String stringValue() {
		// The four names are distinct, so fromStringValue(t.stringValue()) returns t for every
		// constant.
		return strValue;
	}

	// *******************************************************************
	// *                        Instance Variables
	// *******************************************************************

	private final String strValue;
}
