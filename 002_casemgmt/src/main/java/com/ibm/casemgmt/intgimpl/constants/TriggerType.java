package com.ibm.casemgmt.intgimpl.constants;

/**
 * What starts a task type automatically, by the integer code stored in CmAcmTriggerType.
 */
public enum TriggerType
{
	DOCUMENT_FILING(0),
	CASE_PROPERTY_UPDATE(1);

    private final int intValue;

    private TriggerType(int intValue)
    {
        this.intValue = intValue;
    }

    /**
     * Converts this object to a corresponding integer value.
     */
    public int intValue()
    {
        return this.intValue;
    }
}
