// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.constants;

import com.filenet.api.constants.GuidConstants;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.Engine;

/**
 * Ids of the event classes that every object store defines.
 */
public final class Constants
{
    public static final Id Class_ChangeStateEvent = GuidConstants.Class_ChangeStateEvent;
    public static final Id Class_CreationEvent = GuidConstants.Class_CreationEvent;
    public static final Id Class_DeletionEvent = GuidConstants.Class_DeletionEvent;
    public static final Id Class_FileEvent = Engine.builtInClassId("FileEvent");
    public static final Id Class_UnfileEvent = Engine.builtInClassId("UnfileEvent");
    public static final Id Class_UpdateEvent = GuidConstants.Class_UpdateEvent;
    public static final Id Class_UpdateSecurityEvent = Engine.builtInClassId("UpdateSecurityEvent");

    private Constants()
    {
    }
}
