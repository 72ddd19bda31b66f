package com.ibm.casemgmt.caseops;

import com.filenet.api.admin.Choice;
import com.filenet.api.admin.ChoiceList;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.collection.BooleanList;
import com.filenet.api.collection.CmAbstractDependentList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DateTimeList;
import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.Float64List;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.Integer32List;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.CmAbstractDependent;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Containable;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.InstantiatingScope;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.events.CustomEvent;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionFloat64;
import com.filenet.api.meta.PropertyDescriptionInteger32;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.filenet.apiimpl.util.AuthToken;
import com.filenet.apiimpl.util.Base64;
import com.filenet.apiimpl.util.J2EEUtil;
import com.ibm.baw.ejblookup.JndiCacheFactory;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.Comment;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.ExternalDocumentReference;
import com.ibm.casemgmt.api.casepackage.CasePackageUtil;
import com.ibm.casemgmt.api.casepackage.Packager;
import com.ibm.casemgmt.api.constants.CommentContext;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.constants.TaskDisabledState;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.icnrest.RESTURLConnection;
import com.ibm.casemgmt.api.members.CaseMember;
import com.ibm.casemgmt.api.members.CaseMembership;
import com.ibm.casemgmt.api.members.CaseOwner;
import com.ibm.casemgmt.api.members.CaseRoleMember;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtChoice;
import com.ibm.casemgmt.api.properties.CaseMgmtChoiceList;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.api.quicktasks.AttachmentBase;
import com.ibm.casemgmt.api.quicktasks.QuickTask;
import com.ibm.casemgmt.api.quicktasks.QuickTaskAssignment;
import com.ibm.casemgmt.api.quicktasks.QuickTaskAttachmentCollection;
import com.ibm.casemgmt.api.quicktasks.VersionSeriesAttachment;
import com.ibm.casemgmt.api.tasks.LaunchStep;
import com.ibm.casemgmt.api.tasks.StepParameter;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.api.tasks.TaskType;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.calendar.CalendarRefreshUnitType;
import com.ibm.casemgmt.intgimpl.calendar.CaseCalendarSubscription;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;
import com.ibm.icm.ejb.WsClientServiceInterface;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.security.auth.WSSubject;
import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWAttachmentType;
import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWLibraryType;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWProcess;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkObject;
import filenet.vw.api.VWXMLData;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.Principal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class provides operations on the IBM Case Manager custom properties, and
 * the addition of artifacts, such as creating of new cases, and new tasks.
 *
 * Entry points that run calendar subscription and case operations against a Content Engine object
 * store. Each call runs under the subject of the current process user and puts the caller's
 * contexts back when it ends.
 */
public class ICMOperations
{

    private static final String SUBJECT_WORKFLOW_PARAM = "F_Subject";
    private static final String RESPONSE_WORKFLOW_PARAM = "F_Response";
    private static final String COMMENT_WORKFLOW_PARAM = "F_Comment";

    private static final String CE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String PE_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Sentinel compared with Date.getTime() to mean "no deadline"; a date holding exactly this
	 * millisecond value is not stored as a deadline.
	 */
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
                pathName = pathName + (folderDoc[0].startsWith("/") ? "" : "/") + folderDoc[0];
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

    /**
     * Create a case on the specified case type, and set the case properties and
     * folders for the case.
     *
     * @param caseTypeName        - IBM Case Manager case type name
     * @param customPropertyNames - Array of custom property names
     * @param customPropertyValues - Array of corresponding property values
     * @param caseStructure       - Array of formatted case structure strings
     *                            In the format: Folder1=Document1
     *                            Example: My/Case Folder=Case Invoice
     * @return Case Id
     * @throws Exception
     */
    public String createCaseUsingSpecifiedCaseType(String caseTypeName,
            String[] customPropertyNames, String[] customPropertyValues,
            String[] caseStructure)
            throws Exception {
        //****** IGNORE This section setup connection, it is out of scope
        //This setup of the Connection is one approach
        //This variable will hold the current UserContext we will replace temporarily and at the end of the method we put back
        UserContext old = null;

        //This variable will hold the current CaseMgmtContext object that we will replace temporarily
        CaseMgmtContext oldCmc = null;

        // Declared before the try because domain is needed later, when creating the updating
        // batches in the folder loop.
        Domain domain;
        Connection connection;

        try {
            //Get a VWSession to retrieve the Process Engine properties
            VWSession vwSession = VWLoginModule.getSession();

            //Get the Object Store Symbolic Name from VWSession
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            //Get the Subject from the previously authenticated session
            Subject sub = CMUserContext.getSubject();

            //Get the GCD ceURI property string from the Engine Configuration
            String ceURI = null;
            ceURI = Configuration.GetCEURI(null, null);

            //Get a Connection from URI
            connection = Factory.Connection.getConnection(ceURI);

            //Save the current UserContext
            old = UserContext.get();

            //Create a UserContext with the previously saved Subject
            UserContext uc = new UserContext();
            // The subject from the earlier authenticated session is pushed onto a fresh
            // UserContext. The Content Engine calls below then run as that subject. The previous
            // context was saved first so the finally block can put it back.
            uc.pushSubject(sub);
            UserContext.set(uc);

            //Fetch the EntireNetwork object
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            // A null EntireNetwork is turned into an exception naming the URI, before any context
            // other than the UserContext has been replaced.
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            //Get the domain
            domain = entireNetwork.get_LocalDomain();

            //Fetch the ObjectStore with details from Engine Configuration
            ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);;

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            //****** IGNORE This section setup connection, it is out of scope

            //Get a CaseType object using the Object Store Reference and the Case Type name
            CaseType caseType = CaseType.fetchInstance(targetOsRef, caseTypeName);

            //Create pending instance of Case
            Case pendingCase = Case.createPendingInstanceFetchDefaults(caseType);

            //Use the CaseMgmtProperties object to manage the Case's custom properties
            CaseMgmtProperties properties = pendingCase.getProperties();

            //Loop though the custom properties passed in
            boolean hasDependentProperties = false;
            // Values are read by the same index as names, so customPropertyValues must be at least
            // as long as customPropertyNames. A null value throws at the empty check below.
            for (int i = 0; i < customPropertyNames.length; i++)
            {
                String propName = customPropertyNames[i];

                //Get CMTProperty of name
                CaseMgmtProperty prop = properties.get(customPropertyNames[i]);

                String strValue = customPropertyValues[i];

                //Skip empty values
                if (strValue.equals("")) {
                    // Empty values leave the default that createPendingInstanceFetchDefaults put
                    // on the property. Those properties also do not count toward the
                    // dependent-property flag.
                    continue;
                }

                //Get CMPropertyType from CMTProperty, we need to know the content engine datatype
                int dataType = prop.getPropertyType().getValue();

                //If there is one property in our collection marked as having dependents, we will assume when the Case object is saved
                //That it may result in changes to the property definition of propName if it is a dependent property - such as a choice property
                //So flag it here
                hasDependentProperties = hasDependentProperties || prop.hasDependentProperties();

                //Where we save off the converted property value
                Object propValue = null;

                //We need to handle the property value differently for dependent object properties, such as an ObjectProperty which is dependent upon another property that is a ChoicePropertyValue
                if (dataType == 7)
                {
                    //Cast to PropertyDescriptionObject
                    PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) properties.getPropertyDescription(propName);

                    //Handle conversion of input string to the dependet property value
                    propValue = convertDependentObjectValueFromInputString(targetOsRef, objPropDesc, strValue);
                }
                else
                {
                    //Determine if property takes one value or many
                    //CMTProperty knows if it has a cardinality of single or list, so we ask it
                    boolean isArray = prop.getCardinality() != Cardinality.SINGLE;

                    //This scenario and code deals with strings, dateTime types, longs, integers, so on
                    //We pass everything into the helper method as a string
                    propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);
                }

