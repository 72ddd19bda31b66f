/*
 * Lets a role's users and groups create the case type's discretionary tasks and launch workflows
 * in the roster.
 */
package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.filenet.api.constants.AccessRight;
import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Creates the discretionary tasks of the case type.
 */
public class CreateDiscretionaryTaskPrivilegeHandler extends PrivilegeHandler {

    public CreateDiscretionaryTaskPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        // Unlike case creation, no folder right is granted here; only the discretionary task
        // classes and the roster are covered.
        grantOnDiscretionaryTaskClasses(VIEW | AccessRight.CREATE_INSTANCE.getValue());
        grantRosterCreate();
    }
}
