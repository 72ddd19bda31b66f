package com.ibm.casemgmt.intgimpl.apibridge;

/**
 * <p>
 * Registered by an API class in {@link BridgeRegistry} from its static initializer, under the
 * class's name. ApiBridge looks it up to reach the class's bridges.
 * </p>
 */
public interface BridgeExtractor {

    /**
     * @return the bridge to the class methods of the API class.
     */
    ClassBridge getClassBridge();

    /**
     * @param instance an instance of the API class.
     * @return the bridge to the methods of that instance.
     */
    InstanceBridge getInstanceBridge(Object instance);
}
