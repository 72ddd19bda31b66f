// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.core.DependentObject;
import com.filenet.api.events.CmChangePreprocessorAction;

public interface CmChangePreprocessorDefinition extends DependentObject
{
    String get_DisplayName();
    void set_DisplayName(String value);
    void set_ChangePreprocessorAction(CmChangePreprocessorAction value);
    void set_IsEnabled(Boolean value);
}
