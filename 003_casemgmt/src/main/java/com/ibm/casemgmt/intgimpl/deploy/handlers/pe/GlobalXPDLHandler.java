package com.ibm.casemgmt.intgimpl.deploy.handlers.pe;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.SolutionDeploymentHandler;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWTransferResult;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler for the solution's global workflow collection. It reads the collection from the
 * solution's source object store, hands out the collector that the case types add their
 * workflows to, and transfers all collected workflows to the isolated region of the target
 * object store.
 */
public final class GlobalXPDLHandler extends SolutionDeploymentHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); //$NON-NLS-1$

    private final SolutionType solutionType;

    /** The version of the collection document that is deployed; null when the solution names none. */
    private Document xpdlDoc;

    private VWWorkflowCollectionDefinition workflowCollection;

    public GlobalXPDLHandler(DeploymentHandlerContext handlerCtx, SolutionType solutionType) {
        super(handlerCtx);
        this.solutionType = solutionType;
    }

    /**
     * Fixes the version of the global collection document that this deployment uses.
     */
    public void labelVersions() {
        this.xpdlDoc = fetchWorkflowCollectionDocument(this.handlerCtx, this.solutionType.getGlobalProcessCollection());
    }

    /**
     * Reads the workflows of the labeled collection document.
     */
    public void preProcessSDF() {
        if (this.xpdlDoc == null) {
            DepLog.detail(logger, this.handlerCtx, DepLog.NO_XPDL_SPECIFIED);
            return;
        }
        DepLog.detail(logger, this.handlerCtx, DepLog.DEPLOY_CHK_XPDL);
        this.workflowCollection = readWorkflowCollection(this.xpdlDoc);
    }

    /**
     * @return a collector that already holds the global workflows
     */
    public WorkflowCollector beginDeployingWorkflows() {
        WorkflowCollector collector = new WorkflowCollector();
        collector.addWorkflows(this.workflowCollection);
        return collector;
    }

    /**
     * Transfers every collected workflow to the isolated region. Each workflow is tried; the ones
     * that the region refuses are reported together as one continuable error, and the version of
     * the global collection is recorded only when all were transferred.
     */
    public void deployWorkflows(WorkflowCollector collector) {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
        List<VWWorkflowDefinition> workflows = collector.getWorkflows();
        if (!workflows.isEmpty()) {
            DepLog.detail(logger, this.handlerCtx, DepLog.DEPLOY_XPDL);
            StringBuilder failures = new StringBuilder();
            try {
                VWSession session = this.handlerCtx.getVWSession();
                for (VWWorkflowDefinition workflow : workflows) {
                    VWTransferResult result = session.transfer(workflow);
                    if (result.getErrors().length > 0) {
                        failures.append(' ').append(workflow.getName()).append(' ').append(Arrays.toString(result.getErrors()));
                    } else {
                        CaseMgmtLogger.trace(logger, "Transferred workflow " + workflow.getName() + ", version " + result.getVersion()); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            } catch (VWException vwe) {
                throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
                        "A0249E.XPDL_TRANSFER_FAILED", vwe, new Object[] { vwe.getLocalizedMessage() }); //$NON-NLS-1$
            }
            if (failures.length() > 0) {
                throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
                        "A0249E.XPDL_TRANSFER_FAILED", failures.toString().trim()); //$NON-NLS-1$
            }
        }
        if (this.xpdlDoc != null) {
            this.handlerCtx.getSolutionConfiguration().setGlobalProcessConfigVersionID(this.xpdlDoc.get_Id().toString());
        }
        String usageType = "GlobalXPDLHandler.deployWorkflows()"; //$NON-NLS-1$
        perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
        perfLogger.logCPU(usageType);
    }

    /**
     * @return the current version of the workflow collection document that the content names in
     *         the source object store, or null when the content names none
     */
    static Document fetchWorkflowCollectionDocument(DeploymentHandlerContext handlerCtx, ContentType content) {
        String contentId = content == null ? null : validateGUID(content.getContentId());
        if (contentId == null) {
            return null;
        }
        Document doc = CEObject.getDocument(handlerCtx.getSourceObjectStore(), contentId);
        // A missing document is reported and the deployment goes on without its workflows.
        if (doc == null) {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
                    "A0246E.XPDL_GUID_NOT_FOUND", contentId); //$NON-NLS-1$
        }
        return doc;
    }

    /**
     * Reads the first content element of the document as a workflow collection.
     */
    static VWWorkflowCollectionDefinition readWorkflowCollection(Document doc) {
        ContentElementList elements = doc.get_ContentElements();
        Object element = elements == null || elements.isEmpty() ? null : elements.get(0);
        if (!(element instanceof ContentTransfer)) {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
                    "A0248E.GETTING_XPDL_DOC_FAILED", doc.get_Id(), "no content"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        InputStream stream = ((ContentTransfer) element).accessContentStream();
        try {
            return VWWorkflowCollectionDefinition.read(stream);
        } catch (VWException vwe) {
            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP,
                    "A0248E.GETTING_XPDL_DOC_FAILED", vwe, new Object[] { doc.get_Id(), vwe.getLocalizedMessage() }); //$NON-NLS-1$
        } finally {
            closeQuietly(stream);
        }
    }

    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
            // the collection has already been read or has already failed
        }
    }
}
