package com.ibm.casemgmt.api.context;

import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;

/**
 * Hands out workflow sessions by content engine URI and connection point. Subclasses decide where
 * the sessions are kept; this class logs a new session on when the store has none.
 */
public abstract class BaseVWSessionCache
{
    /**
     * Gets a logged-on session for the connection point, from the store when it has one, else a new
     * session bootstrapped from the content engine URI, which is then put in the store.
     * 
     * @param ceURI the content engine URI the session bootstraps from
     * @param connectionPoint the workflow connection point
     * @return a logged-on session
     */
    public VWSession getVWSession(String ceURI, String connectionPoint)
    {
        VWSession session = doGetVWSession(ceURI, connectionPoint);
        if (session == null)
        {
            try
            {
                session = new VWSession();
                session.setBootstrapCEURI(ceURI);
                session.logon(connectionPoint);
            }
            catch (VWException e)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0103E.MISSING_PROCESS_ENGINE_SESSION", e);
            }
            doPutVWSession(ceURI, connectionPoint, session);
        }
        return session;
    }

    /**
     * Gets the stored session for the connection point, or null.
     */
    protected abstract VWSession doGetVWSession(String ceURI, String connectionPoint);

    /**
     * Stores a session for the connection point.
     */
    protected abstract void doPutVWSession(String ceURI, String connectionPoint, VWSession vwSession);
}
