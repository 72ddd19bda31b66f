package com.ibm.casemgmt.api.constants;

/**
 * How a property is shown: read only or read-write.
 */
public enum DisplayMode
{
	READ_ONLY,
	READ_WRITE;

}
