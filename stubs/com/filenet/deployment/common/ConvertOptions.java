// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

/**
 * Settings of a convert operation.
 */
public class ConvertOptions
{
    String sourceDeployDataSet;
    String convertedDeployDataSet;
    String principalMapFile;
    String serviceMapFile;
    String objectStoreMapFile;
    boolean deleteDestinationFilesOnError;

    public void setSourceDeployDataSet(String value)
    {
        this.sourceDeployDataSet = value;
    }

    public void setConvertedDeployDataSet(String value)
    {
        this.convertedDeployDataSet = value;
    }

    public void setPrincipalMapFile(String value)
    {
        this.principalMapFile = value;
    }

    public void setServiceMapFile(String value)
    {
        this.serviceMapFile = value;
    }

    public void setObjectStoreMapFile(String value)
    {
        this.objectStoreMapFile = value;
    }

    public void setDeleteDestinationFilesOnError(boolean value)
    {
        this.deleteDestinationFilesOnError = value;
    }
}
