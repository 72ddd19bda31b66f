package com.ibm.casemgmt.intgimpl;

import com.filenet.api.core.IndependentObject;

/**
 * Tells whether the current user holds access rights on an object, from the access mask the
 * repository reports for the user.
 */
public class AuthorizationAnalysis
{
    /**
     * @param object a class definition, folder or other object
     * @param accessRights the rights asked for, as an access mask
     * @return whether the user holds all of them
     */
    public boolean analysis(IndependentObject object, int accessRights)
    {
        Integer allowed = object.getAccessAllowed();
        return allowed != null && (allowed.intValue() & accessRights) == accessRights;
    }
}
