// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

public interface PropertyDefinitionInteger32 extends PropertyDefinition
{
    Integer get_PropertyDefaultInteger32();
    void set_PropertyDefaultInteger32(Integer value);
    void set_PropertyMaximumInteger32(Integer value);
    void set_PropertyMinimumInteger32(Integer value);
}
