package com.ibm.casemgmt.intgimpl.deploy.handlers.pe;

import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.SolutionDeploymentHandler;

/**
 * Base class of the handlers that deploy part of a solution to the workflow system: they read their
 * part of the solution definition, check it against the target and then deploy it.
 */
public abstract class PEDeploymentHandler extends SolutionDeploymentHandler {

    protected PEDeploymentHandler(final DeploymentHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    /** Reads this handler's part of the solution definition. */
    public abstract void preProcessSDF();

    /** Checks the part against the target before anything is deployed. */
    public abstract void validate();

    /** Deploys the part to the workflow system. */
    public abstract void deployToPE();
}
