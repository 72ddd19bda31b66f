package com.ibm.casemgmt.intgimpl;

import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.context.CaseMgmtContext;

import java.util.Locale;

import javax.security.auth.Subject;

/**
 * Work that runs on a thread of its own, as the user who started it: the thread gets the user's
 * subject and locale and the case management context of the thread that created the worker.
 * A stop can be requested; the work checks {@link #shouldStop()} to end early.
 */
public abstract class BackgroundWorker implements Runnable
{
    private final Subject authSubject;
    private final Locale userLocale;
    private final CaseMgmtContext context;
    private boolean stopRequested;
    private boolean stopped;

    protected BackgroundWorker(Subject authSubject, Locale userLocale)
    {
        this.authSubject = authSubject;
        this.userLocale = userLocale;
        this.context = CaseMgmtContext.get();
    }

    /**
     * The work itself.
     */
    protected abstract void execute();

    public final void run()
    {
        UserContext uc = UserContext.get();
        if (authSubject != null)
        {
            uc.pushSubject(authSubject);
        }
        if (userLocale != null)
        {
            uc.setLocale(userLocale);
        }
        CaseMgmtContext previous = CaseMgmtContext.set(context);
        try
        {
            execute();
        }
        finally
        {
            CaseMgmtContext.set(previous);
            if (authSubject != null)
            {
                uc.popSubject();
            }
            synchronized (this)
            {
                stopped = true;
                notifyAll();
            }
        }
    }

    protected synchronized boolean shouldStop()
    {
        return stopRequested;
    }

    /**
     * @return whether the work has ended
     */
    public synchronized boolean isStopped()
    {
        return stopped;
    }

    /**
     * Asks the work to stop and waits at most the given time for it to end.
     */
    public synchronized void requestStopAndWait(long timeoutMillis)
    {
        stopRequested = true;
        notifyAll();
        long end = System.currentTimeMillis() + timeoutMillis;
        long left = timeoutMillis;
        while (!stopped && left > 0)
        {
            try
            {
                wait(left);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return;
            }
            left = end - System.currentTimeMillis();
        }
    }
}
