package com.ibm.casemgmt.intgimpl.reinitos;

/**
 * A workflow connection point as the object store manifest records it, so that it can be created
 * again on the isolated region of the re-initialized object store.
 */
public final class PEConnectionPointInfo
{
    private final String id;
    private final String name;
    private final String desc;

    public PEConnectionPointInfo(String id, String name, String desc)
    {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }

    public String getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * @return the descriptive text of the connection point
     */
    public String getDesc()
    {
        return desc;
    }
}
