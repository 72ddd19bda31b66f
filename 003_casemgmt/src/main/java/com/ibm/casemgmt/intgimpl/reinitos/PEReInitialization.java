package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.core.Document;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Re-initializes the workflow part of a development environment once its target object store has
 * been created again: the isolated region of the connection definition's connection point gets its
 * system configuration written anew, and it must be bound to the re-created object store, which
 * keeps the Id that the manifest recorded.
 */
public final class PEReInitialization
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    private PEReInitialization()
    {
    }

    /**
     * A connection definition without a connection point has no workflow part, and nothing is done.
     * Writing the configuration is tried up to DEVENVREINIT_PE_MAX_RETRIES times before it fails
     * with A0032E; a region bound to another object store fails with A0188E.
     *
     * @param dos the design object store that holds the connection definition
     * @param statusDoc the status document of the run (the caller logs the steps)
     */
    public static void execute(String ceUri, ObjectStoreReference dos, String connectionDefinition, Document statusDoc,
            ObjectStoreManifest manifest)
    {
        String connectionPoint = ConnectionDefinition.fetchConnectionDefinition(dos, connectionDefinition).getConnectionPoint();
        if (connectionPoint == null || connectionPoint.length() == 0)
        {
            CaseMgmtLogger.trace(logger, "No connection point in " + connectionDefinition + ": no workflow part to re-initialize");
            return;
        }
        VWSession session = CaseMgmtContext.get().getVWSessionCache().getVWSession(ceUri, connectionPoint);
        VWException failure = null;
        for (int attempt = 1; attempt <= CEConstants.DEVENVREINIT_PE_MAX_RETRIES; attempt++)
        {
            try
            {
                String[] errors = session.fetchSystemConfiguration().commit();
                if (errors != null && errors.length > 0)
                {
                    throw new VWException("vw.api.commitFailed", String.join("; ", errors));
                }
                VWGuid regionObjectStore = session.getObjectStoreId();
                if (regionObjectStore == null || !regionObjectStore.equals(new VWGuid(manifest.getOSID())))
                {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0188E.REGION_NOT_ASSOCIATED_WITH_TARGETOS");
                }
                CaseMgmtLogger.info(logger, "Re-initialized isolated region " + session.getIsolatedRegion() + " of " + connectionPoint);
                return;
            }
            catch (VWException e)
            {
                CaseMgmtLogger.warn(logger, "Writing the configuration of " + connectionPoint + " failed (attempt " + attempt + ")", e);
                failure = e;
            }
        }
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0032E.PECONFIG_DEPLOY_FAILED", failure,
                new Object[] { failure.getLocalizedMessage() });
    }
}
