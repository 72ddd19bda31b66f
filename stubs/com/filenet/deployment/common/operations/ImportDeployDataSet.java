// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common.operations;

/**
 * The import operation.
 */
public class ImportDeployDataSet
{
    /** Progress reports of an import. */
    public interface ICallback
    {
        void callback(long itemsProcessed, long updates, long creates, long failures, long skipped);
    }
}
