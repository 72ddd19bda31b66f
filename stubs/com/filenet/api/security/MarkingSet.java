// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.security;

import com.filenet.api.collection.MarkingList;
import com.filenet.api.core.IndependentlyPersistableObject;

public interface MarkingSet extends IndependentlyPersistableObject
{
    String get_DisplayName();
    MarkingList get_Markings();
}
