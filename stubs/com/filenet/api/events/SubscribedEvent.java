// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.events;

import com.filenet.api.admin.EventClassDefinition;
import com.filenet.api.core.DependentObject;

public interface SubscribedEvent extends DependentObject
{
    void set_EventClass(EventClassDefinition value);
}
