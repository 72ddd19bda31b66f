package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Lets every member of the solution's roles read the solution's roster.
 */
public class ApplyRolesPermissionsOnRosterHandler extends PrivilegeHandler {

    public ApplyRolesPermissionsOnRosterHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantRosterRead();
    }
}
