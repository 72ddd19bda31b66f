package com.ibm.casemgmt.intgimpl.apibridge.tasks;

import com.filenet.api.core.CmTask;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;

/**
 * Class methods of {@link Task} that only internal code may call.
 */
public interface TaskClassBridge extends ClassBridge
{
    /**
     * Creates the Task object for a fetched repository task.
     */
    Task newInstance(CmTask task);
}
