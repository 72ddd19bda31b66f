package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * Whether a task must be done for its case to complete, by the integer code stored in
 * CmAcmRequiredState.
 */
public enum TaskRequiredState
{
	NOT_REQUIRED(-1),
	OPTIONAL(0),
	REQUIRED_BY_USER(1),
	REQUIRED_BY_INCLUSIVE(2);

    private static final String ARG_INT_VALUE = "intValue";
    private final int intValue;

    private TaskRequiredState(int intValue)
    {
        this.intValue = intValue;
    }

    /**
     * Converts an integer value to an instance of this enum type. A code that no constant carries
     * throws.
     */
    public static TaskRequiredState fromIntValue(int intValue)
    {
        for (TaskRequiredState t : values())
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
     * Converts this object to a corresponding integer value.
     */
    public int intValue()
    {
        return this.intValue;
    }
}
