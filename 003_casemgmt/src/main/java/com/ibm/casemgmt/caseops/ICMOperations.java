package com.ibm.casemgmt.caseops;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.Comment;
import com.ibm.casemgmt.api.ExternalDocumentReference;
import com.ibm.casemgmt.api.constants.CommentContext;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.CEObject;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWAttachmentType;
import filenet.vw.api.VWException;
import filenet.vw.api.VWLibraryType;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import javax.security.auth.Subject;

public class ICMOperations
{

    private static final String SUBJECT_WORKFLOW_PARAM = "F_Subject";
    private static final String RESPONSE_WORKFLOW_PARAM = "F_Response";
    private static final String COMMENT_WORKFLOW_PARAM = "F_Comment";

    private static final String CE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String PE_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
    private static final Long NO_DATE = new Long("-2000000000000");

    private static final IPECMLogger LOGGER = CMUserContext.getLogger();

    private static final String JSON_KEY_OBJECTS = "objects";
    private static final String JSON_KEY_REQUIRED_CLASS = "requiredClass";
    private static final String JSON_KEY_PROPERTIES = "properties";
    private static final String JSON_KEY_VALUE = "value";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_BO_PROPERTIES = "PropertyMembers";
    private static final String STAGE_STATUS_PROPERTY = "CmAcmStageStatus";

    private static final String ACM_CLASSNAME_TASK_SUBSCRIPTION = "CmAcmTaskWorkflowLaunchSubscription";
    private static final String ACM_CLASSNAME_TASK_WORKFLOW_PARAMETERS = "CmAcmTaskWorkflowParameters";
    private static final String ACM_PROPNAME_PROPERTY_MAP = "CmAcmPropertyMap";
    private static final String ACM_PROPNAME_WORKFLOW_PARAMETERS = "CmAcmWorkflowParameters";
    private static final String ACM_PROPNAME_INTEGRATION_DATA = "CmAcmIntegrationData";
    private static final String ACM_PROPNAME_USER_NAME_1 = "CmAcmUserName1";
    private static final String ACM_PROPNAME_USER_PASSWORD_1 = "CmAcmUserPassword1";
    private static final String ACM_PROPNAME_USER_PASSWORD_DATETIME_1 = "CmAcmUserPasswordDateTime1";
    private static final String ACM_PROPNAME_X1 = "CmAcmX1";
    private static final String ACM_PROPNAME_USER_NAME_2 = "CmAcmUserName2";
    private static final String ACM_PROPNAME_USER_PASSWORD_2 = "CmAcmUserPassword2";
    private static final String ACM_PROPNAME_USER_PASSWORD_DATETIME_2 = "CmAcmUserPasswordDateTime2";
    private static final String ACM_PROPNAME_X2 = "CmAcmX2";
    private static final String ACM_PROPNAME_HOST_NAME = "CmAcmHostName";
    private static final String ACM_PROPNAME_HOST_PORT = "CmAcmHostPort";
    private static final String ACM_PROPNAME_CALLBACK_HOST_NAME = "CmAcmCallbackHostName";
    private static final String ACM_PROPNAME_CALLBACK_HOST_PORT = "CmAcmCallbackHostPort";
    private static final String ACM_PROPNAME_USE_SECURED_PROTOCOL = "CmAcmUseSecuredProtocol";
    private static final String ACM_PROPNAME_PROCESS_INSTANCE_ID = "CmAcmProcessInstanceId";
    private static final String ACM_PROPNAME_PROCESS_ENDPOINT_INFO = "CmAcmProcessEndpointInfo";
    private static final String ACM_PROPNAME_TRIGGER_DOCUMENT = "CmAcmTriggerDocument";
    private static final String CUSTOM_CONTEXT_ROOT_ONEBPM = "CmAcmBPMContextRoot";
    private static final String TASK_PROCESS_INSTANCE_ID = "CmAcmProcessInstanceId";
    private static final String CONTEXT_ROOT_ONEBPM = "/bpmjaxws2/BPMWSAPISoapService?wsdl";
    private static final String WSCLIENT_EJB_JNDI_NAME = "java:global/baw-webservice/ejbwsclient/WsClientService!com.ibm.icm.ejb.WsClientServiceInterface";
    private static final String DISABLED_STATE_PROPERTY_NAME = "CmAcmDisabledState";
    private static final String S1 = "ICMOneBPMIntegrationEventHandler";

