/*
 * Overrides openLog so that the inherited DeploymentLog behaviour reads the solution's error log
 * stream.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.DevelopmentSolution;

import java.io.InputStream;

public final class ErrorDeploymentLog extends DeploymentLog {
	@Override
	protected InputStream openLog(DevelopmentSolution solDeployment) {
		return solDeployment.openErrorLog();
	}
}
