package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * The states of a case, by the integer code stored in CmAcmCaseState.
 */
public enum CaseState
{
	NEW("New", 0),
	INITIALIZING("Initializing", 1),
	WORKING("Working", 2),
	COMPLETE("Complete", 3),
	FAILED("Failed", 4);

    private static final String ARG_INT_VALUE = "intValue";
    private final String strValue;
    private final int intValue;

    private CaseState(String strValue, int intValue)
    {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    /**
     * Converts an integer value to an instance of this enum type. A code that no constant carries
     * throws.
     */
    public static CaseState fromIntValue(int intValue)
    {
        for (CaseState t : values())
        {
            if (t.intValue == intValue)
            {
                return t;
            }
        }

        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
            "A0004E.ARGUMENT_INVALID_VALUE",
            ErrorCategory.ILLEGAL_ARGUMENT,
            ARG_INT_VALUE,
            intValue);
    }

    /**
     * Converts this object to a corresponding string value.
     */
    public String stringValue()
    {
        return this.strValue;
    }
}
