package com.ibm.casemgmt.intgimpl.reinitos;

/**
 * An event export (case history) store of an object store as the object store manifest records it:
 * the settings it is initialized with again once the object store has been re-created.
 */
public final class EventExportObjectStoreInfo
{
    private final String displayName;
    private final String dbConnName;
    private final String schemaName;
    private final String jndiDA;
    private final String jndiXADA;

    /**
     * @param dbConnName the display name of the database connection that holds the store
     * @param jndiDA the JNDI name of the data source
     * @param jndiXADA the JNDI name of the XA data source
     */
    public EventExportObjectStoreInfo(String displayName, String dbConnName, String schemaName, String jndiDA, String jndiXADA)
    {
        this.displayName = displayName;
        this.dbConnName = dbConnName;
        this.schemaName = schemaName;
        this.jndiDA = jndiDA;
        this.jndiXADA = jndiXADA;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getDBConnName()
    {
        return dbConnName;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getJNDIDA()
    {
        return jndiDA;
    }

    public String getJNDIXADA()
    {
        return jndiXADA;
    }
}
