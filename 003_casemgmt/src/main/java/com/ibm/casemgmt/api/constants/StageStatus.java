/*
 * Six stage states, plain constants with no attached string values.
 */
package com.ibm.casemgmt.api.constants;

public enum StageStatus {

		WAITING, WORKING, ONHOLD, COMPLETED, DISABLED, UNKNOWN;

}
