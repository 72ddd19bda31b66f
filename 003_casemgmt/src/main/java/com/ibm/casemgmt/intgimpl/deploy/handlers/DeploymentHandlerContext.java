package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentLogger;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;

import filenet.vw.api.VWSession;

/**
 * An interface for accessing objects that are available during deployment. 
 */
public interface DeploymentHandlerContext {
	VWSession getVWSession();
	String getSolutionName();
	
	/**
	 * CasePagesHandler fetches pages from the source store, not from the target.
	 */
	ObjectStoreReference getSourceObjectStore();
	ObjectStoreReference getTargetObjectStore();

	/**
	 * @return The current connection definition document, as a read-only view.
	 */
	ConnectionDefinitionDocument.Unmodifiable getUnmodifiableConnectionDefinition();
	
	/**
	 * @return Returns the ConnectionDefinitionDocument to use for updating the current
	 *         deployed connection definition.
	 */
	ConnectionDefinitionDocument getConnectionDefinitionDocumentForWriting();
	
	/**
	 * Replace the current copy of the connection definition with a freshly
	 * retrieved one.
	 */
    void refreshConnectionDefinition();

	/**
	 * This supplies the solution prefix that handlers strip from prefix_name page names.
	 */
	SolutionConfiguration getSolutionConfiguration();
	/**
	 * DepLog sends every deployment message through this logger.
	 */
	DeploymentLogger getDeploymentLogger();

	/**
	 * Checks for a request to stop deployment.  Use this 
	 * method periodically during lengthy operations to check for deployment
	 * stop requests.
	 */
	void checkDeploymentShouldStopAndUpdatePeriodically();
	
	/**
	 * Update the deployed solution with the current state held in this handler context.
	 */
	void updateDeployedSolution();
	
	FolderReference getSolutionFolderReference();

	String lookupEffectiveDocumentTypeSymbolicName(String originalSymbolicName);

	void setDeploymentSequenceNumber(int newSequenceNum);
	int getDeploymentSequenceNumber();

	/**
	 * @return true when the solution names a process application to deploy with
	 */
	boolean hasOneBPMContext();

	/**
	 * @return the process application of the solution; throws when it names none
	 */
	OneBPMContext getRequiredOneBPMContext();
}
