// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.property;

import com.filenet.api.collection.IndependentObjectSet;

public interface PropertyIndependentObjectSet extends Property
{
    IndependentObjectSet fetchIndependentObjectSetValue(PropertyFilter propertyFilter);
}
