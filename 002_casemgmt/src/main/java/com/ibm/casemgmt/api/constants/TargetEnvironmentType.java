package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * Whether an environment is for development or production, by the integer code stored in
 * CmAcmTargetEnvironmentType.
 */
public enum TargetEnvironmentType
{
	DEVELOPMENT(0),
	PRODUCTION(1);

    private static final String ARG_INT_VALUE = "intValue";
    private final int intValue;

    private TargetEnvironmentType(int intValue)
    {
        this.intValue = intValue;
    }

    /**
     * Converts an integer value to an instance of this enum type. A code that no constant carries
     * throws.
     */
    public static TargetEnvironmentType fromIntValue(int intValue)
    {
        for (TargetEnvironmentType t : values())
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
