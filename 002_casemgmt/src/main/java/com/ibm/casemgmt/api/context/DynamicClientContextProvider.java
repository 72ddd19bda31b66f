package com.ibm.casemgmt.api.context;

import com.ibm.casemgmt.api.tasks.LaunchStep;
import com.ibm.casemgmt.api.tasks.WorkItem;

import java.util.Map;

/**
 * Supplies client context entries computed for one launch step or work item. Before a call to the
 * external data service, the entries are merged over the client context of the current
 * {@link CaseMgmtContext}.
 */
public interface DynamicClientContextProvider
{
    /**
     * @return the entries for this launch step, or null for none
     */
    Map<String, Object> getContextForLaunchStep(LaunchStep launchStep);

    /**
     * @return the entries for this work item, or null for none
     */
    Map<String, Object> getContextForWorkItem(WorkItem workItem);
}
