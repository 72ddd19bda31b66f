/*
 * A JUnit rule that starts the process server on loopback before each test. It makes the server's
 * client socket factory the default for HTTPS connections and installs a new context. It then
 * configures a new target store pointed at the server's port with the fixed user and password.
 * After the test, the previous context is put back and the server stopped.
 */
package com.ibm.casemgmt.onebpm;

import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

import javax.net.ssl.HttpsURLConnection;

import org.junit.rules.ExternalResource;

import processserver.ProcessServerStandIn;

/**
 * The process-server stand-in on loopback, trusted by this JVM, and a new initialized target object
 * store whose process-server integration data points at it. Each test runs in a new context.
 */
public class ProcessServerFixture extends ExternalResource {
    public static final String USER = "bpmadmin";
    public static final String PASSWORD = "s3cret";
    /**
     * A static counter, never reset in the JVM, so successive tests get stores named BPMTOS1,
     * BPMTOS2 and so on.
     */
    private static int stores;

    public ProcessServerStandIn server;
    public ObjectStoreReference targetOS;
    private CaseMgmtContext previous;

    @Override
    protected void before() throws Exception {
        server = ProcessServerStandIn.start("/bpm", USER, PASSWORD);
        // Connections opened through HttpsURLConnection without their own factory use the server's
        // client socket factory from here on.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        // set returns the context it replaces, kept so that after() can restore it.
        previous = CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        targetOS = new ObjectStoreReference(new DomainReference("http://127.0.0.1/wsi"), "BPMTOS" + (++stores));
        ConfigurationTool.pointAt(ConfigurationTool.targetStore(targetOS.getObjectStoreIdentity()), server.getPort(), USER, PASSWORD);
    }

    @Override
    protected void after() {
        // The context is restored before the server stops, in reverse order of before().
        CaseMgmtContext.set(previous);
        server.stop();
    }
}
