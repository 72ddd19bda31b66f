package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ViewsType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The property views of a case type's deployment. The solution definition's views name the
 * properties they show and their groups, but its bindings carry no view type, so a view cannot be
 * matched with a page view type of the case configuration: the configuration keeps the page view
 * types it has, and each view of the solution definition is reported as a deployment warning.
 */
public final class ViewTypeHandler extends SolutionDeploymentHandler
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	private final CaseTypeType sdfCaseType;
	private int viewCount;

	public ViewTypeHandler(CaseDeploymentHandlerContext handlerCtx, CaseTypeType sdfCaseType)
	{
		super(handlerCtx);
		this.sdfCaseType = sdfCaseType;
	}

	public void preProcessSDFCaseType()
	{
		ViewsType views = sdfCaseType.getViews();
		viewCount = views == null ? 0 : views.getView().size();
	}

	public void saveToCaseConfiguration()
	{
		if (viewCount > 0)
		{
			handlerCtx.getDeploymentLogger().warn(logger, "The " + viewCount + " property views of the case type " + sdfCaseType.getName()
					+ " name no page view type; the page views of the case type are kept as they are.");
		}
	}
}
