package com.ibm.casemgmt.intgimpl.apibridge;

/**
 * <p>
 * Marker for a bridge that gives access to the class methods (factories, fetches) of an API class.
 * Each API class hands its class bridge out through its registered {@link BridgeExtractor}.
 * </p>
 */
public interface ClassBridge {
}
