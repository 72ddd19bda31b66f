// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.events;

import com.filenet.api.admin.CodeModule;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.RepositoryObject;

public interface EventAction extends IndependentlyPersistableObject, RepositoryObject
{
    String get_DisplayName();
    void set_DisplayName(String value);
    void set_CodeModule(CodeModule value);
    void set_IsEnabled(Boolean value);
    void set_ProgId(String value);
}
