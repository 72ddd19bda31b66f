// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.property;

import com.filenet.api.core.ObjectReference;

public interface PropertyEngineObject extends Property
{
    ObjectReference getObjectReference();
}
