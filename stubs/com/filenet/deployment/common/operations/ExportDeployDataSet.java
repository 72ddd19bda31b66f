// Stand-in for the content repository's deployment tool (com.filenet.deployment): a plain stand-in, no deployment engine.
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
