// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

/**
 * Settings of an export operation.
 */
public class ExportDeployDataSetOptions
{
    String exportManifest;
    String deployDataSet;
    String tempFolder;
    boolean deleteDestinationFilesOnError;

    public void setExportManifest(String value)
    {
        this.exportManifest = value;
    }

    public void setDeployDataSet(String value)
    {
        this.deployDataSet = value;
    }

    public void setTempFolder(String value)
    {
        this.tempFolder = value;
    }

    public void setDeleteDestinationFilesOnError(boolean value)
    {
        this.deleteDestinationFilesOnError = value;
    }
}
