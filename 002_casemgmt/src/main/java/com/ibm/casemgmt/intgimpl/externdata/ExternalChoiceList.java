/*
 * Holds, unchanged after construction, a choice list that ExternalProperty.getChoiceList builds
 * from the service's answer.
 */
package com.ibm.casemgmt.intgimpl.externdata;

import com.filenet.api.constants.TypeID;
import com.ibm.casemgmt.api.properties.CaseMgmtChoice;

import java.util.List;

/**
 * A choice list that the external data service gives a property.
 */
public final class ExternalChoiceList
{
    /**
     * LONG when any choice value in the answer was a number, otherwise STRING; for example, values
     * 1 and "b" give LONG.
     */
    private final TypeID dataType;
    private final String displayName;
    private final List<CaseMgmtChoice> choices;

    /**
     * Package-private, so only this package's code creates instances.
     */
    ExternalChoiceList(TypeID dataType, String displayName, List<CaseMgmtChoice> choices)
    {
        this.dataType = dataType;
        this.displayName = displayName;
        this.choices = choices;
    }

    /**
     * @return LONG or STRING
     */
    public TypeID getDataType()
    {
        return dataType;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public List<CaseMgmtChoice> getChoices()
    {
        return choices;
    }
}
