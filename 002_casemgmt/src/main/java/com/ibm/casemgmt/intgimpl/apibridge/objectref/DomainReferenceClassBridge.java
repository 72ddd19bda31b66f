package com.ibm.casemgmt.intgimpl.apibridge.objectref;

import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;

/**
 * Class bridge of {@link com.ibm.casemgmt.api.objectref.DomainReference}; internal code needs no class
 * methods of it yet.
 */
public interface DomainReferenceClassBridge extends ClassBridge
{
}
