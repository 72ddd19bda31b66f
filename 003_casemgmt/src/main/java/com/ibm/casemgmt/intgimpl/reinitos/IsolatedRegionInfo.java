package com.ibm.casemgmt.intgimpl.reinitos;

/**
 * An isolated region of the workflow system as the object store manifest records it, so that it can
 * be created again for the re-initialized object store.
 */
public final class IsolatedRegionInfo
{
    private final String id;
    private final String regionNumber;
    private final String databaseSchemaName;
    private final String databaseConnection;
    private final String displayName;

    /**
     * @param regionNumber the region number as text; it is parsed when the region is created again
     * @param databaseConnection the display name of the region's database connection
     */
    public IsolatedRegionInfo(String id, String regionNumber, String databaseSchemaName, String databaseConnection, String displayName)
    {
        this.id = id;
        this.regionNumber = regionNumber;
        this.databaseSchemaName = databaseSchemaName;
        this.databaseConnection = databaseConnection;
        this.displayName = displayName;
    }

    public String getID()
    {
        return id;
    }

    public String getRegionNumber()
    {
        return regionNumber;
    }

    public String getDatabaseSchemaName()
    {
        return databaseSchemaName;
    }

    public String getDatabaseConnection()
    {
        return databaseConnection;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
