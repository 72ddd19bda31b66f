// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

public interface PropertyDescriptionString extends PropertyDescription
{
    Integer get_MaximumLengthString();
    String get_PropertyDefaultString();
}
