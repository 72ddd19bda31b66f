package com.ibm.casemgmt.rest.handlers;

/**
 * Serves the files of a registered widgets package from the "widgetsPackage" folder of the shared
 * folder, looked up the same way as an extensions package's files.
 */
public class WidgetsResourceHandler extends ExtensionsResourceHandler {

	@Override
	protected String getResourceType() {
		return "widgetsPackage";
	}

	@Override
	protected String getClassName() {
		return "WidgetsResourceHandler";
	}
}
