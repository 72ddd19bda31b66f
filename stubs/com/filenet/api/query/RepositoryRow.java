// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.query;

import com.filenet.api.property.Properties;

public interface RepositoryRow
{
    Properties getProperties();
}
