package com.ibm.casemgmt.intgimpl.apibridge;

/**
 * <p>
 * Marker for a bridge that gives access to the methods of one instance of an API class.
 * Each API class hands its instance bridges out through its registered {@link BridgeExtractor}.
 * </p>
 */
public interface InstanceBridge {
}
