package com.ibm.casemgmt.intgimpl.constants;

/**
 * The engine that runs the workflow of a task type. An unknown string is refused with
 * IllegalArgumentException, which lets callers map older values themselves.
 */
public enum WorkflowType
{
	PE("PE"),
	IBM_BPM("IBM_BPM");

    private final String strValue;

    private WorkflowType(String strValue)
    {
        this.strValue = strValue;
    }

    /**
     * Converts a string value to an instance of this enum type. The match is exact; any other
     * value, null included, throws.
     */
    public static WorkflowType fromStringValue(String strValue)
    {
        for (WorkflowType t : values())
        {
            if (t.strValue.equals(strValue))
            {
                return t;
            }
        }

        throw new IllegalArgumentException(strValue);
    }

    /**
     * Converts this object to a corresponding string value.
     */
    public String stringValue()
    {
        return this.strValue;
    }
}
