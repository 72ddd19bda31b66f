// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.constants;

/**
 * The states of a task; the value is what the TaskState property holds.
 */
public enum TaskState
{
    WAITING_ALL(0), WAITING_PREDECESSORS(1), WAITING_PRECONDITION(2), READY(3), WORKING(4), COMPLETE(5), FAILED(6);

    private final int value;

    TaskState(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
