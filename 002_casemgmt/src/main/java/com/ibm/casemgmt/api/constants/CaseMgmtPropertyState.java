package com.ibm.casemgmt.api.constants;

/**
 * The state of a property value: not given at all, given as no value, given as a value, or
 * given as a reference to an object that was not fetched.
 */
public enum CaseMgmtPropertyState
{
	UNSPECIFIED,
	NO_VALUE,
	VALUE,
	REFERENCE;

}
