// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

public interface PropertyDefinitionString extends PropertyDefinition
{
    String get_PropertyDefaultString();
    void set_PropertyDefaultString(String value);
    void set_MaximumLengthString(Integer value);
}
