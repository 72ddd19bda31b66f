/*
 * Grants a role's users and groups every right on the case type's folder, class and task classes.
 * It also grants roster creation and reading, application space changes, and querying and
 * processing the role's work queue.
 */
package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Every right on the case type, its tasks and the role's work.
 */
public class FullControlPrivilegeHandler extends PrivilegeHandler {

    public FullControlPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(FULL_CONTROL);
        grantOnCaseTypeClass(FULL_CONTROL);
        grantOnDynamicTaskClass(FULL_CONTROL);
        grantOnDiscretionaryTaskClasses(FULL_CONTROL);
        grantOnTaskClasses(FULL_CONTROL);
        // The queue grants add nothing when no role is set, so administrators get the object store
        // and roster rights but no queue rights.
        grantRosterCreate();
        grantRosterRead();
        grantApplicationSpaceWrite();
        grantRoleQueueQuery();
        grantRoleQueueProcess();
    }
}
