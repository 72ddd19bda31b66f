package com.ibm.casemgmt.api.context;

import filenet.vw.api.VWSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps workflow sessions in memory, one per content engine URI and connection point, for the life
 * of this cache.
 */
public class SimpleVWSessionCache extends BaseVWSessionCache
{
    private final Map<String, VWSession> sessions = new HashMap<String, VWSession>();

    @Override
    protected synchronized VWSession doGetVWSession(String ceURI, String connectionPoint)
    {
        return sessions.get(key(ceURI, connectionPoint));
    }

    @Override
    protected synchronized void doPutVWSession(String ceURI, String connectionPoint, VWSession vwSession)
    {
        sessions.put(key(ceURI, connectionPoint), vwSession);
    }

    private static String key(String ceURI, String connectionPoint)
    {
        return ceURI + '\n' + connectionPoint;
    }
}
