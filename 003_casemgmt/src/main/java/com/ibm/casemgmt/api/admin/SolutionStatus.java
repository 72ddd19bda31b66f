/*
 * Wraps a deployment folder's status together with the solution configuration taken from it at
 * construction, and exposes their fields through getters only. Deployment status, security and
 * audit status, name and modification date come straight from the status; version ids, test URL,
 * object store id, save sequence number, locks id and deployed version come from the
 * configuration.
 */
package com.ibm.casemgmt.api.admin;

import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;

import java.util.Date;

/**
 * The deployment status of a deployed solution, as fetched from its deployment folder, with the
 * configuration it was deployed with.
 */
public final class SolutionStatus {

    private final SolutionDeploymentFolder.Status status;
    /**
     * Taken once from the status in the constructor; every configuration getter reads this object.
     */
    private final SolutionConfiguration.Unmodifiable config;

    /**
     * The status must not be null, since the constructor calls it at once.
     */
    public SolutionStatus(SolutionDeploymentFolder.Status status) {
        this.status = status;
        this.config = status.getSolutionConfiguration();
    }

    public String getName() {
        return status.getSolutionName();
    }

    /** @return the status of the last deployment */
    public SolutionDeploymentStatus getStatus() {
        return status.getDeploymentStatus();
    }

    /**
     * Security and audit configuration each carry their own deployment status, apart from the
     * overall one that getStatus returns.
     */
    public SolutionDeploymentStatus getSecurityConfigurationStatus() {
        return status.getSecurityConfigurationStatus();
    }

    public SolutionDeploymentStatus getAuditConfigurationStatus() {
        return status.getAuditConfigurationStatus();
    }

    public Date getDateLastModified() {
        return status.getDateLastModified();
    }

    /** @return the version id of the deployed solution definition */
    public String getSDFID() {
        return config.getSolutionDefinitionVersionID();
    }

    public String getConnnectionProfileID() {
        return config.getConnectionProfileVersionID();
    }

    public String getPEConfigID() {
        return config.getProcessConfigVersionID();
    }

    public String getTestSolutionURL() {
        return config.getTestSolutionURL();
    }

    public String getSolutionDefinitionObjectStoreId() {
        return config.getSolutionDefinitionObjectStoreId();
    }

    public int getSolutionSaveSequenceNumber() {
        return config.getSolutionSaveSequenceNumber();
    }

    public String getSolutionLocksId() {
        return config.getSolutionLocksId();
    }

    /**
     * Read from the configuration, not the status, unlike getStatus.
     */
    public String getSolutionDeployedVersion() {
        return config.getSolutionDeployedVersion();
    }
}
