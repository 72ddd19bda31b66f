// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common.operations;

/**
 * The export operation.
 */
public class ExportDeployDataSet
{
    /** Progress reports of an export. */
    public interface ICallback
    {
        void callback(long itemsProcessed);
    }
}
