// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.constants;

import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.Engine;

/**
 * Ids of classes that every object store defines.
 */
public final class GuidConstants
{
    public static final Id Class_ChangeStateEvent = Engine.builtInClassId("ChangeStateEvent");
    public static final Id Class_CreationEvent = Engine.builtInClassId("CreationEvent");
    public static final Id Class_DeletionEvent = Engine.builtInClassId("DeletionEvent");
    public static final Id Class_UpdateEvent = Engine.builtInClassId("UpdateEvent");

    private GuidConstants()
    {
    }
}
