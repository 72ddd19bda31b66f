/*
 * Five data types a solution property template can have.
 */
package com.ibm.casemgmt.api.admin.define.properties;

public enum PropertyType
{
	BOOLEAN, INTEGER, STRING, DATETIME, FLOAT
}
