// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

public interface PropertyTemplateBoolean extends PropertyTemplate
{
    Boolean get_PropertyDefaultBoolean();
    void set_PropertyDefaultBoolean(Boolean value);
}
