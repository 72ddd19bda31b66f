package com.ibm.casemgmt.intgimpl;

/**
 * Lets long work learn, at its checkpoints, that work it depends on has ended early.
 */
public interface TerminationCallback
{
    /**
     * @throws RuntimeException when the work should end now
     */
    void checkEarlyTermination();
}
