package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.filenet.api.constants.AccessRight;
import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Creates subfolders in the case folders of the case type.
 */
public class CreateSubfolderPrivilegeHandler extends PrivilegeHandler {

    public CreateSubfolderPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(VIEW | AccessRight.CREATE_CHILD.getValue());
    }
}
