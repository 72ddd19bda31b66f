// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * The error records of an exception and of its causes, outermost first.
 */
public class ErrorStack
{
    private final ErrorRecord[] records;

    ErrorStack(Throwable error)
    {
        List<ErrorRecord> list = new ArrayList<ErrorRecord>();
        for (Throwable t = error; t != null; t = t.getCause())
        {
            list.add(new ErrorRecord(t));
        }
        this.records = list.toArray(new ErrorRecord[0]);
    }

    public ErrorRecord[] getErrorRecords()
    {
        return this.records.clone();
    }
}
