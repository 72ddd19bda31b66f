package com.ibm.casemgmt.api.constants;

/**
 * Whether an object is fetched to be modified, which decides if its modifiable properties and
 * external data are loaded.
 */
public enum ModificationIntent
{
	MODIFY,
	NOT_MODIFY;

}
