// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.property;

import java.util.ArrayList;
import java.util.List;

import com.filenet.api.constants.FilteredPropertyType;

/**
 * Which properties a fetch asks for. The stand-in holds every property of an object in memory, so
 * a fetch always returns them all; the filter is kept as given.
 */
public class PropertyFilter
{
    private final List<FilterElement> includes = new ArrayList<FilterElement>();

    public void addIncludeProperty(FilterElement element)
    {
        this.includes.add(element);
    }

    public void addIncludeProperty(Integer maxRecursion, Long maxSize, Boolean levelDependents, String value, Integer pageSize)
    {
        addIncludeProperty(new FilterElement(maxRecursion, maxSize, levelDependents, value, pageSize));
    }

    public void addIncludeType(FilterElement element)
    {
        this.includes.add(element);
    }

    public void addIncludeType(Integer maxRecursion, Long maxSize, Boolean levelDependents, FilteredPropertyType value, Integer pageSize)
    {
        addIncludeType(new FilterElement(maxRecursion, maxSize, levelDependents, value, pageSize));
    }
}
