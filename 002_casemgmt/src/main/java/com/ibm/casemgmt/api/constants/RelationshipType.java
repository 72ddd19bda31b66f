package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * The kind of a link between two cases, by the integer code stored in CmAcmRelationshipType.
 * Related and unrelated, split source and split target come in pairs.
 */
public enum RelationshipType
{
	RELATED("Related", 0),
	UNRELATED("Unrelated", 1),
	SPLIT_SOURCE("Split Source", 2),
	SPLIT_TARGET("Split Target", 3);

    private static final String ARG_STR_VALUE = "strValue";
    private static final String ARG_INT_VALUE = "intValue";
    private final String strValue;
    private final int intValue;

    private RelationshipType(String strValue, int intValue)
    {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    /**
     * Converts a string value to an instance of this enum type. The match is exact; any other
     * value, null included, throws.
     */
    public static RelationshipType fromStringValue(String strValue)
    {
        for (RelationshipType t : values())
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
    public static RelationshipType fromIntValue(int intValue)
    {
        for (RelationshipType t : values())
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
