package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.ibm.casemgmt.api.exception.CaseMgmtException;

/**
 * A deployment error after which the deployment can go on: the step that stands for the item the
 * error belongs to (see {@link DeploymentContinuationLevel}) logs it and the next item is deployed.
 */
public class ContinuableStepException extends CaseMgmtException
{
	private static final long serialVersionUID = 1L;

	private final DeploymentContinuationLevel continuationLevel;

	private ContinuableStepException(DeploymentContinuationLevel continuationLevel, String key, Throwable cause, Object... args)
	{
		super(getErrorMsg(key, args), key, null, cause);
		this.continuationLevel = continuationLevel;
	}

	public static ContinuableStepException createContinuableStepException(DeploymentContinuationLevel continuationLevel, String key, Object... args)
	{
		return new ContinuableStepException(continuationLevel, key, null, args);
	}

	public static ContinuableStepException createContinuableStepException(DeploymentContinuationLevel continuationLevel, String key, Throwable cause, Object... args)
	{
		return new ContinuableStepException(continuationLevel, key, cause, args);
	}

	public DeploymentContinuationLevel getContinuationLevel()
	{
		return continuationLevel;
	}
}
