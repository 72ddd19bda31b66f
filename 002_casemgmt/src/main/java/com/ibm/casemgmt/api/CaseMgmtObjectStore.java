package com.ibm.casemgmt.api;

import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.callcache.CM8HostConfigurationCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;

/**
 * A target object store as the case API sees it: its names and the integration it was configured for.
 * The values are read through the call cache of the object store on first use.
 */
public class CaseMgmtObjectStore {

    /**
     * The host configuration of a target object store configured for CM8 integration.
     */
    public static class CM8HostConfiguration {

        private final CM8HostConfigurationCallCache config;

        CM8HostConfiguration(CM8HostConfigurationCallCache config) {
            this.config = config;
        }

        public String getLibraryName() {
            return config.getLibraryName();
        }

        public String getHostName() {
            return config.getHostName();
        }

        public int getHostPort() {
            return config.getPortNumber();
        }

        public String getSchemaName() {
            return config.getSchemaName();
        }
    }

    private final ObjectStoreReference osRef;

    private CaseMgmtObjectStore(ObjectStoreReference osRef) {
        this.osRef = osRef;
    }

    /**
     * Nothing is fetched until a value is asked for.
     */
    public static CaseMgmtObjectStore getFetchlessInstance(ObjectStoreReference osRef) {
        return new CaseMgmtObjectStore(osRef);
    }

    private TargetObjectStoreCallCache callCache() {
        return TargetObjectStoreCallCache.getInstance(osRef);
    }

    public String getSymbolicName() {
        return callCache().getSymbolicName();
    }

    public String getDisplayName() {
        return callCache().getDisplayName();
    }

    public IntegrationType getIntegrationType() {
        return callCache().getIntegrationType();
    }

    /**
     * @return the host configuration, which only an object store of CM8 integration has
     */
    public CM8HostConfiguration getCM8HostConfiguration() {
        return new CM8HostConfiguration(callCache().getCM8HostConfigurationCallCache());
    }
}
