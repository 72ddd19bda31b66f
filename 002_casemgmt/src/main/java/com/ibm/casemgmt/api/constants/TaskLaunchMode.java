package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * How a task is launched, by the integer code stored in CmAcmLaunchMode.
 */
public enum TaskLaunchMode
{
	SYSTEM_MANUAL(0),
	SYSTEM_AUTOMATIC(1),
	USER_AUTOMATIC(2),
	SYSTEM_MANUAL_REPEATABLE(3),
	SYSTEM_AUTOMATIC_REPEATABLE(4);

    private static final String ARG_INT_VALUE = "intValue";
    private final int intValue;

    private TaskLaunchMode(int intValue)
    {
        this.intValue = intValue;
    }

    /**
     * Converts an integer value to an instance of this enum type. A code that no constant carries
     * throws.
     */
    public static TaskLaunchMode fromIntValue(int intValue)
    {
        for (TaskLaunchMode t : values())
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
