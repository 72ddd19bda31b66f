/*
 * Makes a solution template by copying a source solution in the design object store and converting
 * the copy into a template. It then reads the new template folder to build the returned
 * ProjectInfo, and marks that folder as a workflow project. A fresh CaseMgmtContext is installed
 * for the whole call, and the caller's context is put back on every exit. If a step fails after
 * the copy succeeded, the copy is deleted before the error is rethrown.
 */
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
import com.ibm.casemgmt.lifecycle.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class CaseTemplate {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	public static ProjectInfo create(P8Connection connection, String name, String prefix, String description, String sourceName,
			String projectArea, String workflowProjectId, String targetEnv,  List<DocumentDetails> documentInfo, boolean preserveIds, boolean ignorePreValidation, boolean ignorePostValidation, boolean copyExternalContent, boolean reuseProperty,
			boolean reuseDocType, boolean reuseBOType, Map<String, String> oneBPMIdMapping) throws CaseMgmtException
	{
		ProjectInfo projInfo = null;

		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		// set returns the context it replaces; oldCmc is restored in both the catch block and the
		// finally block, so the caller's context survives this call.
		CaseMgmtContext oldCmc =  CaseMgmtContext.set(cmc);
		ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), connection.getDesignOSName());
		SolutionAssistantService saService = new SolutionAssistantService(copyExternalContent, reuseProperty, reuseDocType, reuseBOType, documentInfo);
		saService.setOneBPMIdMappingInfo(oneBPMIdMapping);
		Map<String, HashMap<String, String>> clonedArtifacts = null;
		// Becomes true only after copySolution returns, so the catch deletes the new solution only
		// when a copy exists.
		boolean copyDone = false ;

		try{

			//Copy the source solution to a new solution
			saService.copySolution(designOS ,sourceName, name, prefix, description, ignorePreValidation, ignorePostValidation);
			// Read before conversion and later attached to the returned ProjectInfo.
			clonedArtifacts = saService.getClonedCaseArtifactsMapping();
			copyDone = true ;

			saService.convertSolutionToTemplate(designOS, name, preserveIds);

		}catch(Exception e) {
			if(copyDone) {
				try {
					CaseProjectAdminActions cpAdmin = new CaseProjectAdminActions();
					// Remove the partially created solution copy
					cpAdmin.deleteSolutionUsingRESTAPI(connection, projectArea, name, prefix, Constants.ProjectType.SOLUTION.toString());
				}catch(Exception e1) {
					// A failed cleanup is only logged, so the original exception e is still the
					// one rethrown below.
					CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e1), e1);	
				}



			}
			CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e), e);
			CaseMgmtContext.set(oldCmc);			
			if(e instanceof CaseMgmtException) {
				throw (CaseMgmtException)e;
				}else {

					// The method declares only CaseMgmtException, so any other exception is
					// wrapped as a RuntimeException.
					throw new RuntimeException(e.getLocalizedMessage(),e);
				}
			}


		List<DocumentDetails> documentsInfo = new ArrayList<DocumentDetails>();
		List<ProjectAccess> accessList = new ArrayList<ProjectAccess>();
		try {
		// The template is looked up by its new name under the Solution Templates folder. An
		// exception anywhere in this block skips the deletion step above; the finally block only
		// restores the context.
		Folder solFolder = Factory.Folder.fetchInstance(connection.getDesignObjectStore(), "/IBM Case Manager/Solution Templates/"+name, null);
		documentsInfo = DocumentUtils.getSolutionDocumentDetails( solFolder, name);
		String solutionId = solFolder.get_Id().toString();
		Date lastModifiedOn = solFolder.get_DateLastModified();
		accessList = Utils.getProjectAccessDetails(connection, projectArea);
		projInfo = new ProjectInfo(name, prefix, description, Constants.ProjectType.TEMPLATE, projectArea,  solutionId , documentsInfo,accessList,lastModifiedOn);
		projInfo.setClonedArtifactsMap(clonedArtifacts);

		//Added to flag a project as a workflow project
		solFolder.getProperties().putValue("CmAcmIsWorkflowProject", true);
		solFolder.getProperties().putValue("CmAcmWorkflowProjectId", workflowProjectId);
		// Written only when the folder already has this property and targetEnv is not null, so a
		// null targetEnv leaves the stored value unchanged.
		if(solFolder.getProperties().isPropertyPresent("CmAcmTargetEnvironment") && targetEnv!=null ) {
			solFolder.getProperties().putValue("CmAcmTargetEnvironment", targetEnv);
		}
		// All three property changes go to the server in this one save, and the local folder
		// object is not refreshed afterwards.
		solFolder.save(RefreshMode.NO_REFRESH);

		} finally {
		CaseMgmtContext.set(oldCmc);
		}
		return projInfo;

	}

}
