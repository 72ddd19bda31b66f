// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

import com.filenet.api.core.InstantiatingScope;

public interface MetadataCache
{
    ClassDescription getClassDescription(InstantiatingScope scope, String className);
    Boolean describedIsOfClass(ClassDescription classDescription, String className);
}
