// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

public interface PropertyDescriptionInteger32 extends PropertyDescription
{
    Integer get_PropertyDefaultInteger32();
    Integer get_PropertyMaximumInteger32();
    Integer get_PropertyMinimumInteger32();
}
