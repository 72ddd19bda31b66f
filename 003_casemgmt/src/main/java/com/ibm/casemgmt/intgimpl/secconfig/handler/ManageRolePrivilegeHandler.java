package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Changes the members of the solution's roles in its application space.
 */
public class ManageRolePrivilegeHandler extends PrivilegeHandler {

    public ManageRolePrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantApplicationSpaceWrite();
    }
}
