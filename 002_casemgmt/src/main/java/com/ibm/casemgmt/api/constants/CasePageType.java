package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * The pages a case type names for its roles. The strings are the names the page types are
 * requested under.
 */
public enum CasePageType
{
	CASE_PAGE("CasePage"),
	CASE_CREATION_PAGE("CaseCreationPage"),
	CASE_SPLIT_PAGE("CaseSplitPage"),
	DYNAMIC_TASK_STEP_PAGE("DynamicTaskStepPage");

    private static final String ARG_STR_VALUE = "strValue";
    private final String strValue;

    private CasePageType(String strValue)
    {
        this.strValue = strValue;
    }

    /**
     * Converts a string value to an instance of this enum type. The match is exact; any other
     * value, null included, throws.
     */
    public static CasePageType fromStringValue(String strValue)
    {
        for (CasePageType t : values())
        {
            if (t.strValue.equals(strValue))
            {
                return t;
            }
        }

        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
            "A0004E.ARGUMENT_INVALID_VALUE",
            ErrorCategory.ILLEGAL_ARGUMENT,
            ARG_STR_VALUE,
            strValue);
    }

    /**
     * Converts this object to a corresponding string value.
     */
    public String stringValue()
    {
        return this.strValue;
    }
}
