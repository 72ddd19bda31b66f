package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.cm8.api.CM8Datastore;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.callcache.CM8HostConfigurationCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * The CM8 part of re-initializing a target object store of CM8 integration: the CM8 integration data
 * object is created again from the manifest, and the item types that the deployed solutions had
 * subscribed to in the CM8 library get their subscriptions again.
 */
public final class CM8ReInitialization
{
    private final ObjectStoreReinitStatus osriStatus;
    private final Log logger;

    public CM8ReInitialization(Log log, ObjectStoreReinitStatus status)
    {
        this.logger = log;
        this.osriStatus = status;
    }

    /**
     * Saves the integration data object, files it in /IBM Case Manager and makes it the default of
     * CmAcmIntegrationData on the CM8 case creation subscription class, where the CM8 host
     * configuration is read from.
     */
    public void createCM8CustomObject(ObjectStore objStore, ObjectStoreManifest manifest)
    {
        CustomObject custObj = Factory.CustomObject.createInstance(objStore, CEConstants.CM8_INTEGRATION_DATA_CLASS);
        for (Map.Entry<String, Object> value : manifest.getCM8IntegrationData().entrySet())
        {
            custObj.getProperties().putObjectValue(value.getKey(), value.getValue());
        }
        custObj.save(RefreshMode.REFRESH);

        osriStatus.logStatusCode(ObjectStoreReinitStatus.LOG_LEVEL_INFO, "A0517I.REINIT_RETRIEVE_ICM_ROOTFOLDER", "/IBM Case Manager");
        Folder folder = (Folder) objStore.fetchObject("Folder", "/IBM Case Manager", null);
        osriStatus.logStatusCode(ObjectStoreReinitStatus.LOG_LEVEL_INFO, "A0520I.REINIT_FILE_CUSTOMOBJECT", null);
        folder.file(custObj, AutoUniqueName.NOT_AUTO_UNIQUE, CEConstants.CM8_INTEGRATION_DATA_CLASS,
                DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE).save(RefreshMode.REFRESH);

        ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(objStore, CEConstants.CM8_CREATE_CASE_SUBSCRIPTION_CLASS, null);
        for (Iterator<?> iter = classDef.get_PropertyDefinitions().iterator(); iter.hasNext();)
        {
            PropertyDefinition pd = (PropertyDefinition) iter.next();
            if (CEConstants.EXTERN_PROP_OVP_SYMNAME_INTDATA.equals(pd.get_SymbolicName()))
            {
                pd.getProperties().get("PropertyDefaultObject").setObjectValue(custObj);
            }
        }
        classDef.save(RefreshMode.REFRESH);
    }

    /**
     * Connects to the CM8 library that the re-created object store's host configuration names and
     * subscribes the item types again. Without item types there is nothing to reset.
     *
     * @return whether the item types are subscribed again; false, after logging, when the library
     *         cannot be reached
     */
    public boolean resetCM8(ObjectStoreReference devObjectStore, String[] itemTypes, ObjectStoreReference designObjectStore, Document statusDoc)
    {
        if (itemTypes == null || itemTypes.length == 0)
        {
            return true;
        }
        CM8HostConfigurationCallCache config = TargetObjectStoreCallCache.getInstance(devObjectStore).getCM8HostConfigurationCallCache();
        config.verify();
        CM8Datastore cm8 = CM8Datastore.createDatastoreWithToken(config.getLibraryConnectionName(), config.getLibraryName(),
                config.getHostName(), Integer.toString(config.getPortNumber()), config.getSchemaName(), null, config.getUserName1(),
                config.getUserAuth1(), config.getUserDate1(), config.getUserName2(), config.getUserAuth2(), config.getUserDate2(), "", "", "",
                "", config.getUserX1(), config.getUserX2(), config.getDBConnType(), config.getJDBCDriver(), config.getDBUserName1(),
                config.getDBUserAuth1(), config.getDBUserName2(), config.getDBUserAuth2(), config.getJDBCUrl());
        if (!cm8.connect())
        {
            CaseMgmtLogger.error(logger, "The CM8 library " + config.getLibraryName() + " could not be reached", cm8.getLastException());
            return false;
        }
        CaseMgmtLogger.info(logger, "Adding CM8 item type subscriptions: " + Arrays.toString(itemTypes));
        try
        {
            cm8.addSubscriptionsToItemTypes(itemTypes);
        }
        finally
        {
            cm8.disconnect();
        }
        return true;
    }
}
