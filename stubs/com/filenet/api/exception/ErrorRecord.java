// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.exception;

/**
 * One entry of an error stack: the class that raised it.
 */
public class ErrorRecord
{
    private final String source;

    ErrorRecord(Throwable error)
    {
        this.source = error.getClass().getName();
    }

    public String getSource()
    {
        return this.source;
    }
}
