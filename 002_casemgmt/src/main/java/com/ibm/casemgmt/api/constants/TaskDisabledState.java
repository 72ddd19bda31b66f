package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * Whether a task is enabled, by the integer code stored in CmAcmDisabledState. Only 0 means
 * enabled.
 */
public enum TaskDisabledState
{
	ENABLED(0),
	DISABLED_BY_USER(1),
	DISABLED_BY_EXCLUSIVE(2),
	DISABLED_ABORTED(3);

    private static final String ARG_INT_VALUE = "intValue";
    private final int intValue;

    private TaskDisabledState(int intValue)
    {
        this.intValue = intValue;
    }

    /**
     * Converts an integer value to an instance of this enum type. A code that no constant carries
     * throws.
     */
    public static TaskDisabledState fromIntValue(int intValue)
    {
        for (TaskDisabledState t : values())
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
