package com.ibm.casemgmt.intgimpl.callcache;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;

import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWSession;

/**
 * What the current context fetched about a connection definition of a design object store: the
 * definition document, read once until {@link #reset()}.
 */
public final class ConnectionDefinitionCallCache
{
    private final ObjectStoreReference designOS;
    private final String name;
    private ConnectionDefinitionDocument document;
    private ObjectStoreReference targetOS;

    private ConnectionDefinitionCallCache(ObjectStoreReference designOS, String name)
    {
        this.designOS = designOS;
        this.name = name;
    }

    /**
     * @return the cache of the connection definition for the current context; nothing is fetched yet
     */
    public static ConnectionDefinitionCallCache getInstance(final ObjectStoreReference designOS, final String name)
    {
        return ContextCallCaches.get(ConnectionDefinitionCallCache.class, designOS.getObjectStoreIdentity() + '\n' + name,
                () -> new ConnectionDefinitionCallCache(designOS, name));
    }

    /**
     * @return the definition document, to read or to update
     */
    public synchronized ConnectionDefinitionDocument getConnectionDefinitionDocument()
    {
        if (document == null)
        {
            document = ConnectionDefinitionDocument.fetchDefinition(designOS, name);
        }
        return document;
    }

    /**
     * Drops the document read so far, so the next access reads the definition again.
     */
    public synchronized void reset()
    {
        document = null;
        targetOS = null;
    }

    public ConnectionDefinitionDocument.Unmodifiable getUnmodifiableConnectionDefinition()
    {
        return getConnectionDefinitionDocument().getUnmodifiable();
    }

    public String getName()
    {
        return getConnectionDefinitionDocument().getName();
    }

    public String getConnectionPoint()
    {
        return getConnectionDefinitionDocument().getConnectionPoint();
    }

    public IntegrationType getIntegrationType()
    {
        return getConnectionDefinitionDocument().getIntegrationType();
    }

    /**
     * Asks the workflow system of the definition's connection point which object store its region
     * uses; the answer is kept.
     * 
     * @return the target object store, or null when the region names none
     */
    public synchronized ObjectStoreReference getTargetObjectStoreReference()
    {
        if (targetOS == null)
        {
            String ceURI = designOS.getParentObjectReference().getConnection().getURI();
            try
            {
                VWSession session = CaseMgmtContext.get().getVWSessionCache().getVWSession(ceURI, getConnectionPoint());
                session.fetchSystemConfiguration();
                VWGuid regionObjStoreId = session.getObjectStoreId();
                if (regionObjStoreId != null)
                {
                    targetOS = new ObjectStoreReference(designOS.getParentObjectReference(), new Id(regionObjStoreId.toString()));
                }
            }
            catch (VWException e)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", e, new Object[] {});
            }
        }
        return targetOS;
    }
}
