// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

/**
 * A user or group as a deployment map names it.
 */
public class Principal
{
    private final String sid;
    private final String name;
    private final String shortName;
    private final String displayName;
    private final String principalType;
    private final String label;

    public Principal(String sid, String name, String shortName, String displayName, String principalType, String label)
    {
        this.sid = sid;
        this.name = name;
        this.shortName = shortName;
        this.displayName = displayName;
        this.principalType = principalType;
        this.label = label;
    }

    public String getSID()
    {
        return this.sid;
    }

    public String getName()
    {
        return this.name;
    }

    public String getShortName()
    {
        return this.shortName;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }

    public String getPrincipalType()
    {
        return this.principalType;
    }

    public String getLabel()
    {
        return this.label;
    }
}
