// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.property;

import com.filenet.apiimpl.core.Record;

/**
 * A property that holds a string.
 */
public class PropertyStringImpl extends PropertyImpl
{
    PropertyStringImpl(Record record, String name)
    {
        super(record, name);
    }
}
