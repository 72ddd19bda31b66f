package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * The state of a version control operation on a solution. The codes run 0 None, 1 Success, 2
 * Failed, 3 In Progress.
 */
public enum VCSStatus
{
	NONE("None", 0),
	SUCCESS("Success", 1),
	FAILED("Failed", 2),
	IN_PROGRESS("In Progress", 3);

    private static final String ARG_INT_VALUE = "intValue";
    private final String strValue;
    private final int intValue;

    private VCSStatus(String strValue, int intValue)
    {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    /**
     * Converts an integer value to an instance of this enum type. A code that no constant carries
     * throws.
     */
    public static VCSStatus fromIntValue(int intValue)
    {
        for (VCSStatus t : values())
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
