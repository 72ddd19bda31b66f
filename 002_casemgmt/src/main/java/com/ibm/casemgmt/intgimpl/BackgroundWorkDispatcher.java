package com.ibm.casemgmt.intgimpl;

import com.filenet.api.util.UserContext;

import javax.security.auth.Subject;

/**
 * Starts background workers, each on a daemon thread of its own.
 */
public final class BackgroundWorkDispatcher
{
    private BackgroundWorkDispatcher()
    {
    }

    /**
     * @return the subject of the user on the calling thread, which a worker runs as
     */
    public static Subject determineAuthenticatedSubject()
    {
        return UserContext.get().getSubject();
    }

    public static void dispatchWork(BackgroundWorker worker)
    {
        Thread thread = new Thread(worker, "CaseMgmt background " + worker.getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }
}
