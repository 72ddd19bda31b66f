/*
 * Five stage states, carrying no attached string or number values.
 */
package com.ibm.casemgmt.api.constants;

public enum StageStatus
{
	WAITING,
	WORKING,
    ONHOLD,
    COMPLETED,
	UNKNOWN
}
