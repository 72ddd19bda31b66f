// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.sweep;

import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.RepositoryObject;

public interface CmSweepPolicyRelationship extends IndependentlyPersistableObject, RepositoryObject
{
    CmPolicyControlledSweep get_Sweep();
}
