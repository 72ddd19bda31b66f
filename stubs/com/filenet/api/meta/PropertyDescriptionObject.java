// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

import com.filenet.api.core.IndependentObject;

public interface PropertyDescriptionObject extends PropertyDescription
{
    IndependentObject get_PropertyDefaultObject();
    ClassDescription get_RequiredClass();
}
