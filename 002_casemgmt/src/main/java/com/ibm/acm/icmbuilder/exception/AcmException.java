package com.ibm.acm.icmbuilder.exception;

/**
 * A failure of the solution builder API: reading or changing a solution's locks or pending deploy list.
 */
public class AcmException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AcmException(String message)
    {
        super(message);
    }

    public AcmException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
