package com.ibm.casemgmt.onebpm;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.admin.PropertyTemplateObject;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.junit.rules.ExternalResource;

import processserver.ProcessServerStandIn;

/**
 * The process-server stand-in on loopback, trusted by this JVM, and a target object store whose
 * process-server integration data (the setting the client reads) points at it, with the user and
 * password stored encrypted as the integration data keeps them. Each test runs in a new context.
 */
public class ProcessServerFixture extends ExternalResource {
    public static final String USER = "bpmadmin";
    public static final String PASSWORD = "s3cret";
    private static int stores;

    public ProcessServerStandIn server;
    public ObjectStoreReference targetOS;
    private CaseMgmtContext previous;

    @Override
    protected void before() throws Exception {
        server = ProcessServerStandIn.start("/bpm", USER, PASSWORD);
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        previous = CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        targetOS = new ObjectStoreReference(new DomainReference("http://127.0.0.1/wsi"), "BPMTOS" + (++stores));
        pointAt(targetOS.fetchCEObject(), "127.0.0.1", String.valueOf(server.getPort()), USER, PASSWORD);
    }

    @Override
    protected void after() {
        CaseMgmtContext.set(previous);
        server.stop();
    }

    /** Writes the integration data of a target object store as the deployment tool leaves it. */
    public static void pointAt(ObjectStore os, String host, String port, String user, String password) throws Exception {
        String date = "2026-01-01T00:00:00Z";
        byte[] x1 = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        CustomObject data = Factory.CustomObject.createInstance(os, "CmAcmIntegrationDataObject");
        data.getProperties().putValue("CmAcmHostName", host);
        data.getProperties().putValue("CmAcmHostPort", port);
        data.getProperties().putValue("CmAcmBPMContextRoot", "/bpm");
        data.getProperties().putValue("CmAcmUseSecuredProtocol", Boolean.TRUE);
        data.getProperties().putValue("CmAcmNumberOfPrimaryShards", 2);
        data.getProperties().putValue("CmAcmNumberOfShardsReplicas", 1);
        data.getProperties().putValue("CmAcmUserPasswordDateTime1", date);
        data.getProperties().putObjectValue("CmAcmX1", x1);
        data.getProperties().putValue("CmAcmUserName1", encrypt(date, x1, user));
        data.getProperties().putValue("CmAcmUserPassword1", encrypt(date, x1, password));
        data.save(RefreshMode.REFRESH);

        PropertyTemplateObject template = Factory.PropertyTemplateObject.createInstance(os);
        template.set_SymbolicName("CmAcmIntegrationData");
        template.save(RefreshMode.REFRESH);
        PropertyDefinitionObject definition = (PropertyDefinitionObject) template.createClassProperty();
        definition.set_PropertyDefaultObject(data);
        ClassDefinition subscription = Factory.ClassDefinition.fetchInstance(os, "InstanceSubscription", null).createSubclass();
        subscription.set_SymbolicName("CmAcmTaskWorkflowLaunchSubscription");
        subscription.get_PropertyDefinitions().add(definition);
        subscription.save(RefreshMode.REFRESH);
    }

    /** AES under the first 16 bytes of SHA-256(date) xor x1, over 4 bytes of salt and UTF-16BE text, in upper-case hex. */
    private static String encrypt(String date, byte[] x1, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(date.getBytes(StandardCharsets.ISO_8859_1));
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) (digest[i] ^ x1[i]);
        }
        byte[] plain = ("\0\0" + text).getBytes(StandardCharsets.UTF_16BE);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
