package com.ibm.casemgmt.intgimpl.context;

/**
 * The caller's credentials as a {@link com.ibm.casemgmt.api.context.CaseMgmtContext} carries them.
 * An implementation supports either the captured authentication headers and cookies, or a user name
 * and password, or a SPNEGO token; the others return null.
 */
public interface AuthenticationContext
{
    /**
     * @return the captured authentication headers and cookies, or null
     */
    CaseMgmtAuthentication getAuthentication();

    String getPassword();

    String getUsername();

    String getSPNEGOToken();
}
