// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.core.IndependentlyPersistableObject;

public interface Site extends IndependentlyPersistableObject
{
    String get_DisplayName();
}
