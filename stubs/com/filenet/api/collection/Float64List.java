// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.collection;

import java.util.List;

public interface Float64List extends EngineCollection, List
{
}
