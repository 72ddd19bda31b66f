package com.ibm.casemgmt.lifecycle;

import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;

/**
 * A new design object store, initialized by the configuration tool, whose connection definition names
 * the target object store of the process-server fixture, and a connection to it, in a new context.
 */
public final class DesignStoreFixture {
    public static final String CE_URI = "http://127.0.0.1/wsi/FNCEWS40MTOM/";
    public static final String PROJECT_AREA = ConfigurationTool.PROJECT_AREA;
    public final P8Connection connection;
    public final ObjectStore dos;

    public DesignStoreFixture(String designOSName, ProcessServerFixture target) {
        CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        ConfigurationTool.designStore(designOSName, target.targetOS.getObjectStoreIdentity());
        connection = new P8Connection(CE_URI, designOSName);
        dos = connection.getDesignObjectStore();
    }
}
