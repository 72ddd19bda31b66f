// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

/**
 * Settings of an import operation.
 */
public class ImportOptionSet
{
    /** When an object that exists is updated. */
    public enum UpdateOption
    {
        UpdateAlways
    }

    /** When an object that does not exist is created. */
    public enum CreateOption
    {
        CreateAlways
    }

    String deployDataSet;
    UpdateOption updateOption;
    CreateOption createOption;
    boolean importSecurity;
    boolean importOwner;
    boolean importObjectId;
    boolean useOriginalTimestamps;

    public void setDeployDataSet(String value)
    {
        this.deployDataSet = value;
    }

    public void setUpdateOption(UpdateOption value)
    {
        this.updateOption = value;
    }

    public void setCreateOption(CreateOption value)
    {
        this.createOption = value;
    }

    public void setImportSecurity(boolean value)
    {
        this.importSecurity = value;
    }

    public void setImportOwner(boolean value)
    {
        this.importOwner = value;
    }

    public void setImportObjectId(boolean value)
    {
        this.importObjectId = value;
    }

    public void setUseOriginalTimestamps(boolean value)
    {
        this.useOriginalTimestamps = value;
    }
}
