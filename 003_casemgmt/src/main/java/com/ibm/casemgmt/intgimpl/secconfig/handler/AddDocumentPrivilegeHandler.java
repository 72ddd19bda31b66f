package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Adds documents to the cases of the case type: filing into the case folders.
 */
public class AddDocumentPrivilegeHandler extends PrivilegeHandler {

    public AddDocumentPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(LINK);
    }
}
