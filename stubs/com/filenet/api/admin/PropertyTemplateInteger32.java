// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

public interface PropertyTemplateInteger32 extends PropertyTemplate
{
    Integer get_PropertyDefaultInteger32();
    Integer get_PropertyMaximumInteger32();
    Integer get_PropertyMinimumInteger32();
    void set_PropertyDefaultInteger32(Integer value);
    void set_PropertyMaximumInteger32(Integer value);
    void set_PropertyMinimumInteger32(Integer value);
}
