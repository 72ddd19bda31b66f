// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.filenet.api.constants.ConfigurationParameter;
import com.filenet.api.core.Connection;

/**
 * A connection: its URI and parameters are kept; every connection reaches the one in-memory repository.
 */
public class ConnectionImpl implements Connection
{
    static final ConnectionImpl DEFAULT = new ConnectionImpl(null);

    private final String uri;
    private final Map<ConfigurationParameter, Object> parameters = new ConcurrentHashMap<ConfigurationParameter, Object>();

    public ConnectionImpl(String uri)
    {
        this.uri = uri;
    }

    public String getURI()
    {
        return this.uri;
    }

    public void setParameter(ConfigurationParameter parameter, Object value)
    {
        this.parameters.put(parameter, value);
    }
}
