// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.exception;

/**
 * What a repository call throws: an exception code, its arguments and the stack of error records.
 */
public class EngineRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final ExceptionCode code;

    public EngineRuntimeException(ExceptionCode code, Object... args)
    {
        this(null, code, args);
    }

    public EngineRuntimeException(Throwable cause, ExceptionCode code, Object[] args)
    {
        super(code.getErrorId() + ": " + code.format(args), cause);
        this.code = code;
    }

    public ExceptionCode getExceptionCode()
    {
        return this.code;
    }

    public ErrorStack getAsErrorStack()
    {
        return new ErrorStack(this);
    }
}
