// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

public interface PropertyTemplateString extends PropertyTemplate
{
    Integer get_MaximumLengthString();
    String get_PropertyDefaultString();
    void set_MaximumLengthString(Integer value);
    void set_PropertyDefaultString(String value);
}
