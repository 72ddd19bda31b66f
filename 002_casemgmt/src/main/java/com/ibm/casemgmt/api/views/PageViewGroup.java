package com.ibm.casemgmt.api.views;

import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;

import java.util.List;
import java.util.Locale;

/**
 * A labelled group of properties in a {@link PageView}.
 */
public final class PageViewGroup
{
    private final String solutionName;
    private final String caseTypeName;
    private final CaseConfiguration.UnmodifiablePageViewTypeGroup group;

    PageViewGroup(String solutionName, String caseTypeName, CaseConfiguration.UnmodifiablePageViewTypeGroup group)
    {
        this.solutionName = solutionName;
        this.caseTypeName = caseTypeName;
        this.group = group;
    }

    /**
     * @return the group's label in the given locale, from the solution's resources
     */
    public String getLocalizedName(Locale locale)
    {
        return group.getLocalizedName(caseTypeName, solutionName, locale);
    }

    /**
     * @return whether the group is shown open at first
     */
    public boolean getInitialOpenState()
    {
        return group.getInitialOpenStateBoolean();
    }

    /**
     * @return the symbolic names of the properties in the group
     */
    public List<String> getProperties()
    {
        return group.getProperties();
    }
}
