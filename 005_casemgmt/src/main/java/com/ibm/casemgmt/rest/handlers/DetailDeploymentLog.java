/*
 * Overrides the DeploymentLog hook openLog so that it returns the given solution's detail log
 * stream.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.DevelopmentSolution;

import java.io.InputStream;

public final class DetailDeploymentLog extends DeploymentLog
{
	@Override
	protected InputStream openLog(DevelopmentSolution solDeployment)
	{
		return solDeployment.openDetailLog();
	}
}
