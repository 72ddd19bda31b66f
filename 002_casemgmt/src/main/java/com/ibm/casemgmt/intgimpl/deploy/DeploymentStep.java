package com.ibm.casemgmt.intgimpl.deploy;

import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One step of a deployment. Before its work the step checks whether the deployment should stop.
 * A {@link ContinuableStepException} of the levels the step stands for, or of level NEXT_ANY_STEP,
 * is logged as a deployment error and the deployment goes on after the step; any other exception
 * leaves the step.
 */
public abstract class DeploymentStep
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    private final DeploymentHandlerContext handlerCtx;
    private final DeploymentContinuationLevel[] continuationLevels;

    /**
     * @param continuationLevels the levels of the errors the step goes on after, besides NEXT_ANY_STEP
     */
    public DeploymentStep(DeploymentHandlerContext handlerCtx, DeploymentContinuationLevel... continuationLevels)
    {
        this.handlerCtx = handlerCtx;
        this.continuationLevels = continuationLevels.clone();
    }

    protected abstract void doStepWork();

    public void carryOutStep()
    {
        handlerCtx.checkDeploymentShouldStopAndUpdatePeriodically();
        try
        {
            doStepWork();
        }
        catch (ContinuableStepException cse)
        {
            if (!continuesAt(cse.getContinuationLevel()))
            {
                throw cse;
            }
            handlerCtx.getDeploymentLogger().error(logger, cse.getLocalizedMessage(), cse);
        }
    }

    private boolean continuesAt(DeploymentContinuationLevel level)
    {
        if (level == DeploymentContinuationLevel.NEXT_ANY_STEP)
        {
            return true;
        }
        for (DeploymentContinuationLevel l : continuationLevels)
        {
            if (l == level)
            {
                return true;
            }
        }
        return false;
    }
}
