package com.ibm.casemgmt.rest.handlers;

/**
 * Serves the view resources of a deployed solution: MultiGeoResourceHandler unpacks the
 * solution's ViewResources.zip into the "views" folder of the shared folder and serves from
 * there.
 */
public class ViewResourceHandler extends MultiGeoResourceHandler {

	@Override
	protected String getResourceType() {
		return "views";
	}

	@Override
	protected String getClassName() {
		return "ViewResourceHandler";
	}

	@Override
	protected String getZipFileName() {
		return "ViewResources.zip";
	}
}
