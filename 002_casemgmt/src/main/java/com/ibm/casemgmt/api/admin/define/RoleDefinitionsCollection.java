/*
 * Declares a public collection API for role definitions by name: add, iterate, list, look up, and
 * remove with fixup of common references; every method body throws UnsupportedOperationException,
 * so any call fails.
 */
package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

public final class RoleDefinitionsCollection
{
	public RoleDefinition addRole( String name )
	{ throw new UnsupportedOperationException(); }

	public Iterator<RoleDefinition> iterator()
	{ throw new UnsupportedOperationException(); }

	public List<RoleDefinition> getRoles()
	{ throw new UnsupportedOperationException(); }

	public RoleDefinition getRole( String name )
	{ throw new UnsupportedOperationException(); }

	public void removeRoleAndFixupCommonReferences( String name )
	{ throw new UnsupportedOperationException(); }
}
