package com.ibm.casemgmt.api.objectref;

import com.filenet.api.core.CmTask;

/**
 * Names a repository task and the object store it lives in.
 */
public final class TaskReference
{
    private final ObjectStoreReference objectStoreRef;

    /**
     * @param task the task to name
     */
    public TaskReference(CmTask task)
    {
        this.objectStoreRef = new ObjectStoreReference(task.getObjectStore());
    }

    /**
     * @return the reference of the object store the task belongs to
     */
    public ObjectStoreReference getParentObjectReference()
    {
        return objectStoreRef;
    }
}
