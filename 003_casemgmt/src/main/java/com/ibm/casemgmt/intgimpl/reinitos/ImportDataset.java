package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.core.Document;
import com.filenet.deployment.common.Executor;
import com.filenet.deployment.common.ImportOptionSet;
import com.filenet.deployment.common.operations.base.Status;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.ContentElementHelper;
import com.ibm.casemgmt.intgimpl.Element;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Imports the deploy data set kept in the DeployDataset document of the re-initialization folder
 * into the re-created object store: the document's content elements (the data set's catalog, the
 * data set itself and its data files) are written to a temporary folder, which the repository's
 * deployment tool imports.
 */
public final class ImportDataset
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    private boolean dataSetPresent = false;

    /**
     * A document without content has no data set, and nothing is imported. A data set without data
     * files fails with A0142E; a failed import with the deployment tool's message.
     */
    public void importDataset(ObjectStoreReference dos, Document dataSetDoc, Document statusDoc) throws Exception
    {
        File folder = Files.createTempDirectory(CEConstants.DEVENVREINIT_DEPLOYDATASET_NAME).toFile();
        List<Element> elements = new ArrayList<Element>();
        try
        {
            dataSetPresent = ContentElementHelper.saveContentElements(dataSetDoc, folder.getPath() + File.separator, elements, true) > 0;
            if (!dataSetPresent)
            {
                return;
            }
            int dataFiles = 0;
            for (Element element : elements)
            {
                String name = element.get_retrievalName();
                if (!name.equalsIgnoreCase(CEConstants.DEVENVREINIT_IMPORT_CATALOGNAME) && !name.equalsIgnoreCase(CEConstants.DEVENVREINIT_IMPORT_DATASETNAME))
                {
                    dataFiles++;
                }
            }
            if (dataFiles == 0)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0142E.REINIT_IMPORT_NO_DATAFILES");
            }

            ImportOptionSet options = new ImportOptionSet();
            options.setDeployDataSet(folder.getPath());
            options.setUpdateOption(ImportOptionSet.UpdateOption.UpdateAlways);
            options.setCreateOption(ImportOptionSet.CreateOption.CreateAlways);
            options.setImportSecurity(true);
            options.setImportOwner(false);
            options.setImportObjectId(true);
            options.setUseOriginalTimestamps(false);
            Executor executor = new Executor();
            boolean imported = executor.executeImport(dos.getFetchlessCEObject().getConnection(), options,
                    (items, updates, creates, failures, skipped) -> CaseMgmtLogger.trace(logger, "Data set import: " + items + " items, "
                            + creates + " created, " + updates + " updated, " + failures + " failed, " + skipped + " skipped"));
            if (!imported)
            {
                Status status = executor.getStatusOfLastOperation();
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", status.getOpMessage());
            }
        }
        finally
        {
            for (Element element : elements)
            {
                new File(element.get_filePath()).delete();
            }
            folder.delete();
        }
    }

    /**
     * @return whether the last import found a data set in the document
     */
    public boolean isDataSetPresent()
    {
        return dataSetPresent;
    }
}
