// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

/**
 * Settings of a half-map retrieval: the data set, the map file, whether it is overwritten and
 * which map (services, object stores or principals) is made.
 */
public class RetrieveOptions
{
    String deployDataSet;
    String mapFile;
    boolean overwrite;
    String mapType;

    public void setDeployDataSet(String value)
    {
        this.deployDataSet = value;
    }

    public void setMapFile(String value)
    {
        this.mapFile = value;
    }

    public void setModeOverwrite()
    {
        this.overwrite = true;
    }

    public void setServiceMapType()
    {
        this.mapType = "Service";
    }

    public void setObjectStoreMapType()
    {
        this.mapType = "ObjectStore";
    }

    public void setPrincipalMapType()
    {
        this.mapType = "Principal";
    }
}
