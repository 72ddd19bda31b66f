package com.ibm.casemgmt.api.objectref;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.objectref.DomainReferenceClassBridge;

/**
 * Names the repository domain behind a content engine URI. The domain is resolved on each call,
 * through the connection cache of the current {@link CaseMgmtContext}, so a reference can be kept
 * longer than the context it was made in.
 */
public final class DomainReference
{
    private static class ExtractorImpl implements BridgeExtractor
    {
        @Override
        public ClassBridge getClassBridge()
        {
            return classBridgeImpl;
        }

        @Override
        public InstanceBridge getInstanceBridge(Object instance)
        {
            // DomainReference has no instance methods for internal code.
            throw new UnsupportedOperationException();
        }
    }

    private static class ClassBridgeImpl implements DomainReferenceClassBridge
    {
    }

    private static final DomainReferenceClassBridge classBridgeImpl = new ClassBridgeImpl();

    private static final BridgeExtractor extractorImpl = new ExtractorImpl();

    static
    {
        BridgeRegistry.addExtractor(DomainReference.class.getName(), extractorImpl);
    }

    private final String ceURI;

    /**
     * @param ceURI the content engine URI of the domain
     */
    public DomainReference(String ceURI)
    {
        this.ceURI = ceURI;
    }

    /**
     * Gets the connection to the domain's content engine: the one the current context's connection
     * cache holds, or a new connection when no context is current.
     */
    public Connection getConnection()
    {
        CaseMgmtContext context = CaseMgmtContext.get();
        if (context == null || context.getP8ConnectionCache() == null)
        {
            return Factory.Connection.getConnection(ceURI);
        }
        return context.getP8ConnectionCache().getP8Connection(ceURI);
    }

    /**
     * @return the domain, not fetched
     */
    public Domain getFetchlessCEObject()
    {
        return Factory.Domain.getInstance(getConnection(), null);
    }

    /**
     * @return the domain, fetched from the server
     */
    public Domain fetchCEObject()
    {
        return Factory.Domain.fetchInstance(getConnection(), null, null);
    }
}
