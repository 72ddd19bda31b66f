package com.ibm.casemgmt.intgimpl.externdata;

/**
 * What an external data request is made for: the first values of a new case, the values of an
 * existing case, values while a user edits, or the final validation before a new or existing case
 * is saved.
 */
public enum ExternalRequestMode
{
    NEW_CASE("newCase"),
    EXISTING_CASE("existingCase"),
    IN_PROGRESS_VALUES("inProgressValues"),
    FINAL_NEW_CASE("finalNewCase"),
    FINAL_EXISTING_CASE("finalExistingCase");

    private final String stringValue;

    private ExternalRequestMode(String stringValue)
    {
        this.stringValue = stringValue;
    }

    /**
     * @return the name of the mode in a request
     */
    public String stringValue()
    {
        return stringValue;
    }
}
