package com.ibm.casemgmt.intgimpl.apibridge.context;

import com.ibm.casemgmt.api.context.BaseVWSessionCache;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.P8ConnectionCache;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.context.AuthenticationContext;

/**
 * Class methods of {@link CaseMgmtContext} that only internal code may call.
 */
public interface CaseMgmtContextClassBridge extends ClassBridge
{
    /**
     * Creates a context that also carries the caller's authentication context, which may be null.
     */
    CaseMgmtContext newInstance(BaseVWSessionCache vwSessionCache, P8ConnectionCache p8ConnectionCache,
            AuthenticationContext authenticationContext);
}
