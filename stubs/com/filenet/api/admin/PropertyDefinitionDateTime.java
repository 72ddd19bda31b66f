// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import java.util.Date;

public interface PropertyDefinitionDateTime extends PropertyDefinition
{
    void set_PropertyDefaultDateTime(Date value);
}
