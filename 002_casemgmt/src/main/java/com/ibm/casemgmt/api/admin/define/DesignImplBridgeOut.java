/*
 * Only a private constructor is declared, so no instance can be created outside the class.
 */
package com.ibm.casemgmt.api.admin.define;

public final class DesignImplBridgeOut {

	private DesignImplBridgeOut() {
		// Do Nothing
	}

}
