// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

public interface PropertyTemplateFloat64 extends PropertyTemplate
{
    Double get_PropertyDefaultFloat64();
    Double get_PropertyMaximumFloat64();
    Double get_PropertyMinimumFloat64();
    void set_PropertyDefaultFloat64(Double value);
    void set_PropertyMaximumFloat64(Double value);
    void set_PropertyMinimumFloat64(Double value);
}
