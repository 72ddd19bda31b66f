// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.meta.ClassDescription;
import com.filenet.api.util.Id;

public interface CmAbstractDependent extends DependentObject, RepositoryObject
{
    ClassDescription get_ClassDescription();
    Id get_Id();
}
