package com.ibm.casemgmt.lifecycle;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.ibm.casemgmt.api.admin.SolutionAssistantService;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  A class for performing Project Templates lifecycle operations.
   @ingroup lifecycle.Operations
 */

class CaseTemplate {
	/**
	 * Uses the shared "com.ibm.casemgmt.api" log category rather than this class's name, so
	 * warnings from here appear under that category.
	 */
	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
    /**
     * Creates a deep copy of an existing template as a new template.
     * @param connection The P8Connection for a P8 server where templates is being copied. This should not be null.
     * @param newName the new project name for the new template (must be unique).
     * @param newPrefix the new template prefix (must be unique).
     * @param desc description of the new template project.
     * @param srcName the existing template name to copy.
     * @param newProjectAreaName the project area name recorded in the returned project information.
     * @param preserveIds If <code>true</code>, then workflows in the cloned project will maintain their ids, otherwise not. 
     * @return the information about the new template project
     * @throws CaseMgmtException 
    */
    public static ProjectInfo create(P8Connection connection, String newName, String newPrefix, String desc, 
        String srcName, String newProjectAreaName, String workflowProjectId, List<DocumentDetails> documentInfo, 
        boolean preserveIds, boolean ignorePreValidation, boolean ignorePostValidation, boolean copyExternalContent, 
        boolean reuseProperty, boolean reuseDocType, boolean reuseBOType, Map<String, String> oneBPMIdMapping) throws CaseMgmtException {

        ProjectInfo projInfo = null;
        SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
        CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
        // set returns the context it replaces; the finally block puts it back so the caller's
        // thread context is unchanged even when an exception escapes.
        CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
        String tgtDescription = desc;
        ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), connection.getDesignOSName());
        SolutionAssistantService saService = new SolutionAssistantService(copyExternalContent, reuseProperty, reuseDocType, reuseBOType, documentInfo);
        saService.setOneBPMIdMappingInfo(oneBPMIdMapping);
        Map<String, HashMap<String, String>> clonedArtifacts = null;
        try {
            // Set only after copySolution returns, so a failed copy deletes nothing and a failed
            // conversion deletes the copy.
            boolean copyDone = false;
            try {
            	saService.copySolution(designOS, srcName, newName, newPrefix, desc, ignorePreValidation, ignorePostValidation);
            	clonedArtifacts = saService.getClonedCaseArtifactsMapping();
            	//now convert the copied solution to a template
                copyDone = true;
                saService.convertSolutionToTemplate(designOS, newName, preserveIds);                   
            } catch (Exception e) {
                if (copyDone) {
                    try {
                        // remove the partially created copy
                        CaseLifeCycleApi api = new CaseLifeCycleApi();
                        // The copy is removed as a SOLUTION, the type it had before conversion.
                        api.deleteProject(connection, newName, newPrefix, Constants.ProjectType.SOLUTION);
                    }
                    catch (Exception e1) {
                        // A cleanup failure is only logged, so the exception rethrown below is
                        // still the original one.
                        CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e1), e1);
                    }
                }

                CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e), e);
            	// CaseMgmtException passes through unchanged; any other exception is wrapped
            	// unchecked because the method declares only CaseMgmtException.
            	if (e instanceof CaseMgmtException)
            		throw (CaseMgmtException) e;
            	throw new RuntimeException(e.getLocalizedMessage(), e);
            }
        }
         finally {
            CaseMgmtContext.set(oldCmc);
        }

        // Runs after the caller's context is restored; from here on, a failure does not remove the
        // new template.
        List<DocumentDetails> documentsInfo = new ArrayList<DocumentDetails>();
        List<ProjectAccess> accessList = new ArrayList<ProjectAccess>();
        // Expects the converted project under the templates folder, e.g. "/IBM Case
        // Manager/Solution Templates/" + newName.
        Folder solFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(), Constants.TEMPLATES_FOLDER_PATH + Constants.ACM_SOL_PATH_SEPARATOR + newName, null);
   		documentsInfo = DocumentUtils.getSolutionDocumentDetails(solFolder, newName);
        String solutionId = solFolder.get_Id().toString();
        // The access list is always empty here.
        projInfo = new ProjectInfo(newName, newPrefix, tgtDescription, Constants.ProjectType.TEMPLATE, newProjectAreaName, solutionId, documentsInfo, accessList);
        projInfo.setClonedArtifactsMap(clonedArtifacts);
        // These flags are written after ProjectInfo is built; if save throws, the template stays
        // without them.
        solFolder.getProperties().putValue(Constants.ACM_IS_WORKFLOW_PROJECT, true);
        solFolder.getProperties().putValue(Constants.ACM_WORKFLOW_PROJECT_ID, workflowProjectId);
        solFolder.save(RefreshMode.NO_REFRESH);

        return projInfo;

    }
    
}
