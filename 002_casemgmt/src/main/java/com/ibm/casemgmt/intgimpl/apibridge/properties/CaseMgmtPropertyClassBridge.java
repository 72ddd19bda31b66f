package com.ibm.casemgmt.intgimpl.apibridge.properties;

import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;

/**
 * Class bridge of {@link com.ibm.casemgmt.api.properties.CaseMgmtProperty}; internal code needs no
 * class methods of it yet.
 */
public interface CaseMgmtPropertyClassBridge extends ClassBridge
{
}
