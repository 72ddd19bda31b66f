package com.ibm.casemgmt.intgimpl.audconfig;

import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentLogger;

import filenet.vw.api.VWSystemConfiguration;

/**
 * What the audit handlers of one {@link AuditConfigurer#configure()} call work against: the target
 * object store, the workflow system's configuration and the log of the audit configuration.
 */
public interface AuditHandlerContext
{
    /**
     * @return The object store whose classes and event tables are configured.
     */
    ObjectStoreReference getTargetObjectStore();

    /**
     * @return The workflow system configuration whose event logs are configured; changes to it are
     *         committed by the handlers.
     */
    VWSystemConfiguration getVWSystemConfiguration();

    /**
     * @return The logger that records the details, warnings and errors of the audit configuration.
     */
    DeploymentLogger getAuditConfigurationLogger();
}
