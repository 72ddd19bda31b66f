package com.ibm.casemgmt.api.constants;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

/**
 * The deployment state of a solution, by the integer code stored in CmAcmDeploymentState.
 * UNKNOWN stands for a solution whose state cannot be read.
 */
public enum SolutionDeploymentStatus
{
	INITIATED("Initiated", 0),
	COMPLETED("Completed", 1),
	FAILED("Failed", 2),
	COMPLETED_WITH_WARNINGS("Completed With Warnings", 3),
	UNKNOWN("Unknown", -1);

    private static final String ARG_INT_VALUE = "intValue";
    private final String strValue;
    private final int intValue;

    private SolutionDeploymentStatus(String strValue, int intValue)
    {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    /**
     * Converts an integer value to an instance of this enum type. A code that no constant carries
     * throws.
     */
    public static SolutionDeploymentStatus fromIntValue(int intValue)
    {
        for (SolutionDeploymentStatus t : values())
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
     * The integer code of this state, as stored in CmAcmDeploymentState.
     */
    public int intValue()
    {
        return this.intValue;
    }

    /**
     * Converts this object to a corresponding string value.
     */
    public String stringValue()
    {
        return this.strValue;
    }
}
