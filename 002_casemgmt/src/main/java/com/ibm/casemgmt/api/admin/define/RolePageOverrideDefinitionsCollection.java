/*
 * Declares a collection API for per-role page overrides keyed by role name, where adding takes a
 * role name and a case details page unique name; every method body throws
 * UnsupportedOperationException, so any call fails.
 */
package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

public final class RolePageOverrideDefinitionsCollection
{
	public RolePageOverrideDefinition addOverride( String roleName, String caseDetailsPageUniqueName )
	{ throw new UnsupportedOperationException(); }

	public Iterator<RolePageOverrideDefinition> iterator()
	{ throw new UnsupportedOperationException(); }

	public List<RolePageOverrideDefinition> getOverrides()
	{ throw new UnsupportedOperationException(); }

	public RolePageOverrideDefinition getOverride( String roleName )
	{ throw new UnsupportedOperationException(); }

	public void removeOverride( String roleName )
	{ throw new UnsupportedOperationException(); }
}
