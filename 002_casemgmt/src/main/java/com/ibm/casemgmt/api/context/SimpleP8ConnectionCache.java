package com.ibm.casemgmt.api.context;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Factory;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link P8ConnectionCache} that opens one connection per URI through the repository API and keeps
 * it for the life of this cache, which is usually the life of one {@link CaseMgmtContext}.
 */
public class SimpleP8ConnectionCache implements P8ConnectionCache
{
    private final Map<String, Connection> connections = new HashMap<String, Connection>();

    /**
     * The first call for a URI opens the connection; later calls return the same one.
     */
    @Override
    public synchronized Connection getP8Connection(String uri)
    {
        Connection conn = connections.get(uri);
        if (conn == null)
        {
            conn = Factory.Connection.getConnection(uri);
            connections.put(uri, conn);
        }
        return conn;
    }
}
