package com.ibm.casemgmt.intgimpl.apibridge.views;

import com.ibm.casemgmt.api.views.PageView;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;

/**
 * Class methods of {@link PageView} that only internal code may call.
 */
public interface PageViewClassBridge extends ClassBridge
{
    /**
     * Creates the page view of a case type from its configured page view type.
     */
    PageView newInstance(String solutionName, String caseTypeName, CaseConfiguration.UnmodifiablePageViewType pageViewType);
}
