package com.ibm.casemgmt.intgimpl.apibridge.properties;

import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;

/**
 * Instance bridge of {@link com.ibm.casemgmt.api.properties.CaseMgmtProperty}; internal code needs no
 * instance methods of it yet.
 */
public interface CaseMgmtPropertyInstanceBridge extends InstanceBridge
{
}
