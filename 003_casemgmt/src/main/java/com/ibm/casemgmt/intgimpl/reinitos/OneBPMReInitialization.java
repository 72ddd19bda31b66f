/*
 * Writes the IBM BPM connection settings from a reinitialization manifest into a new
 * CmAcmOneBPMIntegrationData custom object and files it in the /IBM Case Manager folder. It then
 * makes that object the default value of the CmAcmIntegrationData property on the workflow launch
 * subscription class. IBMBPMHostHelper reads this default value back, so both must use the same
 * property names. Progress is reported through the shared ObjectStoreReinitStatus, and exceptions
 * from the content engine calls propagate to the caller.
 */
package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.Iterator;

import org.apache.commons.logging.Log;

/**
 * Creates and saves the IBM BPM host custom object in the object store.
 */
public final class OneBPMReInitialization
{
private ObjectStoreReinitStatus osriStatus = null;
    private Log logger = null;
 OneBPMReInitialization (ObjectStore dos, Log log, ObjectStoreReinitStatus status) {

        osriStatus = status;

        logger=log;
    }

    /**
     * The steps run in a fixed order: the object is saved before it is filed and before the
     * subscription class refers to it, so both the folder and the class point to a stored object.
     */
    public void createIBMBPMCustomObject(ObjectStore objStore, ObjectStoreManifest manifest)
    {

        ClassDefinition classCO = (ClassDefinition) objStore.fetchObject("ClassDefinition",
                 "CmAcmOneBPMIntegrationData", null);


        // The instance is created from the class definition's id rather than its symbolic name.
        CustomObject custObj = Factory.CustomObject.createInstance(objStore, classCO.get_Id().toString());


        custObj.getProperties().putValue("CmAcmHostName", manifest.getIBMBPMHostName());
        custObj.getProperties().putValue("CmAcmHostPort", manifest.getIBMBPMPortNumber());
        custObj.getProperties().putValue("CmAcmCallbackHostName", manifest.getIBMBPMCallbackHostName());
        custObj.getProperties().putValue("CmAcmCallbackHostPort", manifest.getIBMBPMCallbackPortNumber());
        custObj.getProperties().putValue("CmAcmUserName1", manifest.getIBMBPMUserName1());
        custObj.getProperties().putValue("CmAcmUserName2", manifest.getIBMBPMUserName2());
        custObj.getProperties().putValue("CmAcmUserPassword1", manifest.getIBMBPMUserPassword1());
        custObj.getProperties().putValue("CmAcmUserPassword2", manifest.getIBMBPMUserPassword2());
        custObj.getProperties().putValue("CmAcmUserPasswordDateTime1", manifest.getIBMBPMUserPasswordDateTime1());
        custObj.getProperties().putValue("CmAcmUserPasswordDateTime2", manifest.getIBMBPMUserPasswordDateTime2());
        custObj.getProperties().putValue("CmAcmX1", manifest.getIBMBPMUserX1());
        custObj.getProperties().putValue("CmAcmX2", manifest.getIBMBPMUserX2());
        custObj.getProperties().putValue("CmAcmUseSecuredProtocol", manifest.getIBMBPMUseSecuredProtocol());
        custObj.getProperties().putValue("CmAcmBPMContextRoot", manifest.getIBMBPMContextPath());
        custObj.getProperties().putValue("CmAcmBPMCallBackContextRoot", manifest.getIBMBPMCallBackContextPath());




    custObj.save(RefreshMode.REFRESH);

        // Each logStatusCode call also adds an annotation to the status document when one is set,
        // so these entries show up in the reinitialization log.
        osriStatus.logStatusCode(ObjectStoreReinitStatus.LOG_LEVEL_INFO, "A0517I.REINIT_RETRIEVE_ICM_ROOTFOLDER",
                "/IBM Case Manager");

        Folder folder = (Folder) objStore.fetchObject("Folder",
                "/IBM Case Manager", null);

        osriStatus.logStatusCode(ObjectStoreReinitStatus.LOG_LEVEL_INFO, "A0520I.REINIT_FILE_CUSTOMOBJECT", null);
        // Filed under the fixed containment name CmAcmOneBPMIntegrationData without generating a
        // unique name and without taking security from the folder.
        ReferentialContainmentRelationship rcr = folder.file(custObj,
                AutoUniqueName.NOT_AUTO_UNIQUE, "CmAcmOneBPMIntegrationData",
                DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
        rcr.save(RefreshMode.REFRESH);


        // Now add the Design Object's Integration Custom object to the subscription:

		String[] classNames = {"CmAcmTaskWorkflowLaunchSubscription" };

		// Sets the new object as the default of each matching CmAcmIntegrationData definition on
		// every listed class, then saves that class definition so the change persists; one class
		// is listed here.
		for (int i = 0; i < classNames.length; i++) {
			CaseMgmtLogger.trace(logger, "Class Def: " + classNames[i]);
			ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(objStore, classNames[i],null);
			PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
			Iterator<PropertyDefinition> iter = pdl.iterator();
			while (iter.hasNext()) {
				PropertyDefinition pd = iter.next();
				String symName = pd.get_SymbolicName();
				if ( symName.compareTo("CmAcmIntegrationData") == 0)
					pd.getProperties().get("PropertyDefaultObject").setObjectValue(custObj);
			}
			classDef.save(RefreshMode.REFRESH);
		}
    }
    }
