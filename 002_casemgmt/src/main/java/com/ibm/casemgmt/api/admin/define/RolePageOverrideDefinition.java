/*
 * Declares accessors for a per-role case details page override; each method throws
 * UnsupportedOperationException when called.
 */
package com.ibm.casemgmt.api.admin.define;

public final class RolePageOverrideDefinition
{
	public String getRoleName()
	{ throw new UnsupportedOperationException(); }

	public void setCaseDetailsPage( String pageName )
	{ throw new UnsupportedOperationException(); }

	public String getCaseDetailsPageName()
	{ throw new UnsupportedOperationException(); }
}