    private static final int TASK_DISABLED_ABORTED = 3;
    private static final int g_keyBytes = 16;
    /**
     * Connection information for the BPM server.
     */
    public static class BpmConnectInfo {
        public String bpmWSEndPoint;
        public String bpmUserId;
        public String bpmPasswd;
    }

    // When true, some of the case operations behave as though they are invoked from BPM.
    public boolean isCallFromBPM = false;


    /**
     * Creates a new instance of the {@code ICMOperations} class. This is the
     * no-argument constructor.
     *
     */
    public ICMOperations()
    {
    }

    /**
     *
     * @param isInvokedFromBPM When this argument is set to {@code true}, some
     *                         of the methods execute as though they are invoked from BPM.
     *
     */
    public ICMOperations(boolean isInvokedFromBPM)
    {
        this();
        isCallFromBPM = isInvokedFromBPM;
    }

    // Assumes the vwSession is active and valid
    public String addCommentToCurrentCase( String caseId, String comment) throws Exception
    {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;

        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);

            if (entireNetwork == null)
            {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();

            ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // set CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            oldCmc = CaseMgmtContext.set(cmc);

            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            // Retrieve the case from ICM
            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            Comment cmt = cs.addCaseComment(CommentContext.CASE, comment);

            return cmt.getId().toString();
        } catch (Exception e) {
            throw e;
        } finally {
            if (oldCmc!=null) {
                CaseMgmtContext.set(oldCmc);
            }

            if (old!=null) {
                UserContext.set(old);
            }
        }
    }

    public String addCommentToCurrentDocument( String caseId, VWAttachment doc, String comment) throws Exception
    {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;

        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        if (!isValidAttachment(doc))
        {
            throw new VWException("filenet.contentops.ceoperations.invalidAttachment",
                "Invalid argument specified - the attachment must be a valid value");
        }

        try {
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();


            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);

            if (entireNetwork == null)
            {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();

            ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
            String OSDisplayName = targetOS.get_DisplayName();

            // set CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            oldCmc = CaseMgmtContext.set(cmc);

            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            // Retrieve the case from ICM
            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            LOGGER.trace("Attachment Name: " + doc.getAttachmentName());
            LOGGER.trace("Attachment ID: " + doc.getId());

            LOGGER.trace("Attachment Description: " + doc.getAttachmentDescription());
            LOGGER.trace("Attachment Version: " + doc.getVersion());

            LOGGER.trace("Attachment Library Name: " + doc.getLibraryName());
            LOGGER.trace("Attachment Library Type (int): " + doc.getLibraryType());
            LOGGER.trace("Attachment Library Type (Str): " + VWLibraryType.getLocalizedString(doc.getLibraryType()));


            LOGGER.trace("Attachment Type (int): " + doc.getType());
            LOGGER.trace("Attachment Type (Str): " + VWAttachmentType.getLocalizedString(doc.getType()));


            boolean isExternalDoc = true;

            // Library type 3: object store library
            if (doc.getLibraryType() == 3)
            {
                String attOS = doc.getLibraryName();
                String attDomain = doc.getAttachmentDescription();
                String tosDomain = domain.get_Id().toString();

                LOGGER.trace("CMTOS Domain ID: " + tosDomain);

                if (attDomain == null || attDomain.equals(""))
                {
                    LOGGER.trace("Attachment description empty, using TOS domain.");
                    attDomain = tosDomain;
                }

                if (tosDomain.equals(attDomain) && (OSDisplayName.equals(attOS) || OSSymbolicName.equals(attOS)))
                {
                    LOGGER.trace("Attachment is from TOS");
                    isExternalDoc = false;
                }
                else
                {
                    LOGGER.trace("Attachment is external");
                    isExternalDoc = true;
                }
            }

            String docIdStr = null;

            if (isExternalDoc)
            {
                LOGGER.trace("Adding comment to external document");
                ExternalDocumentReference extDoc = ExternalDocumentReference.getFetchlessFromAttachment(targetOsRef, doc, new Id(caseId));
                Id docId = extDoc.getProxyDocumentVsId();
                if ( docId == null)
                {
                    throw new Exception("The external document " + doc.getAttachmentName() + " is not filed under the case. File the external document under the case and try again.");
                }

                docIdStr = extDoc.getProxyDocumentVsId().toString();
            }
            else
            {
                // Attachment type 3: document
                if (doc.getType() == 3)
                {
                    LOGGER.trace("Adding comment to normal document");
                    docIdStr = doc.getId();
                } else {
                    throw new VWException("filenet.contentops.ceoperations.notDocumentObject",
                            "The specified attachment does not implement the Document interface");
                }
            }

            Comment cmt = cs.addDocumentComment(CommentContext.DOCUMENT, comment, new Id(docIdStr), null);
            cs.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);

            return cmt.getId().toString();
        } catch (Exception e) {
            throw e;
        } finally {
            if (oldCmc!=null) {
                CaseMgmtContext.set(oldCmc);
            }

            if (old!=null) {
                UserContext.set(old);
            }
        }
    }

    public String addCommentToCurrentTask( String caseId, String taskId, String comment) throws Exception
    {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;

        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);

            if (entireNetwork == null)
            {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();

            ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // set CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            oldCmc = CaseMgmtContext.set(cmc);

            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            // Retrieve the case from ICM
            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
            Comment cmt = cs.addTaskComment(CommentContext.TASK, comment, new Id(taskId));
            return cmt.getId().toString();
        } catch (Exception e) {
            throw e;
        } finally {
            if (oldCmc!=null) {
                CaseMgmtContext.set(oldCmc);
            }

            if (old!=null) {
                UserContext.set(old);
            }
        }
    }

    public String createCaseUsingSameCaseType(String  caseId,
                                              String[] customPropertyNames,
                                              String[] customPropertyValues,
                                              String[] caseStructure)
            throws Exception
    {
        UserContext old = null;
        CaseMgmtContext oldCmc = null;

        try
        {
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            Subject sub = CMUserContext.getSubject();
            String ceURI = null;

            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            old = UserContext.get();
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);

            if (entireNetwork == null)
            {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();

            ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // set CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            oldCmc = CaseMgmtContext.set(cmc);

             ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

             // Retrieve the case from ICM
             Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

             // Get the case type
             CaseType caseType = cs.getCaseType();

            //Create a new pending case of the same case type
             Case pendingCase = Case.createPendingInstanceFetchDefaults(caseType);

             CaseMgmtProperties properties = pendingCase.getProperties();
             for (int i = 0; i < customPropertyNames.length; i++)
             {
                 String propName = customPropertyNames[i];
                 CaseMgmtProperty prop= properties.get(customPropertyNames[i]);
                 String strValue = customPropertyValues[i];
                 if (!(strValue.equals("")))
                 {
                     int dataType = prop.getPropertyType().getValue();
                     Object propValue = null;
                     // Data type 7: dependent object property
                     if (dataType == 7)
                     {
                         PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject)properties.getPropertyDescription(propName);
                         propValue = convertDependentObjectValueFromInputString(targetOsRef, objPropDesc, strValue);
                     }
                     else
                     {
                         boolean isArray = (prop.getCardinality() != Cardinality.SINGLE);
                         propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);
                     }
                     if (propValue != null)
                    {
                        prop.setObjectValue(propValue);
                    }
                }
            }

            pendingCase.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);

            int index = 0;
            while (index < caseStructure.length) {
                if (caseStructure[index].isEmpty()) {
                    index++;
                    continue;
                }

                // Each entry has the form "<subfolder path>=<document>"
                String[] folderDoc = caseStructure[index].split("=");
                createSubfolderUnderCurrentCase(pendingCase.getId().toString(), folderDoc[0]);

                String pathName = (String) pendingCase.getProperties().get("PathName").getValue();
                pathName = pathName + folderDoc[0];
                Folder destFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);


                //File the document into the subfolder in a batch
                UpdatingBatch batch = UpdatingBatch.createUpdatingBatchInstance(domain, RefreshMode.NO_REFRESH);
                Document doc = null;
                doc = CEObject.getDocument(targetOsRef, folderDoc[1]);

                DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship)destFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, null, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
                batch.add(drcr, null);
                batch.updateBatch();

                index++;
            }


            return pendingCase.getId().toString();
        }
        catch (Exception e) {
            throw e;
        } finally {
            if (oldCmc!=null) {
                CaseMgmtContext.set(oldCmc);
            }

            if (old!=null) {
                UserContext.set(old);
            }
        }
    }
}
