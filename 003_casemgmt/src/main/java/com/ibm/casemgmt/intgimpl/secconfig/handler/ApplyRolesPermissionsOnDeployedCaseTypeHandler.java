package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Lets every member of the solution's roles view one deployed case type's folder and class.
 */
public class ApplyRolesPermissionsOnDeployedCaseTypeHandler extends PrivilegeHandler {

    public ApplyRolesPermissionsOnDeployedCaseTypeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(VIEW);
        grantOnCaseTypeClass(VIEW);
    }
}
