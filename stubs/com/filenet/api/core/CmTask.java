// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.TaskState;
import java.util.Date;

public interface CmTask extends CmAbstractPersistable
{
    void changeState(LifecycleChangeFlags lifecycleChangeFlags);
    Date get_DateCompleted();
    Date get_DateStarted();
    String get_LastFailureReason();
    TaskState get_TaskState();
    void set_LastFailureReason(String value);
}
