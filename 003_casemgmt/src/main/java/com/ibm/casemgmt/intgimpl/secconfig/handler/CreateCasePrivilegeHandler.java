/*
 * Lets a role's users and groups create cases of the case type and launch their workflows from the
 * roster.
 */
package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.filenet.api.constants.AccessRight;
import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Creates cases of the case type and launches their workflows.
 */
public class CreateCasePrivilegeHandler extends PrivilegeHandler {

    public CreateCasePrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        // CREATE_INSTANCE goes on the class and CREATE_CHILD on the folder, whose grant reaches
        // the case folders below it.
        grantOnCaseTypeClass(VIEW | AccessRight.CREATE_INSTANCE.getValue());
        grantOnCaseTypeFolder(VIEW | AccessRight.CREATE_CHILD.getValue());
        grantRosterCreate();
    }
}
