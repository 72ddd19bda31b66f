package com.ibm.casemgmt.api.admin.define;

/**
 * A role of a solution, as RoleDefinitionsCollection hands it out.
 */
public final class RoleDefinition
{
	private RoleDefinition()
	{
	}
}
