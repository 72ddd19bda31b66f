package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.ibm.casemgmt.api.constants.CaseViewType;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.GroupType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ViewType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ViewsType;

import java.util.ArrayList;
import java.util.List;

/**
 * The property views of a case type's deployment: each view of the solution definition becomes the
 * case configuration's page view type of its type, with the properties and the groups it shows.
 */
public final class ViewTypeHandler extends SolutionDeploymentHandler
{
	private final CaseTypeType sdfCaseType;
	private final List<CaseConfiguration.PageViewType> pageViewTypes = new ArrayList<CaseConfiguration.PageViewType>();

	public ViewTypeHandler(CaseDeploymentHandlerContext handlerCtx, CaseTypeType sdfCaseType)
	{
		super(handlerCtx);
		this.sdfCaseType = sdfCaseType;
	}

	/**
	 * Reads the views; a view whose type is no page view type fails the step (A0004E).
	 */
	public void preProcessSDFCaseType()
	{
		ViewsType views = sdfCaseType.getViews();
		if (views == null)
		{
			return;
		}
		for (ViewType view : views.getView())
		{
			CaseViewType type = CaseViewType.fromStringValue(view.getType());
			CaseConfiguration.PageViewType pageViewType = new CaseConfiguration.PageViewType(type);
			pageViewType.setProperties(view.getPropertyId());
			List<CaseConfiguration.PageViewTypeGroup> groups = new ArrayList<CaseConfiguration.PageViewTypeGroup>();
			for (GroupType group : view.getGroup())
			{
				CaseConfiguration.PageViewTypeGroup pageViewTypeGroup = new CaseConfiguration.PageViewTypeGroup(group.getName(), type);
				pageViewTypeGroup.setProperties(group.getPropertyId());
				groups.add(pageViewTypeGroup);
			}
			pageViewType.setGroups(groups);
			pageViewTypes.add(pageViewType);
		}
	}

	public void saveToCaseConfiguration()
	{
		((CaseDeploymentHandlerContext) handlerCtx).getCaseConfiguration().setPageViewTypes(pageViewTypes);
	}
}
