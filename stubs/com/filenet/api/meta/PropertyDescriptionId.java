// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

import com.filenet.api.util.Id;

public interface PropertyDescriptionId extends PropertyDescription
{
    Id get_PropertyDefaultId();
}
