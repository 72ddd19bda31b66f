// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.constants.ConfigurationParameter;

public interface Connection
{
    String getURI();
    void setParameter(ConfigurationParameter configurationParameter, Object value);
}
