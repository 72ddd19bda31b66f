package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * What a comment is attached to. The strings carry no CmAcm prefix and are the values of the
 * CommentType request parameter.
 */
public enum CommentType
{
	CASE("Case"),
	DOCUMENT("Document"),
	TASK("Task"),
	WORKITEM("WorkItem");

    private static final String ARG_STR_VALUE = "strValue";
    private final String strValue;

    private CommentType(String strValue)
    {
        this.strValue = strValue;
    }

    /**
     * Converts a string value to an instance of this enum type. The match is exact; any other
     * value, null included, throws.
     */
    public static CommentType fromStringValue(String strValue)
    {
        for (CommentType t : values())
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
}
