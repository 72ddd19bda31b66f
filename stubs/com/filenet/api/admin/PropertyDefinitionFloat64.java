// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

public interface PropertyDefinitionFloat64 extends PropertyDefinition
{
    void set_PropertyDefaultFloat64(Double value);
    void set_PropertyMaximumFloat64(Double value);
    void set_PropertyMinimumFloat64(Double value);
}
