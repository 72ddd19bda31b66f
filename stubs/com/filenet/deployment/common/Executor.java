// Stand-in for the content repository's deployment tool (com.filenet.deployment): a plain stand-in, no deployment engine.
package com.filenet.deployment.common;

import com.filenet.api.core.Connection;
import com.filenet.deployment.common.operations.ExportDeployDataSet;
import com.filenet.deployment.common.operations.ImportDeployDataSet;
import com.filenet.deployment.common.operations.base.Status;

/**
 * Runs deployment operations. The stand-in has no deployment engine: every operation fails, and its
 * status says so.
 */
public class Executor
{
    private Status last;

    private boolean unavailable(String operation)
    {
        this.last = Status.failed(operation + " is not available: no deployment engine runs with the in-memory repository");
        return false;
    }

    public Status getStatusOfLastOperation()
    {
        return this.last;
    }

    public boolean executeExport(Connection connection, ExportDeployDataSetOptions options, ExportDeployDataSet.ICallback callback)
    {
        return unavailable("Export");
    }

    public boolean executeImport(Connection connection, ImportOptionSet options, ImportDeployDataSet.ICallback callback)
    {
        return unavailable("Import");
    }

    public boolean executeConvert(ConvertOptions options)
    {
        return unavailable("Convert");
    }

    public boolean executeCreateDeployPackage(CreateDeployPackageOptions options)
    {
        return unavailable("Create deploy package");
    }

    public boolean executeRetrieveHalfMapDataFromCEDeployDataSet(RetrieveOptions options)
    {
        return unavailable("Retrieve half map");
    }

    public boolean executeRetrieveHalfMapDataFromCEDeployDataSet(Connection connection, RetrieveOptions options)
    {
        return unavailable("Retrieve half map");
    }
}
