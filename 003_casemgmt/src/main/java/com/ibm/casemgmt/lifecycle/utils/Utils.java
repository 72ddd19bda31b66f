package com.ibm.casemgmt.lifecycle.utils;

import com.filenet.api.admin.AddOnInstallationRecord;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.AddOnInstallationRecordList;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.AccessType;
import com.filenet.api.constants.InstallationStatus;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.SecurityPrincipalType;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.security.Group;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.TargetEnvironmentType;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.Constants;
import com.ibm.casemgmt.lifecycle.P8Connection;
import com.ibm.casemgmt.lifecycle.PEConstants;
import com.ibm.casemgmt.lifecycle.ProjectAccess;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;

import filenet.vw.api.VWApplicationSpaceDefinition;
import filenet.vw.api.VWExposedFieldDefinition;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWWorkflowCollectionDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static helpers for project areas and solutions. They cover names for Process Engine entities,
 * the initial content of a new solution, project area access lists, and telling design stores
 * (CMDOS) from target stores (CMTOS) by their add-ons.
 */
public class Utils
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private static final String CLASS_NAME = "Utils";

	// Constants

	public static final String CMDOS_ADDON_ID = "{AC202ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_20001ADDON_ID = "{AC201ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_ADDON_ID_19001 = "{AC191ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_500ADDON_ID = "{AC500ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_510ADDON_ID = "{AC510ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_511ADDON_ID = "{AC511ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_520ADDON_ID = "{AC520ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_521ADDON_ID ="{AC521ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_5213ADDON_ID ="{AC521ADD-0003-0000-0000-000000000001}";
	public static final String CMDOS_530ADDON_ID ="{AC530ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_531ADDON_ID ="{AC531ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_532ADDON_ID ="{AC532ADD-0000-0000-0000-000000000001}";
	public static final String CMDOS_18002ADDON_ID =  "{AC182ADD-0000-0000-0000-000000000001}";
	
	public static final String CMTOS_ADDON_DESCRIPTOR = "CM_CMTOS_AddOn.xml";

	public static final String CMTOS_ADDON_ID = "{AC201ADD-0000-0000-0000-000000000002}";
	public static final String CMTOS_18001ADDON_ID =  "{AC181ADD-0001-0000-0000-000000000002}";
	public static final String CMTOS_500ADDON_ID = "{AC500ADD-0000-0000-0000-000000000002}";
	public static final String CMTOS_510ADDON_ID = "{AC510ADD-0000-0000-0000-000000000002}";
	public static final String CMTOS_511ADDON_ID = "{AC511ADD-0000-0000-0000-000000000002}";
	public static final String CMTOS_520ADDON_ID = "{AC520ADD-0000-0000-0000-000000000002}";
    public static final String CMTOS_520FP1ADDON_ID = "{AC520ADD-0001-0000-0000-000000000002}";
	public static final String CMTOS_521ADDON_ID ="{AC521ADD-0000-0000-0000-000000000002}";
	public static final String CMTOS_5213ADDON_ID ="{AC521ADD-0003-0000-0000-000000000002}";
	public static final String CMTOS_530ADDON_ID ="{AC530ADD-0000-0000-0000-000000000002}";
	public static final String CMTOS_531ADDON_ID ="{AC531ADD-0000-0000-0000-000000000002}";
	public static final String CMTOS_532ADDON_ID ="{AC532ADD-0000-0000-0000-000000000002}";

	public static final String CONN_DEF_NOT_FOUND_KEY="FNRPA0078E";

	/**
	 * This is used as a bit mask. A grant matches only when all of its bits are present. It is
	 * also the level passed to isCurrentUserAccessGranted.
	 */
	public static final int ACCESS_LEVEL_PROJECT_AREA = 397303;
    /**
     * Only entries with this depth count. Entries limited to the object itself or a fixed number
     * of levels are ignored.
     */
    private static final int INHERITABLE_DEPTH_ALL_CHILDREN = -1;

    private static final String JVM_PROPERTY_ICM_SHARED_FOLDER = "icm.shared.folder";
    private static final String JVM_PROPERTY_CASE_CONFIG_FOLDER = "case.config.folder";
    public static final String ACM_NEXUS_PUBLIC_URL_PROPERTY_KEY = "NEXUS_PUBLIC_URL";


	/**
	 * Provide Safe name for Queue, Event Log, Field, Roster, Personal Inbox.
	 *
	 * @param nameType Kind of name to be produced.
	 * @param nameStr string to be renamed.
	 * @param prefix prefix of the project area.
	 * @return String modified string that is suitable for use for Process Engine entity.
	 */
	public static String getSafeName(Constants.NAMES nameType, String nameStr, String prefix)
	{
		String method = "getSafeName";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		
		// if the call if not related to ROSTER, we need to remove the prefix so it is correctly re-generated
		if(nameType != Constants.NAMES.ROSTER)
		{
			// The prefix is stripped so it is not doubled when added back. For example, prefix
			// "ABC" and "ABC_My Queue" as QUEUE give "ABC_MyQueue", not "ABC_ABC_MyQueue".
			nameStr = removePrefix(nameStr, prefix);
		}

		switch (nameType)
		{
		case ROSTER:
			// A roster name keeps any prefix it has and loses only spaces. nameStr must be
			// non-null here and for QUEUE, EVENT_LOG and FIELD.
			return removeWhiteCharacters(nameStr);
		case QUEUE:
		case EVENT_LOG:
		case FIELD:
			return prefix + "_" + removeWhiteCharacters(nameStr);
		case PERSONAL_INBOX:
			// Personal inbox names keep their spaces: "ABC_My Inbox" stays as is.
			return prefix + "_" + nameStr;
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		// Only name types not listed above reach this point, and they get null.
		return null;
	}

	/***
	 * Removes project area prefix.
	 *
	 * @param String Name of the string (usually sys field name) that holds the prefix
	 * @return String Name Without prefix.
	 */
	public static String removePrefix(String name, String prefix)
	{
		String method = "removePrefix";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		
		if (null != name)
		{
			String prefixCheck = prefix + "_";
			int nIndex = name.indexOf(prefixCheck);
			// The prefix is stripped only when it starts the name, followed by "_", and only once:
			// "ABC_ABC_X" gives "ABC_X". "ABCX" and "X_ABC_Y" are returned unchanged.
			if (0 == nIndex)
			{
				name = name.substring(prefix.length()+1);
			}
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return name;
	}

	/***
	 * Removes special characters from the String parameter.
	 *
	 * @param str Original string.
	 * @return String fltered string.
	 */
	public static String removeSpecialCharacters(String str)
	{
		String method = "removeSpecialCharacters";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			// Letters, digits, "_" and combining marks are kept; spaces and punctuation are
			// dropped. "Case-Type 1é" becomes "CaseType1é". The test works on single chars, so
			// letters outside the Basic Multilingual Plane (surrogate pairs) are dropped. A null
			// str throws.
			if (Character.isLetterOrDigit(c) || (c == '_') )
			{
				sb.append(str.charAt(i));
			}
			else
			{
				if (Character.getType(c) == Character.NON_SPACING_MARK)
				{
					// Non-spacing marks are kept as well
					sb.append(str.charAt(i));
				}
			}
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return sb.toString();
	}

	/***
	 * Removes white characters from the String parameter.
	 *
	 * @param str Original string.
	 * @return String fltered string.
	 */
	public static String removeWhiteCharacters(String str)
	{
		String method = "removeWhiteCharacters";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
		{
			// Only U+0020 is removed; tabs and other white space stay. Surrogate pairs are copied
			// char by char and stay intact.
			if (' ' != str.codePointAt(i))
			{
				sb.append(str.charAt(i));
			}
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return sb.toString();
	}

	/**
	 * Initial Solution Definition file content, required to create Solution object of CMind-D
	 *
	 *
	 * @param projectName Name of the Project Area
	 * @param prefix Unique prefix for the project area
	 * @param description Project Area description
	 * @param configVsId Version Series ID of the design file
	 * @param globalXpdlVsId Version Series ID of the global XPDL
	 * @return Input stream of the solution definition file content
	 */
	public static InputStream getInitialSDFContent(String projectName,
			String prefix, String description, Id configVsId, Id globalXpdlVsId) throws Exception
	{
		String method = "getInitialSDFContent";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		DocumentBuilderFactory dbFactory = null;
		DocumentBuilder dBuilder = null;
		Document doc = null;
		Element rootElement = null;
		try
		{
			dbFactory = DocumentBuilderFactory.newInstance();
			dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.newDocument();

			// Create nodes
			rootElement = doc.createElement("solution");
			// The declarations are set in the xmlns namespace so the serializer writes them as
			// namespace declarations. Child elements are created without a namespace and fall
			// under the default one only once the text is parsed again.
			rootElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns",
					"http://www.ibm.com/xmlns/prod/ecm/acm/sdf");
			rootElement.setAttributeNS("http://www.w3.org/2000/xmlns/",
					"xmlns:ns2", "http://docs.oasis-open.org/ns/cmis/core/200908/");
			rootElement.setAttributeNS("http://www.w3.org/2000/xmlns/",
					"xmlns:ns3", "http://www.ibm.com/xmlns/prod/ecm/cmis/caseextensions");
			doc.appendChild(rootElement);
			addNodeElement(doc, rootElement, "name", projectName);
			addNodeElement(doc, rootElement, "description", description);
			addNodeElement(doc, rootElement, "prefix", prefix);
			addNodeElement(doc, rootElement, "integrationType", "P8");
			addNodeElement(doc, rootElement, "schemaVersion", "3.1");
			addNodeElement(doc, rootElement, "vendorName", "IBM Corp.");
			addNodeElement(doc, rootElement, "productName", "IBM Case Manager");
			addNodeElement(doc, rootElement, "productVersion", "22.0.2");

			Element processConfiguration = doc.createElement("processConfiguration");
			// configVsId and globalXpdlVsId must be non-null.
			addNodeElement(doc, processConfiguration, "content_id", configVsId.toString());
			rootElement.appendChild(processConfiguration);

			Element globalProcessCollection = doc.createElement("globalProcessCollection");
			addNodeElement(doc, globalProcessCollection, "content_id", globalXpdlVsId.toString());
			rootElement.appendChild(globalProcessCollection);

			// These empty containers are written so later steps can fill them.
			addNodeElement(doc, rootElement, "choiceLists", null);
			addNodeElement(doc, rootElement, "properties", null);
			addNodeElement(doc, rootElement, "types", null);
			addNodeElement(doc, rootElement, "objectTypes", null);
			addNodeElement(doc, rootElement, "caseTypes", null);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(doc);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(os);
			transformer.transform(source, result);
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
			return new ByteArrayInputStream(os.toByteArray());
		}
		catch (ParserConfigurationException e)
		{
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			// Only parser setup errors are mapped to SDF_PARSE_ERROR. Transformer errors propagate
			// as they are.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0022E.SDF_PARSE_ERROR");
		}
	}

	/**
	 * Initial Process Engine configuration required to create the CMind-D object
	 *
	 * @param projectName Name of the project area
	 * @param prefix Prefix of the project area
	 * @return Input Stream of the Process Engine configuration
	 */
	public static InputStream getInitialPEConfigContent(String projectName, String prefix)
	{
		String method = "getInitialPEConfigContent";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		VWRosterDefinition rosterDef = null;
		VWExposedFieldDefinition fieldDef = null;
		VWSystemConfiguration m_vwSystemConfiguration = new VWSystemConfiguration();

		// 1. Create an AppSpace if there isn't one
		VWApplicationSpaceDefinition vwAppSpaceDef = m_vwSystemConfiguration.getApplicationSpaceDefinition(projectName);
		if (null == vwAppSpaceDef)
		{
			CaseMgmtLogger.trace(logger, "Creating application space definition: " + projectName);
			vwAppSpaceDef = m_vwSystemConfiguration.createApplicationSpaceDefinition(projectName);
		}

		// 2. Configure the Roster when no roster definitions exist
		String rosterName = getSafeName(Constants.NAMES.ROSTER, projectName, prefix);
		VWRosterDefinition[] rostersDef;
		rostersDef = m_vwSystemConfiguration.getRosterDefinitions();
		// A roster is created only when the project's roster is not among those returned.
		boolean isCreateRosterIsRequired = true;
		for (int i = 0; rostersDef != null && i < rostersDef.length; i++)
		{
			if (rosterName.equalsIgnoreCase(rostersDef[i].getName()))
			{
				isCreateRosterIsRequired = false;
			}
		}
		if (isCreateRosterIsRequired)
		{
			CaseMgmtLogger.trace(logger, "Creating roster definition: " + (rosterName));
			rosterDef = m_vwSystemConfiguration.createRosterDefinition(rosterName);
		}

		// 3. Roster Field Definitions
		if (null != rosterDef)
		{
			// These fields are added without checks because the roster was just created.
			rosterDef.createFieldDefinition("F_CaseTask", PEConstants.CEOBJECT_PE_FIELD_TYPE, 0);
			rosterDef.createFieldDefinition("F_CaseFolder", PEConstants.CEOBJECT_PE_FIELD_TYPE, 0);

			// Roster Index Definitions
			if (rosterDef.getIndex("ICM_CaseFolder") == null)
			{
				rosterDef.createIndexDefinition("ICM_CaseFolder", new String[]{ "F_CaseFolder" });
			}

			if (rosterDef.getIndex("ICM_CaseTask") == null)
			{
				rosterDef.createIndexDefinition("ICM_CaseTask", new String[]{ "F_CaseTask" });
			}
		}

		// 4. Mutate the Inbox
		VWQueueDefinition inboxQueue = m_vwSystemConfiguration.getQueueDefinition("Inbox");

		// Extra Field Definitions
		if (inboxQueue.getField("SolutionIdentifier") == null)
		{
			// Each field is added only if missing, so running this again on a configuration that
			// has them changes nothing. The "Inbox" queue must exist.
			inboxQueue.createFieldDefinition("SolutionIdentifier", PEConstants.STRING_PE_FIELD_TYPE, 64);
		}

		if (inboxQueue.getField("F_CaseFolder") == null)
		{
			inboxQueue.createFieldDefinition("F_CaseFolder", PEConstants.CEOBJECT_PE_FIELD_TYPE, 0);
		}
		
		if (inboxQueue.getField("F_CaseTask") == null)
		{
			inboxQueue.createFieldDefinition("F_CaseTask", PEConstants.CEOBJECT_PE_FIELD_TYPE, 0);
		}

		if (inboxQueue.getField("CmAcmCaseTypeID") == null)
		{
			// The value provider reads through F_CaseFolder, so that field has to be defined
			// before this one.
			fieldDef = inboxQueue.createFieldDefinition("CmAcmCaseTypeID", PEConstants.CEOBJECT_PE_FIELD_TYPE, 0);
			fieldDef.setValueProvider("F_CaseFolder.ClassDescription.Id");
			fieldDef.setCaseEventUpdateEnabled(false);
		}

		// 5. Complete configuration
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// All changes above must be made before this export. The result is held in memory.
		m_vwSystemConfiguration.exportConfigChanges(outStream);
		ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return inStream;
	}

	/***
	 * 
	 * @param projectName
	 * @return InputStream Input stream of the file content.
	 */
	public static InputStream getInitialGlobalXpdlContent(String projectName)
	{
		String method = "getInitialGlobalXpdlContent";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VWWorkflowCollectionDefinition workflowCollection = new VWWorkflowCollectionDefinition();
		workflowCollection.setApplicationSpaceName(projectName);
		CaseMgmtLogger.trace(logger, "Setting Application Name : " + projectName);
		workflowCollection.write(out);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/***
	 * 
	 * @param xmlDoc
	 * @param parent
	 * @param elementName
	 * @param elementText
	 */
	private static void addNodeElement(Document xmlDoc, Element parent,
			String elementName, String elementText)
	{
		String method = "addNodeElement";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		String effectiveElementText = elementText;

		// Null values are written as empty text.
		if (effectiveElementText == null)
		{
			// The element is still written with empty text, so callers can pass null for
			// containers.
			effectiveElementText = "";
		}

		Element element = xmlDoc.createElement(elementName);
		element.appendChild(xmlDoc.createTextNode(effectiveElementText));
		parent.appendChild(element);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
	}

	/**
	 * Returns the list of the users and groups which has access of the Project Area
	 * @param connection
	 * @param projectArea
	 * @return
	 */
	public static List<ProjectAccess> getProjectAccessDetails(P8Connection connection, String projectArea)
	{
		String method = "getProjectAccessDetails";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		ObjectStore dos = connection.getDesignObjectStore();
		List<ProjectAccess> projectAccessList = new ArrayList<ProjectAccess>();

		if (null != projectArea && projectArea.length() > 0)
		{
			// Users come before groups in the result.
			projectAccessList.addAll(getPAUserList(connection, dos, projectArea));
			projectAccessList.addAll(getPAGroupList(connection, dos, projectArea));
		}
		else
		{
			// Multiple project areas support
			// get first project area
			String associatedProjectAra = getConnectionDefinitionForLoggedInUser(connection);
			// A null or empty project area falls back to the user's first one. That throws
			// NOT_FOUND when the user has access to none.
			projectAccessList.addAll(getPAUserList(connection, dos, associatedProjectAra));
			projectAccessList.addAll(getPAGroupList(connection, dos, associatedProjectAra));
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return projectAccessList;
	}

	
	/***
	 * Returns the first project area associated with the logged in user
	 * @param connection
	 *            P8Connection of the solution designer to represent the
	 *            connection to be opened in the targeted content engine domain.
	 * @return project area name
	 */
	public static String getConnectionDefinitionForLoggedInUser(P8Connection connection) {

		String associatedProjectAreaForUser = null;
		List<String> dataArray = new ArrayList<String>();
		ObjectStoreReference srcOS = new ObjectStoreReference(new DomainReference(connection.getCeUri()), connection.getDesignOSName());
		List<ConnectionDefinition> cdList = ConnectionDefinition.fetchConnectionDefinitions(srcOS);
		ConnectionDefinition defaultConnDef = null;

		for (int i = 0; i < cdList.size(); i++) {
			ConnectionDefinition cd = cdList.get(i);
			// The default definition is matched without regard to case and held back, so it is
			// picked only when no other accessible definition exists.
			if (true == cd.getName().equalsIgnoreCase("dev_env_connection_definition")) {
				defaultConnDef = cd;
			} else if (cd.isCurrentUserAccessGranted(ACCESS_LEVEL_PROJECT_AREA)) {
				dataArray.add(cd.getName());
			}
		}
		
		// display the default connection definition at the end of list
		if (defaultConnDef != null && defaultConnDef.isCurrentUserAccessGranted(ACCESS_LEVEL_PROJECT_AREA)) {
			dataArray.add(defaultConnDef.getName());
		}
         
		// The user must have access to at least one definition, otherwise NOT_FOUND is thrown, so
		// a null is never returned. The check below is then always true.
		if (dataArray.size() == 0) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0456E.NO_SOLUTION_FOUND_CONNECTION_DEFINITION",ErrorCategory.NOT_FOUND, new Object[]{});
		}

		if (!dataArray.isEmpty()) {
			associatedProjectAreaForUser = dataArray.get(0);
		}

		return associatedProjectAreaForUser;
	}

	/***
	 * Returns project area name associated with the logged in user. dev_env_connection_definition
	 * is placed at the end of the list.
	 * 
	 * @param connection
	 * @return List of project area names
	 */
	public static List<String> getProjectAreaNamesForLoggedInUser(P8Connection connection) {

		List<String> dataArray = new ArrayList<String>();
		ObjectStoreReference srcOS = new ObjectStoreReference(new DomainReference(
				connection.getCeUri()), connection.getDesignOSName());
		List<ConnectionDefinition> cdList = ConnectionDefinition.fetchConnectionDefinitions(srcOS);
		ConnectionDefinition defaultConnDef = null;

		for (int i = 0; i < cdList.size(); i++) {
			ConnectionDefinition cd = cdList.get(i);
			if (true == cd.getName().equalsIgnoreCase("dev_env_connection_definition")) {
				defaultConnDef = cd;
			} else if (cd.isCurrentUserAccessGranted(ACCESS_LEVEL_PROJECT_AREA)) {
				dataArray.add(cd.getName());
			}
		}
		// display the default connection definition at the end of list
		if (defaultConnDef != null	&& defaultConnDef.isCurrentUserAccessGranted(ACCESS_LEVEL_PROJECT_AREA)) {
			dataArray.add(defaultConnDef.getName());
		}

		// The returned list is never empty. Other names keep fetch order, with the default
		// definition last.
		if (dataArray.size() == 0) {
			 throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0456E.NO_SOLUTION_FOUND_CONNECTION_DEFINITION",ErrorCategory.NOT_FOUND, new Object[]{});
		}
		return dataArray;
	}

	/**
	 * Returns the list of all users who has access to Project Area connection definition
	 * @param connection
	 * @param cmdos
	 * @param paName
	 * @return
	 */
	public static List<ProjectAccess> getPAUserList(P8Connection connection, ObjectStore cmdos, String paName)
	{
		String method = "getPAUserList";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		List<ProjectAccess> paAccessList = new ArrayList<ProjectAccess>();

		ConnectionDefinition projectArea = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference(cmdos), paName);
		AccessPermissionList apList = projectArea.getDocument().get_Permissions();
		Iterator apIt = apList.iterator();
		while (apIt.hasNext())
		{
			AccessPermission ap = (AccessPermission) apIt.next();
			int accessMask = ap.get_AccessMask();
			AccessType at = ap.get_AccessType();
			SecurityPrincipalType spt = ap.get_GranteeType();
			int inheritableDepth = ap.get_InheritableDepth();
			// The permission must be ALLOW for a USER, hold every bit of ACCESS_LEVEL_PROJECT_AREA
			// (extra bits are ignored), and apply to all children. DENY entries are skipped and
			// never remove a user here.
			if (at.equals(AccessType.ALLOW) && spt.equals(SecurityPrincipalType.USER) && ((accessMask & ACCESS_LEVEL_PROJECT_AREA) == ACCESS_LEVEL_PROJECT_AREA) && (inheritableDepth == INHERITABLE_DEPTH_ALL_CHILDREN))
			{
				// ap.get_GranteeName() We need to get DN of the user
				User user = Factory.User.fetchInstance(connection.getConnection(), ap.get_GranteeName(), null);
				ProjectAccess userAccess = null;
				// If no user object is returned, the raw grantee name is used in place of the DN.
				if (null != user)
				{
					userAccess = new ProjectAccess(user.get_DistinguishedName(), Constants.MemberType.USER, true, true, true);
				}
				else
				{
					userAccess = new ProjectAccess(ap.get_GranteeName(), Constants.MemberType.USER, true, true, true);
				}
				paAccessList.add(userAccess);
			}
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return paAccessList;
	}

	/**
	 * Returns the list of all groups who has access to Project Area Connection Definition
	 * @param connection
	 * @param cmdos
	 * @param paName
	 * @return
	 */
	public static List<ProjectAccess> getPAGroupList(P8Connection connection, ObjectStore cmdos, String paName)
	{
		String method = "getPAGroupList";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		List<ProjectAccess> paAccessList = new ArrayList<ProjectAccess>();
		

		ConnectionDefinition projectArea = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference(cmdos), paName);
		AccessPermissionList apList = projectArea.getDocument().get_Permissions();
		Iterator apIt = apList.iterator();
		while (apIt.hasNext())
		{
			AccessPermission ap = (AccessPermission) apIt.next();
			int accessMask = ap.get_AccessMask();
			AccessType at = ap.get_AccessType();
			SecurityPrincipalType spt = ap.get_GranteeType();
			int inheritableDepth = ap.get_InheritableDepth();
			// These are the same filter rules as getPAUserList, but for GROUP grantees.
			if (at.equals(AccessType.ALLOW) && spt.equals(SecurityPrincipalType.GROUP) && ((accessMask & ACCESS_LEVEL_PROJECT_AREA) == ACCESS_LEVEL_PROJECT_AREA) && (inheritableDepth == INHERITABLE_DEPTH_ALL_CHILDREN))
			{
				ProjectAccess groupAccess = null;
				// This special grantee is not looked up as a group. It is mapped to a fixed DN.
				// The match is exact and case sensitive.
				if (ap.get_GranteeName().equals("#AUTHENTICATED-USERS"))
				{
					groupAccess = new ProjectAccess("cn=tw_allusers", Constants.MemberType.GROUP, true, true, true);
				}
				else
				{
					// Get DN of the group
					Group group = Factory.Group.fetchInstance(connection.getConnection(), ap.get_GranteeName(), null);
					if (null != group)
					{
						groupAccess = new ProjectAccess(group.get_DistinguishedName(), Constants.MemberType.GROUP, true, true, true);
					}
					else
					{
						groupAccess = new ProjectAccess(ap.get_GranteeName(), Constants.MemberType.GROUP, true, true, true);
					}
				}
				paAccessList.add(groupAccess);
			}
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return paAccessList;
	}

	/**
	 * Return Project Area name for given Solution
	 * @param cmdos Design OS of IBM Case Manager
	 * @param solutionName Solution name for which Project Area is required
	 * @return Name of the connection definition associated to Solution
	 */
	public static String getProjectAreaName(ObjectStore cmdos, String solutionName)
	{
		final String methodName = "getProjectAreaName";
		CaseMgmtLogger.entering(logger, "ContentEngineHelper.class", methodName);
		String projectAreaName = null;

		try
		{
			ConnectionDefinitionDocument projectArea = ConnectionDefinitionDocument.fetchDefinitionForSolution(new ObjectStoreReference(cmdos), solutionName);
			projectAreaName = projectArea.getName();
		}
		catch (Exception e)
		{
			// Any failure is logged and turns into a null return.
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
		}
		CaseMgmtLogger.exiting(logger, "ContentEngineHelper.class", methodName);
		return projectAreaName;
	}

	/**
	 * isDevelopmentEnvironment() is a utility function that helps to determine whether a solution installed is in development environment
	 * or production. This is determined by the configuration added when the addons are installed in CMDOS and CMTOS
	 *
	 * Object stores that only have older CMTOS add-ons are not handled.
	 *
	 * @param os
	 *            An object store is passed in as a parameter that should be from the targeted solution's domain.
	 * @return boolean return true if the connection definition type is development environment and false otherwise.
	 */
	public static boolean isDevelopmentEnvironment(ObjectStore os)
	{
	    final String methodName = "isDevelopmentEnvironment()";
	    boolean devEnv = false;

		// Get a list of all the add-ons installed in the target object store
		AddOnInstallationRecordList aolist = os.get_AddOnInstallationRecords();

		int tempTargetEnvType;

		// CMDOS is tested first, so a store carrying both CMDOS and CMTOS add-ons always takes the
		// design store path.
		TargetEnvironmentType targetEnvironTypeValue;
		// Determine whether the target object store is CMDOS or CMTOS
		if ((isCMDOS(aolist)) || (isOldCMDOS(aolist)))
		{
			try
			{
				// If the class has no CmAcmTargetEnvironmentType property, this stays DEVELOPMENT.
				// Any failure in this block falls through to the catch: the fetch, a missing
				// default value, or an int that fromIntValue rejects.
				tempTargetEnvType  = TargetEnvironmentType.DEVELOPMENT.intValue(); //default if the record is not found is Development
				ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(os,
						"CmAcmConnectionDefinition", null);
				PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
				Iterator<PropertyDefinition> iter = pdl.iterator();
				while (iter.hasNext())
				{
					PropertyDefinition pd = iter.next();
					String symName = pd.get_SymbolicName();
					if (symName.compareTo("CmAcmTargetEnvironmentType") == 0)
					{
					    tempTargetEnvType = pd.getProperties().get("PropertyDefaultInteger32").getInteger32Value();
					}
				} // end of while loop
				targetEnvironTypeValue = TargetEnvironmentType.fromIntValue(tempTargetEnvType);
			}
			catch (Exception e)
			{
				// if attempt to fetch runtime environment value fails revert to
				// fetching the value of target environment type from the default project area
				try
				{
					ConnectionDefinition defaultPA = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference(os), "dev_env_connection_definition");
					targetEnvironTypeValue = defaultPA.getTargetEnvironmentType();
				}
				catch (CaseMgmtException cme)
				{
					// Only a missing dev_env_connection_definition is tolerated. Any other
					// CaseMgmtException, and any other exception type from the fallback, escapes
					// the method.
					if (!cme.getUniqueID().equalsIgnoreCase(CONN_DEF_NOT_FOUND_KEY))
					{
						throw cme;
					}
					// No default project area: use the first connection definition, else production
					List<ConnectionDefinition> connectionDefinitions = ConnectionDefinition.fetchConnectionDefinitions(new ObjectStoreReference(os));
					Iterator<ConnectionDefinition> connDefIt = connectionDefinitions.iterator();
					// The "first" definition follows the fetch order. With no definitions at all,
					// the store counts as production.
					if (connDefIt.hasNext())
					{
						ConnectionDefinition connDef = connDefIt.next();
						targetEnvironTypeValue = connDef.getTargetEnvironmentType();
					}
					else
					{
						targetEnvironTypeValue = TargetEnvironmentType.PRODUCTION;
					}
				}
			}
		}
		else if (isCMTOS(aolist) || checkAddon(aolist, new Id(CMTOS_520ADDON_ID)))
		{
			// This branch must be tested before isOldCMTOS. CMTOS_520ADDON_ID is also in the old
			// CMTOS list, so a store with that add-on would otherwise throw below instead of being
			// read through the cache.
			TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(new ObjectStoreReference(os));
			targetEnvironTypeValue = targetOSCache.getTargetEnvironmentType();
		}
		else if (isOldCMTOS(aolist))
		{
			// An old CMTOS add-on without the current one is rejected, because no environment type
			// can be read from it.
			throw new RuntimeException("UNABLE_TO_RETRIEVE_ENV_TYPE_ERROR_MSG");
		}
		else
		{
			// The symbolic name is appended with no separator.
			throw new RuntimeException("NOT_CMDOS_CMTOS_ERROR_MSG" + os.get_SymbolicName());
		}
		
		if(targetEnvironTypeValue.equals(TargetEnvironmentType.DEVELOPMENT))
		{
			// This will be a Solution Authoring environment
			devEnv = true;
	    }
		else
		{
			devEnv = false;
		}
		return devEnv;
	}

	public static boolean isCMDOS(AddOnInstallationRecordList aolist)
	{
		// This detects the current design store add-on. Design store ids end in ...0001 and target
		// store ids in ...0002.
		return checkAddon(aolist, new Id(CMDOS_ADDON_ID));
	}

	public static boolean isOldCMDOS(AddOnInstallationRecordList aolist)
	{
		// This is true only for stores with an older CMDOS add-on and without the current one.
		return !checkAddon(aolist, new Id(CMDOS_ADDON_ID))
				&& (checkAddon(aolist, new Id(CMDOS_20001ADDON_ID))
						|| checkAddon(aolist, new Id(CMDOS_ADDON_ID_19001))
						|| checkAddon(aolist, new Id(CMDOS_18002ADDON_ID))
						|| checkAddon(aolist, new Id(CMDOS_532ADDON_ID))
						|| checkAddon(aolist, new Id(CMDOS_531ADDON_ID))
						|| checkAddon(aolist, new Id(CMDOS_530ADDON_ID))
						|| checkAddon(aolist, new Id(CMDOS_5213ADDON_ID))
						|| checkAddon(aolist, new Id(CMDOS_521ADDON_ID))
						|| checkAddon(aolist, new Id(CMDOS_520ADDON_ID))
					|| checkAddon(aolist, new Id(CMDOS_511ADDON_ID))
					|| checkAddon(aolist, new Id(CMDOS_510ADDON_ID))
					|| checkAddon(aolist, new Id(CMDOS_500ADDON_ID)));
	}

	public static boolean isCMTOS(AddOnInstallationRecordList aolist)
	{
		return checkAddon(aolist, new Id(CMTOS_ADDON_ID));
	}

	public static boolean isOldCMTOS(AddOnInstallationRecordList aolist)
	{
		// Same rule as isOldCMTOS for CMTOS. CMTOS_520FP1ADDON_ID has no CMDOS counterpart.
		return !checkAddon(aolist, new Id(CMTOS_ADDON_ID))
				&& (checkAddon(aolist, new Id(CMTOS_18001ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_532ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_531ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_530ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_5213ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_521ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_520FP1ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_520ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_511ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_510ADDON_ID))
						|| checkAddon(aolist, new Id(CMTOS_500ADDON_ID)));
	}

	// /////////////////////////
	// PRIVATE METHODS ///////
	// /////////////////////////
	private static boolean checkAddon(AddOnInstallationRecordList aolist, Id addOnId)
	{
		String methodName = "checkAddon()";
		boolean flag = false;
		AddOnInstallationRecord aoRec = null;
		if (!aolist.isEmpty())
		{
			Iterator<AddOnInstallationRecord> itr = aolist.iterator();

			while (itr.hasNext())
			{
				aoRec = itr.next();
				// Only INSTALLED records count. An add-on in any other state is treated as absent.
				// An empty list gives false.
				if (aoRec.get_InstallationStatus() == InstallationStatus.INSTALLED)
				{
					if (aoRec.get_AddOn().get_Id().compareTo(addOnId) == 0)
					{
						flag = true;
						// Add-on found in the list, exiting the loop.
						break;
					}
				}
			}
		}
		return flag;
	}

	public static String getSharedNetWorkDirectory()
	{
		// Returns null when the JVM property is not set.
		String sharedFolder = System.getProperty(JVM_PROPERTY_ICM_SHARED_FOLDER);
		return sharedFolder;
	}

	/***
	 * Builds the Case Manager REST URL from the BPM connection info of the target object store.
	 *
	 * @param targetObjStoreRef Reference to the target object store.
	 * @return The Case Manager REST URL.
	 */
	public static String getCaseManagerRESTURL(ObjectStoreReference targetObjStoreRef)
	{
		TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetObjStoreRef);
		OneBPMConnectionInfo bpmConnInfo = targetOSCache.getOneBPMConnectionInfo();
		String bpmServerHost = bpmConnInfo.getHost();
		String bpmServerPortNumber = bpmConnInfo.getPort();
		String bpmRootContext = bpmConnInfo.getOneBPMContextRoot();
		// The scheme is always https. The context root is joined as is, so it must start with "/"
		// and have no trailing slash: "/ctx" yields "…/ctx/CaseManager".
		String connectionPointString = "https://" + bpmServerHost + ":" + bpmServerPortNumber + bpmRootContext + "/CaseManager";
		return connectionPointString;
	
	}

	/**
	 * Update CmAcmProjectArea property of the solution folder with current project area.
	 * @param cmdos design object store.
	 * @param projectArea target project area.
	 * @param solutionName target solution.
	 */
	public static void assignSolution(ObjectStore cmdos, ConnectionDefinition projectArea,
			String solutionName)
	{
		// Step 1: Fetch the VersionSeries of current Project Area Connection Definition.
		VersionSeries currentProjectAreaVS = projectArea.getDocument().get_VersionSeries();

		// Step 2: Fetch the solution folder.
		String solutionFolderPath = "/IBM Case Manager/Solutions/" + solutionName;
		// The folder is fetched first, so a missing solution fails before the deploy list is
		// deleted.
		Folder solutionFolder = Factory.Folder.fetchInstance(cmdos, solutionFolderPath, (PropertyFilter) null);

		// Remove Pending Deploy List
		deleteSolutionDeployListControl(cmdos, solutionName);

		// Step 3: Update CmAcmProjectArea of the solution folder with current project area version series object.
		solutionFolder.getProperties().putValue("CmAcmProjectArea", currentProjectAreaVS);
		// The property points to the version series rather than one version of the definition
		// document.
		solutionFolder.save(RefreshMode.REFRESH);
	}

	/**
	 * Delete the Pending Deploy List of the solution, if it exists.
	 * @param cmdos design object store.
	 * @param solutionName target solution.
	 */
	public static void deleteSolutionDeployListControl(final ObjectStore cmdos, final String solutionName)
	{
		final String methodName = "deleteSolutionDeployListControl";

		String deployListPath = "/IBM Case Manager/Solutions/" + solutionName + "/Pending Deploy List";
		try
		{
			CustomObject e = Factory.CustomObject.fetchInstance(cmdos, deployListPath, (PropertyFilter) null);
			// delete only marks the object. The save commits the deletion.
			e.delete();
			e.save(RefreshMode.NO_REFRESH);
		}
		catch (EngineRuntimeException e)
		{
			// A missing deploy list is not an error, so calling this twice is harmless. Every
			// other engine error is rethrown.
			if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
			{
				throw e;
			}
		}
	}
	
	/**
	 * Returns the public URL for the Navigator Server.
	 * 
	 * @return
	 * null if the file is not found else value of the public URL.
	 */

	public static String getNavigatorPublicURL() {
		final String method = "getNavigatorPublicURL";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		final String configfile = "cbConfig.properties";
		InputStream inp = null;
        String pURL = null;
		// First we try to find the values here $shared/cbConfig.properties
		try{
			// The shared folder wins over case.config.folder. Only a missing file is silently
			// skipped.
			String sharedFolder = System.getProperty(JVM_PROPERTY_ICM_SHARED_FOLDER);
			if(null != sharedFolder)
			{
			   inp = new FileInputStream(sharedFolder + File.separator + configfile);
			}
		}
		catch (FileNotFoundException e) {
			// Silently ignoring this as we are checking for another loaction below
		}
		// Next if not found we try to find here $case.config.folder/cbConfig.properties
		if (null == inp) {
			// This is tried only when the first file was not opened.
			final String configFolder = System.getProperty(JVM_PROPERTY_CASE_CONFIG_FOLDER);
			try{
				if (null != configFolder) {
					inp = new FileInputStream (configFolder + File.separator  + configfile);
				}
			}
			catch (FileNotFoundException e) {
				// Silently ignored here as well. We'll try a value of null and return that.
			}
		}
		// Null is returned if neither property is set, neither file exists, loading fails, or the
		// key is absent.
		if (inp != null) {
			final Properties p = new Properties ();
			try
			{
				p.load(inp);
				pURL = p.getProperty(ACM_NEXUS_PUBLIC_URL_PROPERTY_KEY);
			}
			catch (IOException e)
			{
				CaseMgmtLogger.info(logger, "Can't load " + configfile);
			}
			finally
			{
				try {
					// The stream is closed even when loading fails.
					inp.close();
				} catch (IOException e) {
						// ignore 
				}
			}
			
			
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return pURL;
	}
	
	/**
	 * This will retrieve UMS client Id either from the UMS_CLIENT_ID environment variable or from Liberty variables
	 * 
	 * @return the UMS client id
	 */
	public static String getUMSClientId()
	{
		String umsClientID = System.getenv("UMS_CLIENT_ID");
		// An environment value made only of spaces counts as unset. A non-blank value is returned
		// untrimmed.
		if(umsClientID == null || umsClientID.trim().length() == 0)
		{
		   umsClientID = LibertyVariableNameResolver.resolveVariable("client_id");
		}
		
		return umsClientID;
	}
}
