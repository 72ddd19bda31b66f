// Stand-in for the content repository's deployment tool (com.filenet.deployment): a plain stand-in, no deployment engine.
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
