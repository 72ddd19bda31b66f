// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

/**
 * An object store as a deployment map names it.
 */
public class ObjectStoreInfo
{
    private String label;
    private String id;
    private String displayName;
    private String symbolicName;

    public ObjectStoreInfo()
    {
    }

    public ObjectStoreInfo(String id, String displayName, String symbolicName, String label)
    {
        this.id = id;
        this.displayName = displayName;
        this.symbolicName = symbolicName;
        this.label = label;
    }

    public String getLabel()
    {
        return this.label;
    }

    public void setLabel(String value)
    {
        this.label = value;
    }

    public String getID()
    {
        return this.id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }

    public void setDisplayName(String value)
    {
        this.displayName = value;
    }

    public String getSymbolicName()
    {
        return this.symbolicName;
    }

    public void setSymbolicName(String value)
    {
        this.symbolicName = value;
    }
}
