// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.collection.CmChangePreprocessorDefinitionList;

public interface SubscribableClassDefinition extends ClassDefinition
{
    CmChangePreprocessorDefinitionList get_ChangePreprocessorDefinitions();
    void set_ChangePreprocessorDefinitions(CmChangePreprocessorDefinitionList value);
}
