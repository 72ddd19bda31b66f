package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;

/**
 * What the handlers of one case type's deployment can reach beside the solution's deployment
 * context: the case type, its folder in the target object store and the configuration that is
 * written to that folder.
 */
public interface CaseDeploymentHandlerContext extends DeploymentHandlerContext {

	String getCaseTypeName();

	/**
	 * @return the configuration being deployed, which updateDeployedCaseType writes to the case type folder
	 */
	CaseConfiguration getCaseConfiguration();

	/**
	 * Writes the configuration to the case type folder when some time has passed since the last
	 * write, and only once the folder exists.
	 */
	void updateDeployedCaseTypePeriodicallyIfExists();

	void updateDeployedCaseType();

	String getSolutionPrefix();

	String getRulesPersistanceLocale();

	FolderReference getCaseTypeFolderReference();

	CaseTypeFolder getCaseTypeFolder();
}
