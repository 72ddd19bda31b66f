package com.ibm.casemgmt.api.context;

import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.context.CaseMgmtContextClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.context.CaseMgmtContextInstanceBridge;
import com.ibm.casemgmt.intgimpl.context.AuthenticationContext;

import java.util.Map;

/**
 * The context the case API works in on one thread: where workflow sessions and repository connections
 * come from, the client context handed to external data services, and, for a web request, the
 * caller's authentication and language.
 * <p>
 * A caller creates a context, makes it current with {@link #set(CaseMgmtContext)} and puts back the
 * context that call returned when it is done.
 * </p>
 */
public final class CaseMgmtContext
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
            return ((CaseMgmtContext) instance).instanceBridgeImpl;
        }
    }

    private static class ClassBridgeImpl implements CaseMgmtContextClassBridge
    {
        @Override
        public CaseMgmtContext newInstance(BaseVWSessionCache vwSessionCache, P8ConnectionCache p8ConnectionCache,
                AuthenticationContext authenticationContext)
        {
            return new CaseMgmtContext(vwSessionCache, p8ConnectionCache, authenticationContext);
        }
    }

    private class InstanceBridgeImpl implements CaseMgmtContextInstanceBridge
    {
        @Override
        public void setAcceptLanguageHeader(String acceptLanguageHeader)
        {
            CaseMgmtContext.this.acceptLanguageHeader = acceptLanguageHeader;
        }

        @Override
        public boolean isAuthenticationContextSpecified()
        {
            return authenticationContext != null;
        }

        @Override
        public AuthenticationContext getAuthenticationContext()
        {
            return authenticationContext;
        }
    }

    private static final ThreadLocal<CaseMgmtContext> current = new ThreadLocal<CaseMgmtContext>();

    private static final CaseMgmtContextClassBridge classBridgeImpl = new ClassBridgeImpl();

    private static final BridgeExtractor extractorImpl = new ExtractorImpl();

    static
    {
        BridgeRegistry.addExtractor(CaseMgmtContext.class.getName(), extractorImpl);
    }

    private final CaseMgmtContextInstanceBridge instanceBridgeImpl = new InstanceBridgeImpl();

    private final BaseVWSessionCache vwSessionCache;
    private final P8ConnectionCache p8ConnectionCache;
    private final AuthenticationContext authenticationContext;
    private Map<String, Object> clientContext;
    private String acceptLanguageHeader;

    /**
     * Creates a context with no authentication context.
     * 
     * @param vwSessionCache where workflow sessions come from
     * @param p8ConnectionCache where repository connections come from
     */
    public CaseMgmtContext(BaseVWSessionCache vwSessionCache, P8ConnectionCache p8ConnectionCache)
    {
        this(vwSessionCache, p8ConnectionCache, null);
    }

    private CaseMgmtContext(BaseVWSessionCache vwSessionCache, P8ConnectionCache p8ConnectionCache,
            AuthenticationContext authenticationContext)
    {
        this.vwSessionCache = vwSessionCache;
        this.p8ConnectionCache = p8ConnectionCache;
        this.authenticationContext = authenticationContext;
    }

    /**
     * Makes the given context current on this thread; null clears it.
     * 
     * @param context the context to make current
     * @return the context that was current before, or null
     */
    public static CaseMgmtContext set(CaseMgmtContext context)
    {
        CaseMgmtContext previous = current.get();
        if (context == null)
        {
            current.remove();
        }
        else
        {
            current.set(context);
        }
        return previous;
    }

    /**
     * @return the context current on this thread, or null
     */
    public static CaseMgmtContext get()
    {
        return current.get();
    }

    public BaseVWSessionCache getVWSessionCache()
    {
        return vwSessionCache;
    }

    public P8ConnectionCache getP8ConnectionCache()
    {
        return p8ConnectionCache;
    }

    /**
     * @return the client context sent to external data services, or null
     */
    public Map<String, Object> getClientContext()
    {
        return clientContext;
    }

    /**
     * Replaces the client context.
     * 
     * @param clientContext the new client context, or null
     * @return the client context it replaces, so that a caller can put it back
     */
    public Map<String, Object> setClientContext(Map<String, Object> clientContext)
    {
        Map<String, Object> previous = this.clientContext;
        this.clientContext = clientContext;
        return previous;
    }

    /**
     * No provider is registered in this program, so this returns null and the client context is
     * used as it is.
     * 
     * @return the provider of dynamic client context entries, or null
     */
    public DynamicClientContextProvider getDynamicClientContextProvider()
    {
        return null;
    }
}
