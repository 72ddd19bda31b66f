package com.ibm.casemgmt.intgimpl;

import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.cm8.api.CM8Datastore;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.CM8HostConfigurationCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;

import java.nio.charset.StandardCharsets;

/**
 * Access to the external repository that a target object store is integrated with, through the host
 * configuration stored in the object store.
 */
public final class ExternalHostHelper
{
    private final CM8Datastore datastore;
    private final boolean useToken;

    private ExternalHostHelper(CM8Datastore datastore, boolean useToken)
    {
        this.datastore = datastore;
        this.useToken = useToken;
    }

    /**
     * Only CM8 integration has an external host.
     */
    public static ExternalHostHelper createExternalHostHelper(ObjectStoreReference targetOS, IntegrationType integrationType, String ltpaToken)
    {
        if (integrationType != IntegrationType.CM8)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
        }
        CM8HostConfigurationCallCache config = TargetObjectStoreCallCache.getInstance(targetOS).getCM8HostConfigurationCallCache();
        CM8Datastore datastore = CM8Datastore.createDatastoreWithToken(config.getLibraryConnectionName(), config.getLibraryName(),
                config.getHostName(), Integer.toString(config.getPortNumber()), config.getSchemaName(), ltpaToken,
                config.getUserName1(), config.getUserAuth1(), config.getUserDate1(), config.getUserName2(), config.getUserAuth2(),
                config.getUserDate2(), "", "", "", "", config.getUserX1(), config.getUserX2(), config.getDBConnType(),
                config.getJDBCDriver(), config.getDBUserName1(), config.getDBUserAuth1(), config.getDBUserName2(),
                config.getDBUserAuth2(), config.getJDBCUrl());
        return new ExternalHostHelper(datastore, ltpaToken != null && ltpaToken.length() > 0);
    }

    /**
     * @return whether the document the persistent identifier names belongs to a subscribed item type
     * @throws Exception when the external host cannot be reached
     */
    public boolean isValidExternalDocument(String pid) throws Exception
    {
        boolean connected = useToken ? datastore.connectToken() : datastore.connect();
        if (!connected)
        {
            throw datastore.getLastException();
        }
        try
        {
            return datastore.isSubscribedItem(pid);
        }
        finally
        {
            datastore.disconnect();
        }
    }

    /**
     * The characters of a key kept as bytes, one per byte; null stays null.
     */
    public static String asciiKeyByteArray(byte[] key)
    {
        return key == null ? null : new String(key, StandardCharsets.US_ASCII);
    }
}
