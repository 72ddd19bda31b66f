package com.ibm.casemgmt.api.views;

import com.ibm.casemgmt.api.constants.CaseViewType;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.views.PageViewClassBridge;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A view of a case type: the properties it shows, in order, and its groups of further properties.
 * Instances come from {@link com.ibm.casemgmt.api.CaseType#getPageViews()}.
 */
public final class PageView
{
    private static class ExtractorImpl implements BridgeExtractor
    {
        @Override
        public ClassBridge getClassBridge()
        {
            return classBridgeImpl;
        }

        @Override
        public InstanceBridge getInstanceBridge(Object instance)
        {
            // PageView has no instance methods for internal code.
            throw new UnsupportedOperationException();
        }
    }

    private static class ClassBridgeImpl implements PageViewClassBridge
    {
        @Override
        public PageView newInstance(String solutionName, String caseTypeName,
                CaseConfiguration.UnmodifiablePageViewType pageViewType)
        {
            return new PageView(solutionName, caseTypeName, pageViewType);
        }
    }

    private static final PageViewClassBridge classBridgeImpl = new ClassBridgeImpl();

    private static final BridgeExtractor extractorImpl = new ExtractorImpl();

    static
    {
        BridgeRegistry.addExtractor(PageView.class.getName(), extractorImpl);
    }

    private final CaseConfiguration.UnmodifiablePageViewType pageViewType;
    private final List<PageViewGroup> groups;

    private PageView(String solutionName, String caseTypeName, CaseConfiguration.UnmodifiablePageViewType pageViewType)
    {
        this.pageViewType = pageViewType;
        List<PageViewGroup> viewGroups = new ArrayList<PageViewGroup>();
        for (CaseConfiguration.UnmodifiablePageViewTypeGroup group : pageViewType.getGroups())
        {
            viewGroups.add(new PageViewGroup(solutionName, caseTypeName, group));
        }
        this.groups = Collections.unmodifiableList(viewGroups);
    }

    /**
     * @return the type of this view
     */
    public CaseViewType getType()
    {
        return pageViewType.getType();
    }

    /**
     * @return the symbolic names of the properties the view shows outside its groups
     */
    public List<String> getProperties()
    {
        return pageViewType.getProperties();
    }

    /**
     * @return the groups of the view, in order
     */
    public List<PageViewGroup> getGroups()
    {
        return groups;
    }
}
