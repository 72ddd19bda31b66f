/*
 * Grants a role the rights to start the case type's predefined tasks: view plus create-instance on
 * the task classes, and roster create rights.
 */
package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.filenet.api.constants.AccessRight;
import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Starts the predefined tasks of the case type.
 */
public class StartTaskPrivilegeHandler extends PrivilegeHandler {

    public StartTaskPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        // The bitwise OR merges the view mask and the create-instance right into one access mask
        // for the task classes.
        grantOnTaskClasses(VIEW | AccessRight.CREATE_INSTANCE.getValue());
        grantRosterCreate();
    }
}
