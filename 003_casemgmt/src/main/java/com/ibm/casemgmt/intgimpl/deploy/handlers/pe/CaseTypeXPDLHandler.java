package com.ibm.casemgmt.intgimpl.deploy.handlers.pe;

import com.filenet.api.core.Document;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.CaseDeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.SolutionDeploymentHandler;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;

import filenet.vw.api.VWWorkflowCollectionDefinition;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler for the workflow collection of one case type (its process definition). The workflows
 * are read from the solution's source object store and added to the solution's
 * {@link WorkflowCollector}, which the global handler transfers.
 */
public final class CaseTypeXPDLHandler extends SolutionDeploymentHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); //$NON-NLS-1$

    private final CaseTypeType sdfCaseType;

    /** The version of the process definition document that is deployed; null when the case type names none. */
    private Document xpdlDoc;

    private VWWorkflowCollectionDefinition workflowCollection;

    public CaseTypeXPDLHandler(CaseDeploymentHandlerContext handlerCtx, CaseTypeType sdfCaseType) {
        super(handlerCtx);
        this.sdfCaseType = sdfCaseType;
    }

    /**
     * Fixes the version of the case type's process definition document that this deployment uses.
     */
    public void labelVersions() {
        this.xpdlDoc = GlobalXPDLHandler.fetchWorkflowCollectionDocument(this.handlerCtx, this.sdfCaseType.getProcessDefinition());
    }

    /**
     * Reads the workflows of the labeled document.
     */
    public void preProcessSDF() {
        if (this.xpdlDoc != null) {
            DepLog.detail(logger, this.handlerCtx, DepLog.DEPLOY_CHK_XPDL);
            this.workflowCollection = GlobalXPDLHandler.readWorkflowCollection(this.xpdlDoc);
        }
    }

    /**
     * Adds the case type's workflows to the collector and records the deployed version of its
     * process definition in the case type's configuration.
     */
    public void collectWorkflows(WorkflowCollector collector) {
        collector.addWorkflows(this.workflowCollection);
        if (this.xpdlDoc != null && this.workflowCollection != null) {
            ((CaseDeploymentHandlerContext) this.handlerCtx).getCaseConfiguration().setXpdlVersionID(this.xpdlDoc.get_Id().toString());
        }
    }
}
