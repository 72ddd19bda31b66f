/*
 * Resolves an extensions-package resource to a file under
 * sharedFolder/extensionsPackage/osName/packageName, refusing any resulting path that lands
 * outside sharedFolder/extensionsPackage. Its type and class name feed the inherited
 * ResourceHandler logic.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.rest.ACMResourceRequest;

import java.io.File;
import java.nio.file.Path;

public class ExtensionsResourceHandler extends ResourceHandler {


	@Override
	protected  String getResourceType()	{
		return "extensionsPackage";
	}

	@Override
	protected  String getClassName()	{
		return "ExtensionsResourceHandler";
	}

	@Override
	protected File getResourceFile (ACMResourceRequest acmRequest, String sharedFolder, String osName, String packageName, String resourceNameOrPath) {
		// The allowed root; the check below compares against it.
		File baseFolder = new File(sharedFolder + File.separator + getResourceType());
		File resourceFile = new File(sharedFolder + File.separator + getResourceType() + File.separator + osName + File.separator + packageName + File.separator + resourceNameOrPath);
		Path basePath = baseFolder.toPath().toAbsolutePath().normalize();
		// Normalizing collapses "..": with resourceNameOrPath "../../../x" the path becomes
		// sharedFolder/x, which falls outside the root and is rejected.
		Path resourcePath = resourceFile.toPath().toAbsolutePath().normalize();
		// Path.startsWith matches whole name elements, so a sibling folder such as
		// "extensionsPackageX" does not count as inside.
		if (!resourcePath.startsWith(basePath)) {
			throw new IllegalArgumentException("Invalid resource path: " + resourceNameOrPath);
		}
		return resourceFile;
	}
}
