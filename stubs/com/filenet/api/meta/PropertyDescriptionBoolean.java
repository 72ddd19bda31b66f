// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

public interface PropertyDescriptionBoolean extends PropertyDescription
{
    Boolean get_PropertyDefaultBoolean();
}
