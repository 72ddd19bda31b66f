// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common.operations.base;

import java.util.ArrayList;
import java.util.List;

import com.filenet.api.exception.EngineRuntimeException;

/**
 * The outcome of a deployment operation.
 */
public class Status
{
    /** The state of an operation. */
    public enum OpStatus
    {
        COMPLETED, FAILED
    }

    /** A repository error that an operation met. */
    public static class ContentEngineRuntimeException
    {
        private final EngineRuntimeException exception;

        ContentEngineRuntimeException(EngineRuntimeException exception)
        {
            this.exception = exception;
        }

        public EngineRuntimeException getEngineRuntimeException()
        {
            return this.exception;
        }
    }

    private final OpStatus status;
    private final String message;

    private Status(OpStatus status, String message)
    {
        this.status = status;
        this.message = message;
    }

    public static Status failed(String message)
    {
        return new Status(OpStatus.FAILED, message);
    }

    public static Status completed(String message)
    {
        return new Status(OpStatus.COMPLETED, message);
    }

    public OpStatus getOpStatus()
    {
        return this.status;
    }

    public String getOpMessage()
    {
        return this.message;
    }

    public List<ContentEngineRuntimeException> getContentEngineRuntimeExceptions()
    {
        return new ArrayList<ContentEngineRuntimeException>();
    }
}
