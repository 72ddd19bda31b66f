package com.ibm.casemgmt.api.admin.define.properties;

/**
 * This class provides the bridge from Design into Properties.
 *
 */
public final class PropertiesImplBridgeIn {

    /**
     * Private constructor; this class cannot be instantiated.
     */
    private PropertiesImplBridgeIn() {
        // super() here calls Object's constructor; it changes nothing.
        super();
    }

}
