package com.ibm.casemgmt.intgimpl.apibridge.properties;

import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;

/**
 * Class bridge of {@link com.ibm.casemgmt.api.properties.ExternalDataModifications}; internal code needs no
 * class methods of it yet.
 */
public interface ExternalDataModificationsClassBridge extends ClassBridge
{
}
