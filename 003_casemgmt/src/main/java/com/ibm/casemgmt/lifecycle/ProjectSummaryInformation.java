/*
 * Holds a solution's name, prefix and description exactly as passed to the constructor, with no
 * checks; the fields are package-private, so code in this package can change them directly.
 */
package com.ibm.casemgmt.lifecycle;

public class ProjectSummaryInformation
{
    String solutionName;
    String prefix;
    String description;

    public ProjectSummaryInformation(String sname, String prefi, String desc)
    {
        solutionName = sname;
        prefix = prefi;
        description = desc;
    }

    public String getSolutionName()
    {
        return solutionName;
    }

    public String getDescription()
    {
        return description;
    }

    public String getPrefix()
    {
        return prefix;
    }
}
