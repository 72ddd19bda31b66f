/*
 * Reads the IBM BPM connection settings from the integration data custom object. An object store's
 * workflow launch subscription class holds that object as the default value of its
 * CmAcmIntegrationData property. A caller obtains an empty instance from createExternalHostHelper,
 * then calls getSubscriptionProps to fill the public fields from that object.
 * isIBMBPMCustomObjectExist lets a caller check first, since getSubscriptionProps throws when the
 * object is absent. getUserX1 and getUserX2 turn the stored byte values into strings through
 * ExternalHostHelper.
 */
package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.ibm.casemgmt.intgimpl.ExternalHostHelper;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the IBM BPM host and user information stored in the integration data object.
 */
public class IBMBPMHostHelper
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    public String hostName;
    public String portNum;
    public String callbackHostName;
    public String callbackPortNum;
    public String userName1;
    public String userAuth1;
    public String userDate1;
    public String userName2;
    public String userAuth2;
    public String userDate2;
    /**
     * Binary property values, left null until getSubscriptionProps fills them.
     */
    public byte[] userX1;
    public byte[] userX2;
    public boolean useSecuredProtocol;
    public String bpmContextPath;
    public String bpmCallBackContextPath;

    /**
     * This is the private constructor that initializes member fields of object
     */
    private IBMBPMHostHelper()
    {
        this.hostName = "";
        this.portNum = "";
        this.callbackHostName = "";
        this.callbackPortNum = "";
        this.userName1 = "";
        this.userAuth1 = "";
        this.userDate1 = "";
        this.userName2 = "";
        this.userAuth2 = "";
        this.userDate2 = "";
        this.userX1 = null;
        this.userX2 = null;
        this.useSecuredProtocol = false;
        this.bpmContextPath = "";
        this.bpmCallBackContextPath = "";

    }

    /*
     * Creates and returns an IBMBPMHostHelper class instance.
     */
    public static IBMBPMHostHelper createExternalHostHelper()
    {
        return new IBMBPMHostHelper();
    }

    /**
     * True when the subscription class's CmAcmIntegrationData property has a default object; any
     * failure during the lookup also yields false.
     */
    public static boolean isIBMBPMCustomObjectExist(ObjectStore objStore)
    {

        return(getIBMBPMCustomExist(objStore)!= null);

	}

    /**
     * Walks every property definition of the subscription class and takes the default object of
     * the one named CmAcmIntegrationData; if several definitions matched, the last one would win.
     * Any fetch or cast failure is swallowed and returns null, so a missing class looks the same
     * as having no object.
     */
    private static CustomObject getIBMBPMCustomExist (ObjectStore objStore)
    {
    	CustomObject integrationData = null;
	try {
            ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(objStore,
            		    "CmAcmTaskWorkflowLaunchSubscription",null);

            PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
            Iterator<PropertyDefinition> iter = pdl.iterator();
            while (iter.hasNext()) {
            	PropertyDefinition pd = iter.next();
            	String symName = pd.get_SymbolicName();
             	if (symName.compareTo("CmAcmIntegrationData") == 0)
            		integrationData = (CustomObject)pd.getProperties().get("PropertyDefaultObject").getEngineObjectValue();
            	 }
	}

	catch(Exception e) {
		integrationData = null;
	}
	return integrationData;

    }

    /**
     * Copies fifteen properties of the integration object into the fields, replacing the
     * empty-string defaults with whatever the object stores. When no integration object is found,
     * it writes a trace entry and throws the A0532E case exception instead.
     */
    public void getSubscriptionProps(ObjectStore objStore) throws Exception
    {
	CustomObject integrationData = getIBMBPMCustomExist(objStore);

            if (integrationData == null) {
            	String error ="getSubscriptionProps: Subscription's Integration Data Object is null";
            	CaseMgmtLogger.trace(logger,error);
        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0532E.REINIT_ONEBPM_INTEGRATION_DATA_ERROR");
            }
            // Refresh loads the object's current property values from the store before they are
            // read below.
            integrationData.refresh();

            this.userName1 = integrationData.getProperties().getStringValue("CmAcmUserName1");
            this.userAuth1 = integrationData.getProperties().getStringValue("CmAcmUserPassword1");
            this.userDate1 = integrationData.getProperties().getStringValue("CmAcmUserPasswordDateTime1");
            this.userX1 = integrationData.getProperties().getBinaryValue("CmAcmX1");
            this.userName2 = integrationData.getProperties().getStringValue("CmAcmUserName2");
            this.userAuth2 = integrationData.getProperties().getStringValue("CmAcmUserPassword2");
            this.userDate2 = integrationData.getProperties().getStringValue("CmAcmUserPasswordDateTime2");
            this.userX2 = integrationData.getProperties().getBinaryValue("CmAcmX2");
            this.hostName = integrationData.getProperties().getStringValue("CmAcmHostName");
            this.portNum = integrationData.getProperties().getStringValue("CmAcmHostPort");
            this.callbackHostName = integrationData.getProperties().getStringValue("CmAcmCallbackHostName");
            this.callbackPortNum= integrationData.getProperties().getStringValue("CmAcmCallbackHostPort");
            this.useSecuredProtocol = integrationData.getProperties().getBooleanValue("CmAcmUseSecuredProtocol");
            this.bpmContextPath = integrationData.getProperties().getStringValue("CmAcmBPMContextRoot");
            this.bpmCallBackContextPath = integrationData.getProperties().getStringValue("CmAcmBPMCallBackContextRoot");

    }

    /**
     * The result depends on getSubscriptionProps having filled userX1; before that call the field
     * is null.
     */
    public String getUserX1() {
    	return ExternalHostHelper.asciiKeyByteArray(this.userX1);
    }

    public String getUserX2() {
    	return ExternalHostHelper.asciiKeyByteArray(this.userX2);
    }

}
