// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.sweep;

import com.filenet.api.admin.CodeModule;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.RepositoryObject;

public interface CmSweepAction extends IndependentlyPersistableObject, RepositoryObject
{
    void set_CodeModule(CodeModule value);
    void set_DisplayName(String value);
    void set_ProgId(String value);
}
