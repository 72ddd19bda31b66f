package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * The content integration of a target environment. The codes are the values of
 * CmAcmIntegrationType: P8 is 0, CM8 is 1.
 */
public enum IntegrationType
{
	P8("P8", 0),
	CM8("CM8", 1);

    private static final String ARG_STR_VALUE = "strValue";
    private static final String ARG_INT_VALUE = "intValue";
    private final String strValue;
    private final int intValue;

    private IntegrationType(String strValue, int intValue)
    {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    /**
     * Converts a string value to an instance of this enum type. The match is exact; any other
     * value, null included, throws.
     */
    public static IntegrationType fromStringValue(String strValue)
    {
        for (IntegrationType t : values())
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
     * Converts an integer value to an instance of this enum type. A code that no constant carries
     * throws.
     */
    public static IntegrationType fromIntValue(int intValue)
    {
        for (IntegrationType t : values())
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

    /**
     * Converts this object to a corresponding integer value.
     */
    public int intValue()
    {
        return this.intValue;
    }
}
