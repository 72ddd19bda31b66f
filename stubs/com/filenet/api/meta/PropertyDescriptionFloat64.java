// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

public interface PropertyDescriptionFloat64 extends PropertyDescription
{
    Double get_PropertyDefaultFloat64();
    Double get_PropertyMaximumFloat64();
    Double get_PropertyMinimumFloat64();
}
