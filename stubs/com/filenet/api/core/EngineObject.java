// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.property.Properties;

public interface EngineObject
{
    Properties getProperties();
    String getClassName();
    Connection getConnection();
}
