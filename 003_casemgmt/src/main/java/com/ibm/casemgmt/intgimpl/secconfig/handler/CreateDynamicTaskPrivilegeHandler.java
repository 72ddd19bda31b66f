/*
 * Lets a role's users and groups create dynamic tasks in the case type's cases.
 */
package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.filenet.api.constants.AccessRight;
import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Creates dynamic tasks in the cases of the case type.
 */
public class CreateDynamicTaskPrivilegeHandler extends PrivilegeHandler {

    public CreateDynamicTaskPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        // Only the case type's dynamic task class gets CREATE_INSTANCE; the roster grant lets them
        // launch workflows in the solution's roster.
        grantOnDynamicTaskClass(VIEW | AccessRight.CREATE_INSTANCE.getValue());
        grantRosterCreate();
    }
}
