// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.events;

import com.filenet.api.core.DependentObject;

public interface Event extends DependentObject
{
}
