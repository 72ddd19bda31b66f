// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

/**
 * Settings of a create-package operation.
 */
public class CreateDeployPackageOptions
{
    String deployDataSet;
    String deployPackage;
    String[] fileList;

    public void setDeployDataSet(String value)
    {
        this.deployDataSet = value;
    }

    public void setDeployPackage(String value)
    {
        this.deployPackage = value;
    }

    public void setFileList(String[] value)
    {
        this.fileList = value;
    }
}
