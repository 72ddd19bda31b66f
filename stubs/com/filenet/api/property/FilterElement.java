// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.property;

import com.filenet.api.constants.FilteredPropertyType;

/**
 * One entry of a property filter: properties by name (space-separated) or by type.
 */
public class FilterElement
{
    private final Object value;

    public FilterElement(Integer maxRecursion, Long maxSize, Boolean levelDependents, String value, Integer pageSize)
    {
        this.value = value;
    }

    public FilterElement(Integer maxRecursion, Long maxSize, Boolean levelDependents, FilteredPropertyType value, Integer pageSize)
    {
        this.value = value;
    }
}
