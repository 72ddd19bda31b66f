/*
 * Checks the per-thread case management context. A context made through the API bridge with a
 * request's authentication carries the caller's LtpaToken2 cookie and is visible only on the
 * thread that set it. A client context map can be replaced by one merged with dynamic entries. The
 * workflow session cache logs on once per connection point. requestWithLtpaCookie fakes a servlet
 * request with a dynamic proxy that answers only getCookies.
 */
package com.ibm.casemgmt.api.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.context.CaseMgmtContextInstanceBridge;
import com.ibm.casemgmt.intgimpl.context.DynamicClientContextHelper;
import com.ibm.casemgmt.rest.HttpRequestAuthenticationContext;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class CaseMgmtContextTest {

    private static HttpServletRequest requestWithLtpaCookie(final String token) {
        return (HttpServletRequest) Proxy.newProxyInstance(CaseMgmtContextTest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getCookies")) {
                        // Two cookies are returned, so the token must be picked by its name,
                        // LtpaToken2, not by position.
                        return new Cookie[] { new Cookie("JSESSIONID", "s1"), new Cookie("LtpaToken2", token) };
                    }
                    return null;
                });
    }

    @Test
    public void requestContextIsCurrentOnItsThreadAndCarriesTheCallersToken() throws Exception {
        CaseMgmtContext context = ApiBridge.getCaseMgmtContextClassBridge().newInstance(new SimpleVWSessionCache(),
                new SimpleP8ConnectionCache(), new HttpRequestAuthenticationContext(requestWithLtpaCookie("tok-1")));
        // set returns the context it replaced, which the finally block puts back so later code on
        // this thread starts as before.
        CaseMgmtContext previous = CaseMgmtContext.set(context);
        try {
            assertSame(context, CaseMgmtContext.get());
            CaseMgmtContextInstanceBridge bridge = ApiBridge.getCaseMgmtContextInstanceBridge(CaseMgmtContext.get());
            assertTrue(bridge.isAuthenticationContextSpecified());
            assertEquals("tok-1", bridge.getAuthenticationContext().getAuthentication().getLtpaToken2());

            // Another thread sees no context.
            final CaseMgmtContext[] seen = { context };
            Thread other = new Thread(() -> seen[0] = CaseMgmtContext.get());
            other.start();
            // join ensures the other thread has run and its write is visible before the assertion.
            other.join();
            assertNull(seen[0]);
        } finally {
            // Restoring returns the context being replaced, which shows this thread still held it.
            assertSame(context, CaseMgmtContext.set(previous));
        }
        assertSame(previous, CaseMgmtContext.get());
    }

    @Test
    public void clientContextIsReplacedAndDynamicEntriesWinOverIt() {
        CaseMgmtContext context = new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache());
        assertFalse(ApiBridge.getCaseMgmtContextInstanceBridge(context).isAuthenticationContextSpecified());

        Map<String, Object> client = new HashMap<String, Object>();
        client.put("region", "north");
        client.put("channel", "web");
        // The first setClientContext returns null because a new context has no client context yet.
        assertNull(context.setClientContext(client));

        Map<String, Object> dynamic = new HashMap<String, Object>();
        dynamic.put("region", "south");
        // Merging yields a separate map: dynamic region south overrides north and channel web is
        // kept, while the original client map still reads north.
        Map<String, Object> merged = DynamicClientContextHelper.mergeDynamicClientContext(context.getClientContext(), dynamic);
        // setClientContext returns the map it replaced, here the original client map.
        assertSame(client, context.setClientContext(merged));

        assertEquals("south", context.getClientContext().get("region"));
        assertEquals("web", context.getClientContext().get("channel"));
        assertEquals("north", client.get("region"));
    }

    @Test
    public void workflowSessionsAreLoggedOnOncePerConnectionPoint() throws Exception {
        // CtxCP1 and CtxCP2 are set as system properties before the cache is asked for sessions on
        // them; CtxUndefined gets none.
        System.setProperty("filenet.vw.connectionPoint.CtxCP1", "1");
        System.setProperty("filenet.vw.connectionPoint.CtxCP2", "2");
        SimpleVWSessionCache cache = new SimpleVWSessionCache();
        VWSession session = cache.getVWSession("http://localhost/wsi", "CtxCP1");
        assertEquals("CtxCP1", session.getConnectionPointName());
        // A second request for the same connection point returns the same session object, so only
        // one logon happens.
        assertSame(session, cache.getVWSession("http://localhost/wsi", "CtxCP1"));
        assertEquals("CtxCP2", cache.getVWSession("http://localhost/wsi", "CtxCP2").getConnectionPointName());
        try {
            // An unknown connection point fails with a CaseMgmtException whose cause is the
            // workflow VWException.
            cache.getVWSession("http://localhost/wsi", "CtxUndefined");
            fail();
        } catch (CaseMgmtException e) {
            assertTrue(e.getCause() instanceof VWException);
        }
    }
}
