// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.security;

import com.filenet.api.core.DependentObject;

public interface Marking extends DependentObject
{
    String get_MarkingValue();
}
