package com.ibm.casemgmt.api.properties;

import com.filenet.api.constants.ChoiceType;

/**
 * One choice of a {@link CaseMgmtChoiceList}: a display name and a string or integer value.
 */
public final class CaseMgmtChoice
{
    private final ChoiceType choiceType;
    private final String displayName;
    private final Object value;

    /**
     * Creates a string choice.
     */
    public CaseMgmtChoice(String displayName, String value)
    {
        this(ChoiceType.STRING, displayName, value);
    }

    /**
     * Creates an integer choice.
     */
    public CaseMgmtChoice(String displayName, Integer value)
    {
        this(ChoiceType.INTEGER, displayName, value);
    }

    CaseMgmtChoice(ChoiceType choiceType, String displayName, Object value)
    {
        this.choiceType = choiceType;
        this.displayName = displayName;
        this.value = value;
    }

    public ChoiceType getChoiceType()
    {
        return choiceType;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @return the value of a string choice, else null
     */
    public String getStringChoice()
    {
        return choiceType == ChoiceType.STRING ? (String) value : null;
    }

    /**
     * @return the value of an integer choice, else null
     */
    public Integer getIntegerChoice()
    {
        return choiceType == ChoiceType.INTEGER ? (Integer) value : null;
    }
}
