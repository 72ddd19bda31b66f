// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.events;

import com.filenet.api.core.IndependentObject;

/**
 * An audit event of a change to an object, which queries of the object store return.
 */
public interface ObjectChangeEvent extends Event, IndependentObject
{
}
