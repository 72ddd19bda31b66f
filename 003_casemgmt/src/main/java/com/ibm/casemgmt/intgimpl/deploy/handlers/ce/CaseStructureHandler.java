package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.core.Folder;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.CaseDeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Deployment handler for the folder structure of a case type: the CaseStructure folder under the
 * case type's folder, whose subfolders each case of the type gets. The solution definition
 * describes no subfolders, so a deployment makes the folder and keeps what it holds.
 */
public class CaseStructureHandler extends CEDeploymentHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api"); //$NON-NLS-1$

    private final CaseTypeType sdfCaseType;

    public CaseStructureHandler(Context handlerCtx, CaseTypeType sdfCaseType) {
        super(handlerCtx);
        this.sdfCaseType = sdfCaseType;
    }

    public void preProcessSDFCaseType() {
        CaseMgmtLogger.trace(logger, "Case structure of the case type " + this.sdfCaseType.getName()); //$NON-NLS-1$
    }

    /**
     * Makes the case type's CaseStructure folder when it has none.
     */
    public void deployToObjectStore() {
        DepLog.detail(logger, this.handlerCtx, DepLog.DEPLOY_SUBFOLDER_STRUCT);
        Folder structure = ((Context) this.handlerCtx).createIfNecessaryAndFetchCaseStructureSubFolder();
        CaseMgmtLogger.trace(logger, "Case structure folder: " + structure.get_PathName()); //$NON-NLS-1$
    }

    /**
     * What the handler needs beside a case type's deployment context.
     */
    public interface Context extends CaseDeploymentHandlerContext {

        /**
         * @return the case type's CaseStructure folder, made when missing
         */
        Folder createIfNecessaryAndFetchCaseStructureSubFolder();
    }
}
