package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Lets every member of the solution's roles view the deployed solution's folder.
 */
public class ApplyRolesPermissionsOnDeployedSolutionHandler extends PrivilegeHandler {

    public ApplyRolesPermissionsOnDeployedSolutionHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnSolutionFolder(VIEW);
    }
}