                //Now that we have finally handled conversion of the input to a property value we set it on the case
                if (propValue != null) {
                    // A null conversion result also leaves the default value in place.
                    prop.setObjectValue(propValue);
                }
            }

            //If we have a dependent property affect by any of the input, fetch those changes
            if (hasDependentProperties) {
                // Dependent property changes are fetched before the save, so values derived from
                // choice-driving properties are part of the saved case. The flag is raised only by
                // properties whose input value was non-empty.
                pendingCase.fetchDependentPropertyChanges();
            }
            //Save the case properties
            pendingCase.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);

            //Loop through folder structures
            for (int index = 0; index < caseStructure.length; index++) {
                // Each non-empty entry is split at "=": index 0 is the folder path below the case
                // folder, index 1 the document name. An entry without "=" gives a one-element
                // array, so reading index 1 throws. Parts after a second "=" are ignored.
                if(caseStructure[index].isEmpty()) {
                    continue;
                }

                //parse the array passed in to extract the folder and document name
                //Folder1=Document1
                String[] folderDoc = caseStructure[index].split("=");

                //Create the folder in the case if it does not already exist
                createSubfolderUnderCurrentCase(pendingCase.getId().toString(), folderDoc[0]);

                //******Our folder is the last level folder in the list specified by the input, get the path name property so we can programmatically fetch it
                //We need the full path name to that folder
                String pathName = (String) pendingCase.getProperties().get("PathName").getValue();
                //Combine the parent folder path and the new item name to come up with the new Path property 
                pathName = pathName + (folderDoc[0].startsWith("/") ? "" : "/") + folderDoc[0];
                //******

                //Fetch the folder object we just created
                com.filenet.api.core.Folder destFolder = com.filenet.api.core.Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);

                // Each entry gets its own batch, committed before the next entry is read. The case
                // itself was saved before this loop. If a later entry fails, the saved case and
                // all earlier filings stay in place.
                UpdatingBatch batch = UpdatingBatch.createUpdatingBatchInstance(domain, RefreshMode.NO_REFRESH);
                com.filenet.api.core.Document doc = null;

                //Get a document from the ContentEngine by its Name
                doc = CEObject.getDocument(targetOsRef, folderDoc[1]);

                //file the document in the destFolder
                DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship)
                        destFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, null, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
                // AUTO_UNIQUE lets a clashing containment name be made unique instead of failing.
                // DO_NOT_DEFINE_SECURITY_PARENTAGE keeps the folder from becoming the document's
                // security parent.
                batch.add(drcr, null);
                //Complete the operation
                batch.updateBatch();
            }

            //Return the case id
            return pendingCase.getId().toString();


        } catch (Exception e) {
            // The exception is rethrown unchanged. The catch adds nothing except making the
            // finally path explicit.
            throw e;
        } finally {
            // Restore runs in reverse order of setup: the CaseMgmtContext first, then the
            // UserContext. It runs on both return and exception.
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

     /**
     * Create a discretionary task on the specified case
     *
     * @param caseId                       Id of the case to create the task on
     * @param discretionaryTaskSymbolicName Symbolic task name of the discretionary task to create
     * @return pendingTask Id
     * @throws Exception
     */
    public String createDiscretionaryTaskInCurrentCase(
            String caseId, String discretionaryTaskSymbolicName) throws Exception {
        // The current UserContext is captured before the try. The finally block can restore it
        // even when setup fails before the new context is set.
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            // Get the VW session and the information needed to login to the
            // component manager's object store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);

            Connection connection = Factory.Connection.getConnection(ceURI);

            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            ObjectStore targetOS = (com.filenet.api.core.ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            // new Id(caseId) parses the string as a GUID. A malformed id throws before any task is
            // created.
            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            // Load the case type object       
            CaseType caseType = cs.getCaseType();

            // Create the pending task
            Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);

            // Get the TaskType object for the newly created task From the given CaseType
            TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);

            // Set the task name
            task.setName(tt.getDisplayName());

            // If the discretionary task launch step requires input, then initialize
            // the step on which values can be set
            if (tt.isLaunchInfoRequired()) {
                // The launch step is initialized only when the task type requires launch info. No
                // step values are set in this method.
                task.initializeNewLaunchStep();
            }

            //Save and return the Task ID
            task.save(RefreshMode.REFRESH);
            // The id is read after a REFRESH save, so it is the id the server stored.
            return task.getId().toString();

        } catch (Exception e) {
            throw e;
        } finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

    /*
     * Like createDiscretionaryTaskInCurrentCase, but takes the activity name as input parameter.
     * Falls back to the display name of the task type when no activity name is given.
     */
    public String createDiscretionaryTaskInCurrentCaseNew(
            String caseId, String discretionaryTaskSymbolicName, String newActivityName) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            // Get the VW session and the information needed to login to the
            // component manager's object store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);

            Connection connection = Factory.Connection.getConnection(ceURI);

            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            ObjectStore targetOS = (com.filenet.api.core.ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            // Load the case type object
            CaseType caseType = cs.getCaseType();

            // Create the pending task
            Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);

            // Get the TaskType object for the newly created task From the given CaseType
            TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);

            // Set the task name
            if (newActivityName != null && newActivityName.length() > 0) {
                // A null or empty activity name falls back to the task type's display name. Any
                // non-empty name, even all blanks, is used as given.
                task.setName(newActivityName);
            } else {
                task.setName(tt.getDisplayName());
            }

            // If the discretionary task launch step requires input, then initialize
            // the step on which values can be set
            if (tt.isLaunchInfoRequired()) {
                task.initializeNewLaunchStep();
            }

            //Save and return the Task ID
            task.save(RefreshMode.REFRESH);
            return task.getId().toString();

        } catch (Exception e) {
            throw e;
        } finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

    // Workflow parameters are given by their authored names, like F_Subject,F_Comment
    public String createDiscretionaryTaskInCurrentCaseWithWorklowParams(
            String caseId, String discretionaryTaskSymbolicName,String[] workflowParameterAuthoredNames, String[] workflowParameterValues) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            // The length check runs before any connection work. A mismatch throws without creating
            // anything.
            if(workflowParameterAuthoredNames.length!=workflowParameterValues.length){
                Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
                throw e;
            }

            // Get the VW session and the information needed to login to the
            // component manager's object store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);

            Connection connection = Factory.Connection.getConnection(ceURI);

            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            ObjectStore targetOS = (com.filenet.api.core.ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            // Load the case type object       
            CaseType caseType = cs.getCaseType();

            // Create the pending task
            Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);

            // Get the TaskType object for the newly created task From the given CaseType
            TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);

            // Set the task name
            task.setName(tt.getDisplayName());

            // If the discretionary task launch step requires input, then initialize
            // the step on which values can be set
            if (tt.isLaunchInfoRequired()) {
                task.initializeNewLaunchStep();
                // Workflow parameters are applied only when the task type requires launch info.
                // Otherwise there is no launch step and the name/value arrays are not read.
                LaunchStep step1 = task.getLaunchStep();
                
                //Loop through the workflow parameter names and values
                for(int i=0;i<workflowParameterAuthoredNames.length;i++){
                   String name =workflowParameterAuthoredNames[i];
                   if(name!=null&&!name.isEmpty()){
                       String value = workflowParameterValues[i];
                       //Step parameters like F_Comment,F_Subject,F_Response are handled separately
                       if(name.equalsIgnoreCase("F_Comment")){
                            // F_Comment, F_Subject and F_Response are matched ignoring case. They
                            // are trimmed, so their values must not be null. Comment and response
                            // are set only when non-blank after trimming.
                            value = value.trim();
                            if(!value.isEmpty()){
                                step1.setComment(value);
                            }
                       }else if(name.equalsIgnoreCase("F_Subject")){
                            value = value.trim();
                            if(!value.isEmpty()){
                                String taskName = value;
                                // The task name is capped at 64 characters, but the subject keeps
                                // the full trimmed text. A 100-character subject gives a name of
                                // its first 64 characters and a subject of all 100.
                                if(taskName.length()>64){
                                    taskName =value.substring(0,64);
                                }
                                task.setName(taskName);
                            }
                            // This runs whether or not the trimmed value is empty. An all-blank
                            // input sets an empty subject, and the task name is left as it was.
                            step1.setSubject(value);
                       }else if(name.equalsIgnoreCase("F_Response")){
                            value = value.trim();
                            if(!value.isEmpty()){
                                step1.setSelectedResponse(value);
                            }
                       }else{
                           // Any other authored name is looked up on the launch step. The value is
                           // passed untrimmed. The third argument is true for case and task
                           // properties and false for step parameters, in every call in this
                           // class.
                           StepParameter param = step1.getParameterByAuthoredName(name);
                           Object effectiveValue = convertParamValueFromInputString(name, value, false, param.isArray(), param.getType());
                           // A null conversion result leaves the step parameter's current value.
                           if(effectiveValue != null)
                               param.setValue(effectiveValue);
                       }
                   }
                }
            }           

            //Save and return the Task ID
            task.save(RefreshMode.REFRESH);
            return task.getId().toString();

        } finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

    // This method accepts task property names and values as well as workflow parameters, including the subject and comment
    public String createDiscretionaryTaskWithProps(
            String caseId, String discretionaryTaskSymbolicName,
            String[] taskPropertyNames, String[] taskPropertyValues,
            String[] workflowParameterAuthoredNames, String[] workflowParameterValues) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;

        try {
            // Both length checks run before any connection is made, so mismatched arrays fail
            // without touching the server. Null or empty names inside the arrays are skipped
            // later, not rejected.
            if(workflowParameterAuthoredNames.length!=workflowParameterValues.length){
                Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
                throw e;
            }
            if(taskPropertyNames.length!=taskPropertyValues.length){
                Exception e = new Exception("The number of task property names does not match the number of values.");
                throw e;
            }

            // Get the VW session and the information needed to login to the
            // component manager's object store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

            ceURI = Configuration.GetCEURI(null, null);

            Connection connection = Factory.Connection.getConnection(ceURI);

            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);

            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if (entireNetwork == null) {
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            ObjectStore targetOS = (com.filenet.api.core.ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

            //Cached instances conserve Connection objects and remove the overhead associated with creating these objects
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());

            // Set the CaseMgmtContext and save the old one, we restore that at then at the end of the method
            oldCmc = CaseMgmtContext.set(cmc);

            //Create an ObjectStoreReference from the ObjectStore
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

            // Load the case type object       
            CaseType caseType = cs.getCaseType();

            // Create the pending task
            Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);
            
            //**** Process the task properties
            // Loop through task property names and values
            for (int i = 0; i < taskPropertyNames.length; i++) {
                String propName = taskPropertyNames[i];

                //Skip blank property names
                if (propName == null || propName.isEmpty()) {
                    continue;
                }

                //Get CMTProperty of name
                CaseMgmtProperty taskProp = task.getProperties().get(propName);

                //Get the property value
                String strValue = taskPropertyValues[i];

                //Determine if property takes one value or many
                //CMTProperty knows if it has a cardinality of single or list, so we ask it
                boolean isArray = taskProp.getCardinality() != com.filenet.api.constants.Cardinality.SINGLE;

                //Determine the property data type for the current property
                int dataType = taskProp.getPropertyType().getValue();
                Object propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);

                //Set the task property value
                if (propValue != null) {
                    taskProp.setObjectValue(propValue);
                }
            }
            // Get the TaskType object for the newly created task From the given CaseType
            TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);

            // Set the task name
            task.setName(tt.getDisplayName());            

            // If the discretionary task launch step requires input, then initialize
            // the step on which values can be set
            if (tt.isLaunchInfoRequired()) {
                task.initializeNewLaunchStep();
                LaunchStep step1 = task.getLaunchStep();

                //**** Process the workflow parameters
                //First process and workflow parameters that match our task properties
                String[] paramNames = step1.getParameterNames();
                // First pass over the launch step parameters. A parameter whose provider is
                // F_CaseTask, and whose symbolic name equals an input task property name (ignoring
                // case), receives that property's input value. Here it is converted to the
                // parameter's own type and cardinality.
                if (paramNames != null && paramNames.length > 0) {
                    if (taskPropertyNames != null && taskPropertyNames.length > 0) {
                        for (String paramName : paramNames) {
                            StepParameter stepParam = step1.getParameter(paramName);

                            //When there is a match we want to use the workflow parameter provider and symbolic name
                            String provider = stepParam.getPropertyProvider();
                            if (provider != null && provider.equalsIgnoreCase("F_CaseTask")) {
                                String symbolicName = stepParam.getPropertySymbolicName();

                                //See if inputs has a task property that matches
                                for (int i = 0; i < taskPropertyNames.length; i++) {
                                    String taskPropName = taskPropertyNames[i];
                                    if (taskPropName != null && !taskPropName.isEmpty() && taskPropName.equalsIgnoreCase(symbolicName)) {
                                        String strValue = taskPropertyValues[i];
                                        Object propValue = convertParamValueFromInputString(symbolicName, strValue, false, stepParam.isArray(), stepParam.getType());
                                        if (propValue != null) {
                                            stepParam.setValue(propValue);
                                        }
                                        // Only the first matching property index is used. With
                                        // duplicate names, for example "Amount" at index 1 and 3,
                                        // index 1 wins.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                //Second, process the workflow parameters separately (subject, comment, response)
                //Loop through the workflow parameter names and values
                for (int i = 0; i < workflowParameterAuthoredNames.length; i++) {
                    
                    //See if inputs has a workflow parameter that matches
                    String name = workflowParameterAuthoredNames[i];
                    // Null or empty authored names are skipped, leaving their values unread.
                    if (name == null || name.isEmpty()) {
                        continue;
                    }
                    String value = workflowParameterValues[i];

                    //Step parameters like F_Comment,F_Subject,F_Response are handled separately
                    if (name.equalsIgnoreCase("F_Comment")) {
                        value = value.trim();
                        if (!value.isEmpty()) {
                            step1.setComment(value);
                        }
                    } else if (name.equalsIgnoreCase("F_Subject")) {
                        value = value.trim();
                        if (!value.isEmpty()) {
                            String taskName = value;
                            if (taskName.length() > 64) {
                                taskName = value.substring(0, 64);
                            }
                            task.setName(taskName);
                        }
                        step1.setSubject(value);
                    } else if (name.equalsIgnoreCase("F_Response")) {
                        value = value.trim();
                        if (!value.isEmpty()) {
                            step1.setSelectedResponse(value.trim());
                        }
                    } else {
                        StepParameter param = step1.getParameterByAuthoredName(name);
                        Object effectiveValue = convertParamValueFromInputString(name, value, false, param.isArray(), param.getType());
                        if (effectiveValue != null) {
                            param.setValue(effectiveValue);
                        }
                    }
                }
            }

            //Save and return the Task ID
            task.save(RefreshMode.REFRESH);
            return task.getId().toString();
        } finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

	public String createDiscretionaryTaskWithPropsNew(String caseId, String discretionaryTaskSymbolicName, String [] taskPropertyNames, String [] taskPropertyValues, String [] workflowParameterAuthoredNames, String [] workflowParameterValues, String newActivityName) throws Exception 
	{
		// The caller's UserContext is captured first so the finally block can put it back after
		// the subject-based context below replaces it.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		try
		{
			// Verify parameter names and values match
			if ( workflowParameterAuthoredNames.length != workflowParameterValues.length )
			{
				Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
				throw e;
			}
			if ( taskPropertyNames.length != taskPropertyValues.length )
			{
				Exception e = new Exception("The number of task property names does not match the number of values.");
				throw e;
			}

			VWSession vwSession = VWLoginModule.getSession(); 
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			// The new context must be active before EntireNetwork is fetched, so that the fetch
			// and every later call run as the subject from CMUserContext.
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}			
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			// Holds the previous CaseMgmtContext for the finally block. The finally block restores
			// it only when it was non-null.
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			// fetch instance of case by ID
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			CaseType caseType = cs.getCaseType();

			// create discretionary task
			Task task = Task.createPendingInstance(discretionaryTaskSymbolicName, cs);

			// process task properties
			for (int i = 0; i < taskPropertyNames.length; i++) 
			{
				String propName = taskPropertyNames[i];
				if (propName == null || propName.isEmpty())
					continue;

				CaseMgmtProperty taskProp = task.getProperties().get(propName);  
				// convert the value to correct data type
				String strValue = taskPropertyValues[i];
				// Any cardinality other than SINGLE is converted as a multi-valued value.
				boolean isArray = (taskProp.getCardinality() != Cardinality.SINGLE);  
				int dataType = taskProp.getPropertyType().getValue();
				Object propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);
				// set field
				if (propValue != null) {
					// A null conversion result leaves the property's existing value in place.
					taskProp.setObjectValue(propValue);
				}
			}

			// get task type
			// if activity name was provided
			TaskType tt = caseType.getDiscretionaryTaskType(discretionaryTaskSymbolicName);
			// The caller's activity name takes precedence over the task type's display name. A
			// non-empty F_Subject below overrides both.
			if (newActivityName != null && newActivityName.length() > 0)
				task.setName(newActivityName);
			else
				task.setName(tt.getDisplayName());

			// process launch step
			if (tt.isLaunchInfoRequired())
			{
				// initialize step
				task.initializeNewLaunchStep();
				LaunchStep step =  task.getLaunchStep();

				// process task properties marked as launch step parameters
				String[] paramNames = step.getParameterNames();
				// Only step parameters whose property provider is F_CaseTask take a value from the
				// task property arrays. They are matched to task property names without regard to
				// case, and the first match wins.
				if (paramNames != null && paramNames.length > 0 && taskPropertyNames != null && taskPropertyNames.length > 0)
				{
					for (String paramName : paramNames)
					{
						StepParameter stepParam = step.getParameter(paramName);
						// check if parameter is a property
						String provider = stepParam.getPropertyProvider();
						if (provider != null && provider.equalsIgnoreCase("F_CaseTask"))
						{
							// if a matching property is not found, the parameter is skipped
							// get the symbolic name of the parameter's property
							String symbolicName = stepParam.getPropertySymbolicName();
							// match parameter name to an input property
							for (int i=0; i < taskPropertyNames.length; i++)
							{
								String taskPropName = taskPropertyNames[i];
								if (taskPropName == null || taskPropName.isEmpty())
									continue;
								if (taskPropName.equalsIgnoreCase(symbolicName))
								{
									// convert the value to correct data type
									String strValue = taskPropertyValues[i];	
									// convert from string to proper object type
									Object propValue = convertParamValueFromInputString(symbolicName, strValue, false, stepParam.isArray(), stepParam.getType());
									// set field
									if (propValue != null) {
										stepParam.setValue(propValue);
									}
									break;
								}
							}//for (int i=0; i < taskPropertyNames.length; i++)							
						}					
					}//for (String paramName : paramNames)
				}

				// process all other workflow parameters
				for (int i=0; i < workflowParameterAuthoredNames.length; i++)
				{
					String name = workflowParameterAuthoredNames[i];
					if (name == null || name.isEmpty())
						continue;
					String value = workflowParameterValues[i];

					// test for special PE names
					if (name.equalsIgnoreCase("F_Comment"))
					{
						// A null value throws here. An all-blank comment is not set.
						value = value.trim();
						if (!value.isEmpty())
							step.setComment(value);
					}
					else if (name.equalsIgnoreCase("F_Subject"))
					{
						value = value.trim();
						// Make sure that a value was specified
						if (!value.isEmpty())
						{
							// Use the subject as task name, cut to 64 characters
							String taskName = value;
							// Example: a 70-character subject names the task with its first 64
							// characters, while the step subject keeps all 70.
							if (taskName.length() > 64)
								taskName = value.substring(0, 64);
							task.setName(taskName);
						}
						// The step subject is set even when the trimmed value is empty.
						step.setSubject(value);
					}
					else if (name.equalsIgnoreCase("F_Response"))
					{
						value = value.trim();
						// Make sure that a value was specified
						if (!value.isEmpty())
						{
							// Set the step response to the given value
							step.setSelectedResponse(value.trim());
						}
					}
					else
					{
						// regular workflow parameter
						StepParameter param = step.getParameterByAuthoredName(name);
						// convert the value to correct data type
						Object effectiveValue = convertParamValueFromInputString(name, value, false, param.isArray(), param.getType());
						// set field
						if (effectiveValue != null) {
							param.setValue(effectiveValue);
						}
					}
				}// for each param			
			}//if (tt.isLaunchInfoRequired())
			// save task
			task.save(RefreshMode.REFRESH);
			// return task id
			return task.getId().toString();    		
		}//try
		finally
		{
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null) 
				UserContext.set(old);			
		}
	}

	public VWAttachment createSubfolderUnderCurrentCase(String caseId, String subfolderPath) throws Exception {
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		try
		{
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

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			// Unlike the other methods, this one builds the context through ApiBridge rather than
			// the constructor.
			CaseMgmtContext cmc = ApiBridge.getCaseMgmtContextClassBridge().newInstance(vwSessCache, new SimpleP8ConnectionCache(), null);		
			oldCmc = CaseMgmtContext.set(cmc);
			
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			// fetch instance of case by ID
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			// Find case path first
			String pathName = (String) cs.getProperties().get("PathName").getValue();
			// The case folder is fetched once and is set as CmAcmParentCase on every level created
			// below.
			Folder caseFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);  

			List<String> subfolders = parseSubfolderPath(subfolderPath); 
			Iterator iter = subfolders.iterator();
			while (iter.hasNext())
			{
				String folderName = (String)iter.next();
				if (folderName.contentEquals("/") || folderName.isEmpty())
					continue;
				try {
					// pathName grows by one segment per iteration, so each folder is created under
					// the one before it. Example: with case path /C and segments a, b, folder a is
					// created under /C and b under /C/a.
					Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
					Folder newSubFolder = Factory.Folder.createInstance(targetOS, "CmAcmCaseSubfolder");
					newSubFolder.set_Parent(folder);
					newSubFolder.set_FolderName( folderName);
					newSubFolder.getProperties().putValue("CmAcmParentCase", caseFolder);

					newSubFolder.save(RefreshMode.REFRESH);
				} catch(Exception e) {
					// failures to create a subfolder, e.g. an existing one, are ignored
				}
				// The path advances even when creation failed, so the next level goes under an
				// existing folder of that name.
				pathName=pathName+'/'+folderName;
			}
			VWAttachment att = new VWAttachment();
			att.setLibraryName(OSSymbolicName);
			att.setLibraryType(3);
			att.setType(2);
			// The attachment name is the subfolder path as passed in, not the full folder path.
			att.setAttachmentName(subfolderPath);
			// Fetches the deepest folder, which throws if it neither existed nor could be created.
			Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
			att.setId(folder.get_Id().toString());
			return att;
		} catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null) 
				UserContext.set(old);
		}
	}


	public VWAttachment fileAttachmentsToCurrentCase(String caseId, VWAttachment[] attachments, String subfolderPath) throws Exception {
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		// if attachments is null or empty, or if its only attachment has no id, then throw an exception.
		if (attachments == null || attachments.length == 0 || (attachments.length == 1 && attachments[0].getId() == null)){
			Exception e = new Exception("Missing file attachment in case operations method 'fileAttachmentsToCurrentCase'");
			throw e;
		}
		int index = 0;
		boolean oneValidAttachmentFound = false;
		// At least one attachment must pass isValidAttachment. The filing loop below still
		// processes every attachment with a non-null id.
		for (index = 0; index < attachments.length; index++){
			if (isValidAttachment(attachments[index])){
				oneValidAttachmentFound = true;
				break;
			}
		}
		if (!oneValidAttachmentFound){
			Exception e = new Exception("Missing file attachment in case operations method 'fileAttachmentsToCurrentCase'");
			throw e;
		}
		try
		{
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

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			// fetch instance of case by ID
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			// Find case path first
			String pathName = (String) cs.getProperties().get("PathName").getValue();

			// append subfolderPath if it's not null
			if (subfolderPath != null && subfolderPath.length() != 0 && 
					!subfolderPath.equals("/"))
			{
				if (subfolderPath.startsWith("/"))
					pathName = pathName + subfolderPath;
				else
					pathName = pathName + "/" + subfolderPath;
			}

			// Used to get the destination folder for filing contents.
			Folder destFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
			Id destFolderId = destFolder.get_Id();

			// file all documents in one round trip using an UpdatingBatch
			UpdatingBatch batch = UpdatingBatch.createUpdatingBatchInstance(domain, RefreshMode.NO_REFRESH);

			Document doc = null;
			for (index = 0; index < attachments.length; index++){
				VWAttachment att = attachments[index];

				if (att.getId() == null)
					continue;

				LOGGER.trace("Attachment Name: " + att.getAttachmentName(), new Object [0]);
				LOGGER.trace("Attachment ID: " + att.getId(), new Object [0]);
				LOGGER.trace("Attachment Description: "+ att.getAttachmentDescription(), new Object [0]);
				LOGGER.trace("Attachment Version: " + att.getVersion(), new Object [0]);
				LOGGER.trace("Attachment Library Name: " + att.getLibraryName(), new Object [0]);
				LOGGER.trace("Attachment Library Type (int): " + att.getLibraryType(), new Object [0]);
				LOGGER.trace("Attachment Library Type (Str): " + VWLibraryType
						.getLocalizedString(att.getLibraryType()), new Object [0]);
				LOGGER.trace("Attachment Type (int): " + att.getType(), new Object [0]);
				LOGGER.trace("Attachment Type (Str): " + VWAttachmentType.getLocalizedString(att
						.getType()), new Object [0]);

				boolean isExternalDoc = true; // presume attachment is external

				// Deal with normal attachments and sticky documents here:
				if (att.getLibraryType() == 3) {
					String attOS = att.getLibraryName();
					// For these attachments, the description is compared with the domain id. An
					// empty description is taken as the target domain.
					String attDomain = att.getAttachmentDescription();
					String tosDomain = domain.get_Id().toString();
					LOGGER.trace("CMTOS Domain ID: " + tosDomain, new Object [0]);

					if (attDomain == null || attDomain.equals("")) {
						LOGGER.trace("Attachment description empty, using TOS domain.", new Object [0]);
						attDomain = tosDomain;
					}
					// The library name may match either the object store's display name or its
					// symbolic name.
					if (tosDomain.equals(attDomain) && ( OSDisplayName.equals(attOS) || OSSymbolicName.equals(attOS))) 
					{
						LOGGER.trace("Attachment is from TOS", new Object [0]);
						isExternalDoc = false; // this doc is from the target OS, so we can do a regular filing into target OS
						// fetch the attached document

						doc = CEObject.getDocument(targetOsRef, att.getId());
						// file the document into the destination folder
						LOGGER.trace("Filing normal document", new Object [0]);
						// AUTO_UNIQUE lets a document whose name is already taken in the folder be
						// filed under a unique containment name. No security parentage is defined.
						DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship) destFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, null, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
						batch.add(drcr, null);
					} else {
						LOGGER.trace("Attachment is external", new Object [0]);
						isExternalDoc = true;
					}
				}

				if (isExternalDoc) {
					// cannot file normally, building an external doc object to represent this doc.
					LOGGER.trace("Filing external document", new Object [0]);
					ExternalDocumentReference extDoc = ExternalDocumentReference.createPendingFromAttachment(targetOsRef, att, destFolderId);
					extDoc.addToBatch(batch);
				}			
			}	
			batch.updateBatch();
			VWAttachment att = new VWAttachment();
			att.setLibraryName(OSSymbolicName);
			att.setLibraryType(3);
			att.setType(2);
			// Unlike createSubfolderUnderCurrentCase, this names the attachment with the full
			// folder path.
			att.setAttachmentName(pathName);
			Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
			att.setId(folder.get_Id().toString());
			return att;
		} catch(Exception e)
		{
			throw e;
		} finally
		{
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null) 
				UserContext.set(old);
		}

	}

	public String [] getCasePropertyNames(String caseId, String caseType) throws Exception
	{
		CaseMgmtContext oldCmc = null;
		UserContext old = null;
		try
		{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();
			String ceURI = null;

			// get CE URI
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			// The previous UserContext is captured only here. If an earlier step throws, nothing
			// is restored.
			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			// get current case type		
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			CaseType currentCaseType = cs.getCaseType();
			String targetCaseType = "";

			// A null caseType throws here. An empty caseType, or one equal to the current type,
			// selects the case's own type.
			if (!currentCaseType.getName().contentEquals(caseType) && !caseType.contentEquals(""))
				targetCaseType = caseType;
			else
				targetCaseType = currentCaseType.getName();

			// fetch the target case type
			CaseType caseTyp = CaseType.fetchInstance(targetOsRef, targetCaseType);
			// A pending case with defaults exposes the type's property definitions without saving
			// anything.
			Case pendingCase = Case.createPendingInstanceFetchDefaults(caseTyp);
			CaseMgmtProperties properties = pendingCase.getProperties();

			// get all properties into a list
			List<CaseMgmtProperty> lst = properties.asList();

			Iterator<CaseMgmtProperty> it = lst.iterator();
			String propNames = "";

			// iterate list and collect the property names
			while (it.hasNext()) {
				CaseMgmtProperty f = it.next();

				// System-owned and inherited properties, CmAcmCaseState and CmAcmCaseIdentifier
				// are never listed.
				if (f.isSystemOwned() || f.isInherited())
				{
					// skip System Owned or Inherited properties
				}
				else
				{
					// Scalar types are listed as is. Object properties are listed only when they
					// have a required class name.
					if (f.getPropertyType() == TypeID.BOOLEAN || f.getPropertyType() == TypeID.DATE || f.getPropertyType() == TypeID.DOUBLE || f.getPropertyType() == TypeID.STRING || f.getPropertyType() == TypeID.LONG)
					{
						// skip Case State and Case Identifier
						if (f.getSymbolicName().contentEquals("CmAcmCaseState") || f.getSymbolicName().contentEquals("CmAcmCaseIdentifier"))
						{
							// skipping case state and case identifier
						}
						else
						{
							if (!propNames.contentEquals("")) {
								propNames = propNames.concat(",");
							}
							propNames += f.getSymbolicName();
						} 
					}
					else if (f.getPropertyType() == TypeID.OBJECT)
					{
						// skip Case State and Case Identifier
						if (f.getSymbolicName().contentEquals("CmAcmCaseState") || f.getSymbolicName().contentEquals("CmAcmCaseIdentifier"))
						{
							// skipping case state and case identifier
						}
						else if (f.getRequiredClassName() != null)
						{
							if (!propNames.contentEquals("")) {
								propNames = propNames.concat(",");
							} 
							propNames += f.getSymbolicName();																						
						}
					}
				}
			}
			// When no property qualifies, splitting the empty string gives a one-element array
			// holding "", not an empty array.
			String [] retPropNames = propNames.split(",");
			return retPropNames;
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if (old != null)
				UserContext.set(old);
		}
	}

	public String[] getCasePropertyValues(String caseId, String[] customPropertyNames) throws Exception {
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {
			String ceURI = null;

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();

			ceURI = Configuration.GetCEURI(null, null);
			/* Get a connection to the local CE server */
			Connection connection = Factory.Connection.getConnection(ceURI);

			// The thread's current UserContext is saved before the subject's context replaces it,
			// so the finally block can put it back.
			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);

			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			// set returns the context it replaces, and the finally block restores that one.
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			CaseMgmtProperties properties = cs.getProperties();
			String[] retPropValues = null;
			int size = 0;
			List<CaseMgmtProperty> list = null;
			// No names, or one empty name, means every case property is returned, in the order of
			// the property list. Otherwise the output has one entry per requested name, in the
			// same order.
			if ((customPropertyNames.length == 0)
					|| ((customPropertyNames.length == 1) && (customPropertyNames[0].equalsIgnoreCase("")))) {
				list = properties.asList();
				size = list.size();
			} else {
				size = customPropertyNames.length;
			}
			retPropValues = new String[size];

			for (int index = 0; index < size; index++) {
				try {
					CaseMgmtProperty property = null;
					if (list != null) {
						property = list.get(index);
					} else {
						String customPropName = customPropertyNames[index];
						property = properties.get(customPropName);
					}

					// A name with no matching property still gets an empty string, so the result
					// stays aligned with the input positions.
					if (property == null) {
						retPropValues[index] = "";
					} else {
						boolean isArray;

						isArray = property.getCardinality() != Cardinality.SINGLE;
						Object value = property.getValue();
						String propName = property.getSymbolicName();
						String valueStr = null;

						// Dependent object lists need the property description to be rendered.
						// Other values are formatted as single values or arrays, depending on
						// cardinality.
						if ((value instanceof DependentObjectList)) {
							PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) properties.getPropertyDescription(propName);

							valueStr = convertDependentObjectValueToOutputString(targetOsRef, objPropDesc, property);
						} else {
							valueStr = convertParamValueToOutputString(value, isArray);
						}
						retPropValues[index] = valueStr;
					}
				} catch (Exception e) {
					retPropValues[index] = "";
				}
			}

			return retPropValues;
		} catch (Exception e) {
			throw e;
		} finally {
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			if (old != null) {
				UserContext.set(old);
			}
		}
	}

	/**
	 * Returns the positions in the "objects" array whose properties contain every name/value pair,
	 * compared without case. For example, with names {"A","B"} and values {"x","y"}, an object
	 * holding A=X and B=y matches. It returns null, not an empty array, when no pairs are given,
	 * and throws when the two arrays differ in length.
	 */
	public Integer[] findDependentObjects(String boPropValue, String[] propertyNames, String[] propertyValues)
			throws Exception {
		if (propertyNames.length != propertyValues.length) {
			Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
			throw e;
		}

		if (propertyNames.length == 0) {
			return null;
		}

		JSONObject json = JSONObject.parse(boPropValue);
		JSONArray objects = (JSONArray) json.get("objects");
		List<Integer> indexes = new ArrayList<Integer>();

		for (int i = 0; i < objects.size(); i++) {
			JSONObject object = (JSONObject) objects.get(i);
			JSONArray properties = (JSONArray) object.get("properties");
			boolean foundAllPairs = true;

			for (int k = 0; k < propertyNames.length; k++) {
				boolean foundOnePair = false;

				for (int j = 0; j < properties.size(); j++) {
					JSONObject property = (JSONObject) properties.get(j);

					String propName = (String) property.get("name");
					String propValue = (String) property.get("value");

					// A property without a "value" yields null here, and equalsIgnoreCase(null) is
					// false, so such a property never matches.
					if ((propertyNames[k].equalsIgnoreCase(propName))
							&& (propertyValues[k].equalsIgnoreCase(propValue))) {
						foundOnePair = true;

						break;
					}

				}

				if (!foundOnePair) {
					foundAllPairs = false;

					break;
				}

			}

			if (foundAllPairs) {
				indexes.add(new Integer(i));
			}

		}

		Integer[] array = new Integer[indexes.size()];

		indexes.toArray(array);

		return array;
	}

	/**
	 * In the object at the given position, sets the first property whose name matches each given
	 * name, ignoring case. Names that are not present are skipped, not added.
	 */
	public String setDependentObjectProperties(String boPropValue, Integer index, String[] propertyNames,
			String[] propertyValues) throws Exception {
		if (propertyNames.length != propertyValues.length) {
			Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
			throw e;
		}

		// With no names, the input string is returned as it was, without being parsed or
		// re-serialized.
		if (propertyNames.length == 0) {
			return boPropValue;
		}

		JSONObject json = JSONObject.parse(boPropValue);
		JSONArray objects = (JSONArray) json.get("objects");
		JSONObject object = (JSONObject) objects.get(index);
		JSONArray properties = (JSONArray) object.get("properties");
		for (int k = 0; k < propertyNames.length; k++) {

			for (int j = 0; j < properties.size(); j++) {
				JSONObject property = (JSONObject) properties.get(j);

				String propName = (String) property.get("name");

				if (propertyNames[k].equalsIgnoreCase(propName)) {
					property.put("value", propertyValues[k]);

					break;
				}

			}

		}

		return json.toString();
	}

	/**
	 * Inserts a new object holding only a "properties" list at the given position, which shifts
	 * later objects up. With two objects, position 0 puts the new one first and the old ones move
	 * to 1 and 2. Position 2 appends.
	 */
	public String addDependentObject(String boPropValue, Integer index, String[] propertyNames, String[] propertyValues)
			throws Exception {
		if (propertyNames.length != propertyValues.length) {
			Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
			throw e;
		}

		if (propertyNames.length == 0) {
			return boPropValue;
		}

		JSONObject json = JSONObject.parse(boPropValue);
		JSONArray objects = (JSONArray) json.get("objects");
		JSONArray properties = new JSONArray();

		for (int k = 0; k < propertyNames.length; k++) {
			JSONObject property = new JSONObject();
			property.put("name", propertyNames[k]);
			property.put("value", propertyValues[k]);

			properties.add(property);
		}

		JSONObject object = new JSONObject();
		object.put("properties", properties);
		// intValue selects the positional add overload.
		objects.add(index.intValue(), object);

		return json.toString();
	}

	/**
	 * Removing an object shifts every later position down by one. Positions found before a removal
	 * therefore no longer point at the same objects after it.
	 */
	public String removeDependentObject(String boPropValue, Integer index) throws Exception {
		JSONObject json = JSONObject.parse(boPropValue);
		JSONArray objects = (JSONArray) json.get("objects");
		// intValue makes this a remove by position. An Integer argument would instead remove an
		// element equal to that Integer.
		objects.remove(index.intValue());

		return json.toString();
	}

	/**
	 * Builds a new container with the required class and exactly one object. Empty name arrays
	 * give one object with an empty properties list.
	 */
	public String createNewDependentObject(String requiredClassName, String[] propertyNames, String[] propertyValues)
			throws Exception {
		if (propertyNames.length != propertyValues.length) {
			Exception e = new Exception("The number of workflow parameter names does not match the number of values.");
			throw e;
		}
		JSONObject json = new JSONObject();
		JSONArray objects = new JSONArray();
		json.put("objects", objects);
		json.put("requiredClass", requiredClassName);

		JSONArray properties = new JSONArray();

		for (int k = 0; k < propertyNames.length; k++) {
			JSONObject property = new JSONObject();
			property.put("name", propertyNames[k]);
			property.put("value", propertyValues[k]);

			properties.add(property);
		}

		JSONObject object = new JSONObject();
		object.put("properties", properties);
		objects.add(object);

		return json.toString();
	}

	/**
	 * Collects entries from the case's folder, found through its PathName property, starting the
	 * walk at "/". The result is never an empty array; when nothing is collected it holds a single
	 * empty string.
	 */
	public String[] getCaseStructure(String caseId) throws Exception {
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {
			String ceURI = null;

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();

			ceURI = Configuration.GetCEURI(null, null);

			Connection connection = Factory.Connection.getConnection(ceURI);

			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);

			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			String pathName = (String) cs.getProperties().get("PathName").getValue();

			Folder caseFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);

			Vector v = new Vector();

			searchFolder(caseFolder, "/", v);

			String[] caseStucture = null;

			if (v.size() != 0) {
				caseStucture = new String[v.size()];
				for (int index = 0; index < v.size(); index++) {
					caseStucture[index] = ((String) v.elementAt(index));
				}
			} else {
				caseStucture = new String[1];
				caseStucture[0] = "";
			}

			return caseStucture;
		} catch (Exception e) {
			throw e;
		} finally {
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			if (old != null) {
				UserContext.set(old);
			}
		}
	}

	/**
	 * Only the task's own properties are returned: not system-owned, not inherited, and of
	 * boolean, date, double, string or long type.
	 */
	public String[] getTaskPropertyNames(String taskId) throws Exception {
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {
			String ceURI = null;

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();

			ceURI = Configuration.GetCEURI(null, null);

			Connection connection = Factory.Connection.getConnection(ceURI);

			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);

			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			Task task = Task.fetchInstance(targetOsRef, new Id(taskId));

			CaseMgmtProperties taskProps = task.getProperties();
			List<CaseMgmtProperty> lst = taskProps.asList();
			Iterator<CaseMgmtProperty> it = lst.iterator();
			ArrayList<String> taskPropNames = new ArrayList<String>();

			while (it.hasNext()) {
				CaseMgmtProperty f = it.next();
				if (!f.isSystemOwned()
						&& (!f.isInherited())
						&& ((f.getPropertyType() == TypeID.BOOLEAN) || (f.getPropertyType() == TypeID.DATE)
								|| (f.getPropertyType() == TypeID.DOUBLE) || (f.getPropertyType() == TypeID.STRING) || (f
								.getPropertyType() == TypeID.LONG))) {
					taskPropNames.add(f.getSymbolicName());
				}
			}

			String[] retPropNames = new String[taskPropNames.size()];

			taskPropNames.toArray(retPropNames);

			return retPropNames;
		} catch (Exception e) {
			throw e;
		} finally {
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			if (old != null) {
				UserContext.set(old);
			}
		}
	}

	/**
	 * A missing name yields an empty string. There is no per-property catch here, so one failing
	 * value fails the whole call. Dependent object values get no special handling.
	 */
	public String[] getTaskPropertyValues(String taskId, String[] taskPropertyNames) throws Exception {
		UserContext old = null;
		CaseMgmtContext oldCmc = null;
		try {
			String ceURI = null;

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			Subject sub = CMUserContext.getSubject();

			ceURI = Configuration.GetCEURI(null, null);

			Connection connection = Factory.Connection.getConnection(ceURI);

			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);

			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			Task task = Task.fetchInstance(targetOsRef, new Id(taskId));

			CaseMgmtProperties taskProps = task.getProperties();

			String[] retPropValues = new String[taskPropertyNames.length];

			for (int index = 0; index < taskPropertyNames.length; index++) {
				String taskPropName = taskPropertyNames[index];
				CaseMgmtProperty property = taskProps.find(taskPropName);

				if (property == null) {
					retPropValues[index] = "";
				} else {
					boolean isArray;

					isArray = property.getCardinality() != Cardinality.SINGLE;
					Object value = property.getValue();
					String valueStr = convertParamValueToOutputString(value, isArray);

					retPropValues[index] = valueStr;
				}
			}

			return retPropValues;
		} finally {
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			if (old != null)
				UserContext.set(old);
		}
	}

	public String relateCurrentCase(String caseId, String relateTargetId, String relateDescription,
			String relationshipCategory, boolean twoWayRelationship) throws Exception {
		// The current context is captured before the try, so the finally block restores it even if
		// an earlier step throws.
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

			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			// rr receives the relationship created by setRelated, and its id is returned once the
			// case has been saved.
			Case.RelationshipResult rr = new Case.RelationshipResult();

			cs.setRelated(new Id(relateTargetId), relateDescription, relationshipCategory,
					twoWayRelationship, rr);

			cs.save(RefreshMode.REFRESH, null, ModificationIntent.NOT_MODIFY);
			return rr.getId().toString();
		} catch (Exception e) {
			throw e;
		} finally {
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if (old != null)
				UserContext.set(old);
		}
	}

	public String[] searchTasks(String caseId, String[] taskTypes, String propertyFilter) throws Exception {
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

			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			List<String> taskTypeList;
			// Task type names are trimmed and blank ones dropped. If none remain, null is passed
			// instead of an empty list.
			if (taskTypes != null && taskTypes.length != 0) {
				taskTypeList = new ArrayList<String>();
				for (String taskTypeName : taskTypes) {
					taskTypeName = taskTypeName.trim();
					if (!taskTypeName.isEmpty()) {
						taskTypeList.add(taskTypeName);
					}
				}
				if (taskTypeList.isEmpty()) {
					taskTypeList = null;
				}
			} else {
				taskTypeList = null;
			}
			List<Task> taskList = cs.searchTasks(taskTypeList, null, propertyFilter, null, false, true);
			String[] taskIdArray;
			// The result is never null: no matching tasks gives an empty array.
			if (taskList != null && !taskList.isEmpty()) {
				taskIdArray = new String[taskList.size()];

				Iterator<Task> taskItr = taskList.iterator();
				// i advances together with the iterator, so the ids keep the order of the task
				// list.
				for (int i = 0; taskItr.hasNext(); ++i) {
					Task task = taskItr.next();
					taskIdArray[i] = task.getId().toString();
				}
			} else {
				taskIdArray = new String[0];
			}
			return taskIdArray;

		} finally {
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if (old != null)
				UserContext.set(old);
		}
	}

	public void setTaskPropertyValues(String taskId, String [] taskPropertyNames, String []	taskPropertyValues)
	throws Exception {
		// Names and values must pair up
		if (taskPropertyNames.length != taskPropertyValues.length) {	
			Exception e = new Exception("The number of workflow parameter names does not match the number of values."); 
			throw e;
		}
		
		// Don't do anything if there is nothing to do
		if (taskPropertyNames.length == 0 )
				return;
		
		// save current user context and reset later
		UserContext old = UserContext.get();
		// Stays null until a context is installed, so finally restores only what this method
		// replaced.
		CaseMgmtContext oldCmc = null;
		
		// Obtain user subject
		Subject sub = CMUserContext.getSubject();
		
		String ceURI = null;
		
		try {
			// Reset user context based on original user
			// Get the user object store connection to FileNet as existing user
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			// Later fetches run as the pushed subject, not as whatever identity the thread already
			// carried.
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
	            Exception e = new Exception("Cannot log in to " + ceURI); 
	            throw e;
	        }
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore)domain.fetchObject
				("ObjectStore", OSSymbolicName, null);

			// Grab the target object store and set up a case management context
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// Grab the task object
			
			Task task = Task.fetchInstance(targetOsRef, new Id(taskId)); 
			task.getProperties();
			
			// Update the task properties
			for (int i = 0; i < taskPropertyNames.length; i++) {
				String propName = taskPropertyNames[i];
				CaseMgmtProperty taskProp = task.getProperties().get(propName);
				
				String strValue = taskPropertyValues[i];
				boolean isArray = taskProp.getCardinality() != Cardinality.SINGLE;
				int dataType = taskProp.getPropertyType().getValue();
				
				// Convert the value to an object, based on the update property type, and set
					
				Object propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);  
				// A null conversion leaves the property's current value untouched.
				if ( propValue != null )
					// Set the updated property
					taskProp.setObjectValue(propValue);
			}
			
			// Save the updated properties
			
			task.save(RefreshMode.REFRESH);
		}
		finally {
			// Reset the case management context
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			
			// reset user context
			if (old != null) {
				UserContext.set(old);
			}
		}
	}
	
	public void setCasePropertyValues(String caseId, String [] casePropertyNames, String []	casePropertyValues)
	throws Exception {
		// Names and values must pair up
		if (casePropertyNames.length != casePropertyValues.length) {	
			Exception e = new Exception("The number of workflow parameter names does not match the number of values."); 
			throw e;
		}
		 
		// Don't do anything if there is nothing to do
		if (casePropertyNames.length == 0 )
				return;
		
		// save current user context and reset later
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {
			// Get the user object store connection to FileNet as existing user
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			// Obtain user subject
			Subject sub = CMUserContext.getSubject();
			
			String ceURI = null;
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			
			// Reset user context based on original user
			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
	            Exception e = new Exception("Cannot log in to " + ceURI); 
	            throw e;
	        }
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore)domain.fetchObject
				("ObjectStore", OSSymbolicName, null);

			// Grab the target object store and set up a case management context
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// Grab the case object
			
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
			CaseMgmtProperties properties = cs.getProperties();
			
			// Update the case properties
			for (int i = 0; i < casePropertyNames.length; i++) {
				String propName = casePropertyNames[i];
				CaseMgmtProperty caseProp = properties.get(propName);
				int dataType = caseProp.getPropertyType().getValue();
				
				String strValue = casePropertyValues[i];
				
				// Handle a dependent object property (type code 7)
				
				Object propValue = null;
				// Dependent object values go through their own converter with the property
				// description; every other type goes through the generic converter.
				if ( dataType == 7 ) {
					PropertyDescriptionObject objPropDesc = 
						(PropertyDescriptionObject) properties.getPropertyDescription(propName);
					
					propValue = convertDependentObjectValueFromInputString(targetOsRef, objPropDesc, strValue);
				}
				else {
					boolean isArray = caseProp.getCardinality() != Cardinality.SINGLE;
					// Convert the value to an object, based on the update property type, and set
					propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);  
				}
					
				// A null value is written only for a multi-valued property given an empty string,
				// which clears it. A null string, or any other null result, leaves the property
				// unchanged.
				if ( propValue != null )
					// Set the updated property
					caseProp.setObjectValue(propValue);
				else if ( strValue != null && strValue.isEmpty() && propValue == null
						&& caseProp.getCardinality() != Cardinality.SINGLE )
					caseProp.setObjectValue(propValue);
			}
			
			// Save the updated properties
			
			cs.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);
		}
		finally {
			// Reset the case management context
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			
			// reset user context
			if (old != null) {
				UserContext.set(old);
			}
		}
	}
	
	/**
	 * Defaults isFromEventHandler to true, so BPM process instances are terminated through the web
	 * service here.
	 */
	public void terminateTasksInCurrentCase(String caseId) throws Exception { 
		this.terminateTasksInCurrentCase(caseId, true);
	}
	
	/**
	 * Returns the BPM process instance ids collected from WORKING BPM tasks. When
	 * isFromEventHandler is false, those processes are not terminated here, only their case tasks
	 * are marked.
	 */
	public List<Long> terminateTasksInCurrentCase(String caseId, boolean isFromEventHandler) throws Exception { 
		// save current user context and reset later
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;

		Subject sub = CMUserContext.getSubject();
		
		String ceURI = null;
		
		ArrayList <Id>terminateBPMCaseTaskIdList = new ArrayList<Id> ();
		List <Long> terminateBPMTaskIdList = new ArrayList<Long>();;
		
		try {
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			
			// Reset user context based on original user
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
	            Exception e = new Exception("Cannot log in to " + ceURI); 
	            throw e;
	        }
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore)domain.fetchObject
			("ObjectStore", OSSymbolicName, null);

		
	
		
		// Grab the target object store and set up a case management context
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		oldCmc = CaseMgmtContext.set(cmc);
		
		ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
		
		// Grab the case object
		
		Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
				
		List<Task> taskList = cs.fetchTasks();
		Iterator iter = taskList.iterator(); 
		while(iter.hasNext()){
			Task task = (Task)iter.next();
			TaskState state = task.getState();
			
			Id taskId = task.getId();
			String processInstanceId = task.getProcessInstanceId();			
			String oneBPMWebServiceEndPoint = null;
			CmTask cmtask = Factory.CmTask.fetchInstance(targetOS, taskId, null);
			// A non-null endpoint marks a BPM task; all others are handled as workflow tasks
			// below.
			oneBPMWebServiceEndPoint = cmtask.getProperties().getStringValue("CmAcmProcessEndpointInfo");
			if ( oneBPMWebServiceEndPoint!= null){								
				// BPM tasks are collected and terminated together below
				if (cmtask.get_TaskState().equals(TaskState.WORKING)) {										
					terminateBPMCaseTaskIdList.add(taskId);
					// A process instance id that is not numeric throws NumberFormatException and
					// aborts the whole method.
					terminateBPMTaskIdList.add(Long.parseLong(processInstanceId));
				}
			}
			
			else if (state != TaskState.COMPLETE && task.getProcessInstanceId() != null
					 &&  task.getDisabledState() != TaskDisabledState.DISABLED_ABORTED
					 && oneBPMWebServiceEndPoint == null){
				// Only process instance ids exactly 32 characters long are stopped here; others
				// are skipped without notice.
				if (task.getProcessInstanceId().length() == 32) {
					try {
					if(task.isCustomTask() ) {						
						
						// Mark the task as disabled and failed, then remove its workflow
						cmtask.getProperties().putValue("CmAcmDisabledState", TASK_DISABLED_ABORTED);
						cmtask.set_LastFailureReason("Terminated task using case operations.");  
						// Tasks changed before a later failure stay saved; nothing is rolled back.
						cmtask.changeState(LifecycleChangeFlags.SET_EXCEPTION);   //Set exception
						cmtask.save(RefreshMode.REFRESH);
						// Every work object of the custom task's process is deleted. Any failure
						// ends the loop and the method.
						VWProcess custProcess = vwSession.fetchProcess(task.getRosterName(), processInstanceId);
						if (custProcess != null) {
							//Delete VWOs
							while (custProcess.hasNext()) {
								try {
									VWWorkObject vwob = custProcess.next();
									if ( vwob != null) {
										vwob.doDelete(true, false); //Delete work object
									}						
								} catch (Exception wobEx) {
									throw wobEx;
								}
							}
						}
					}
					else {//non-custom-task		
						// Non-custom tasks are only stopped through the case API; their work
						// objects are not deleted here.
						task.setStopped();					
						task.save(RefreshMode.REFRESH);
					}
					
					} catch (Exception ex) {
						throw ex;
					}
				}
				
			}
							
		}
		// The authentication check and BPM connection lookup run only when at least one BPM task
		// was collected.
		if ( terminateBPMTaskIdList.size() > 0 ) {
			try {
				BpmConnectInfo bpmConnectInfo = getBpmConnectionInfo(targetOS);
		
				try {
					// Make sure the thread runs as an authenticated user
					// Get the run-as subject of the current thread
					Subject threadSubject = WSSubject
							.getRunAsSubject();
					
					boolean isUnAuthenticatedPrinicipal = false;
					// Fails if there is no run-as subject, or if any principal name contains
					// "UNAUTHENTICATED".
					if (threadSubject != null) {
					
						Set<Principal> principals = threadSubject
								.getPrincipals();
						for (Principal p1 : principals) {
							if (p1.getName()
									.contains("UNAUTHENTICATED")) {
								isUnAuthenticatedPrinicipal = true;
							}
						}
					}
					if (threadSubject == null
							|| isUnAuthenticatedPrinicipal) {
						throw new Exception("User context authentication subject is missing.");
					}				
					
				} catch (Exception e) {
					throw e;
				}
				
				if (isFromEventHandler) {
					WsClientServiceInterface ejbService = null;				
					//Reference to service for web service invocation
					ejbService = getEjbService("TerminateProcessInstanceIds");
					WsClientServiceInterface.WsResult result = null; 
					
					// obtain the OAUTH token from bpmConnectInfo.bpmUserId as username and bpmConnectInfo.bpmPasswd as password
					String oAuthToken  = getOAuthToken(bpmConnectInfo.bpmUserId, bpmConnectInfo.bpmPasswd, "Case Task Teriminate BPM process:"); 
					// The token replaces the password sent to BPM. Without a token the password is
					// sent as null, not the original.
					if ( oAuthToken != null) {					
						bpmConnectInfo.bpmPasswd = oAuthToken;		
					} else {
						bpmConnectInfo.bpmPasswd = null;
					}
		
					result = ejbService.invokeTerminateProcessInstances(bpmConnectInfo.bpmWSEndPoint,
						terminateBPMTaskIdList, bpmConnectInfo.bpmUserId, bpmConnectInfo.bpmPasswd);
		
					// Any status other than 200 throws before any BPM case task is changed.
					if (result.status != 200 ) {
						throw new RuntimeException("Failed to terminate bpm process instance ids. Error message from BPM: " + result.errorMsg);
					} else if (result.status == 200) {
						//Proceed to Terminate Tasks
						for (int i=0; i < terminateBPMCaseTaskIdList.size(); i++) {
							Id taskId = terminateBPMCaseTaskIdList.get(i);
							CmTask task = Factory.CmTask.fetchInstance(targetOS, taskId, null);
							// Refresh first so the state check sees the current value; COMPLETE
							// and FAILED tasks are left as they are.
							task.refresh();
							if (!task.get_TaskState().equals(TaskState.COMPLETE) && !task.get_TaskState().equals(TaskState.FAILED) )
							{
								task.getProperties().putValue("CmAcmDisabledState", TASK_DISABLED_ABORTED);
								task.set_LastFailureReason("Terminated BPM tasks from current case.");  
								task.changeState(LifecycleChangeFlags.SET_EXCEPTION);   //Set exception
								task.save(RefreshMode.REFRESH);
							}
						}
					}
				}
				
				else {
					// Without the event handler flag, no web service call is made. The tasks are
					// only marked failed and disabled, and the ids are returned.
					for (int i=0; i < terminateBPMCaseTaskIdList.size(); i++) {
						Id taskId = terminateBPMCaseTaskIdList.get(i);
						CmTask task = Factory.CmTask.fetchInstance(targetOS, taskId, null);
						task.refresh();
						if (!task.get_TaskState().equals(TaskState.COMPLETE) && !task.get_TaskState().equals(TaskState.FAILED) )
						{
							task.getProperties().putValue("CmAcmDisabledState", TASK_DISABLED_ABORTED);
							task.set_LastFailureReason("Terminated BPM tasks from current case.");  
							task.changeState(LifecycleChangeFlags.SET_EXCEPTION);   //Set exception
							task.save(RefreshMode.REFRESH);
						}
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}				
				
		} catch( Exception e ) {
			throw e;
		} finally {
			// Reset the case management context
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			
			// reset user context
			if (old != null) {
				UserContext.set(old);
			}
		}
		
		return terminateBPMTaskIdList;
	}
	
	public void unfileAttachmentFromCurrentCase(String caseId, String subfolderPath, String documentTitle) throws Exception
	{
		// save current user context and reset later
		UserContext old = UserContext.get();
		// save case management context and reset later
		CaseMgmtContext oldCmc = null;

		Subject sub = CMUserContext.getSubject();
		
		String ceURI = null;

		try {
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			
			// Reset user context based on original user
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
	            Exception e = new Exception("Cannot log in to " + ceURI); 
	            // This is the only method that logs the login failure before throwing.
	            LOGGER.sysLog(e, e.getLocalizedMessage(), new Object [] {});
	            throw e;
	        }
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore)domain.fetchObject
				("ObjectStore", OSSymbolicName, null);

			// Grab the target object store and set up a case management context
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// Grab the case object
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
				
			// Build the case folder pathname
			String pathName = (String) cs.getProperties().get("PathName").getValue();
			
			// A null, empty or "/" subfolder means the case folder itself. A leading slash is not
			// doubled. Example: PathName "/Cases/C1" with "Docs" or "/Docs" gives
			// "/Cases/C1/Docs".
			if(subfolderPath != null && subfolderPath.length() != 0 && !subfolderPath.equals("/"))
			{
				if(subfolderPath.startsWith("/"))
				{
					pathName += subfolderPath;
				}
				else
				{
					pathName += "/" + subfolderPath;
				}
			}

			// Fetch open case folder path
			Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
	
			// Build full document path (path/title)
			String documentPath = folder.get_PathName() + "/" + documentTitle;
			// The title must match the document's containment name in that folder for the path
			// fetch to find it.
			Document doc = Factory.Document.fetchInstance(targetOsRef.getFetchlessCEObject(),documentPath,null);
			
						
			// must unfile from folder
			// get set of folders containing doc
			ReferentialContainmentRelationshipSet fldrs = doc.get_Containers();
			// loop thru get appropriate Id match 
			boolean found = false;
			Iterator iterator = fldrs.iterator();
			while (iterator.hasNext())
			{
				ReferentialContainmentRelationship o = (ReferentialContainmentRelationship) iterator.next();
        		String oFolder = ((Folder)o.get_Tail()).get_Id().toString();
        		// Folder ids are compared as strings ignoring case; only a direct containment in
        		// this exact folder counts.
        		if(folder.get_Id().toString().equalsIgnoreCase(oFolder))
        		{
        			found = true;
        			break;
        		}
			}
			// If the document is not filed in the folder, nothing happens and no error is raised.
			if(found)
			{
				// Unfile from folder
				ReferentialContainmentRelationship rcr = folder.unfile(doc);
				// Saving the relationship returned by unfile is what removes the filing; without
				// the save the document stays filed.
				rcr.save(RefreshMode.NO_REFRESH);
			}
		} catch( Exception e ) {
			throw e;
		}
		finally {
			// Reset the case management context
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			
			// reset user context
			if (old != null) {
				UserContext.set(old);
			}
		}
	}	

	public VWAttachment unfileDocAttachmentFromCurrentCase( String caseId, String subfolderPath, VWAttachment sourceDocument ) throws Exception {

		// Captured before the try so the finally block can restore it. A null earlier context is
		// left as is rather than restored.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		// Checked before any context is switched, so an invalid attachment fails without touching
		// thread state.
		if( !isValidAttachment(sourceDocument) ) {
			throw new VWException( "filenet.contentops.ceoperations.unfilePropNoAttachment",
				"Invalid argument specified - the sourceDocument attachment must be a valid value" );
		}

		try {
			
			VWSession vwSession = VWLoginModule.getSession();
	        String OSSymbolicName= vwSession.getObjectStoreSymbolicName();

	        ceURI = Configuration.GetCEURI(null, null);

	        Connection connection = Factory.Connection.getConnection(ceURI);
	        UserContext uc = new UserContext();
	        uc.pushSubject(sub);

	        // Must be set before the first fetch so every later call runs as the captured subject.
	        UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				LOGGER.sysLog(e, e.getLocalizedMessage());
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			String OSDisplayName = targetOS.get_DisplayName();

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			// oldCmc stays null until this point, so the finally block restores the case context
			// only when this line was reached.
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			String pathName = (String) cs.getProperties().get("PathName").getValue();
			// Null or empty subfolderPath targets the case folder itself. A case path "/C1" with
			// "Docs" or "/Docs" both give "/C1/Docs".
			if( subfolderPath != null && subfolderPath.length() != 0 ) {
				if( subfolderPath.startsWith("/") ) 
					pathName += subfolderPath;
				else
					pathName += "/" + subfolderPath;
			}

			Folder folder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(),pathName,null);
			Id subFolderId = folder.get_Id();

			LOGGER.trace("Attachment Name: " + sourceDocument.getAttachmentName());
			LOGGER.trace("Attachment ID: " + sourceDocument.getId());
			LOGGER.trace("Attachment Description: " + sourceDocument.getAttachmentDescription());
			LOGGER.trace("Attachment Version: " + sourceDocument.getVersion());
			LOGGER.trace("Attachment Library Name: " + sourceDocument.getLibraryName());
			LOGGER.trace("Attachment Library Type (int): " + sourceDocument.getLibraryType());
			LOGGER.trace("Attachment Library Type (Str): " + VWLibraryType.getLocalizedString(sourceDocument.getLibraryType()));
			LOGGER.trace("Attachment Type (int): " + sourceDocument.getType());
			LOGGER.trace("Attachment Type (Str): " + VWAttachmentType.getLocalizedString(sourceDocument.getType()));
			
			boolean isExternalDoc = true;
			// Only attachments of library type 3 are checked against the target domain and store.
			// Every other type is treated as external.
			if( sourceDocument.getLibraryType() == 3 ) {
				// Determine whether it is a TOS document or not
				String attOS = sourceDocument.getLibraryName();

				String attDomain = sourceDocument.getAttachmentDescription();
				String tosDomain = domain.get_Id().toString();
				LOGGER.trace("CMTOS Domain ID: "+ tosDomain);
				
				// An empty description is taken to mean the target domain, so only the store name
				// decides the match.
				if (attDomain==null || attDomain.equals("")) {
					LOGGER.trace( "Attachment description empty, using TOS domain.");
					attDomain = tosDomain;
				}
				
				// The library name may hold either the display name or the symbolic name of the
				// target store.
				if( tosDomain.equals(attDomain) && (OSDisplayName.equals(attOS) || OSSymbolicName.equals(attOS))){
					LOGGER.trace( "Attachment is from TOS");
					isExternalDoc = false;
				}
				else 
				{
					LOGGER.trace( "Attachment is external");
					isExternalDoc = true;
				}
			}
			
			// Decides whether the returned attachment is filled in. If nothing was unfiled, the
			// caller gets an empty attachment.
			boolean found = false;
			if( isExternalDoc ) {
				LOGGER.trace( "Unfiling external document");
				ExternalDocumentReference extDoc = 
						ExternalDocumentReference.getFetchlessFromAttachment(targetOsRef, 
								sourceDocument,new Id(caseId));
				// For external references, the result of setUnfiled decides found, and the
				// reference is saved either way.
				found = extDoc.setUnfiled(subFolderId);
				extDoc.save( RefreshMode.NO_REFRESH);
			}
			else {
				LOGGER.trace( "Unfiling normal document");
				IndependentObject attachment = getAttachment( sourceDocument, domain);

				if( !(attachment instanceof Containable ) ) {
					throw new VWException( "filenet.contentops.ceoperations.notContainableObject", "The specified attachment does not implement the ContainableObject interface" );
				}

				Containable co = (Containable)attachment;
				ReferentialContainmentRelationshipSet fldrs = co.get_Containers();
				Iterator iterator = fldrs.iterator();
				// Stops at the first container that is the target folder, so the document is
				// unfiled from that folder only and stays in any others.
				while( iterator.hasNext() && ! found )
				{
					ReferentialContainmentRelationship o = (ReferentialContainmentRelationship) iterator.next();
					// Each container tail is cast to Folder. A tail of another type makes this
					// throw ClassCastException.
					String oFolder = ((Folder) o.get_Tail()).get_Id().toString();
					// Ids are compared as strings, ignoring case.
					if( subFolderId.toString().equalsIgnoreCase(oFolder) ) {
						found = true;

						ReferentialContainmentRelationship rcr = folder.unfile((IndependentlyPersistableObject) co);
						rcr.save(RefreshMode.NO_REFRESH);
					}
				}
			}
			
			// On success this points at the folder the document was removed from, identified by
			// its path and id.
			VWAttachment att = new VWAttachment();
			if( found )
			{
				att.setLibraryName(OSSymbolicName);
				att.setLibraryType(3);
				att.setType(2);

				att.setAttachmentName(pathName);
				att.setId(subFolderId.toString());
			}

			return att;
		}
		catch( Exception e ) {
			throw e;
		}
		finally {
			if( oldCmc != null )
				CaseMgmtContext.set(oldCmc);

			if( old != null )
				UserContext.set(old);
		}
	}


	/**
	 * Marks the given relationship on the case as unrelated, with the description, and saves the
	 * case under the session's store.
	 */
	public void unrelateCurrentCase( String caseId, String relationshipId, String unrelateDescription ) throws Exception {

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		try {
			
			VWSession vwSession = VWLoginModule.getSession();
	        String OSSymbolicName= vwSession.getObjectStoreSymbolicName();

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

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			Id rId = new Id( relationshipId );
			cs.setUnrelated(rId, unrelateDescription);

			// Saved with NOT_MODIFY intent, so the save is not treated as a modification of the
			// case.
			cs.save(RefreshMode.REFRESH, null, ModificationIntent.NOT_MODIFY);
		}
		catch( Exception e ) {
			throw e;
		}
		finally {
			if( oldCmc != null )
				CaseMgmtContext.set(oldCmc);

			if( old != null )
				UserContext.set(old);
		}
	}
	
	/**
	 * Builds a zip holding a PDF summary of the case plus every document in the case folder. It
	 * files the zip as a new major-version document in that folder.
	 */
	public void createDefaultCasePackage(String caseId, String casePackageName, String locale) throws Exception {

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		try {
			LOGGER.trace( "Case ID and casePackageName: " + caseId + "  , " + casePackageName );

			VWSession vwSession = VWLoginModule.getSession();
	        String OSSymbolicName= vwSession.getObjectStoreSymbolicName();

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

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			 // get case folder in which the package is filed
			Folder caseFolder = Factory.Folder.fetchInstance(targetOS, new Id(caseId),CasePackageUtil.pf);
			String caseFolderPath = caseFolder.get_PathName();
			// An empty or null locale falls back to en_US, both for the JSON options and for the
			// PDF.
			if(locale == null || locale.equals(""))
				locale = "en_US"; // set default locale to english
			//  fetch the instance of Case as we need case name in order to create/use in the package
			Case caseInstance = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			String caseName = caseInstance.getCaseTitle();
			//  instantiate the CasePackageUtil class - set override flag to false here... we don't need to set any default packaging options
			CasePackageUtil pkgconstants = new CasePackageUtil(false);
			pkgconstants.setLocale(locale);
			//  call createJsonForCasePackage method - passing null for the Map of overriding packaging options
			JSONObject inputObject = pkgconstants.createJsonForCasePackage(caseId, caseName, targetOsRef, caseInstance, locale, null);
			LOGGER.trace( "createDefaultCasePackage inputObject :" + inputObject );
			 // call createPackage method to create the PDF and update it in the tree format.
            byte[] pdfContent = pkgconstants.createPackage(targetOS, caseInstance, caseId, locale, inputObject,caseFolderPath); //call createPackage method to create the PDF and update it in the tree format
             // prepare packageName to be used for the document name
            Date packageCreationTime = new Date();
			// Gives 17 digits: year(4), month, day, hour, minute, second (2 each) and milliseconds
			// (3), in the JVM's default time zone.
			DateFormat p8DateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String timeStampOfCreation = p8DateTimeFormat.format(packageCreationTime);
			
			// prepare a package name if none is passed in.
			String packageName = casePackageName;
			// A given name gets the timestamp suffix. Otherwise the case title is used here, while
			// createCasePackage uses the case id.
			if(packageName != null && !packageName.equalsIgnoreCase("")){
				packageName += "_"+timeStampOfCreation;
			} else {
				packageName = caseName + "_"+timeStampOfCreation;
			}
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			// initialize the zip archive output stream
			ZipArchiveOutputStream zos = new ZipArchiveOutputStream(byteStream);
			// Entry names are written as UTF-8 so non-ASCII document names survive in the archive.
			zos.setEncoding("UTF-8");  
			zos.setFallbackToUTF8(true);
			Packager pkgr = new Packager(targetOS, caseId, null, false);  
			String pdfFileName = packageName + ".pdf";
			//add the pdf file to the zip stream
			pkgr.addPDFDocumentToZip(pdfFileName, pdfContent, zos);
			// get all contents of the folder in one shot...
			List<String> folderIdsForAddingToZip = new ArrayList<String>();
			List<String> docIdsForAddingToZip = new ArrayList<String>();
			folderIdsForAddingToZip.add(caseId);
			pkgr.packageCaseAttachmentsToZip(folderIdsForAddingToZip, docIdsForAddingToZip, zos);
			// finish writes the zip central directory. Reading the bytes before it would give an
			// archive that cannot be opened.
			zos.finish();
			zos.flush();
			byte[] zipContents = byteStream.toByteArray();
			byteStream.close();
			//Creating a document with content element and setting the title and content type
			ContentTransfer ct = Factory.ContentTransfer.createInstance();
	
			ct.setCaptureSource(new ByteArrayInputStream(zipContents));
			ct.set_RetrievalName(packageName + ".zip");
			ct.set_ContentType("application/zip");
			ContentElementList cel = Factory.ContentElement.createList();
			cel.add(ct);
			Document doc = Factory.Document.createInstance(targetOS, "Document");
			doc.getProperties().putValue("DocumentTitle",packageName + ".zip");
			doc.set_MimeType("application/zip");
			doc.set_ContentElements(cel);

			// checkin only queues the check-in. save commits it, and the document must exist
			// before it can be filed below.
			doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
			doc.save(RefreshMode.REFRESH);
			// file the package document in the case folder
			ReferentialContainmentRelationship rcr = caseFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, packageName + ".zip",
					DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
			rcr.save(RefreshMode.NO_REFRESH);
		} catch (Exception ex) {
				throw ex;
		} finally {
			if(oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if(old != null)
				UserContext.set(old);
		}
	}
	
	/**
	 * Like createDefaultCasePackage, but the options overriding the defaults come as two parallel
	 * arrays matched by index. Case documents are added only when includeAllCaseDocuments is true.
	 */
	public void createCasePackage(String caseId, String casePackageName, String locale, String[] packagingOptionNames, String[] packagingOptionValues ) throws Exception {

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		try {
			VWSession vwSession = VWLoginModule.getSession();
	        String OSSymbolicName= vwSession.getObjectStoreSymbolicName();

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

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// fetch the instance of Case as we need case name in order to create/use in the package
			Case caseInstance = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			String caseName = caseInstance.getCaseTitle();			
			
			// simple checks - packagingOptionNames and packagingOptionValues should be valid arrays
			if(packagingOptionNames ==null || packagingOptionValues == null){
				Exception e = new Exception("null value for packagingOptionNames or packagingOptionValues");
				throw e;
			}
			// Names and values pair by position, so both arrays must have the same length. Empty
			// arrays pass and give no overrides.
			if(packagingOptionNames.length != packagingOptionValues.length){
				Exception e = new Exception("Case Packaging Option Names array is not equal to Option Values");
				throw e;
			}
			if(locale == null || locale.equals(""))
				locale = "en_US"; // set default locale to english
			// read the right map (hash) for later use with package construction method
			HashMap<String,String> props = new HashMap<String,String>();
			// A repeated option name keeps only its last value.
			for(int i=0; i<packagingOptionValues.length; i++){
				props.put(packagingOptionNames[i], packagingOptionValues[i]);
			}			
			
			// fetch the folder of the current case for case packaging
			Folder caseFolder = Factory.Folder.fetchInstance(targetOS, new Id(caseId), CasePackageUtil.pf);
			// instantiate the CasePackageUtil with property overriding flag as false
			CasePackageUtil pkgconstants = new CasePackageUtil(false);
			pkgconstants.setLocale(locale);
			String caseFolderPath = caseFolder.get_PathName();
			// create input json data for package formation - overrides the default packaging options with the Hash (Map) provided
			JSONObject inputObject = pkgconstants.createJsonForCasePackage(caseId, caseName, targetOsRef, caseInstance, locale, props);			
			LOGGER.trace("createCasePackage json: " + inputObject);			
			 // call createPackage method to create the PDF and update it in the tree format.
            byte[] pdfContent = pkgconstants.createPackage(targetOS, caseInstance, caseId, locale, inputObject,caseFolderPath); //call createPackage method to create the PDF and update it in the tree format
             // prepare packageName to be used for the document name
            Date packageCreationTime = new Date();
			DateFormat p8DateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String timeStampOfCreation = p8DateTimeFormat.format(packageCreationTime);
			
			// prepare a package name if none is passed in.
			String packageName = casePackageName;
			if(packageName != null && !packageName.equalsIgnoreCase("")){
				packageName += "_"+timeStampOfCreation;
			} else {
				packageName = caseId + "_"+timeStampOfCreation;
			}
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			// initialize the zip archive output stream
			ZipArchiveOutputStream zos = new ZipArchiveOutputStream(byteStream);
			zos.setEncoding("UTF-8");  
			zos.setFallbackToUTF8(true);
			Packager pkgr = new Packager(targetOS, caseId, null, false);  
			String pdfFileName = packageName + ".pdf";
			//add the pdf file to the zip stream
			pkgr.addPDFDocumentToZip(pdfFileName, pdfContent, zos);
			// The following condition is to check whether the packagingOption contains includeAllCaseDocuments=True.
			// If it's false then the case package contains only the PDF summary of the case.
			if (	Boolean.parseBoolean(props.get("includeAllCaseDocuments"))) {
				// get all contents of the folder in one shot...
				List<String> folderIdsForAddingToZip = new ArrayList<String>();
				List<String> docIdsForAddingToZip = new ArrayList<String>();
				folderIdsForAddingToZip.add(caseId);
				pkgr.packageCaseAttachmentsToZip(folderIdsForAddingToZip, docIdsForAddingToZip, zos);
			}
			zos.finish();
			zos.flush();
			byte[] zipContents = byteStream.toByteArray();
			byteStream.close();
			//Creating a document with content element and setting the title and content type
			ContentTransfer ct = Factory.ContentTransfer.createInstance();
	
			ct.setCaptureSource(new ByteArrayInputStream(zipContents));
			ct.set_RetrievalName(packageName + ".zip");
			ct.set_ContentType("application/zip");
			ContentElementList cel = Factory.ContentElement.createList();
			cel.add(ct);
			Document doc = Factory.Document.createInstance(targetOS, "Document");
			doc.getProperties().putValue("DocumentTitle",packageName + ".zip");
			doc.set_MimeType("application/zip");
			doc.set_ContentElements(cel);

			doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
			doc.save(RefreshMode.REFRESH);
			// file the package document in the case folder
			ReferentialContainmentRelationship rcr = caseFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, packageName + ".zip",
					DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
			rcr.save(RefreshMode.NO_REFRESH);
			
		} catch (Exception e) {
			throw e;
		} finally {
			if(oldCmc != null)
				CaseMgmtContext.set(oldCmc);

			if(old != null)
				UserContext.set(old);
		}
	}

	/**
	 * Creates a quick task on the case with the given id and returns the new task's id as a
	 * string. The deadline date is always read, so it must be non-null. Assignees with a blank
	 * distinguished name are skipped, and any other assignee that does not resolve to a user
	 * aborts the call.
	 */
	public String createQuickTaskInCurrentCaseWithParticipants(String caseId,
			String quickTaskName,
			java.lang.String quickTaskDescription,
			java.util.Date deadlineDate,
            VWParticipant assigner,
            VWParticipant[] assignees,
            VWAttachment[] attachments) throws Exception {
		// Captured before anything is set on the thread so the finally block can put it back.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		
		try{
			// The object store comes from the workflow session, so the task is created in that
			// session's target store.
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			// The subject is set on the thread before the first fetch so that all Content Engine
			// calls below run as that subject.
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			// Kept so attachment library names can be matched, since these may give the store's
			// display name or its symbolic name.
			String OSDisplayName = targetOS.get_DisplayName();

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);
			
			// Construct a QuickTask instance.
			Map <String, Object> additionalProps = new HashMap<String, Object>();
			
			additionalProps.put("IcnDescription", quickTaskDescription);

            // The Long sentinel is unboxed, so this is a numeric comparison of millisecond values.
            if (deadlineDate.getTime() != NO_DATE ) {
                additionalProps.put("IcnDeadlineDate", deadlineDate);
            }
			
			additionalProps.put("IcnRequiredState", 1);
			
			ObjectStoreReference targetOSRef = new ObjectStoreReference(targetOS);
			QuickTask quickTask = QuickTask.createInstance(quickTaskName, new Id(caseId), targetOSRef, additionalProps);

            // Create the quick task assignment objects for each specified assignee and add it to the assignmentList array.
            List<QuickTaskAssignment> assignmentList = new ArrayList<QuickTaskAssignment>();

            User assignerUser = null;
            // Fetching only ShortName is enough to show that a distinguished name resolves to a
            // user; a failure there is reported as an invalid assignee.
            final String[] shortNameProp = new String[] {"ShortName"};
            
            // The assigner is optional here. With a null assigner or a blank distinguished name,
            // IcnAssigner is set to null on every assignment.
            if (assigner != null) {
                String assignerDN = assigner.getDistinguishedName();
                if(assignerDN != null && !assignerDN.equals("")){
                    assignerUser = Factory.User.getInstance(connection, assignerDN);
                }
            }
            
            for (VWParticipant assignee : assignees) {
                String assigneeDN = assignee.getDistinguishedName();
                
                // Blank entries are skipped silently rather than rejected.
                if (assigneeDN == null || assigneeDN.equals("")) {
                    continue;
                }
                
                // Created pending against the quick task and stored through quickTask.save below.
                QuickTaskAssignment assign = QuickTaskAssignment.createPendingInstance(targetOSRef, quickTask);
                Properties assignProps = assign.getBaseObjectReference().getProperties();
                User assigneeUser = null;
                
                // An unresolvable assignee throws here, before the method's save call, so the task
                // is abandoned.
                try{
                    assigneeUser = Factory.User.getInstance(connection, assigneeDN);
                    assigneeUser.fetchProperties(shortNameProp);
                }
                catch(Exception e){
                    // assignee is not valid user
                    LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

                    String error = "The specified assignee " + assigneeDN + " is not a valid user. The specified assignee either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assignee is a valid user.";
                    
                    throw new Exception(error);
                }
                
                String assignmentLabel;
                // Falls back to the full name when ShortName cannot be read.
                try{
                    assignmentLabel = assigneeUser.get_ShortName();
                }
                catch(Exception e){
                    assignmentLabel = assigneeUser.get_Name();
                }
                
                assignProps.putObjectValue("IcnAssigner", assignerUser);
                assignProps.putObjectValue("IcnAssignee", assigneeUser);
                assignProps.putValue("IcnLabel", assignmentLabel);
                assignProps.putValue("IcnAssignmentState", 1);
                
                assignmentList.add(assign);
            }

            // add assignments to quick task
            if (assignmentList != null && !assignmentList.isEmpty()) {
                // Skipped when every assignee was blank, leaving the task without assignments.
                quickTask.setAssignments(assignmentList);
            }

            // add attachments to quick task
            if (!(attachments == null || attachments.length == 0 ||
                  (attachments.length == 1 && attachments[0].getId() == null))) {

                // list of quick task attachment collections that will be added to quick task at the end
                List<QuickTaskAttachmentCollection> attachCollList = new ArrayList<QuickTaskAttachmentCollection>();

                // Reached unless the array is null, empty, or holds a single attachment with a
                // null id. In a longer array, entries with a null id are skipped one by one. All
                // accepted attachments go into this one collection.
                QuickTaskAttachmentCollection attachColl = QuickTaskAttachmentCollection.createPendingInstance(targetOSRef, quickTask);

                attachColl.setLabel("defaultAttachmentCollectionName");

                // list of version series attachments currently being constructed.
                // those will be added to the attachment collection object later
                List<AttachmentBase> vsAttachmentList = new ArrayList<AttachmentBase>();

                for (VWAttachment att : attachments) {
                    if (att.getId() == null)
                        continue;

                    // only CE attachments are accepted
                    if (att.getLibraryType() != 3) {
                        String libtype = String.valueOf(att.getLibraryType());
                        throw new VWException("filenet.contentops.ceoperations.InvalidLibraryType", "Cannot convert object from non-CE repository, type {0}." , libtype);
                    }

                    // Each attachment must be a Content Engine document filed in the target store.
                    // The first one that fails a check aborts the whole call.
                    String attOS = att.getLibraryName();
                    if (! (OSDisplayName.equals(attOS) || OSSymbolicName.equals(attOS))) {
                        throw new Exception("The specified attachment is not filed in the current IBM Business Automation Workflow Target Object Store.");
                    }
                    
                    if(att.getType() != 3){
                        //The specified attachment does not implement the Document interface.
                        throw new VWException("filenet.contentops.ceoperations.notDocumentObject", "The specified attachment does not implement the Document interface");
                    }
                    
                    //validate the specified document object
                    if (! isValidAttachment(att)) {
                        throw new VWException("filenet.contentops.ceoperations.invalidAttachment","Invalid argument specified - the attachment must be a valid value");
                    }

                    VersionSeriesAttachment vsAttachObj = VersionSeriesAttachment.createPendingInstance(targetOSRef, attachColl);

                    // The attachment id is used as a version series id, so the task refers to the
                    // document's version series rather than to a single version.
                    Id attId = new Id(att.getId());

                    //fetch the version series object and set it in the version series attachment.
                    VersionSeries vs = Factory.VersionSeries.fetchInstance(targetOS, attId, null);

                    vsAttachObj.setVersionSeries(vs);

                    vsAttachmentList.add(vsAttachObj);
                }

                // An empty list means every entry had a null id; the pending collection is then
                // dropped and the task has no attachment collections.
                if (vsAttachmentList != null && !vsAttachmentList.isEmpty()) {
                    attachColl.setAttachments(vsAttachmentList);
                    attachCollList.add(attachColl);
                    quickTask.setAttachmentCollections(attachCollList);
                }
            }

            // This is the method's only save call.
            quickTask.save(RefreshMode.REFRESH);

            Id taskIdObj = quickTask.getId();
            String taskId = taskIdObj.toString();
            return taskId;
		}
		catch(Exception e){
			// Rethrown unchanged; the finally block still restores the thread contexts.
			throw e;
		}
		finally{
			// oldCmc is null when the push was not reached or the thread had no previous context;
			// either way there is nothing to put back.
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

	/* 
       Adds the given owners that are not yet owners of the case.
    */
	public void addCaseOwners(String caseId,
			                  VWParticipant assigner,
			                  VWParticipant[] owners) throws Exception {
		// The assigner is mandatory: a null assigner, or one that does not resolve to a user,
		// aborts the call. Any owner that does not resolve also aborts it, before the membership
		// is saved. Owners are matched by user id in the case membership.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		List<CaseMember> newOwners = new ArrayList<CaseMember>();
		
		try{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);

			User assignerUser = null;
			// Starts empty so the error message below can still be built when assigner is null.
			String assignerDN = "";
			String[] assignerUserProp = new String[] { "ShortName" };
			try{
				assignerDN = assigner.getDistinguishedName();
				assignerUser = Factory.User.getInstance(connection, assignerDN);
				assignerUser.fetchProperties(assignerUserProp);
			}
			catch(Exception e){
				// assigner is either null or not valid user
				LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

				String error = "The specified assigner is either null or assigner " + assignerDN + " is not a valid user. If the specified assigner is not null, it might be either a group or a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assigner is a valid user.";
				
				throw new Exception(error);
			}

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
		
			CaseMembership membership = cs.fetchMembership();
		    for (VWParticipant owner : owners) {
		    	String ownerDN = owner.getDistinguishedName();				
				if (ownerDN == null || ownerDN.equals("")) {
					continue;
				}
				User ownerUser = null;
				String userId = null;
				// Id is fetched because membership lookups use the user id, not the distinguished
				// name.
				String[] ownerUserProp = new String[] { "ShortName", "Id"};
				try{
					ownerUser = Factory.User.getInstance(connection, ownerDN);
					ownerUser.fetchProperties(ownerUserProp);
					userId = ownerUser.get_Id();
				}
				catch(Exception e){
					// owner is not valid user
					LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

					String error = "The specified owner " + ownerDN + " is not a valid user. The specified owner either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified owner is a valid user.";
					throw new Exception(error);
				}

				// An owner whose id cannot be read is skipped rather than rejected.
				if (userId == null || userId.isEmpty() ){
					continue;
				}
				// Existing owners are left as they are, so repeating a call with the same owners
				// adds nothing.
				CaseOwner tempOwner = membership.getOwnerByAssigneeId(userId);
				if (tempOwner == null) {
					CaseOwner newOwner = CaseOwner.createPendingInstance(targetOsRef);
					newOwner.setAssignee(ownerUser);
					newOwner.setAssigner(assignerUser);
					String username;
					try{
						username = ownerUser.get_ShortName();
					}
					catch(Exception e){
						username = ownerUser.get_Name();
					}
					newOwner.setLabel(username);
					newOwners.add(newOwner);
				}
			}

			// New owners are added and saved together, only after every entry has been checked.
			membership.addMembers(newOwners);
		    membership.save();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

	/**
	 * Removes the given users from the case owners. No assigner is needed. Users who are not
	 * owners are ignored and blank distinguished names are skipped. An entry that does not resolve
	 * to a user aborts the call before the membership is saved.
	 */
	public void removeCaseOwners(String caseId,
			                     VWParticipant[] owners) throws Exception {
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		List<CaseMember> toRemove = new ArrayList<CaseMember>();

		try{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
		
			CaseMembership membership = cs.fetchMembership();
		    for (VWParticipant owner : owners) {
		    	String ownerDN = owner.getDistinguishedName();				
				if (ownerDN == null || ownerDN.equals("")) {
					continue;
				}
				User ownerUser = null;
				String userId = null;
				String[] ownerUserProp = new String[] { "ShortName", "Id"};
				try{
					ownerUser = Factory.User.getInstance(connection, ownerDN);
					ownerUser.fetchProperties(ownerUserProp);
					userId = ownerUser.get_Id();
				}
				catch(Exception e){
					// owner is not valid user
					LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

					String error = "The specified owner " + ownerDN + " is not a valid user. The specified owner either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified owner is a valid user.";
					throw new Exception(error);
				}

				if (userId == null || userId.isEmpty() ){
					continue;
				}
				CaseOwner tempOwner = membership.getOwnerByAssigneeId(userId);
				if (tempOwner != null) {
					toRemove.add(tempOwner);
				}
			}

			// Removals are applied in one save, after every entry has been checked.
			membership.removeMembers(toRemove);
		    membership.save();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

	/* 
       Adds the given members that are not yet members of the role.
    */
	public void addCaseRoleMembers(String caseId,           
							   	String roleName,                       
							   	VWParticipant assigner,  
							   	VWParticipant[] members) throws Exception {

		// Works like addCaseOwners, but membership is checked within the named role only. A user
		// who is already an owner or holds another role is still added to this role.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		List<CaseMember> newMembers = new ArrayList<CaseMember>();
		
		try{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);

			User assignerUser = null;
			String assignerDN = "";
			String[] assignerUserProp = new String[] { "ShortName" };
			try{
				assignerDN = assigner.getDistinguishedName();
				assignerUser = Factory.User.getInstance(connection, assignerDN);
				assignerUser.fetchProperties(assignerUserProp);
			}
			catch(Exception e){
				// assigner is either null or not valid user
				LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

				String error = "The specified assigner is either null or assigner " + assignerDN + " is not a valid user. If the specified assigner is not null, it might be either a group or a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assigner is a valid user.";
				
				throw new Exception(error);
			}

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
		
			CaseMembership membership = cs.fetchMembership();
		    for (VWParticipant member : members) {
		    	String memberDN = member.getDistinguishedName();				
				if (memberDN == null || memberDN.equals("")) {
					continue;
				}
				User memberUser = null;
				String userId = null;
				String[] memberUserProp = new String[] { "ShortName", "Id"};
				try{
					memberUser = Factory.User.getInstance(connection, memberDN);
					memberUser.fetchProperties(memberUserProp);
					userId = memberUser.get_Id();
				}
				catch(Exception e){
					// member is not valid user
					LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

					String error = "The specified member " + memberDN + " is not a valid user. The specified member either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified member is a valid user.";
					throw new Exception(error);
				}

				if (userId == null || userId.isEmpty() ){
					continue;
				}
				// The lookup is scoped to roleName, so membership in other roles does not count.
				CaseRoleMember tempMember = membership.getRoleMemberByAssigneeId(roleName,userId);
				if (tempMember == null) {
					CaseRoleMember newMember = CaseRoleMember.createPendingInstance(targetOsRef);
					newMember.setAssignee(memberUser);
					newMember.setAssigner(assignerUser);
					String username;
					try{
						username = memberUser.get_ShortName();
					}
					catch(Exception e){
						username = memberUser.get_Name();
					}
					// Each new member is bound to the role given to this call.
					newMember.setRoleName(roleName);
					newMember.setLabel(username);
					newMembers.add(newMember);
				}
			}

			membership.addMembers(newMembers);
		    membership.save();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

	/**
	 * Removes the given users from the named role only. Users not in that role are ignored, and
	 * ownership and other roles are left unchanged. A blank distinguished name is skipped, and an
	 * unresolvable entry aborts the call before the save.
	 */
	public void removeCaseRoleMembers(String caseId,           
							   	String roleName,                       
							   	VWParticipant[] members) throws Exception {

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		List<CaseMember> toRemove = new ArrayList<CaseMember>();
		
		try{
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			ceURI = Configuration.GetCEURI(null,null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if ( entireNetwork == null ){
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}

			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			//cache a VWSession object
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			//cache IConnection instances
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			//push CaseMgmtContext to thread context
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
		
			CaseMembership membership = cs.fetchMembership();
		    for (VWParticipant member : members) {
		    	String memberDN = member.getDistinguishedName();				
				if (memberDN == null || memberDN.equals("")) {
					continue;
				}
				User memberUser = null;
				String userId = null;
				String[] memeberUserProp = new String[] { "ShortName", "Id"};
				try{
					memberUser = Factory.User.getInstance(connection, memberDN);
					memberUser.fetchProperties(memeberUserProp);
					userId = memberUser.get_Id();
				}
				catch(Exception e){
					// member is not valid user
					LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);

					String error = "The specified member " + memberDN + " is not a valid user. The specified member either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified member is a valid user.";
					throw new Exception(error);
				}

				if (userId == null || userId.isEmpty() ){
					continue;
				}

				// Only members found under this role are queued for removal.
				CaseRoleMember tempMember = membership.getRoleMemberByAssigneeId(roleName,userId);
				if (tempMember != null) {
					toRemove.add(tempMember);
				}
			}

			membership.removeMembers(toRemove);
		    membership.save();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if ( oldCmc != null ){
				CaseMgmtContext.set(oldCmc);
			}
			if ( old != null ){
				UserContext.set(old);
			}
		}
	}

    /**
     * Case Operations: Replace Owners
     * @param caseId
     * @param assigner
     * @param owners
     * @throws Exception
     */
    public void replaceCaseOwners(String caseId, VWParticipant assigner, VWParticipant[] owners) throws Exception {
        // This is captured before anything is changed so the finally block can put it back. If no
        // context was set beforehand, the one set below stays on the thread after return.
        UserContext old = UserContext.get();
        // This stays null until CaseMgmtContext.set returns below. If the method fails before that
        // point, or set returns null, the finally block leaves CaseMgmtContext as it is.
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        List<CaseMember> toAdd = new ArrayList<CaseMember>();
        List<CaseMember> toRemove = new ArrayList<CaseMember>();
        try {
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            // Every call builds its own connection from the configured Content Engine URI. Nothing
            // is cached across calls.
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            // This must come before the first fetch, because every Content Engine call below runs
            // as this Subject.
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            // A null network is reported as a login failure against the configured URI, before any
            // case data is touched.
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Get the assigner and validate
            User assignerUser = null;
            // This starts as "" so the error text still has a value when getDistinguishedName
            // throws, for example on a null assigner.
            String assignerDN = "";
            // Only ShortName is fetched, because the assigner is used only as the assigner
            // reference on new members.
            String[] assignerUserProp = {"ShortName"};
            try {
                assignerDN = assigner.getDistinguishedName();
                assignerUser = Factory.User.getInstance(connection, assignerDN);
                assignerUser.fetchProperties(assignerUserProp);
            } catch(Exception e) {
                LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);
                String error = "The specified assigner is either null or assigner " + assignerDN + " is not a valid user. If the specified assigner is not null, it might be either a group or a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assigner is a valid user.";
                throw new Exception(error);
            }

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            // The case is looked up by its Id on that object store. An unknown or malformed caseId
            // fails here, before membership is read.
            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
            CaseMembership membership = cs.fetchMembership();

            // Add tracked owners for removal
            for (CaseOwner caseOwner: membership.getOwners()){
                // Owners are tracked as CaseMember so one list can hold both the removals and the
                // pending additions.
                toRemove.add(caseOwner);
            }

            for (VWParticipant owner : owners) {
                // Fetch the owner object and validate
                String ownerDN = owner.getDistinguishedName();
                // Blank or null DNs are skipped silently. By contrast, a DN that cannot be
                // resolved aborts the whole operation.
                if(ownerDN==null || ownerDN.equals("")){
                    continue;
                }
                User ownerUser = null;
                String userId = null;
                // Id is needed to match the user against existing owners through
                // getOwnerByAssigneeId.
                String[] ownerUserProp = {"ShortName", "Id"};
                try {
                    // A group or unknown DN throws here, and the message below reports it as an
                    // invalid owner.
                    ownerUser = Factory.User.getInstance(connection, ownerDN);
                    ownerUser.fetchProperties(ownerUserProp);
                    userId = ownerUser.get_Id();
                } catch(Exception e) {
                    LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);
                    String error = "The specified owner " + ownerDN + " is not a valid user. The specified owner either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified owner is a valid user.";
                    throw new Exception(error);
                }
                // ensure we have UserID
                userId = ownerUser.get_Id();
                // A user who resolves without an Id cannot be matched or assigned, so it is
                // skipped rather than treated as an error.
                if(userId==null || userId.isEmpty()){
                    continue;
                }
                // validated ownerUser is good now  
                CaseOwner tempOwner = membership.getOwnerByAssigneeId(userId);
                if (tempOwner != null){
                    // if this owner exists, then remove it from the list of owners to remove
                    toRemove.remove(tempOwner);
                } else {
                    // create a new list of owners to add to membership
                    CaseOwner ownerObject = CaseOwner.createPendingInstance(targetOsRef);
                    ownerObject.setAssignee(ownerUser);
                    ownerObject.setAssigner(assignerUser);
                    String username;
                    // If get_ShortName throws, the label falls back to the full name. For example,
                    // a user whose short name cannot be read is labelled with get_Name().
                    try {
                        username = ownerUser.get_ShortName();
                    }
                    catch(Exception e){
                        username = ownerUser.get_Name();
                    }
                    ownerObject.setLabel(username);
                    toAdd.add(ownerObject);
                }
            }

            // Nothing is written until save() below, so any exception thrown while checking
            // participants leaves the membership unchanged. Removals and additions are staged
            // together and persisted by that single save.
            membership.removeMembers(toRemove);
            membership.addMembers(toAdd);
            membership.save();

        } catch(Exception e){
            throw e;
        }
        finally {
            // Both contexts are restored on every exit path. The case context is restored before
            // the user context, in the reverse order of how they were set.
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

    /**
     * Case Operations: Replace Role Members
     * @param caseId
     * @param roleName
     * @param assigner
     * @param members
     * The members of the specified role are replaced
     * @throws Exception
     */
    public void replaceCaseRoleMembers(String caseId, String roleName, VWParticipant assigner, VWParticipant[] members) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        List<CaseMember> toAdd = new ArrayList<CaseMember>();
        List<CaseMember> toRemove = new ArrayList<CaseMember>();
        try {
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }

            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Get the assigner and validate
            User assignerUser = null;
            String assignerDN = "";
            String[] assignerUserProp = {"ShortName"};
            try {
                // If assigner is null, the exception is caught below and reported with assignerDN
                // still "".
                assignerDN = assigner.getDistinguishedName();
                assignerUser = Factory.User.getInstance(connection, assignerDN);
                assignerUser.fetchProperties(assignerUserProp);
            } catch(Exception e) {
                LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);
                String error = "The specified assigner is either null or assigner " + assignerDN + " is not a valid user. If the specified assigner is not null, it might be either a group or a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified assigner is a valid user.";
                throw new Exception(error);
            }

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null); 
            CaseMembership membership = cs.fetchMembership();

            // Add tracked role members for removal
            for (CaseMember caseMember: membership.getRoleMembers(roleName)){
                toRemove.add(caseMember);
            }

            // members must not be null. An empty array removes every member of roleName.
            for (VWParticipant member : members) {
                // Fetch the role member object and validate
                String memberDN = member.getDistinguishedName();
                if(memberDN==null || memberDN.equals("")){
                    continue;
                }
                User memberUser = null;
                String userId = null;
                // Id is needed to match against existing role members.
                String[] memberUserProp = {"ShortName", "Id"};
                try {
                    memberUser = Factory.User.getInstance(connection, memberDN);
                    memberUser.fetchProperties(memberUserProp);
                    // Here the Id read inside the try block is the one checked below. A missing Id
                    // skips the member, just as a blank DN does.
                    userId = memberUser.get_Id();
                } catch(Exception e) {
                    LOGGER.sysLog(e, e.getLocalizedMessage(), new Object[0]);
                    // The original error survives only in the sysLog entry above.
                    String error = "The specified member " + memberDN + " is not a valid user. The specified member either is a group or is a user who is not in the LDAP server that Content Platform Engine uses. Verify that the specified member is a valid user.";
                    throw new Exception(error);
                }
                // ensure we have UserID
                if(userId==null || userId.isEmpty()){
                    continue;
                }
                // validated memberUser is good now  
                CaseRoleMember tempMember = membership.getRoleMemberByAssigneeId(roleName, userId);
                if (tempMember != null){
                    // if this role member exists, then remove it from the list of members to remove
                    toRemove.remove(tempMember);
                } else {
                    // create a new list of role members to add to membership
                    CaseRoleMember memberObj = CaseRoleMember.createPendingInstance(targetOsRef);
                    memberObj.setAssignee(memberUser);
                    memberObj.setAssigner(assignerUser);
                    String username;
                    try {
                        // If get_ShortName throws, the label falls back to get_Name().
                        username = memberUser.get_ShortName();
                    }
                    catch(Exception e){
                        username = memberUser.get_Name();
                    }
                    memberObj.setLabel(username);
                    // Without the role name the pending member would not be tied to roleName, so
                    // later lookups with getRoleMemberByAssigneeId(roleName, ...) would not find
                    // it.
                    memberObj.setRoleName(roleName);
                    toAdd.add(memberObj);
                }
            }

            // Nothing is persisted until save(), so an invalid member found in the loop leaves the
            // role as it was.
            membership.removeMembers(toRemove);
            membership.addMembers(toAdd);
            membership.save();

        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
    }

    /**
     * Case Operations: Complete Current Stage
     * @param caseId
     * @return the stage status after the operation
     * @throws Exception
     */
    public String completeCurrentCaseStage(String caseId) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        // This is returned as "" when the status property is null.
        String stageName = "";
        Case cs = null;
        try {
            // Get the current connection and Object Store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            // The extra true argument to fetchInstance is passed only when the flag is set.
            // Otherwise the four-argument fetch is used.
            if (isCallFromBPM) {
                cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null, true);
            } else {
                cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
            }
            // If this throws a listed error, the catch block still reads and returns the current
            // status.
            cs.completeCurrentStage();

            // Retrieve current stage name from stage status property value
            Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
	    caseFolder.refresh(new String[] { "CmAcmStageStatus" });
	    String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
	    if (stageStat != null) {
	      stageName = stageStat;
	    }     
        } catch(CaseMgmtException cme) {
            // Errors caused by a stage not in the appropriate state are ignored; all others are rethrown.
            if (cme.getUniqueID().contains("A0872E") || cme.getUniqueID().contains("A0874E") || cme.getUniqueID().contains("A0871E") || cme.getUniqueID().contains("A0877E")) {
                LOGGER.trace("Stage Case Operation: completeCurrentCaseStage", new Object[0]);
                LOGGER.trace(cme.getMessage(), new Object[0]);
                LOGGER.trace("Stage Case Operation attempted but ignored because the current stage is not in the appropriate state. Error " + cme.getUniqueID() + " is being ignored.", new Object[0]);
                // Retrieve current stage name from CE
                Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
		caseFolder.refresh(new String[] { "CmAcmStageStatus" });
		String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
		if (stageStat != null) {
		  stageName = stageStat;
		} 
            } else {
                throw cme;
            }
        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
        // The returned string is the CmAcmStageStatus value, not a stage name, or "" if that value
        // was null.
        return stageName;
    }

    /**
     * Case Operations: Restart Previous Stage
     * @param caseId
     * @return the stage status after the operation
     * @throws Exception
     */
    public String restartPreviousCaseStage(String caseId) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        String stageName = "";
        Case cs = null;
        try {
            // Get the current connection and Object Store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            if (isCallFromBPM) {
                cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null, true);
            } else {
                cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
            }
            // The status is re-read after this call, so the returned value reflects the restart.
            cs.restartPreviousStage();

            // Retrieve current stage name from stage status property value
            Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
	    caseFolder.refresh(new String[] { "CmAcmStageStatus" });
	    String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
	    if (stageStat != null) {
	      stageName = stageStat;
	    }  
        } catch(CaseMgmtException cme) {
            // Errors caused by a stage not in the appropriate state are ignored; all others are rethrown.
            if (cme.getUniqueID().contains("A0870E") || cme.getUniqueID().contains("A0872E") || cme.getUniqueID().contains("A0874E") || cme.getUniqueID().contains("A0871E") || cme.getUniqueID().contains("A0877E")) {
                LOGGER.trace("Stage Case Operation: restartPreviousCaseStage", new Object[0]);
                LOGGER.trace(cme.getMessage(), new Object[0]);
                LOGGER.trace("Stage Case Operation attempted but ignored because the current stage is not in the appropriate state. Error " + cme.getUniqueID() + " is being ignored.", new Object[0]);
                // Retrieve current stage name from CE
                Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
		caseFolder.refresh(new String[] { "CmAcmStageStatus" });
		String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
		if (stageStat != null) {
		  stageName = stageStat;
		} 
            } else {
                throw cme;
            }
        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
        return stageName;
    }

    /**
     * Case Operations: Place Current Stage on Hold 
     * @param caseId
     * @return the stage status after the operation
     * @throws Exception
     */
    public String placeCurrentCaseStageOnHold(String caseId) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        String stageName = "";
        Case cs = null;
        try {
            // Get the current connection and Object Store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            // This always uses the four-argument fetch whatever isCallFromBPM holds.
            cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
            // The status is read back afterwards, so the caller sees the on-hold status or the
            // status left by an ignored error.
            cs.placeCurrentStageOnHold();

            // Retrieve current stage name from stage status property value
            Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
	    caseFolder.refresh(new String[] { "CmAcmStageStatus" });
	    String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
	    if (stageStat != null) {
	      stageName = stageStat;
	    }  
        } catch(CaseMgmtException cme) {
            // Errors caused by a stage not in the appropriate state are ignored; all others are rethrown.
            if (cme.getUniqueID().contains("A0872E") || cme.getUniqueID().contains("A0871E") || cme.getUniqueID().contains("A0874E") || cme.getUniqueID().contains("A0877E")) {
                LOGGER.trace("Stage Case Operation: placeCurrentCaseStageOnHold", new Object[0]);
                LOGGER.trace(cme.getMessage(), new Object[0]);
                LOGGER.trace("Stage Case Operation attempted but ignored because the current stage is not in the appropriate state. Error " + cme.getUniqueID() + " is being ignored.", new Object[0]);
                // Retrieve current stage name from CE
                Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
		caseFolder.refresh(new String[] { "CmAcmStageStatus" });
		String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
		if (stageStat != null) {
		  stageName = stageStat;
		}
            } else {
                throw cme;
            }
        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
        return stageName;
    }

    /**
     * Case Operations: Release Current On-hold Stage
     * @param caseId
     * @return the stage status after the operation
     * @throws Exception
     */
    public String releaseCurrentOnHoldCaseStage(String caseId) throws Exception {
        UserContext old = UserContext.get();
        CaseMgmtContext oldCmc = null;
        Subject sub = CMUserContext.getSubject();
        String ceURI = null;
        String stageName = "";
        Case cs = null;
        try {
            // Get the current connection and Object Store
            VWSession vwSession = VWLoginModule.getSession();
            String OSSymbolicName = vwSession.getObjectStoreSymbolicName();
            ceURI = Configuration.GetCEURI(null, null);
            Connection connection = Factory.Connection.getConnection(ceURI);
            UserContext uc = new UserContext();
            uc.pushSubject(sub);
            UserContext.set(uc);
            // Fetch the local domain of the repository
            EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
            if(entireNetwork == null){
                Exception e = new Exception("Cannot log in to " + ceURI);
                throw e;
            }
            Domain domain = entireNetwork.get_LocalDomain();
            // Retrieve the target OS
            ObjectStore targetOS = (ObjectStore)domain.fetchObject("ObjectStore", OSSymbolicName, null);

            // Create a session cache of each CaseMgmtContext
            SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
            CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
            // Use CaseMgmtContext to allow API operations on the target OS
            oldCmc = CaseMgmtContext.set(cmc);

            // Fetch the case object
            ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
            // This always uses the four-argument fetch whatever isCallFromBPM holds.
            cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
            // The status is read back afterwards, so the caller sees the status after the release.
            cs.releaseCurrentOnHoldStage();

            // Retrieve current stage name from stage status property value
            Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
	    caseFolder.refresh(new String[] { "CmAcmStageStatus" });
	    String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
	    if (stageStat != null) {
	      stageName = stageStat;
	    }    
        } catch(CaseMgmtException cme) {
            // Errors caused by a stage not in the appropriate state are ignored; all others are rethrown.
            if (cme.getUniqueID().contains("A0871E") || cme.getUniqueID().contains("A0873E") || cme.getUniqueID().contains("A0874E") || cme.getUniqueID().contains("A0877E")) {
                LOGGER.trace("Stage Case Operation: releaseCurrentOnHoldCaseStage", new Object[0]);
                LOGGER.trace(cme.getMessage(), new Object[0]);
                LOGGER.trace("Stage Case Operation attempted but ignored because the current stage is not in the appropriate state. Error " + cme.getUniqueID() + " is being ignored.", new Object[0]);
                // Retrieve current stage name from CE
                Folder caseFolder = cs.getFolderReference().getFetchlessCEObject();
		caseFolder.refresh(new String[] { "CmAcmStageStatus" });
		String stageStat = caseFolder.getProperties().getStringValue("CmAcmStageStatus");
		if (stageStat != null) {
		  stageName = stageStat;
		} 
            } else {
                throw cme;
            }
        } catch(Exception e){
            throw e;
        }
        finally {
            if (oldCmc != null) {
                CaseMgmtContext.set(oldCmc);
            }
            if (old != null) {
                UserContext.set(old);
            }
        }
        return stageName;
    }

	public String disableSpecifiedCaseStage( String caseId, String stageName) throws Exception{
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		String nextStageName = "", OSSymbolicName;		
		Case cs = null;
		try {
			VWSession vwSession = VWLoginModule.getSession();
			OSSymbolicName = vwSession.getObjectStoreSymbolicName();
			
			//Get the Content Engine (CE) URI from the configuration settings
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);

			//Create a user context (UC) for the CE connection, and then set the subject that you "stole"
			// from the current login session onto the new UC. It is important to stash the old UC if
			// it is not null so we can restore it in the finally block.
			UserContext uc = new UserContext();
			// The subject must be on the thread's UserContext before any CE fetch, so the fetches
			// below run as the logged-in user.
			uc.pushSubject(sub);
			UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (null == entireNetwork) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();

			// The object store is the one named by the current workflow session, not a parameter.
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			
			//Set a new ICM thread-local context; the old one is restored in the finally block
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache,new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			
			nextStageName = cs.disableSpecifiedStage(stageName);
		} catch (CaseMgmtException cme) {
			// Errors for a stage that is not in the appropriate state are logged and ignored
			if (cme.getUniqueID().contains("A0874E")||
					cme.getUniqueID().contains("A0876E")||
					cme.getUniqueID().contains("A0875E")||
					cme.getUniqueID().contains("A0877E")){

				LOGGER.trace( "Stage Case Operation: disableSpecifiedCaseStage", new Object[0]);
				LOGGER.trace( cme.getMessage(), new Object[0]);
				LOGGER.trace( "Stage Case Operation attempted but ignored because the specified stage is not in the appropriate state. Error "
						+ cme.getUniqueID() + " is being ignored.", new Object[0]);
				return "";
			}else{
				throw cme;
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (null != oldCmc) {
				CaseMgmtContext.set(oldCmc);
			}
			if (null != old) {
				UserContext.set(old);
			}
		}
		return nextStageName;
	}


	public String getCurrentCaseStage( String caseId) throws Exception{
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		String OSSymbolicName;
		String stageSymbolicName = "";		
		Case cs = null;
		try {
			VWSession vwSession = VWLoginModule.getSession();
			OSSymbolicName = vwSession.getObjectStoreSymbolicName();		

			//Get the Content Engine (CE) URI from the configuration settings
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);

			//Create a user context (UC) for the CE connection, and then set the subject that you "stole"
			// from the current login session onto the new UC. It is important to stash the old UC if
			// it is not null so we can restore it in the finally block.
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (null == entireNetwork) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			//Set a new ICM thread-local context; the old one is restored in the finally block
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache,new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			// Returns the stage symbolic name. Failures propagate to the caller unchanged.
			stageSymbolicName = cs.fetchCurrentStageInfo();
			
			LOGGER.trace("Current case stage symbolic name returned from getCurrentCaseStage(): "+stageSymbolicName,new Object[0]);
		}  catch (CaseMgmtException cme) {
			throw cme;
		} catch (Exception e) {
			throw e;
		} finally {
			if (null != oldCmc) {
				CaseMgmtContext.set(oldCmc);
			}
			if (null != old) {
				UserContext.set(old);
			}
		}

		return stageSymbolicName;
	}

	private static BpmConnectInfo getBpmConnectionInfo(ObjectStore objectStore){
		BpmConnectInfo connInfo = new BpmConnectInfo();

		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);
		ClassDefinition classDef  = Factory.ClassDefinition.fetchInstance(objectStore, "CmAcmTaskWorkflowLaunchSubscription", pf);
		PropertyDefinitionList propDefList = classDef.get_PropertyDefinitions();
		PropertyDefinitionObject pd = null;
		for (int i=0; i < propDefList.size(); i++) {
			PropertyDefinition temp = (PropertyDefinition)propDefList.get(i);
			if (temp.get_SymbolicName().equals("CmAcmIntegrationData")) {
				pd = (PropertyDefinitionObject)temp;
				break;
			}
		}
		if (null == pd)
			throw new RuntimeException("Failed to retrieve task subscription class definition: CmAcmTaskWorkflowLaunchSubscription");


		// Credentials and host settings live in the default object of the CmAcmIntegrationData
		// property on the task subscription class, not on an instance.
		CustomObject integrationData = (CustomObject) pd.get_PropertyDefaultObject();
		if (null == integrationData)
			throw new RuntimeException("Failed to retrieve integration data instance class constant");

		String OneBPMUserName = integrationData.getProperties().getStringValue("CmAcmUserName1");
		String OneBPMUserPassword = integrationData.getProperties().getStringValue("CmAcmUserPassword1");
		String OneBPMUserPasswordDate = integrationData.getProperties().getStringValue("CmAcmUserPasswordDateTime1");

		byte[] OneBPMX = integrationData.getProperties().getBinaryValue("CmAcmX1");
		boolean useSecuredProtocol = integrationData.getProperties().getBooleanValue("CmAcmUseSecuredProtocol");
		String hostName = integrationData.getProperties().getStringValue("CmAcmHostName");
		String hostPort = integrationData.getProperties().getStringValue("CmAcmHostPort");
		String customBPMContextPath = integrationData.getProperties().getStringValue("CmAcmBPMContextRoot");
		String oneBPMWebServiceEndPoint = generateOneBPMEndPoint(hostName, hostPort, customBPMContextPath, useSecuredProtocol);

		try
		{
			// Both user name and password use the stored password date string as key seed. Any
			// failure, including a bad key, surfaces as an EngineRuntimeException.
			OneBPMUserName = ICMOperations.decrypt("ICMOneBPMIntegrationEventHandler", OneBPMUserPasswordDate, OneBPMX, OneBPMUserName);
			OneBPMUserPassword = ICMOperations.decrypt("ICMOneBPMIntegrationEventHandler", OneBPMUserPasswordDate, OneBPMX, OneBPMUserPassword);
		}
		catch(Throwable t)
		{
			throw new EngineRuntimeException(t, ExceptionCode.E_UNEXPECTED_EXCEPTION, null);
		}

		connInfo.bpmWSEndPoint = oneBPMWebServiceEndPoint;
		connInfo.bpmUserId = OneBPMUserName;
		connInfo.bpmPasswd = OneBPMUserPassword;

		return connInfo;
	}

	// Decrypts a hex-encoded AES value; the key is the SHA-256 digest of keySeed XORed with obscKey
	private static String decrypt(String scope, String keySeed,
			byte[] obscKey, String hexData) throws Exception{
		try{
			byte[] aesKey = new byte[16];

			int length = keySeed.length();
			byte[] seedBytes = new byte[length];
			int i=0;
			for (i = 0; i < length; i++) {
				seedBytes[i] = (byte)(keySeed.charAt(i)&0xFF);
			}

			int seedLength = seedBytes.length;
			MessageDigest md = MessageDigest.getInstance("SHA-256");  
			md.update(seedBytes, 0, seedLength);  
			byte[] digest = md.digest();   

			for (i = 0; i < 16; i++)
				aesKey[i] = (byte)((digest[i]^obscKey[i])&0xFF);


			int hexLength = hexData.length();
			int cipherLength = (hexLength/2);
			byte[] cipherBytes = new byte[cipherLength];
			int index = 0;
			// Reads two hex digits per byte, so hexData must have even length. Only digits and
			// uppercase A-F are mapped. For example, "3F" gives hi 3 and lo 15, which is byte 0x3F
			// (63).
			for (i = 0; i < hexLength; i+=2) {
				int ch = hexData.charAt(i);
				int hi = ch&0xFF;
				hi =(hi<='9'?  (hi-'0') : (hi+10-'A'));
				hi = (byte)(hi&0xFF);
				ch = hexData.charAt(i+1);
				int lo = ch&0xFF;
				lo =(lo<='9'?  (lo-'0') : (lo+10-'A'));
				lo = (byte)(lo&0xFF);
				cipherBytes[index++] = (byte)(((hi<<4)|lo)&0xFF);
			}

			// Uses the provider's default mode and padding for plain "AES", so the stored value
			// must have been produced the same way.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			byte[] plainBytes = cipher.doFinal(cipherBytes);
			int plainLength = plainBytes.length;
			StringBuffer sb = new StringBuffer();
			// The first 4 plaintext bytes are skipped. The rest are read as two-byte chars, high
			// byte first, so bytes 0x00 0x41 give 'A'. An odd count after the skip throws.
			for (i = 4; i < plainLength; i+=2) {
				int t1 = plainBytes[i];
				int t2 = plainBytes[i+1];
				sb.append((char)(((t1&0xFF)<<8)|(t2&0xFF)));
			}
			return new String(sb);

		}
		catch (Exception e) {
			throw e;
		} 
	}

	private static String generateOneBPMEndPoint(String hostName, String hostPort, String customBPMContextPath, boolean useSecuredProtocol)
	{
		String endPoint = null;	

		String protocolStr = null;
		if(!useSecuredProtocol) {
			protocolStr = "http://";
		}else{
			protocolStr = "https://";
		}

		if(customBPMContextPath != null){
			endPoint = protocolStr + hostName + ":"  + hostPort + customBPMContextPath + "/" + "bpmjaxws2/BPMWSAPISoapService?wsdl";

		}else{
			endPoint = protocolStr + hostName + ":" + hostPort  + "/" + "bpmjaxws2/BPMWSAPISoapService?wsdl";
		}


		return endPoint;
	}

	// Obtain Oauth token to be used in Connection factory calls
	private static String getOAuthToken (String userName, String password, String loggingPrefix) {
		AuthToken authToken;
		String authHeader = null;
		try{
			// A non-blank token on the current subject takes precedence. A RuntimeException here
			// is only logged, and the UMS flow is tried next.
			if (isAuthTokenClassExists()) {
				String oAuthToken = J2EEUtil.getInstance().getOAuthTokenFromSubject();
				if(oAuthToken != null && oAuthToken.trim().length() > 0){
					authHeader = "Bearer " + oAuthToken;
					return authHeader;
				}
			}
		}catch (RuntimeException re) {
			LOGGER.trace(loggingPrefix + ">>>> issues in getting OAuth Token: "
					+ re.getLocalizedMessage(), new Object[0]); 
		}

		// get the OIDC prop file
		String oauthToken = null;
		try{
			String path = System.getProperty("server.config.dir") +"/configDropins/overrides/oidc.xml";
			// get the UMS Auth URL
			String umsUrl = getUMSAuthUrl(path);

			if(umsUrl == null)
				return null;
			String bearerToken = getBearerToken(umsUrl, userName, password);

			oauthToken = "Bearer " + bearerToken;
			LOGGER.trace(loggingPrefix + ">>> Found authHeader From UMSAuthURL in eventhandler.", new Object[0]);
			return oauthToken;
		}catch (Throwable t)
		{
			LOGGER.trace(loggingPrefix + ">>> got error:" + t.getMessage(), new Object[0]);
		}
		return null;
	}

	private static String getUMSAuthUrl(String path){
		String url = null;
		String clientID = null;
		String authURL = null;
		try{
			File inputFile = new File(path);
			// A missing oidc.xml yields null, which makes getOAuthToken return null.
			if(inputFile.exists()){
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				org.w3c.dom.Document doc = dBuilder.parse(inputFile);
				doc.getDocumentElement().normalize();

				XPathFactory xPathfactory = XPathFactory.newInstance();
				XPath xpath = xPathfactory.newXPath();
				String expression = "/server/openidConnectClient";
				NodeList nodeList = (NodeList) xpath.compile(expression).evaluate(doc, XPathConstants.NODESET);
				// If several openidConnectClient elements exist, the last one's attributes win. A
				// missing attribute yields an empty string.
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node nNode = nodeList.item(i);

					if (nNode.getNodeType() == Node.ELEMENT_NODE) {

						Element eElement = (Element) nNode;
						clientID = eElement.getAttribute("clientId");
						authURL = eElement.getAttribute("authorizationEndpointUrl");
					}
				}
				String cpeURI = System.getProperty("cegatewayserviceuri");
				String redirectURI = cpeURI.substring(0, cpeURI.indexOf("/WSCPEService")) + "/oidcclient/redirect/InternalUmsCPE";
				url = authURL+ "?response_type=token&client_id=" + clientID + "&scope=openid&state=none" + "&redirect_uri=" + redirectURI;  
			}
		}catch (ParserConfigurationException e){
			e.printStackTrace();
		}catch (SAXException e){
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	private static String getBearerToken(String umsURL, String userName, String password) throws Exception
	{
		String bearerToken = null;

		URL url = new URL(umsURL);
		// The cast only works for an https URL. An http UMS URL fails here with a
		// ClassCastException.
		HttpsURLConnection httpsConn = (HttpsURLConnection)url.openConnection();
		httpsConn.setRequestMethod("GET");
		httpsConn.setUseCaches(false);
		// Redirects must not be followed, because the token is read from the Location header of
		// the 302 response itself.
		httpsConn.setInstanceFollowRedirects(false);
		/**
		 * Set the locale
		 */
		String loc = Locale.getDefault().toString(); 
		String langTag = loc.replace("_", "-");
		httpsConn.setRequestProperty("Accept-Language", langTag);
		/**
		 * Add the authpheader
		 */
		String authStr = userName + ":" + password;
		String encodedAuthStr = Base64.encode(authStr.getBytes("UTF-8"));
		String authHeader = "Basic " + encodedAuthStr;
		httpsConn.setRequestProperty("Authorization", authHeader);
		/**
		 * Connect now
		 */
		httpsConn.connect();
		int responseCode = httpsConn.getResponseCode();
		httpsConn.getResponseMessage();
		httpsConn.getHeaderFields();
		// Expected code is 302
		if(responseCode == 302)
		{
			String location = httpsConn.getHeaderField("Location");
			// Takes the value of the first '&'-separated piece containing "access_token". For
			// example, "...#access_token=abc&token_type=Bearer" yields "abc". Any other response
			// code leaves the result null.
			String[] location_split = location.split("&");
			for(String params : location_split)
			{
				if(params.contains("access_token"))
				{
					bearerToken = params.split("=")[1];
					break;
				}
			}
		}
		else if (responseCode == 200 || responseCode == 201 || responseCode == 202){
			LOGGER.trace("Terminate BPM Process WSAPI call requires to get response code is 302", new Object[0]);
		}
		return bearerToken;
	}



	private static WsClientServiceInterface getEjbService(String loggingPrefix){
		WsClientServiceInterface ejbClient = null;
		Object obj;
		try {
			obj = JndiCacheFactory.getInstance().lookup(
					"java:global/baw-webservice/ejbwsclient/WsClientService!com.ibm.icm.ejb.WsClientServiceInterface"
					);
			ejbClient = (WsClientServiceInterface) obj;
		}catch (Throwable t) {
			// A failure mentioning InitialContextFactory means no naming context is available, and
			// it returns null. All other lookup failures are wrapped and rethrown.
			if (t.getMessage() != null && t.getMessage().contains("InitialContextFactory")) {
				return null;
			}
			throw new EngineRuntimeException(t, ExceptionCode.E_UNEXPECTED_EXCEPTION, null);
		}
		return ejbClient;
	}


	private String splitCurrentCase(String caseId, String splitDescription, String[] foldersAndDocsToBeFiled) throws Exception{
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;
		String OSSymbolicName;
		String childCaseId = null;

		try {
			VWSession vwSession = VWLoginModule.getSession();
			OSSymbolicName = vwSession.getObjectStoreSymbolicName();

			//Get the Content Engine (CE) URI from the configuration settings
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (null == entireNetwork) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache,new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			// The child case takes the parent's case type and merged source properties.
			Case childCase = Case.createPendingInstanceMergeSourceProperties(cs.getCaseType(), cs);
			List<String> foldersAndDocsList = null;

			//folders list
			for (int i = 0; i < foldersAndDocsToBeFiled.length; i++) {
				if (foldersAndDocsToBeFiled[i].isEmpty()) {
					continue;
				}
				if (null == foldersAndDocsList) foldersAndDocsList = new ArrayList<String>();
				foldersAndDocsList.add(foldersAndDocsToBeFiled[i]);
			}

			childCase.setSplit(cs, splitDescription, foldersAndDocsList);
			childCase.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);
			// The child id is read only after the save, from the refreshed instance.
			childCaseId = childCase.getId().toString();

		} catch(Exception e) {
			throw e;
		} finally {
			if (null != oldCmc)
				CaseMgmtContext.set(oldCmc);
			if (null != old) {
				UserContext.set(old);
			}
		}
		return childCaseId;

	}

	
	private static List<String> parseMultiValues(String paramString) {
		List<String> list = null;

		// Null or "" yields null, not an empty list. String.split drops trailing empty tokens, so
		// "a,,b," gives [a, "", b].
		if (paramString!=null && !paramString.equalsIgnoreCase(""))
		{
			String[] tokens = paramString.split(",");
			list = new ArrayList<String>();
			for (int i = 0; i < tokens.length; i++) {

				list.add(tokens[i]);

			}

		}
		return list;
		

	}
	
	// Escaped commas ("\,") are kept inside a value instead of splitting it
	private static List<String> parseMultiValuesForTypeString(String paramString) {
		String key = "ZM$()#ZMQR";
		// Escaped commas are swapped for a placeholder before splitting and restored after. For
		// example, "a\,b,c" gives ["a,b", "c"]. Any literal placeholder text in the input also
		// becomes a comma.
		paramString = paramString == null ? null : paramString.replace("\\,", key);
		List<String> list = null;

		if (paramString!=null && !paramString.equalsIgnoreCase(""))
		{
			String[] tokens = paramString.split(",");
			list = new ArrayList<String>();
			for (int i = 0; i < tokens.length; i++) {

				tokens[i] = tokens[i].replace(key, ",");
				list.add(tokens[i]);

			}

		}
		return list;
		

	}

	private List<String> parseSubfolderPath(String paramString) {
		List<String> list = null;

		if (paramString!=null && !paramString.equalsIgnoreCase(""))
		{
			// A leading slash gives an empty first element, so "/a/b" yields ["", "a", "b"]. A
			// trailing slash adds nothing.
			String[] tokens = paramString.split("/");
			list = new ArrayList<String>();
			for (int i = 0; i < tokens.length; i++) {

				list.add(tokens[i]);

			}

		}
		return list;
		

	}

	/**
	 * Appends one "folderPath=versionSeriesId" entry to folderDocPaths for every document in f and
	 * in all folders below it.
	 */
	private void searchFolder(Folder f, String folderName,
			Vector folderDocPaths) {
		FolderSet sfs = f.get_SubFolders();
		// With no subfolder set, only the documents filed directly in this folder are recorded.
		if (sfs == null) {
			DocumentSet docs = f.get_ContainedDocuments();
			if (docs != null) {
				Iterator docIter = docs.iterator();
				while (docIter.hasNext()) {
					Document adoc = (Document) docIter.next();
					String docVersionSeries = adoc.get_VersionSeries()
							.get_Id().toString();
					folderDocPaths.addElement(folderName + "="
							+ docVersionSeries);
				}
			}
			return;
		}
		// Subfolders are walked before this folder's own documents, so deeper entries are added to
		// the vector ahead of this folder's entries.
		Iterator<Folder> it = sfs.iterator();
		Folder subFolder = null;

		while (it.hasNext()) {
			subFolder = it.next();
			// The root path is "/" so children are appended without a second slash: "/" then "A"
			// gives "/A", and "/A" then "B" gives "/A/B".
			if (folderName.contentEquals("/")) {
				searchFolder(subFolder, folderName
						+ subFolder.get_FolderName(), folderDocPaths);
			} else {
				searchFolder(subFolder, folderName + "/"
						+ subFolder.get_FolderName(), folderDocPaths);
			}

		}

		DocumentSet docs = f.get_ContainedDocuments();
		if (docs != null) {
			Iterator docIter = docs.iterator();
			while (docIter.hasNext()) {
				Document adoc = (Document) docIter.next();
				String docVersionSeries = adoc.get_VersionSeries()
						.get_Id().toString();
				folderDocPaths.addElement(folderName + "="
						+ docVersionSeries);
			}
		}

	}

	/**
	 * An attachment passes when at least one of version and id is set and every identifier that
	 * gets used is at least 30 characters long.
	 */
	private boolean isValidAttachment(VWAttachment att) {
		if (att == null)
			return false;

		String version = att.getVersion();
		String id = att.getId();
		int type = att.getLibraryType();

		if (version == null && id == null)
			return false;

		// Check if Version is an ID or a valid version
		if (version != null) {
			// Version is one of -1, 0, or an ID
			if (version.equalsIgnoreCase("-1")
					|| version.equalsIgnoreCase("0")) {
				// Use the ID
				if (id == null || id.length() < 30)
					return false;
			} else if (version.length() < 30) {
				// Version is actually a version number
				return false;
			}
		}

		// If we have a version series ID, it better be a full ID
		if (id != null && type == 3) {
			if (id.length() < 30)
				return false;
		}

		return true;
	}

	// Returns the CE object referenced by the attachment
	private IndependentObject getAttachment(VWAttachment vAttach, Domain domain)
			throws Exception {
		if (vAttach == null)
			return null;

		try {
			String id = vAttach.getId();

			ObjectStore os = Factory.ObjectStore.fetchInstance(domain,
					vAttach.getLibraryName(), null);

			// Types 2, 3/4 and 6 map to a folder, a document from a version series, and a custom
			// object; any other type raises a VWException.
			switch (vAttach.getType()) {
			case 2:
				return Factory.Folder.fetchInstance(os, new Id(id), null);

			case 3:
			case 4:
				// Fetch the VersionSeries based on the ID.
				VersionSeries vs = (VersionSeries) os.getObject(
						"VersionSeries", id);
				// refresh loads the version series properties from the server before the version
				// accessors below read them.
				vs.refresh();

				// Only null and "-1" are told apart; any other version string, including a
				// specific version, still yields the current version.
				String version = vAttach.getVersion();
				Document document;

				// If we have no specific version, give them the
				// current version.
				if (version == null)
					document = (Document) vs.get_CurrentVersion();

				// If the version is "-1", give them the
				// released version.
				else if (version.equals("-1"))
					document = (Document) vs.get_ReleasedVersion();

				// Otherwise, just give them the current version.
				else
					document = (Document) vs.get_CurrentVersion();

				return document;

			case 6:
				return Factory.CustomObject.fetchInstance(os,
						new Id(id), null);

			default:
				throw new VWException(
						"filenet.contentops.ceoperations.util.opsUtil.invalidAttachmentType",
						"The attachment type \"{0}\" is not valid for this method.",
						vAttach.getType());
			}
		} catch (Exception e) {
			// The stack trace is printed and the same exception is rethrown unchanged to the
			// caller.
			e.printStackTrace();
			throw e;
		}
	}

	private static Object convertParamValueFromInputString(String propName,
			String strValue, boolean isCEProperty, boolean isArray,
			int dataType) throws Exception {
		try {
			Object value;
			if (isArray) {
				List<String> valueStrList = null;
				if (strValue.startsWith("{") && strValue.endsWith("}")) {
					valueStrList = splitMultiValueString(strValue);
				} else {
					// Legacy input without braces is split by the CE-style codes 2, 3, 4, 6 and 8
					// whatever isCEProperty says; every other code is rejected here, even if the
					// typed switches below accept it.
					switch (dataType) {
					case 2:
					case 3:
					case 4:
					case 6:
						valueStrList = parseMultiValues(strValue);
						break;
					case 8:
						valueStrList = parseMultiValuesForTypeString(strValue);
						break;
					default:
						throw new Exception(
								"Unsupported legacy multi-value property data type "
										+ dataType);
					}
				}
				// A missing or empty element list gives null, never an empty list or array, so
				// callers cannot tell "{}" from no value.
				if (valueStrList == null || valueStrList.isEmpty()) {
					value = null;
				} else {
					Object valueArray;
					int i;
					if (isCEProperty) {
						// CE and PE type codes overlap but mean different things: 2 is boolean
						// here and string below, 4 is float here and boolean below, 8 is string
						// here and double below. Keep the two switches apart when adding types.
						switch (dataType) {
						case 2:
							BooleanList booleanList = Factory.BooleanList
									.createList();
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in boolean array.");
								}
								booleanList.add(valueElement);
							}
							valueArray = booleanList;
							break;
						case 3:
							DateTimeList dateTimeList = Factory.DateTimeList
									.createList();

							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in date time array.");
								}
								dateTimeList.add(valueElement);
							}
							valueArray = dateTimeList;
							break;
						case 4:
							Float64List floatList = Factory.Float64List
									.createList();

							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in float array.");
								}
								floatList.add(valueElement);
							}
							valueArray = floatList;
							break;
						case 5:
							IdList guidList = Factory.IdList.createList();

							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in GUID array.");
								}
								guidList.add(valueElement);
							}
							valueArray = guidList;
							break;
						case 6:
							Integer32List integerList = Factory.Integer32List
									.createList();

							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in integer array.");
								}
								integerList.add(valueElement);
							}
							valueArray = integerList;
							break;
						case 8:
							StringList stringList = Factory.StringList
									.createList();
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in string array.");
								}
								stringList.add(valueElement);
							}
							valueArray = stringList;
							break;
						default:
							throw new Exception("Unsupported CE multi-value property data type " + dataType);
						}

					} else {
						switch (dataType) {
						case 1:
							valueArray = new Integer[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in integer array.");
								}
								((Integer[]) valueArray)[i++] = (Integer) valueElement;
							}
							break;

						case 4:
							valueArray = new Boolean[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in boolean array.");
								}
								((Boolean[]) valueArray)[i++] = (Boolean) valueElement;
							}
							break;
						case 2:
							valueArray = new String[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in string array.");
								}
								((String[]) valueArray)[i++] = (String) valueElement;
							}
							break;
						case 8:
							valueArray = new Double[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in float array.");
								}
								((Double[]) valueArray)[i++] = (Double) valueElement;
							}
							break;
						case 16:
							valueArray = new Date[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in date time array.");
								}
								((Date[]) valueArray)[i++] = (Date) valueElement;
							}
							break;
						case 32:
							valueArray = new VWAttachment[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in attachment array.");
								}
								((VWAttachment[]) valueArray)[i++] = (VWAttachment) valueElement;
							}
							break;
						case 64:
							valueArray = new VWParticipant[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in participant array.");
								}
								((VWParticipant[]) valueArray)[i++] = (VWParticipant) valueElement;
							}
							break;
						case 128:
							valueArray = new VWXMLData[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in XML data array.");
								}
								((VWXMLData[]) valueArray)[i++] = (VWXMLData) valueElement;
							}
							break;
						case 512:
							valueArray = new VWGuid[valueStrList.size()];
							i = 0;
							for (String valueStrElement : valueStrList) {
								Object valueElement = singleValueFromString(
										valueStrElement, isCEProperty, dataType);
								if (valueElement == null) {
									throw new Exception(
											"Empty element value is not allow in GUID array.");
								}
								((VWGuid[]) valueArray)[i++] = (VWGuid) valueElement;
							}
							break;
						default:
							throw new Exception(
									"Unsupported PE multi-value workflow parameter data type "
											+ dataType);
						}
					}
					value = valueArray;
				}

			} else {
				value = singleValueFromString(strValue, isCEProperty, dataType);
			}
			return value;
		} catch (Throwable e) {
			String errMsg = e.getMessage();

			if (errMsg == null || errMsg.isEmpty()) {
				errMsg = "";
			} else {
				errMsg = " Error message: " + errMsg;
			}

			Exception exp = new Exception("Failed to parse the value "
					+ (strValue == null ? "null" : "\"" + strValue + "\"")
					+ " for property " + propName + "." + errMsg);
			throw exp;
		}

	}

	private static String convertParamValueToOutputString(Object value,
			boolean isArray) throws Exception {
		String strValue;
		// Null and empty arrays come out differently: null gives {""} while an empty array gives
		// {}.
		if (value == null) {
			if (isArray) {
				strValue = "{\"\"}";
			} else {
				strValue = "";
			}
		} else if (isArray) {
			StringBuilder sb = new StringBuilder();

			Iterator iter;
			if (value instanceof BooleanList) {
				iter = ((BooleanList) value).iterator();
			} else if (value instanceof DateTimeList) {
				iter = ((DateTimeList) value).iterator();
			} else if (value instanceof Float64List) {
				iter = ((Float64List) value).iterator();
			} else if (value instanceof IdList) {
				iter = ((IdList) value).iterator();
			} else if (value instanceof Integer32List) {
				iter = ((Integer32List) value).iterator();
			} else if (value instanceof StringList) {
				iter = ((StringList) value).iterator();
			} else if (value instanceof Integer[]) {
				iter = Arrays.asList((Integer[]) value).iterator();
			} else if (value instanceof String[]) {
				iter = Arrays.asList((String[]) value).iterator();
			} else if (value instanceof Boolean[]) {
				iter = Arrays.asList((Boolean[]) value).iterator();
			} else if (value instanceof Double[]) {
				iter = Arrays.asList((Double[]) value).iterator();
			} else if (value instanceof Date[]) {
				iter = Arrays.asList((Date[]) value).iterator();
			} else if (value instanceof VWAttachment[]) {
				iter = Arrays.asList((VWAttachment[]) value).iterator();
			} else if (value instanceof VWParticipant[]) {
				iter = Arrays.asList((VWParticipant[]) value).iterator();
			} else if (value instanceof VWXMLData[]) {
				iter = Arrays.asList((VWXMLData[]) value).iterator();

			} else if (value instanceof VWGuid[]) {
				iter = Arrays.asList((VWGuid[]) value).iterator();
			} else if (value instanceof Object[]) {
				iter = Arrays.asList((Object[]) value).iterator();
			} else if (value instanceof Iterable) {
				iter = ((Iterable) value).iterator();
			} else {
				throw new Exception("Unsupported array value of type "
						+ value.getClass().getCanonicalName());
			}
			while (iter.hasNext()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				// Each element is wrapped in single quotes and joined with commas, e.g.
				// String[]{"a","b"} gives {'a','b'}.
				sb.append('\'').append(singleValueToString(iter.next()))
						.append('\'');
			}
			sb.insert(0, '{').append('}');
			strValue = sb.toString();
		} else {
			strValue = singleValueToString(value);
		}
		return strValue;
	}

	/**
	 * Produces
	 * {"objects":[{"id":...,"properties":[{"name":...,"value":...}]}],"requiredClass":...}, with
	 * each value in the same string form that convertParamValueToOutputString uses.
	 */
	private static String convertDependentObjectValueToOutputString(
			ObjectStoreReference targetOsRef,
			PropertyDescriptionObject objPropDesc, CaseMgmtProperty property)
			throws Exception {
		JSONObject result = new JSONObject();
		JSONArray objects = new JSONArray();
		result.put("objects", objects);
		result.put("requiredClass", property.getRequiredClassName());

		DependentObjectList dol = (DependentObjectList) property.getValue();
		ClassDescription reqClass = objPropDesc.get_RequiredClass();
		// Property descriptions come from the required class fetched through the metadata cache,
		// so cardinality is taken from the class definition, not from the stored value.
		MetadataCache md = Factory.MetadataCache.getDefaultInstance();
		ClassDescription reqClassDesc = md.getClassDescription(
				(InstantiatingScope) reqClass.getScope(), reqClass
						.getObjectReference().getObjectIdentity());
		PropertyDescriptionList propDescList = reqClassDesc
				.get_PropertyDescriptions();
		for (int idobj = 0; idobj < dol.size(); idobj++) {
			CmAbstractDependent depObj = (CmAbstractDependent) dol.get(idobj);
			JSONObject jsonObj = new JSONObject();
			objects.add(jsonObj);
			jsonObj.put("id", depObj.get_Id().toString());

			JSONArray propsJson = new JSONArray();
			jsonObj.put("properties", propsJson);

			Iterator<?> propsIt = depObj.getProperties().iterator();
			while (propsIt.hasNext()) {
				Property prop = (Property) propsIt.next();
				String propName = prop.getPropertyName();
				// ClassDescription is matched exactly but id in any case; neither goes into the
				// properties array because the id is written separately.
				if (propName.equals("ClassDescription")
						|| propName.equalsIgnoreCase("id")) {
					// ignore standard properties
					continue;
				}
				JSONObject jsonProp = new JSONObject();
				propsJson.add(jsonProp);
				jsonProp.put("name", propName);

				PropertyDescription propDesc = CEObject
						.findRequiredPropertyDescription(propDescList, propName);
				// Anything other than SINGLE cardinality is treated as multi-valued.
				boolean isArray = (propDesc.get_Cardinality() != Cardinality.SINGLE);

				String strValue = convertParamValueToOutputString(
						prop.getObjectValue(), isArray);
				jsonProp.put("value", strValue);
			}
		}
		return result.toString();

	}

	/**
	 * Reads the JSON shape written by convertDependentObjectValueToOutputString; "id" and
	 * "requiredClass" are ignored and a new dependent object is created for each entry.
	 */
	private static Object convertDependentObjectValueFromInputString(
			ObjectStoreReference targetOsRef,
			PropertyDescriptionObject objPropDesc, String strValue)
			throws Exception {
		ClassDescription reqClass = objPropDesc.get_RequiredClass();
		MetadataCache md = Factory.MetadataCache.getDefaultInstance();
		ClassDescription reqClassDesc = md.getClassDescription(
				(InstantiatingScope) reqClass.getScope(), reqClass
						.getObjectReference().getObjectIdentity());
		PropertyDescriptionList propDescList = reqClassDesc
				.get_PropertyDescriptions();

		CmAbstractDependentList newDol = Factory.CmAbstractDependent.createList();
		JSONObject json = JSONObject.parse(strValue);
		// "objects" and each entry's "properties" must be present; the code calls size() on them
		// without a null check.
		JSONArray depObjListJson = (JSONArray) json.get("objects");
		for (int i = 0; i < depObjListJson.size(); i++) {
			JSONObject depObjJson = (JSONObject) depObjListJson.get(i);
			CmAbstractDependent depObj = Factory.CmAbstractDependent.createInstance(targetOsRef.getFetchlessCEObject(), reqClassDesc.get_SymbolicName());

			JSONArray depObjPropsJson = (JSONArray) depObjJson
					.get("properties");
			for (int iProp = 0; iProp < depObjPropsJson.size(); iProp++) {
				JSONObject depObjPropJson = (JSONObject) depObjPropsJson
						.get(iProp);
				String propName = (String) depObjPropJson.get("name");

				PropertyDescription propDesc = CEObject
						.findRequiredPropertyDescription(propDescList, propName);
				boolean isArray = (propDesc.get_Cardinality() != Cardinality.SINGLE);
				int dataType = propDesc.get_DataType().getValue();
				String strPropValue = (String) depObjPropJson.get("value");

				// Dependent object values are always parsed with CE data type codes, never PE
				// ones.
				Object propValue = convertParamValueFromInputString(propName,
						strPropValue, true, isArray, dataType);

				// The holder applies the parsed value to depObj's property set, using the data
				// type, cardinality and uniqueness rule from the class definition.
				PropertyValueHolder holder = PropertyValueHolder
						.createHolder(propDesc.get_DataType(),
								propDesc.get_Cardinality(),
								getRequiresUniqueElements(propDesc));
				holder.setObjectValue(propValue);

				holder.processEngineProperty(propName, depObj.getProperties());
			}
			newDol.add(depObj);
		}

		return newDol;
	}

	/**
	 * A null RequiresUniqueElements setting counts as false.
	 */
	private static boolean getRequiresUniqueElements(
			PropertyDescription cePropDesc) {
		boolean requires = false;
		Boolean boolRequires = cePropDesc.get_RequiresUniqueElements();
		if (boolRequires != null) {
			requires = boolRequires.booleanValue();
		}
		return requires;
	}
	
    
	//
	// Convert a single value with specified CE or PE data type from string to appropreate object type. Return the object as Object type.
	//
	private static Object singleValueFromString(String strValue, boolean isCEProperty, int dataType)
							throws Exception
	{
		// CE and PE type codes overlap with different meanings. 2 is boolean for CE but string for
		// PE, and 8 is string for CE but double for PE, so isCEProperty must match where dataType
		// came from.
		Object value;
		
		if (isCEProperty)		// value type is a CE data type
		{
			// Null gives null for every type. Blank or whitespace-only text gives null for every
			// type except string, which keeps the text unchanged.
			if ((strValue == null) || (strValue.trim().isEmpty() && (dataType != 8)))
			{
				value = null;
				return value;
			}
							// string value is not null
			switch (dataType)
			{
			case 2:		// boolean
				// Any text other than "true", in any letter case, gives false, for example "yes"
				// or "1".
				value = Boolean.valueOf(strValue);
				break;
						
			case 3:		// datetime
				// Only the UTC form with a literal Z is accepted. Text with a numeric offset fails
				// with ParseException.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				df.setTimeZone(new SimpleTimeZone(0, "UTC"));			
				value = df.parse(strValue);
				break;
							
			case 4:		// float64
				// Parsing follows the JVM default locale, so "1,5" is 1.5 under a decimal-comma
				// locale and 15 where the comma groups digits. Parsing stops at the first
				// character it cannot use, so "12abc" gives 12.
				NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
				Number numb = nf.parse(strValue);
				value = numb.doubleValue();
				break;
									
			case 5:		// id
				value = new Id(strValue);
				break;
								
			case 6:		// integer32
				NumberFormat nf2 = NumberFormat.getInstance(Locale.getDefault());
				Number numb2 = nf2.parse(strValue);
				// intValue drops the fraction, so "3.7" gives 3.
				value = numb2.intValue();
				break;
				
			case 8:		// string
				value = strValue;
				break;
											
			default:
				throw new Exception("Unsupported CE property data type " + dataType);
			}			
		}
		else					// value type is a PE workflow parameter type
		{
			if ((strValue == null) || (strValue.trim().isEmpty() && (dataType != 2)))
			{
				value = null;
				return value;
			}
							// string value is not null
			switch (dataType)
			{
			case 4:		// boolean
				value = Boolean.valueOf(strValue);
						break;
						
			case 16:	// datetime
				SimpleDateFormat df = null;
				// The first format is strict and uses the JVM default time zone. Only text it
				// rejects is retried as UTC.
				try		// try the local date format first, fall back to the UTC format if it fails
				{
					df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					df.setLenient(false);
					value = df.parse(strValue);
				}
				catch (ParseException e)
				{
					df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					df.setTimeZone(new SimpleTimeZone(0, "UTC"));
					value = df.parse(strValue);
				}
				break;
				
			case 8:		// double
				NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
				Number numb = nf.parse(strValue);
				value = numb.doubleValue();
				break;
									
			case 1:		// integer
				NumberFormat nf2 = NumberFormat.getInstance(Locale.getDefault());
				Number numb2 = nf2.parse(strValue);
				value = numb2.intValue();
				break;
								
			case 2:		// string
				value = strValue;
				break;
					
			case 32:	// attachment
				value = new VWAttachment(strValue);
				break;
											
			case 64:	// participant
				value = new VWParticipant(strValue);
				break;
											
			case 512:	// guid
				value = new VWGuid(strValue);
				break;
											
			case 128:	// xml
				VWXMLData xmlData = new VWXMLData();
				xmlData.setXML(strValue);
				value = xmlData;
				break;
											
			default:
				throw new Exception("Unsupported PE workflow parameter type " + dataType);
			}
		}
		return value;
	}
	
	
	//
	// Scan a string for multiple value array.  Return a list of strings for each array element value.
	//
	private static List<String> splitMultiValueString(String multiValueStr)	throws Exception
	{
		// The value must be wrapped in braces. The inner text is trimmed, so blanks just inside
		// the braces are ignored.
		if (multiValueStr.startsWith("{") && multiValueStr.endsWith("}"))
		{
			multiValueStr = multiValueStr.substring(1, multiValueStr.length() - 1).trim();
		}	
		else
		{
			String err = "Invalid property value specified for parameter. Parameter type is an array, but the specified value <" + multiValueStr + "> is not an array.";
			throw new Exception(err);
		}
		
		// {}, {""} and {''} all give an empty list, so an array holding one empty string cannot be
		// written this way; {"", ""} gives two empty strings.
		if (multiValueStr.isEmpty() ||  multiValueStr.equals("\"\"") || multiValueStr.equals("''"))
		{
						// return an empty array for empty parameter value
			return new ArrayList<String>();
		}
		
		// Only the first element's quote is checked here; later elements are caught by the gap
		// check.
		if (!(multiValueStr.startsWith("\"") || multiValueStr.startsWith("'")))
		{
			String err = "Invalid property value specified for array parameter. the first element of the array <" + multiValueStr + "> does not start with quotation mark.";
			throw new Exception(err);
		}
		
		// The appended comma lets the last element match the same pattern as the others, which all
		// end in a comma. For example, {"a", 'b'} is scanned as "a", 'b',.
		String multiValueStrToParse = multiValueStr + ",";
		
		Pattern blanksPattern = Pattern.compile("\\A\\s*\\z");
										// support double(") and single(') quotation marks for the array element string values
										// support double backslashes(\) in the array element string value as a a single backslash character.
		Pattern multiValueStrPattern = Pattern.compile("([\"'])(|(\\\\\\\\)*|.*?[^\\\\](\\\\\\\\)*)\\1\\s*,");
		
		// Each element is a quoted run in double or single quotes, closed by the same quote and
		// then a comma. The body is empty, a run of backslash pairs, or any text ending in a
		// non-backslash followed by an even number of backslashes. A quote after an odd number of
		// backslashes is therefore escaped and does not close the element. Elements cannot span
		// line breaks, because the dot does not match them.
		Matcher m = multiValueStrPattern.matcher(multiValueStrToParse);
		
		int gapStart = -1;
		List<String> valueList = new ArrayList<String> ();
		
		while (m.find())
		{
			// Text between two matches must be blank. The check starts with the second match,
			// since gapStart stays -1 until the first one ends.
			int gapEnd = m.start();
			if (gapStart >= 0)
			{
				String gap = multiValueStrToParse.substring(gapStart, gapEnd);
				if (!blanksPattern.matcher(gap).matches())
				{
					String err = "Invalid property value <" + gap + "> for array parameter found between position " + gapStart + " and " + gapEnd + " of the value string <" + multiValueStr + ">";
					throw new Exception(err);
				}
			}
			
									// get individual element string by trim the leading '\' preceding '\"' and '\''
			String value = m.group(2);
			// Only \' and \" are unescaped here; other backslash sequences are left as they are.
			value = value.replace("\\'", "'").replace("\\\"", "\"");
									// collapse trailing backslash pairs, if any
			int tailingBackslashSeqStart = value.length();
			// Finds where the run of backslashes at the end of the element starts.
			for (int i = value.length() - 1; i >= 0; --i)
			{
				if (value.charAt(i) == '\\')
				{
					tailingBackslashSeqStart = i;
				}
				else
				{
					break;
				}
			}
			
			if (tailingBackslashSeqStart < value.length())
			{					// backslashes number must be even and keep only half number.
				// The pattern accepts only an even run of backslashes before the closing quote, so
				// halving it is exact. For example, the element "dir\\" gives dir\, and four
				// trailing backslashes give two. Only this trailing run is halved; backslash pairs
				// elsewhere in the element stay as written.
				value = value.substring(0, value.length() - (value.length() - tailingBackslashSeqStart) / 2);
			}			
			
			valueList.add(value);
			
			gapStart = m.end();
		}
				
		// No element matched at all, for example when an opening quote is never closed.
		if (gapStart < 0)
		{
			String err = "Invalid property value specified for parameter. Cannot extract any element from array <" + multiValueStr + ">";
			throw new Exception(err);
		}
		
		// Because of the appended comma, a fully consumed string ends exactly at its length.
		// Anything shorter means trailing text that no element matched. For example, "a", b leaves
		// " b," unmatched.
		if (gapStart < multiValueStrToParse.length())
		{
			String err = "Invalid property value specified for parameter. Invalid array element <" + multiValueStr.substring(gapStart - 1) + "> is found between position " + gapStart + " and the end of the value string <" + multiValueStr + ">";
			throw new Exception(err);
		}
		
		return valueList;
	}
    
	
	//
	// Convert a single object to a string value.  Throws if the object type is not supported
	//
    private static String singleValueToString(Object value)  throws Exception
    {
    	// Mirrors singleValueFromString for most types. Null gives "", dates use the same UTC
    	// pattern the CE parser reads, and participants give their name. The other listed types
    	// rely on toString.
    	String strValue;
    	
    	if (value == null)
    	{
    		strValue = "";
    	}
    	else if (value instanceof String)
    	{
    		strValue = (String)value;
    	}
    	else if ((value instanceof Boolean)	||
    			 (value instanceof Double)	||
    			 (value instanceof Float)	||
    			 (value instanceof Long)	||
    			 (value instanceof Integer)	||
    			 (value instanceof Id)		||
    			 (value instanceof VWAttachment) ||
    			 (value instanceof VWGuid)	||
    			 (value instanceof VWXMLData)
    			 )
    	{
    		strValue = value.toString();
    	}
    	else if (value instanceof Date)
    	{
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));			
    		strValue = sdf.format((Date)value);
    	}
    	else if (value instanceof VWParticipant)
    	{
    		strValue = ((VWParticipant)value).getParticipantName();
    	}
    	else
    	{
    		throw new Exception("Unsupported value of type " + value.getClass().getCanonicalName());
    	}
    	
    	return strValue;
    }
    
    
    //
    //	Files an existing CE document in a case folder or one of its subfolders, using the caller's JAAS subject.
    //
    public void fileDocumentInCase(String caseID, String documentID, String subfolderPath)
    				throws Exception
    {
    	// The caller's CE context is saved before the subject is pushed, so the finally block can
    	// put it back. The ICM context is restored only if it was replaced.
    	UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		    	
		Subject sub = CMUserContext.getSubject();
		
    	String ceURI = null;	
   	    	
    	// Checked before any thread context is changed, so nothing needs restoring on this path.
    	if (documentID == null)
    	{
    		Exception e = new Exception("Missing file document in case operation method 'fileDocumentInCase'");
    		throw e ;
    	}
		
		try
		{
	    	// Get the name of the object store from the VWSession
	    	
			VWSession vwSession = VWLoginModule.getSession();
			// The object store comes from the current VW session, not from a parameter.
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();  
	
			
			// Login to CE 
			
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
				
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
	    			
			// Create a VWSessionCache instance, create a CaseMgmtContext instance and set it as the
			// thread's CaseMgmtContext
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
	    	ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseID), null, null);

			// Resolve the destination folder: the case folder, or the given subfolder below it
			String pathName = (String)cs.getProperties().get("PathName").getValue();
			// Null, "" and "/" all file into the case folder itself, and a leading slash is
			// optional. For example, case path /Cases/C1 with "Docs" or "/Docs" gives
			// /Cases/C1/Docs.
			if (subfolderPath != null)
			{
				if (!(subfolderPath.length() == 0 || subfolderPath.equals("/")))
				{
					if (subfolderPath.startsWith("/"))
						pathName = pathName + subfolderPath;
					else
						pathName = pathName + "/" + subfolderPath;					
				}
			}			
			Folder destFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
			
			Document doc = CEObject.getDocument(targetOsRef, new Id(documentID));

			// File the document in the destination folder
			DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship) destFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, null,
									DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
			// Filing only builds the containment; this save persists it. With AUTO_UNIQUE, a name
			// clash in the folder gets a unique containment name instead of an error. The
			// document's security is not inherited from the folder.
			drcr.save(RefreshMode.REFRESH);
		}
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			// Restored in reverse order of setting: the ICM context first, then the CE context.
			if (oldCmc != null)
			{
				CaseMgmtContext.set(oldCmc);		// restore the previous ICM context
			}
			if (old != null)
			{
				UserContext.set(old);				// restore the previous CE context
			}
		}		    	
    }
	
	//
	// Raises a rule execute event for the case and returns the rule output.
	//
	public String executeRule(String caseId, String ruleName, String[] customRuleParameterNames, String[] customRuleParameterValues)	throws Exception
	{
    	// Raises a CmAcmRuleExecuteEvent on "/IBM Case Manager" and reads the answer from a
    	// temporary CmAcmRuleExecuteOutput object. The finally block deletes that object once it
    	// has been given an Id.
    	StringList customRuleParamNameList = Factory.StringList.createList();
    	StringList customRuleParamValueList = Factory.StringList.createList();

    	Subject sub = CMUserContext.getSubject();
    	
    	String ceURI = null;	
    	ObjectStore targetOS = null;
    	Id ruleOutputInstanceID = null;
    	
    	// Parameters are passed only when both arrays are given. The lists are filled separately
    	// and their lengths are never compared, so the caller must keep names and values in the
    	// same count and order.
    	if ((customRuleParameterNames != null) && (customRuleParameterValues != null))
    	{
	    	for (String paramName : customRuleParameterNames)
	    	{
	    		customRuleParamNameList.add(paramName);
	    	}
	    	for (String paramValue : customRuleParameterValues)
	    	{
	    		customRuleParamValueList.add(paramValue);
	    	}
    	}
		
		try
		{
	    	// Get the name of the object store from the VWSession
	    	
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();  
	
			
			// Login to CE 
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
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();
			targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
	    	ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

	    	// get the rule execute deployed solution folder
			Folder deployedSolutionFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), "/IBM Case Manager", null);

	    	// create an object CmAcmRuleExecuteEvent
	    	CustomEvent executeRuleEvent = Factory.CustomEvent.createInstance(targetOS, "CmAcmRuleExecuteEvent");
	    	executeRuleEvent.getProperties().putValue("CmAcmCaseId", caseId);
	    	executeRuleEvent.getProperties().putValue("CmAcmRuleName", ruleName);
	    	executeRuleEvent.getProperties().putValue("CmAcmCustomRuleParameterNames", customRuleParamNameList);
	    	executeRuleEvent.getProperties().putValue("CmAcmCustomRuleParameterValues", customRuleParamValueList);	    	
	    	
	    	// create an object of CmAcmRuleExecuteOutput as output holder for the rule execution
	    	ruleOutputInstanceID = Id.createId();

	    	CmAbstractPersistable ruleOutputInstance = Factory.CmAbstractPersistable.createInstance(targetOS, "CmAcmRuleExecuteOutput", ruleOutputInstanceID);	    		    	
	    	// Saved before the event is raised, so the event refers to a persisted object.
	    	ruleOutputInstance.save(RefreshMode.REFRESH);
	    	
	    	executeRuleEvent.getProperties().putObjectValue("CmAcmRuleExecuteInstanceOutput", ruleOutputInstance);
	    	
    		// raiseEvent only queues the event on the folder; the folder save sends it.
    		deployedSolutionFolder.raiseEvent(executeRuleEvent);
    		deployedSolutionFolder.save(RefreshMode.NO_REFRESH);

    		// get the CmAcmRuleOutput attribute value of the ruleOutputInstance. 	    		
	    	PropertyFilter pf = new PropertyFilter();
	    	pf.addIncludeProperty(new FilterElement(null, null, null, "CmAcmRuleOutput", null));
	    	// Fetched again, filtered to CmAcmRuleOutput only, to pick up the value present after
	    	// the event was sent.
	    	ruleOutputInstance = Factory.CmAbstractPersistable.fetchInstance(targetOS, "CmAcmRuleExecuteOutput", ruleOutputInstanceID, pf);
	    	String ruleOutput = ruleOutputInstance.getProperties().getStringValue("CmAcmRuleOutput");

    		return ruleOutput;
    		
		} 
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			// ruleOutputInstanceID is set just before the holder is created, so this cleanup runs
			// on success as well as on a later failure.
			if ((targetOS != null) && (ruleOutputInstanceID != null))
			{
				CmAbstractPersistable ruleOutputInstance = Factory.CmAbstractPersistable.fetchInstance(targetOS, "CmAcmRuleExecuteOutput", ruleOutputInstanceID, null);
				ruleOutputInstance.delete();
				ruleOutputInstance.save(RefreshMode.NO_REFRESH);
			}
		}
	}	
	
    
	/**
	 * Returns the case's calendar information as JSON text. Runs under the caller's subject
	 * against the named object store and puts both thread contexts back afterwards.
	 */
	public String getCaseCalendarInfo(String objectStoreSymbolicName, String caseId) throws Exception
	{
    	UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		    	
		Subject sub = CMUserContext.getSubject();
		
    	String ceURI = null;	
   	    	
   	    Case cs = null;
		try
		{
			// Login to CE 
			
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
				
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);
	    			
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
	    	ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	// caseId must be text that new Id accepts.
	    	cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
	    	
	    	JSONObject calendarJson = cs.getCaseCalendarInfo();
	    	
	    	return calendarJson.toString();
		} 
		catch (CaseMgmtException cme)
		{
			throw cme;
		}
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			if (oldCmc != null)
			{
				CaseMgmtContext.set(oldCmc);		// restore the previous ICM context
			}
			if (old != null)
			{
				UserContext.set(old);				// restore the previous CE context
			}
		}		
	}	
	
	
	/**
	 * Returns {"subscriptions":[...]} with one entry per subscription on the case folder, or an
	 * empty array when there are none. caseId goes to FolderReference as given.
	 */
	public String getCaseCalendarSubscriptions(String objectStoreSymbolicName, String caseId) throws Exception
	{
		LOGGER.trace (" >> entering getCaseCalendarSubscription", new Object[0]);
    	UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		    	
		Subject sub = CMUserContext.getSubject();
		
    	String ceURI = null;
    	
		try
		{
			// Login to CE 
			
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
				
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);
	    			
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
	    	ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			FolderReference caseFoldRef = new FolderReference(targetOsRef, caseId);			
			
			List<CaseCalendarSubscription> calSubscrList = CaseCalendarSubscription.fetchCalendarSubscriptions(caseFoldRef);
			
			JSONObject result = new JSONObject();
			JSONArray listJson = new JSONArray();
			result.put("subscriptions", listJson);
			for (CaseCalendarSubscription calSub : calSubscrList)
			{
				JSONObject subJson = Utils.convertSubscriptionToJson(calSub);
				listJson.add(subJson);
			}
			
			// Traced only on success; a failure leaves no exit trace.
			LOGGER.trace (" << exiting getCaseCalendarSubscription", new Object[0]);
			return result.toString();
		} 
		catch (CaseMgmtException cme)
		{
			throw cme;
		}
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			if (oldCmc != null)
			{
				CaseMgmtContext.set(oldCmc);		// restore the previous ICM context
			}
			if (old != null)
			{
				UserContext.set(old);				// restore the previous CE context
			}
		}
	}		
    
	
	/**
	 * Reads name, serviceUrl, configuration, refreshUnitType and refreshUnitCount from the
	 * subcriptionInfo JSON. Returns {"subscription":{...}} for the created subscription.
	 */
	public String addCaseCalendarSubscription(String objectStoreSymbolicName, String caseId, String subcriptionInfo) throws Exception
	{
		LOGGER.trace (" >> entering addCaseCalendarSubscription", new Object[0]);
    	UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		    	
		Subject sub = CMUserContext.getSubject();
		
    	String ceURI = null;
    	
		try
		{
			// Login to CE 
			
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
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);
	    			
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// Each field is cast to String, so a JSON number or boolean in any of them fails with
			// ClassCastException. Missing fields come back as null.
			JSONObject subscriptionInfoJson = JSONObject.parse(subcriptionInfo);
			
			String name = (String)subscriptionInfoJson.get("name");
			String serviceUrl = (String)subscriptionInfoJson.get("serviceUrl");
			String configuration = (String)subscriptionInfoJson.get("configuration");
			
			String unitTypeParam = (String)subscriptionInfoJson.get("refreshUnitType");
			CalendarRefreshUnitType unitType = null;
			int unitCount = 0;
			// A missing or empty refreshUnitType leaves unitType null and the count 0. The count
			// is read only for a unit type whose intValue is above 0. It must then be a decimal
			// string, and a missing count fails in parseInt.
			if (unitTypeParam != null && unitTypeParam.length() > 0)
			{
				unitType = Utils.convertUnitType(unitTypeParam);
				if (unitType.intValue() > 0)
				{
					String unitCountParam = (String)subscriptionInfoJson.get("refreshUnitCount");
					unitCount = Integer.parseInt(unitCountParam);
				}
			}
			
			FolderReference caseFoldRef = new FolderReference(targetOsRef, caseId);	
						
			CaseCalendarSubscription caseSubscr = CaseCalendarSubscription.addCalendarSubscription(caseFoldRef, name, serviceUrl, configuration, unitType, unitCount);			
			
			JSONObject result = new JSONObject();
			JSONObject subJson = Utils.convertSubscriptionToJson(caseSubscr);
			result.put("subscription", subJson);
			
			LOGGER.trace (" << exiting addCaseCalendarSubscription", new Object[0]);
			return result.toString();
		} 
		catch (CaseMgmtException cme)
		{
			throw cme;
		}
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			if (oldCmc != null)
			{
				CaseMgmtContext.set(oldCmc);		// restore the previous ICM context
			}
			if (old != null)
			{
				UserContext.set(old);				// restore the previous CE context
			}
		}
	}	

	/**
	 * Given the name of the object store and the id of the subscription, this method delete an existing calendar
	 * subscription to a case definition or to all case definitions using the specified calendar configuration.
	 * 
	 * @param objectStoreSymbolicName The symbolic name of the object store where the subscription resides
	 * @param subIdStr The id of the subscription as string
	 * @return An empty JSON object
	 * @throws Exception general exception
	 */
	public String removeCaseCalendarSubscription(String objectStoreSymbolicName, String subIdStr) throws Exception {
		LOGGER.trace(" >> entering removeCaseCalendarSubscription");

		// Captured before anything is changed, so the finally block can put the thread's original
		// UserContext back after the subject was pushed onto a fresh one.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();

		String ceURI = null;
		try {
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			// check login
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			// A null network means the connection could not be used, so the call stops here. No
			// context has been swapped yet, so only the UserContext is restored.
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Id subId = new Id(subIdStr);
			// fetch the calendar subscription
			CaseCalendarSubscription subscr = CaseCalendarSubscription.fetchCalendarSubscription(targetOsRef, subId);
			// delete it
			subscr.remove();

			// Removal returns an empty object, which serialises to "{}".
			JSONObject result = new JSONObject();
			LOGGER.trace(" << exiting removeCaseCalendarSubscription");
			return result.toString();
		} catch (CaseMgmtException cme) {
			throw cme;
		} catch (Exception e) {
			throw e;
		} finally {

			// oldCmc holds what CaseMgmtContext.set returned. When that was null, or when the call
			// failed before the set, nothing is restored here.
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

	/**
	 * Given the name of the object store and the id of the subscription, this method updates an existing calendar
	 * subscription to a case definition or to all case definitions using the specified calendar configuration.
	 * 
	 * @param objectStoreSymbolicName The symbolic name of the object store where the subscription resides
	 * @param subIdStr The id of the subscription as string
	 * @param subcriptionInfo Information about the subscription as a JSON representation. Only the following fields can
	 *		  be modified: name, calendar configuration, refresh rate unit type, and refresh rate unit count
	 * @return The JSON object representing the updated calendat subscription object
	 * @throws Exception general exception
	 */
	public String updateCaseCalendarSubscription(String objectStoreSymbolicName, String subIdStr, String subcriptionInfo)
			throws Exception {
		LOGGER.trace(" >> entering updateCaseCalendarSubscription");

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();

		String ceURI = null;
		try {
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			// check login
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			JSONObject subscriptionInfoJson = JSONObject.parse(subcriptionInfo);

			// needed json fields
			String name = (String) subscriptionInfoJson.get("name");
			String configuration = (String) subscriptionInfoJson.get("configuration");
			String unitTypeParam = (String) subscriptionInfoJson.get("refreshUnitType");
			CalendarRefreshUnitType unitType = null;
			int unitCount = 0;
			// The count is read only when a non-empty unit type maps to a value above zero.
			// Otherwise unitCount stays 0 and the stored count is left unchanged.
			if (unitTypeParam != null && unitTypeParam.length() > 0) {
				unitType = Utils.convertUnitType(unitTypeParam);
				if (unitType.intValue() > 0) {
					// The count must arrive as a JSON string. A JSON number fails the String cast,
					// and a missing or non-numeric value makes parseInt throw, which aborts the
					// update.
					String unitCountParam = (String) subscriptionInfoJson.get("refreshUnitCount");
					unitCount = Integer.parseInt(unitCountParam);
				}
			}

			Id subscriptionId = new Id(subIdStr);
			CaseCalendarSubscription subscr = CaseCalendarSubscription.fetchCalendarSubscription(targetOsRef,
					subscriptionId);

			// update fields
			if (name != null && name.length() > 0)
				subscr.setName(name);

			if (configuration != null && configuration.length() > 0)
				subscr.setConfiguration(configuration);

			if (unitType != null)
				subscr.setRefreshRateType(unitType);

			// Zero or a negative count is never written, so a refresh count can't be cleared
			// through this call.
			if (unitCount > 0)
				subscr.setRefreshRateCount(unitCount);

			// update it
			subscr.update();

			JSONObject result = new JSONObject();
			// The response is built from the object after update(), for example {"subscription":
			// {...}}.
			JSONObject subJson = Utils.convertSubscriptionToJson(subscr);
			result.put("subscription", subJson);

			LOGGER.trace(" << exiting updateCaseCalendarSubscription");
			return result.toString();
		} catch (CaseMgmtException cme) {
			throw cme;
		} catch (Exception e) {
			throw e;
		} finally {

			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

	/**
	 * Refresh the updated subscription data from the associated back-end object store.<br>
	 * Given the name of the object store and the id of the subscription, this method refreshes the state of the subscription object
	 * with the up to date properties from the associated calendar content engine object store.
	 * 
	 * @param objectStoreSymbolicName The symbolic name of the object store where the subscription resides
	 * @param subIdStr The id of the subscription as string
	 * @return The updated JSON object representing the subscription
	 * @throws Exception general exception
	 */
	public String refreshCaseCalendarSubscription(String objectStoreSymbolicName, String subIdStr) throws Exception {
		LOGGER.trace(" >> entering refreshCaseCalendarSubscription");

		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();

		String ceURI = null;
		try {
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			// check login
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Id subId = new Id(subIdStr);
			// fetch the calendar subscription
			CaseCalendarSubscription subscr = CaseCalendarSubscription.fetchCalendarSubscription(targetOsRef, subId);
			// refresh it
			subscr.refresh();

			JSONObject result = new JSONObject();
			JSONObject subJson = Utils.convertSubscriptionToJson(subscr);
			result.put("subscription", subJson);

			LOGGER.trace(" << exiting refreshCaseCalendarSubscription");
			return result.toString();
		} catch (CaseMgmtException cme) {
			throw cme;
		} catch (Exception e) {
			throw e;
		} finally {

			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

	/**
	 * Retrieves the case configuration of the case type of the given case, extended with the solution name and
	 * prefix, the case type names, the case identifiers, the Case REST server URI, the case client URI, the BAW
	 * system id and the ICN repository id.
	 */
	public static String getCaseConfiguration(String objectStoreSymbolicName, String caseId) throws Exception {
		// Same context setup as the subscription methods, but this one is static and writes no
		// trace entries.
		UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		Subject sub = CMUserContext.getSubject();
		String ceURI = null;

		Case cs = null;
		try {
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);

			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			TargetObjectStoreCallCache targetObjectStoreCache = TargetObjectStoreCallCache.getInstance(targetOsRef);
			// connection info from the object store call cache
			OneBPMConnectionInfo oneBPMObject = targetObjectStoreCache.getOneBPMConnectionInfo();
			cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			CaseType caseType = cs.getCaseType();
			DeployedSolution solution = DeployedSolution.getFetchlessInstance(caseType.getObjectStoreReference(),
					caseType.getSolutionName());
			// The added keys are put into the case type's configuration object. A key that is
			// already present takes the new value.
			JSONObject configJson = caseType.getCaseConfigurationJSON();
			configJson.put("SolutionName", caseType.getSolutionName());
			configJson.put("symbolicName", caseType.getName());
			configJson.put("displayName", caseType.getDisplayName());
			configJson.put("CmAcmCaseTitle", caseType.getCaseTitlePropertyName());
			configJson.put("SolutionPrefix", solution.getPrefix());
			// This is the id exactly as the caller passed it, not reformatted from the fetched
			// case.
			configJson.put("CaseFolderId", caseId.toString());
			configJson.put("CaseIdentifier", cs.getIdentifier());
			configJson.put("CaseRestServerURI", getCaseRESTServerUri(oneBPMObject));
			configJson.put("CaseClientURI", solution.getMashupServerURI());
			configJson.put("BAWSystemID", getBPMSystemId(targetOsRef));
			// The mashup server URI and the object store name are both passed in, so the
			// repository id depends on the solution's client deployment.
			configJson.put("icnRepoId", getICNRepoId(targetOsRef, solution.getMashupServerURI(), objectStoreSymbolicName));

			return configJson.toString();
		} catch (CaseMgmtException cme) {
			throw cme;
		} catch (Exception e) {
			throw e;
		} finally {

			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

	/**
	 * Given a Case type name, it retrieves the property default values of that particular case type.
	 */
	public String getCasePropertyDefaultValues(String caseTypeName) throws Exception {

		// Declared null and captured only inside the try. If the session lookup fails, nothing has
		// been changed, so there is nothing to restore.
		UserContext old = null;
		CaseMgmtContext oldCmc = null;
		try {
			// Fetches the object store symbolic name of the login user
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
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();
			// Create the ObjectStore instance using the object store symbolic name.
			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);

			// saves any context id/objects we need to restore
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);

			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

			CaseType caseType = CaseType.getFetchlessInstance(targetOsRef, caseTypeName);

			// Create a pending case that holds all the default properties and values.
			Case cs = Case.createPendingInstanceFetchDefaults(caseType);
			//check if the properties have default values or not
			CaseMgmtProperties props = cs.getProperties();

			Iterator<CaseMgmtProperty> propsIt = props.asList().iterator();
			JSONArray propsJson = new JSONArray();
			while (propsIt.hasNext()) {
				JSONObject propJson = new JSONObject();
				CaseMgmtProperty prop = propsIt.next();

				// Skip system-owned and inherited properties.
				if (prop.isSystemOwned() || prop.isInherited())
					continue;

				// Only these five scalar types and list-valued object properties are emitted.
				// Properties of any other type or cardinality are left out of the result.
				if (prop.getPropertyType() == TypeID.BOOLEAN || prop.getPropertyType() == TypeID.DATE
						|| prop.getPropertyType() == TypeID.DOUBLE || prop.getPropertyType() == TypeID.STRING
						|| prop.getPropertyType() == TypeID.LONG) {

					propJson.put("symbolicname", prop.getSymbolicName());
					propJson.put("name", prop.getDisplayName());
					propJson.put("hidden", prop.isHidden());
					propJson.put("required", prop.isRequired());
					propJson.put("description", prop.getDescription());
					propJson.put("inherited", prop.isInherited());
					propJson.put("orderable", prop.isOrderable());

					if (prop.getPropertyType() == TypeID.STRING) {
						propJson.put("datatype", "string");
						propJson.put("defaultvalue", prop.getDefaultValue());
						propJson.put("maxlength", prop.getMaximumLength());
					} else if (prop.getPropertyType() == TypeID.LONG) {
						propJson.put("datatype", "integer");
						propJson.put("defaultvalue", prop.getDefaultValue());
						propJson.put("minvalue", prop.getMinimumValue());
						propJson.put("maxvalue", prop.getMaximumValue());
					} else if (prop.getPropertyType() == TypeID.BOOLEAN) {
						propJson.put("datatype", "boolean");
						propJson.put("defaultvalue", prop.getDefaultValue());
					} else if (prop.getPropertyType() == TypeID.DOUBLE) {
						propJson.put("datatype", "float");
						propJson.put("defaultvalue", prop.getDefaultValue());
						propJson.put("minvalue", prop.getMinimumValue());
						propJson.put("maxvalue", prop.getMaximumValue());
					} else if (prop.getPropertyType() == TypeID.DATE) {
						propJson.put("datatype", "datetime");
						Date dt = (Date) prop.getDefaultValue();
						if (dt != null) {
							// The format has no milliseconds, and its zone is fixed to UTC so the
							// trailing 'Z' is accurate. For example, the epoch start is written as
							// "1970-01-01T00:00:00Z".
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
							sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));
							String dateUtcStr = sdf.format(dt);
							// this ensures that no time change occurs between GMT and local time
							propJson.put("defaultvalue", dateUtcStr);
						} else
							propJson.put("defaultvalue", null);
					}

					// Settabilities other than these two leave the key absent rather than set.
					PropertySettability settability = prop.getSettability();
					if (settability == PropertySettability.READ_ONLY)
						propJson.put("settability", "readonly");
					else if (settability == PropertySettability.READ_WRITE)
						propJson.put("settability", "readwrite");

					// Anything that is not SINGLE is reported as "multi".
					if (prop.getCardinality() == Cardinality.SINGLE)
						propJson.put("cardinality", "single");
					else
						propJson.put("cardinality", "multi");

					// check for choice list
					CaseMgmtChoiceList cl = prop.getChoiceList();
					if (cl != null) {
						propJson.put("ischoicelist", true);
						List<CaseMgmtChoice> choices = cl.getChoices();
						Iterator<CaseMgmtChoice> choicesIt = choices.iterator();
						List<String> choiceItems = new ArrayList<String>();
						while (choicesIt.hasNext()) {
							CaseMgmtChoice choice = choicesIt.next();
							// A choice list with any data type other than LONG or STRING throws
							// IllegalStateException. That fails the whole call, not just this
							// property.
							if (cl.getDataType() == TypeID.LONG)
								choiceItems.add(choice.getIntegerChoice().toString());
							else if (cl.getDataType() == TypeID.STRING)
								choiceItems.add(choice.getStringChoice());
							else
								// Currently only support string and integer types
								throw new IllegalStateException();
						}
						// This is List.toString output, a single string such as "[Open, Closed]",
						// not a JSON array. Items that themselves contain ", " can't be told apart
						// when the string is split.
						propJson.put("choiceitems", choiceItems.toString());
					} else
						propJson.put("ischoicelist", false);

					propsJson.add(propJson);
				} else if (prop.getPropertyType() == TypeID.OBJECT && prop.getCardinality() == Cardinality.LIST) {
					// handle business object properties

					Object value = prop.getValue();
					propJson.put("requiredClass", prop.getRequiredClassName());
					propJson.put("symbolicname", prop.getSymbolicName());
					propJson.put("name", prop.getDisplayName());
					propJson.put("hidden", prop.isHidden());
					propJson.put("required", prop.isRequired());
					propJson.put("description", prop.getDescription());
					propJson.put("inherited", prop.isInherited());
					propJson.put("orderable", prop.isOrderable());
					propJson.put("datatype", "object");

					PropertySettability settability = prop.getSettability();
					if (settability == PropertySettability.READ_ONLY)
						propJson.put("settability", "readonly");
					else if (settability == PropertySettability.READ_WRITE)
						propJson.put("settability", "readwrite");

					if (prop.getCardinality() == Cardinality.SINGLE)
						propJson.put("cardinality", "single");
					else
						propJson.put("cardinality", "multi");

					// get default BO member properties
					if (prop.getRequiredClassName() != null && value instanceof DependentObjectList) {
						PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) props.getPropertyDescription(prop
								.getSymbolicName());
						JSONArray boJson = getDefaultBOJson(objPropDesc, prop);
						propJson.put("PropertyMembers", boJson);
					}

					propsJson.add(propJson);
				}
			}

			return propsJson.toString();
		} catch (Exception e) {
			throw e;
		} finally {
			if (oldCmc != null)
				CaseMgmtContext.set(oldCmc);
			if (old != null)
				UserContext.set(old);
		}
	}

	public String getCaseInstancePropertyValues(String caseId) throws Exception {

		// These stay null until replaced, so the finally block restores only contexts that this
		// call actually swapped.
		UserContext old = null;
		CaseMgmtContext oldCmc = null;

		try {

			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();

			Subject sub = CMUserContext.getSubject();
			String ceURI = null;
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);
			// The caller's Subject is pushed onto a fresh UserContext so that Content Engine calls
			// run as that caller. The previous context is put back in finally.
			old = UserContext.get();
			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);

			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			// set returns the context it replaced, and that one is restored in finally.
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);

			CaseMgmtProperties props = cs.getProperties();

			Iterator<CaseMgmtProperty> propsIt = props.asList().iterator();

			JSONArray propsJson = new JSONArray();

			while (propsIt.hasNext()) {
				JSONObject propJson = new JSONObject();
				CaseMgmtProperty prop = propsIt.next();
				// && binds tighter than ||, so this keeps every property that is not system owned,
				// plus system-owned ones named in Constants.includeSystemProperties.
				if (prop.isSystemOwned() == false || prop.isSystemOwned() == true && Constants.includeSystemProperties.contains( prop.getSymbolicName()) ) {
					if (prop.getPropertyType() == TypeID.BOOLEAN
							|| prop.getPropertyType() == TypeID.DATE
							|| prop.getPropertyType() == TypeID.DOUBLE
							|| prop.getPropertyType() == TypeID.STRING
							|| prop.getPropertyType() == TypeID.LONG) {

						propJson.put("symbolicname", prop.getSymbolicName());
						propJson.put("name", prop.getDisplayName());
						propJson.put("hidden", prop.isHidden());
						propJson.put("required", prop.isRequired());
						propJson.put("description", prop.getDescription());
						propJson.put("inherited", prop.isInherited());
						propJson.put("orderable", prop.isOrderable());

						// Any cardinality other than SINGLE is reported as "multi".
						boolean isArray = prop.getCardinality() != Cardinality.SINGLE;
						if (isArray) {
							propJson.put("cardinality", "multi");
						} else {
							propJson.put("cardinality", "single");
						}

						Object value = prop.getValue();
						propJson.put("value", Utils.getJSONableFromPropertyValue(prop.getPropertyType(), value));
						if (prop.getPropertyType() == TypeID.STRING) {
							propJson.put("datatype", "string");
							propJson.put("defaultvalue", prop.getDefaultValue());
							propJson.put("maxlength", prop.getMaximumLength());

						} else if (prop.getPropertyType() == TypeID.LONG) {
							propJson.put("datatype", "integer");
							propJson.put("defaultvalue", prop.getDefaultValue());
							propJson.put("minvalue", prop.getMinimumValue());
							propJson.put("maxvalue", prop.getMaximumValue());

						} else if (prop.getPropertyType() == TypeID.BOOLEAN) {
							propJson.put("datatype", "boolean");
							propJson.put("defaultvalue", prop.getDefaultValue());

						} else if (prop.getPropertyType() == TypeID.DOUBLE) {
							propJson.put("datatype", "float");
							propJson.put("defaultvalue", prop.getDefaultValue());
							propJson.put("minvalue", prop.getMinimumValue());
							propJson.put("maxvalue", prop.getMaximumValue());

						} else if (prop.getPropertyType() == TypeID.DATE) {
							propJson.put("datatype", "datetime");
							Date dt = (Date) prop.getDefaultValue();
							if (dt != null) {
								// The 'Z' in the pattern is a literal, so the formatter must be
								// set to UTC for it to hold. A new formatter is built each time
								// because SimpleDateFormat is not thread-safe.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
								sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));
								propJson.put("defaultvalue", sdf.format(dt));
							} else {
								propJson.put("defaultvalue", null);
							}

						}
						// Settabilities other than READ_ONLY and READ_WRITE leave the settability
						// key out.
						PropertySettability settability = prop.getSettability();
						if (settability == PropertySettability.READ_ONLY) {
							propJson.put("settability", "readonly");

						} else if (settability == PropertySettability.READ_WRITE) {
							propJson.put("settability", "readwrite");
						}

						CaseMgmtChoiceList cl = prop.getChoiceList();

						if (cl != null) {

							propJson.put("ischoicelist", true);
							List<CaseMgmtChoice> choices = cl.getChoices();
							Iterator<CaseMgmtChoice> choicesIt = choices.iterator();

							List<String> choiceItems = new ArrayList<String>();
							while (choicesIt.hasNext()) {
								CaseMgmtChoice choice = choicesIt.next();
								// Only integer and string choice lists are handled. Any other data
								// type throws IllegalStateException, which ends the whole call
								// without returning JSON.
								if (cl.getDataType() == TypeID.LONG) {
									choiceItems.add(choice.getIntegerChoice().toString());
								} else if (cl.getDataType() == TypeID.STRING) {
									choiceItems.add(choice.getStringChoice());

								} else
									throw new IllegalStateException();
							}
							// choiceitems is the List.toString() text, not a JSON array; for
							// example, choices "Open" and "Closed" give the single string "[Open,
							// Closed]".
							propJson.put("choiceitems", choiceItems.toString());
						} else {
							propJson.put("ischoicelist", false);
						}

						propsJson.add(propJson);
					} else {
						// Only multi-valued object properties are emitted. Other types, and
						// single-valued object properties, are left out of the result.
						if (prop.getPropertyType() == TypeID.OBJECT && prop.getCardinality() == Cardinality.LIST) {
							Object value = prop.getValue();
							propJson.put("requiredClass", prop.getRequiredClassName());

							propJson.put("symbolicname", prop.getSymbolicName());
							propJson.put("name", prop.getDisplayName());
							propJson.put("hidden", prop.isHidden());
							propJson.put("required", prop.isRequired());
							propJson.put("description", prop.getDescription());
							propJson.put("inherited", prop.isInherited());
							propJson.put("orderable", prop.isOrderable());
                            propJson.put("datatype", "object");
							PropertySettability settability = prop.getSettability();
							if (settability == PropertySettability.READ_ONLY) {
								propJson.put("settability", "readonly");
	
							} else if (settability == PropertySettability.READ_WRITE) {
								propJson.put("settability", "readwrite");
							}

							if (prop.getCardinality() == Cardinality.SINGLE) {
								propJson.put("cardinality", "single");
							} else {
								propJson.put("cardinality", "multi");
							}
							// PropertyMembers and value are added only when a required class is
							// named and the value is a DependentObjectList; otherwise the entry
							// has neither key.
							if (prop.getRequiredClassName() != null) {
								if (value instanceof DependentObjectList) {
									PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) props
											.getPropertyDescription(prop.getSymbolicName());

									JSONArray boJson = getDefaultBOJson(objPropDesc, prop);
									propJson.put("PropertyMembers", boJson);
									propJson.put("value",
											Utils.convertDependentObjectValueToJson(targetOsRef, objPropDesc, prop));
								}
							}

							propsJson.add(propJson);
						}

					}
				}
				        
			}

			return propsJson.toString();

		} catch (Exception e) {

			throw e;

		} finally {
			// Restoring the thread-bound contexts keeps later work on this thread from running
			// with this caller's subject and case context.
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			if (old != null) {
				UserContext.set(old);
			}

		}
	}

	public String splitCase(String caseId, String caseTypeName, String splitDescription,
			String[] customPropertyNames, String[] customPropertyValues, String[] foldersAndDocsToBeFiled)
			throws Exception {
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
			if (entireNetwork == null) {
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			Case originalCase = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
			CaseType caseType = CaseType.fetchInstance(targetOsRef, caseTypeName);
			Case pendingSplitCase = Case.createPendingInstanceFetchDefaults(caseType);
			CaseMgmtProperties properties = pendingSplitCase.getProperties();

			String instanceSnapshotId = null;
			// The snapshot id is copied to the new case only when the original has a non-empty one
			// and the target case type supports the property. The snapshot name is considered only
			// after an id has been copied.
			if (originalCase.getProperties().isPropertyPresent("CmAcmSnapshotId")) {
				instanceSnapshotId = (String) originalCase.getProperties().getObjectValue("CmAcmSnapshotId");
			}
			if (instanceSnapshotId != null && !instanceSnapshotId.equals("")) {
				if (properties.supportsProperty("CmAcmSnapshotId")) {
					CaseMgmtProperty propSnapShotId = properties.get("CmAcmSnapshotId");
					propSnapShotId.setObjectValue(instanceSnapshotId);
				}

				String instanceSnapshotName = null;
				if (originalCase.getProperties().isPropertyPresent("CmAcmSnapshotName")) {
					instanceSnapshotName = (String) originalCase.getProperties()
							.getObjectValue("CmAcmSnapshotName");
				}
				if (instanceSnapshotName != null && !instanceSnapshotName.equals("")) {
					if (properties.supportsProperty("CmAcmSnapshotName")) {
						CaseMgmtProperty propSnapShotName = properties.get("CmAcmSnapshotName");
						propSnapShotName.setObjectValue(instanceSnapshotName);
					}
				}
			}

			boolean hasDependentProperties = false;
			// customPropertyNames and customPropertyValues are parallel arrays, so values must be
			// at least as long as names. An empty value leaves the type default in place.
			for (int i = 0; i < customPropertyNames.length; i++) {
				String propName = customPropertyNames[i];
				CaseMgmtProperty prop = properties.get(customPropertyNames[i]);
				String strValue = customPropertyValues[i];
				if (!strValue.equals("")) {

					int dataType = prop.getPropertyType().getValue();
					// This is accumulated only over properties that were given a non-empty value.
					hasDependentProperties = hasDependentProperties || prop.hasDependentProperties();

					Object propValue = null;

					// 7 is the object data type
					if (dataType == 7) {
						PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) properties
								.getPropertyDescription(propName);
						propValue = convertDependentObjectValueFromInputString(targetOsRef, objPropDesc, strValue);
					} else {
						boolean isArray = prop.getCardinality() != Cardinality.SINGLE;
						propValue = convertParamValueFromInputString(propName, strValue, true, isArray, dataType);
					}
					// A null conversion result leaves the default value untouched.
					if (propValue != null) {

						prop.setObjectValue(propValue);
					}

				}
			}
			// This runs once, after all inputs are set, so dependent properties are computed from
			// the complete set of values.
			if (hasDependentProperties) {
				pendingSplitCase.fetchDependentPropertyChanges();
			}
			
			int i = 0;
			List<String> foldersAndDocsList = null;
			// Empty entries are skipped. If every entry is empty, or the array is empty, setSplit
			// receives null rather than an empty list.
			while (i < foldersAndDocsToBeFiled.length){
				if (foldersAndDocsToBeFiled[i].isEmpty()){
					i++;
					continue;
				}
				if (foldersAndDocsList == null){
					foldersAndDocsList = new ArrayList<String> ();
				}
				foldersAndDocsList.add(foldersAndDocsToBeFiled[i]);
				i++;
			}
			
			pendingSplitCase.setSplit(originalCase, splitDescription, foldersAndDocsList);
			// REFRESH reloads the saved case from the server before its id is read.
			pendingSplitCase.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);

			return pendingSplitCase.getId().toString();

		} catch (Exception e) {
			throw e;

		} finally {
			if (oldCmc != null) {
				CaseMgmtContext.set(oldCmc);
			}
			if (old != null) {
				UserContext.set(old);
			}
		}

	}

	
	/**
	 * Describes every member property of the required class of an object property, in the same
	 * JSON shape used for case properties, so clients can build new member values.
	 */
	private JSONArray getDefaultBOJson(PropertyDescriptionObject objPropDesc, CaseMgmtProperty prop) {

		JSONArray boJson = new JSONArray();
		
		ClassDescription reqClass = objPropDesc.get_RequiredClass();
		MetadataCache md = Factory.MetadataCache.getDefaultInstance();

		// The required class is resolved again through the default MetadataCache, using its scope
		// and object identity, to get its full property descriptions.
		ClassDescription reqClassDesc = md.getClassDescription((InstantiatingScope) reqClass.getScope(), reqClass
				.getObjectReference().getObjectIdentity());
		PropertyDescriptionList propDescList = reqClassDesc.get_PropertyDescriptions();
		
		for (int i = 0; i < propDescList.size(); i++) {
			JSONObject elementJson = new JSONObject();
			PropertyDescription propDesc = (PropertyDescription) propDescList.get(i);
			String propName = propDesc.get_SymbolicName();
			// ClassDescription and id (matched case-insensitively) are not offered as editable
			// members.
			if (propName.equals("ClassDescription") || propName.equalsIgnoreCase("id")) {
				continue;
			}
			String dataType = Utils.getPropDescDataType(propDesc);
			
			elementJson.put("name", propDesc.get_Name());
			elementJson.put("symbolicname", propDesc.get_SymbolicName());
			elementJson.put("displayname", propDesc.get_DisplayName());
			elementJson.put("datatype", Utils.getPropDescDataType(propDesc));
			elementJson.put("description", propDesc.get_DescriptiveText());
			elementJson.put("hidden", propDesc.get_IsHidden());
			// Members are always reported as not inherited.
			elementJson.put("inherited", false);
			elementJson.put("orderable", propDesc.get_IsOrderable());

			elementJson.put("defaultvalue", Utils.getPropDescDefaultValue(propDesc));
			
			// These casts assume Utils.getPropDescDataType returns "string", "integer" or "float"
			// only for the matching description subclass; any other pairing throws
			// ClassCastException.
			if (dataType.equals("string")) {
				PropertyDescriptionString strDesc = (PropertyDescriptionString) propDesc;
				elementJson.put("maxlength", strDesc.get_MaximumLengthString());

			} else if (dataType.equals("integer")) {
					PropertyDescriptionInteger32 intDesc = (PropertyDescriptionInteger32) propDesc;
					elementJson.put("minvalue", intDesc.get_PropertyMinimumInteger32());
					elementJson.put("maxvalue", intDesc.get_PropertyMaximumInteger32());

			} else if (dataType.equals("float")) {
					PropertyDescriptionFloat64 floatDesc = (PropertyDescriptionFloat64) propDesc;
					elementJson.put("minvalue", floatDesc.get_PropertyMinimumFloat64());
					elementJson.put("maxvalue", floatDesc.get_PropertyMaximumFloat64());

			}

			if (propDesc.get_Cardinality() == Cardinality.SINGLE) {
				elementJson.put("cardinality", "single");
			} else {
				elementJson.put("cardinality", "multi");
			}

			PropertySettability settability = propDesc.get_Settability();
			if (settability == PropertySettability.READ_ONLY) {
				elementJson.put("settability", "readonly");

			} else if (settability == PropertySettability.READ_WRITE) {
				elementJson.put("settability", "readwrite");
			}

			ChoiceList cl = propDesc.get_ChoiceList();

			if (cl != null) {

				elementJson.put("ischoicelist", true);
				List<ChoiceList> choices = cl.get_ChoiceValues();
				Iterator<ChoiceList> chIter = choices.iterator();

				List<String> choiceItems = new ArrayList<String>();
				while (chIter.hasNext()) {
					Choice choice = (Choice) chIter.next();

					if (cl.get_DataType() == TypeID.LONG) {
						choiceItems.add(choice.get_ChoiceIntegerValue().toString());
					} else if (cl.get_DataType() == TypeID.STRING) {
						choiceItems.add(choice.get_ChoiceStringValue());
					} else
						throw new IllegalStateException();
				}
				elementJson.put("choiceitems", choiceItems.toString());
			} else {
				elementJson.put("ischoicelist", false);
			}

			
			boJson.add(elementJson);
		}

		return boJson;

	}


	private static String getCaseRESTServerUri(OneBPMConnectionInfo oneBPMObject) {

		String caseRestServerURI = "https://" + oneBPMObject.getHost().trim() + ":" + oneBPMObject.getPort().trim();

		if (oneBPMObject.getOneBPMContextRoot().length() > 0) {
			if (oneBPMObject.getOneBPMContextRoot().startsWith("/")) {
				caseRestServerURI = caseRestServerURI + oneBPMObject.getOneBPMContextRoot().trim();
			} else {
				caseRestServerURI = caseRestServerURI + "/" + oneBPMObject.getOneBPMContextRoot().trim();
			}

		}

		caseRestServerURI = caseRestServerURI.endsWith("/") ? caseRestServerURI : caseRestServerURI + "/";

		return caseRestServerURI;
	}

	/**
	 * The system id is cached per target object store, and only a non-null id short-circuits the
	 * lookup. A failure returns null and caches nothing, so the next call tries again.
	 */
	public static String getBPMSystemId(ObjectStoreReference targetOSRef) {
		TargetObjectStoreCallCache targetObjectStoreCache = TargetObjectStoreCallCache.getInstance(targetOSRef);

		try {
			if (targetObjectStoreCache.getBPMSystemId() != null) {
				return targetObjectStoreCache.getBPMSystemId();
			}

			BPMRestServiceResource bpmRestRequest = new BPMRestServiceResource(targetOSRef);
			String bawSysID = bpmRestRequest.retrieveBAWSystemId();
			targetObjectStoreCache.setBPMSystemId(bawSysID);
			return bawSysID;
		}

		catch (Exception e) {

			return null;
		}

	}

    /**
     * Returns the Navigator repository id for the object store. It returns "" when no repository
     * matches and null on any exception, so callers must handle both cases.
     */
    public  static String getICNRepoId(ObjectStoreReference targetOSRef, String ccURL, String objectStoreSymbolicName){
		
		String icnRepoId = "";
		
		RESTURLConnection restConn = null;
		TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
		
		try{
			OneBPMConnectionInfo bpmConnInfo = targetOSCache.getOneBPMConnectionInfo();

			String nexusUsername = bpmConnInfo.getUsername();
	    	String nexusPassword = bpmConnInfo.getPassword();
	    	System.out.println("icmops nexusUsername = "+nexusUsername);
	    	System.out.println(" icmops targetOsName = "+objectStoreSymbolicName);
	    	
	    	String nexusURL = ccURL.split("\\?")[0];
            
	    	restConn = RESTURLConnection.createURLConnection(nexusURL, nexusUsername, nexusPassword);

	    	boolean result = false;
	    	// The login check depends on whether the connection uses UMS or Zen authentication.
	    	if (restConn.useUmsOrZen()){
	    		result = restConn.testNavigatorlogin(nexusURL);
	    		System.out.println("testNavigatorlogin result = "+result);
	    	}
	    	else{
		    	result = restConn.testLogin(nexusURL);
		    	System.out.println("testLogin result = "+result); 		
	    	}
	        // A failed login is only logged; the repository lookup below is still attempted.
	        if (!result){   
	        	String jsonResponse = RESTURLConnection.getLastResponse();

	        	String error = (jsonResponse != null) ? RESTURLConnection.formatNexusError(jsonResponse) : restConn.getResponseCode() + " " + restConn.getResponseMessage();
	        	System.out.println("Nexus connection err = "+error);
	        }	    
	        
			org.apache.commons.json.JSONObject repoTOS = restConn.getP8TOSRepoId(nexusURL, objectStoreSymbolicName);
	        	 System.out.println("icmops getICNRepoId repoTOS = "+repoTOS);
	        if (repoTOS != null && !repoTOS.isEmpty()){
	        	System.out.println("icmops repoTos = "+repoTOS.toString());
	        	icnRepoId = repoTOS.get("id").toString();
	        }
							
	        return icnRepoId;
		    	
		}catch(Exception e){
               System.out.println("icmops getICNRepoId err = "+e.toString());
			return null;
		}
		
	}

	/**
	 * Reports whether the AuthToken class can be loaded. Only ClassNotFoundException is caught;
	 * other loading errors propagate.
	 */
	private static boolean isAuthTokenClassExists() {
		try {
			Class.forName("com.filenet.apiimpl.util.AuthToken");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
