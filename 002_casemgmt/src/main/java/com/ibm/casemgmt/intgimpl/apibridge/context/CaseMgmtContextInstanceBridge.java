package com.ibm.casemgmt.intgimpl.apibridge.context;

import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.context.AuthenticationContext;

/**
 * Instance methods of {@link com.ibm.casemgmt.api.context.CaseMgmtContext} that only internal code may
 * call.
 */
public interface CaseMgmtContextInstanceBridge extends InstanceBridge
{
    /**
     * Records the Accept-Language header of the request the context serves.
     */
    void setAcceptLanguageHeader(String acceptLanguageHeader);

    boolean isAuthenticationContextSpecified();

    AuthenticationContext getAuthenticationContext();
}
