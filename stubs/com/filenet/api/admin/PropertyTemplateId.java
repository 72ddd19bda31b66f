// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.util.Id;

public interface PropertyTemplateId extends PropertyTemplate
{
    Id get_PropertyDefaultId();
}
