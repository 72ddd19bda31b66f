// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.exception.EngineRuntimeException;

/**
 * One item of a batch: the object and the exception its update or retrieval raised, if any.
 */
public class BatchItemHandle
{
    private final IndependentObject object;
    EngineRuntimeException exception;

    BatchItemHandle(IndependentObject object)
    {
        this.object = object;
    }

    public IndependentObject getObject()
    {
        return this.object;
    }

    public boolean hasException()
    {
        return this.exception != null;
    }

    public EngineRuntimeException getException()
    {
        return this.exception;
    }
}
