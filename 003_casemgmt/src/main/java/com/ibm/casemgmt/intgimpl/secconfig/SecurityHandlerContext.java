package com.ibm.casemgmt.intgimpl.secconfig;

import com.filenet.api.collection.AccessPermissionList;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;

import java.util.List;

/**
 * What the security handlers see of the deployed solution during a security configuration.
 */
public interface SecurityHandlerContext {
    String getSolutionName();
    ObjectStoreReference getSourceObjectStore();
    ObjectStoreReference getTargetObjectStore();
    VWSession getVWSession();
    VWSystemConfiguration getVWSystemConfiguration();
    String getSolutionPrefix();
    /** @return the roster of the deployed solution, or null */
    String getRosterName();
    List<String> getCaseTypeList();
    CaseConfiguration.Unmodifiable getUnmodifiableCaseConfiguration(String caseTypeName);
    /** Replaces the permissions of the deployed solution's folder. */
    void updateSolutionFolderSecurity(AccessPermissionList permissions);
    /** @return the handler that collects what the privilege handlers grant */
    RootSecurityHandler getRootSecurityHandler();
    DeploymentLogger getSecurityConfigurationLogger();
    void checkConfigurationShouldStop();
}
