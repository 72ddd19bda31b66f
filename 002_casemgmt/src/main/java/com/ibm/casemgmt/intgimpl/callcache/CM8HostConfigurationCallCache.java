/*
 * Fetches, once per instance, the properties of one integration data object in the target object
 * store and hands out single string and binary values from them. Every getter goes through load(),
 * which fetches on the first call and keeps the result for all later calls. verify() reads the
 * values that a connection needs and fails early when they are missing.
 */
package com.ibm.casemgmt.intgimpl.callcache;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.core.Factory;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.util.Iterator;

/**
 * The CM8 host configuration of a target object store: the integration data object that the CM8
 * case creation subscription class carries as default of CmAcmIntegrationData. The user and database
 * passwords are handed on as stored.
 */
public final class CM8HostConfigurationCallCache
{
    /**
     * The class definition fetched by this name holds the CmAcmIntegrationData property definition
     * whose default object is read.
     */
    private static final String CM8_SUBSCRIPTION_CLASS = "CmAcmCreateCM8CaseSubscription";

    private final ObjectStoreReference osRef;
    /**
     * Null until the first load() call; it is never cleared, so values read later come from that
     * first fetch.
     */
    private Properties props;

    CM8HostConfigurationCallCache(ObjectStoreReference osRef)
    {
        this.osRef = osRef;
    }

    /**
     * Synchronized so that concurrent first calls fetch only once. It throws the unexpected-error
     * exception when no CmAcmIntegrationData definition is found or when its default object is
     * null.
     */
    private synchronized Properties load()
    {
        if (props == null)
        {
            ClassDefinition cd = Factory.ClassDefinition.fetchInstance(osRef.getFetchlessCEObject(), CM8_SUBSCRIPTION_CLASS, null);
            IndependentObject data = null;
            // The loop does not stop at a match, so if several definitions matched, the last one
            // would win.
            for (Iterator<?> it = cd.get_PropertyDefinitions().iterator(); it.hasNext();)
            {
                PropertyDefinition pd = (PropertyDefinition) it.next();
                if ("CmAcmIntegrationData".equals(pd.get_SymbolicName()))
                {
                    data = (IndependentObject) pd.getProperties().get("PropertyDefaultObject").getEngineObjectValue();
                }
            }
            if (data == null)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
            }
            // Fetches the object's properties from the server before getProperties reads them.
            data.refresh();
            props = data.getProperties();
        }
        return props;
    }

    private String string(String name)
    {
        return load().getStringValue(name);
    }

    /**
     * Loads the configuration and checks that it names a host, a port and a library.
     * 
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException if it does not
     */
    public void verify()
    {
        String host = getHostName();
        String library = getLibraryName();
        String port = string("CmAcmHostPort");
        // The port is only null-checked here. An empty or non-numeric port is caught by the parse
        // in getPortNumber below.
        if (host == null || host.length() == 0 || library == null || library.length() == 0 || port == null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
        }
        // Called only so that a bad port makes verify fail; the number itself is discarded.
        getPortNumber();
    }

    public String getHostName()
    {
        return string("CmAcmHostName");
    }

    public int getPortNumber()
    {
        // The value is trimmed before parsing, so " 8080 " gives 8080. An empty or non-numeric
        // value throws NumberFormatException.
        return Integer.parseInt(string("CmAcmHostPort").trim());
    }

    public String getLibraryName()
    {
        return string("CmAcmLibraryName");
    }

    /**
     * The library is connected to under its name.
     */
    public String getLibraryConnectionName()
    {
        return getLibraryName();
    }

    public String getSchemaName()
    {
        return string("CmAcmSchemaName");
    }

    public String getUserName1()
    {
        return string("CmAcmUserName1");
    }

    public String getUserName2()
    {
        return string("CmAcmUserName2");
    }

    public String getUserAuth1()
    {
        return string("CmAcmUserPassword1");
    }

    public String getUserAuth2()
    {
        return string("CmAcmUserPassword2");
    }

    public String getUserDate1()
    {
        return string("CmAcmUserPasswordDateTime1");
    }

    public String getUserDate2()
    {
        return string("CmAcmUserPasswordDateTime2");
    }

    /**
     * Binary values are read through load() like the strings, and the array comes straight from
     * the engine properties.
     */
    public byte[] getUserX1()
    {
        return load().getBinaryValue("CmAcmX1");
    }

    public byte[] getUserX2()
    {
        return load().getBinaryValue("CmAcmX2");
    }

    public String getDBConnType()
    {
        return string("CmAcmDBConnectionType");
    }

    public String getJDBCDriver()
    {
        return string("CmAcmJDBCDriver");
    }

    public String getDBUserName1()
    {
        return string("CmAcmDBUserName1");
    }

    public String getDBUserName2()
    {
        return string("CmAcmDBUserName2");
    }

    public String getDBUserAuth1()
    {
        return string("CmAcmDBUserPassword1");
    }

    public String getDBUserAuth2()
    {
        return string("CmAcmDBUserPassword2");
    }

    public String getJDBCUrl()
    {
        return string("CmAcmJDBCURL");
    }
}
