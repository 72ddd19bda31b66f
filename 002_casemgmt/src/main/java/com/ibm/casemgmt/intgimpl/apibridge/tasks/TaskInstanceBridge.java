package com.ibm.casemgmt.intgimpl.apibridge.tasks;

import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;

import filenet.pe.ce.casehandlers.StepElementDataEx;

/**
 * Instance methods of {@link com.ibm.casemgmt.api.tasks.Task} that only internal code may call.
 */
public interface TaskInstanceBridge extends InstanceBridge
{
    /**
     * @return the step element data of the launch step of a create-pending task
     */
    StepElementDataEx getStepElementDataExFromLaunchStep();

    /**
     * Prepares the launch of the task from step element data the client sent back.
     */
    void prepareLaunchFromStepElementDataEx(StepElementDataEx stepElementDataEx);
}
