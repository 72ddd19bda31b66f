/*
 * Sends case role membership changes to a BPM server's SOAP web service. Both invokeUpdateBpmTeam
 * overloads follow the same path: in a Liberty dev environment they may swap the thread context
 * class loader, then read ACMRESTConfig.xml from a shared folder to decide whether content object
 * support is on. Only when it is on do they fetch BPM connection info from the object store's call
 * cache, build the endpoint URL and create a JAX-WS port carrying either a bearer token or an SSO
 * cookie. They then convert the role JSON into a MembershipList and call
 * updateCaseGroupMembership. The only shared mutable state is the lazily resolved reflective
 * Method in getCachedClassLoaderMethod.
 */
package com.ibm.casemgmt.onebpm;

import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.util.J2EEUtil;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.security.web.WebSecurityHelper;
import com.ibm.xmlns.prod.bpm.ws.services._7_5.BPMWSAPIPortType;
import com.ibm.xmlns.prod.bpm.ws.services._7_5.BPMWSAPISoapService;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.Membership;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.MembershipList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.BindingProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * BPMWsClient for invoking the onebpm team update web service
 */
public class BPMWsClient
{
	/**
	 * Element names for the WS-Security UsernameToken header assembled by
	 * createUsernameTokenSecurityHeader.
	 */
	private static final String WSSE_SECURITY = "Security";
	private static final String WSSE_USERNAME_TOKEN = "UsernameToken";
	private static final String WSSE_USERNAME = "Username";
	private static final String WSSE_PASSWORD = "Password";
	private static final String WSSE_NAMESPACE = "wsse";
	private static final String WSSE_NAMESPACE_URI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private static final String WSSE_TYPE_URI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";
	private static final String WSSE_ENVELOPE_URI = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * Appended by generateWSUrl after the scheme, host, port and optional context root.
	 */
	private static final String CONTEXT_ROOT_ONEBPM = "/bpmjaxws2/BPMWSAPISoapService?wsdl";
	private static final String JAXWS_OUTBOUND_SOAP_HEADERS = "jaxws.binding.soap.headers.outbound";
	/**
	 * The log name is the case management API package rather than this class, so these messages
	 * share that logger's configuration.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	private static final String CLASS_NAME = "BPMWsClient";
	/**
	 * Looked up as the element "arest:" plus this name by getPropertyValue; its value attribute
	 * decides content object support.
	 */
	private static final String PROP_CO_SUPPORT = "com.ibm.ecm.acm.bootstrap.contentobjectsupport";
	private static final String CONFIG_FILENAME = "ACMRESTConfig.xml";

	/**
	 * First JVM property consulted for the shared folder; "icm.shared.folder" is tried only when
	 * this one is unset.
	 */
	private static final String JVM_PROPERTY_ICM_CASE_SHARED_FOLDER = "plugin.shared.folder";

	// in a Liberty dev environment (LIBERTY_DEV_ENV=true) the thread context ClassLoader is
	// switched to the app ClassLoader while the web service is invoked
	private static final boolean isLibertyDevEnv = Boolean.parseBoolean(System.getenv("LIBERTY_DEV_ENV"));
	/**
	 * Resolved once under a class lock by getCachedThreadContextClassLoader; if resolution fails
	 * it stays null, so the lookup is attempted again on the next call.
	 */
	private static Method getCachedClassLoaderMethod = null;
	/**
	 * Invoke BPM Webservice to update team member
	 * 
	 * @param objStore
	 *            - the ObjectStore
	 * @param caseSolutionId
	 *            - ID of the case solution.
	 * @param caseRole
	 *            - JSONObject describing the case roles
	 * @throws Exception
	 *            - thrown if there is an error
	 */
	public static void invokeUpdateBpmTeam(ObjectStore objStore, String caseSolutionId, JSONObject caseRole)
			throws Exception {

		// Saved before any change so the finally block can restore it; the restore runs only when
		// isLibertyDevEnv, the only case in which the loader may have been replaced.
		ClassLoader origThreadContextClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			if (isLibertyDevEnv) {
				// A null result leaves the thread's current loader in place, and the call proceeds
				// with it.
				ClassLoader cachedThreadContextClassLoader = getCachedThreadContextClassLoader();
				if (cachedThreadContextClassLoader != null) {
					Thread.currentThread().setContextClassLoader(cachedThreadContextClassLoader);
					System.out.println("### Thread ContextClassLoader: " + Thread.currentThread().getContextClassLoader());
				}
			}

			// check ICM content object support
			boolean hasContentObjectSupport = getContentObjectSupport(null).booleanValue();
			CaseMgmtLogger.info(logger, CLASS_NAME, "hasContentObjectSupport: " + hasContentObjectSupport);
			if (hasContentObjectSupport) {
				// if so, get bpm conn info to configure bpm client url
				CaseMgmtLogger.info(logger, CLASS_NAME, "Invoking BPM WebService to update Team memberships");

				// Connection info comes from the call cache for this object store, so repeated
				// calls for the same store reuse it.
				OneBPMConnectionInfo bpmInfo = getBpmConnInfo(objStore);
				String userName = bpmInfo.getUsername();
				String passwd = bpmInfo.getPassword();
				String bpmUrl = generateWSUrl(bpmInfo);

				BPMWSAPIPortType bpmApi = getWSInterface(bpmUrl, userName, passwd);
				// The role's "name" entry becomes the group id sent to BPM; a missing entry throws
				// NullPointerException, which passes through the catch block unchanged.
				String caseRoleId = caseRole.get("name").toString();
				MembershipList membership = getMembers(caseRole);
				// This single SOAP call carries every membership change for the role in one
				// request.
				bpmApi.updateCaseGroupMembership(membership, caseSolutionId, caseRoleId);

			} else {
				CaseMgmtLogger.info(logger, CLASS_NAME, "Content Object not supported");
			}
		} catch (Exception ex) {

			// A service fault is recognised only by its fault class name appearing in the
			// exception message; it is replaced by an Exception carrying just this fixed text,
			// while any other exception is rethrown as is.
			if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().contains("com.ibm.xmlns.prod.bpm.ws.services._7_5.UpdateCaseGroupMembershipFaultMsg")) {
				String exFaultMsg = "Failed to update the group membership";
				throw new Exception(exFaultMsg);
			}
			throw ex;
		} 
		finally {
			if (isLibertyDevEnv) {
				// Runs on success and on failure alike, so the thread never keeps the app loader
				// after this call returns.
				Thread.currentThread().setContextClassLoader(origThreadContextClassLoader);
			}
		}

	}

	/**
	 * Invoke BPM Webservice to update team member with icm shared folder location
	 * 
	 * @param objStore
	 *            - the ObjectStore
	 * @param caseSolutionId
	 *            - ID of the case solution.
	 * @param caseRole
	 *            - JSONObject describing the case roles
	 * @param shareFolder
	 *            - folder name
	 * @throws Exception
	 *            - thrown if there is an error
	 */
	public static void invokeUpdateBpmTeam(ObjectStore objStore, String caseSolutionId, JSONObject caseRole, String shareFolder)
			throws Exception {

		ClassLoader origThreadContextClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			if (isLibertyDevEnv) {
				ClassLoader cachedThreadContextClassLoader = getCachedThreadContextClassLoader();
				if (cachedThreadContextClassLoader != null) {
					Thread.currentThread().setContextClassLoader(cachedThreadContextClassLoader);
					System.out.println("### Thread ContextClassLoader: " + Thread.currentThread().getContextClassLoader());
				}
			}

			// check ICM content object support - overriding it with provided
			// folder location
			boolean hasContentObjectSupport = getContentObjectSupport(shareFolder).booleanValue();
			// The caller's shareFolder replaces the JVM property lookup; a null shareFolder still
			// falls back to those properties, making this overload behave like the first.
			CaseMgmtLogger.info(logger, CLASS_NAME, "overridden hasContentObjectSupport: " + hasContentObjectSupport);
			if (hasContentObjectSupport) {
				// if so, get bpm conn info to configure bpm client url
				CaseMgmtLogger.info(logger, CLASS_NAME, "Invoking BPM WebService to update Team memberships");

				OneBPMConnectionInfo bpmInfo = getBpmConnInfo(objStore);
				String userName = bpmInfo.getUsername();
				String passwd = bpmInfo.getPassword();
				String bpmUrl = generateWSUrl(bpmInfo);

				BPMWSAPIPortType bpmApi = getWSInterface(bpmUrl, userName, passwd);
				String caseRoleId = caseRole.get("name").toString();
				MembershipList membership = getMembers(caseRole);
				bpmApi.updateCaseGroupMembership(membership, caseSolutionId, caseRoleId);

			} else {
				CaseMgmtLogger.info(logger, CLASS_NAME, "Content Object not supported");

			}
		} catch (Exception ex) {

			// Same fault translation as the first overload: only the message text is checked for
			// the fault class name.
			if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().contains("com.ibm.xmlns.prod.bpm.ws.services._7_5.UpdateCaseGroupMembershipFaultMsg")) {
				String exFaultMsg = "Failed to update the group membership";
				throw new Exception(exFaultMsg);
			}
			throw ex;
		} 
		finally {
			if (isLibertyDevEnv) {
				Thread.currentThread().setContextClassLoader(origThreadContextClassLoader);
			}
		}

	}

	private static String generateWSUrl(OneBPMConnectionInfo bpmInfo) {
		String bpmServerHost = bpmInfo.getHost();
		String bpmServerPortNumber = bpmInfo.getPort();
		String bpmRootContext = bpmInfo.getOneBPMContextRoot();

		String baseBpmUrl = "https://" + bpmServerHost + ":" + bpmServerPortNumber;
		if (bpmRootContext != null && bpmRootContext.length() > 0) {
			if (bpmRootContext.startsWith("/")) {
				// A root of just "/" is ignored, because CONTEXT_ROOT_ONEBPM already starts with a
				// slash and appending it would produce "//".
				if (bpmRootContext.length() > 1) {
					baseBpmUrl = baseBpmUrl + bpmRootContext;
				}
			} else {

				baseBpmUrl = baseBpmUrl + "/" + bpmRootContext;
			}
		}

		return baseBpmUrl + CONTEXT_ROOT_ONEBPM;
	}

	/**
	 * 
	 * Checks if ICM Content Object support is enabled in the ACM REST config file
	 * 
	 * @param sharedFolder
	 *            shared folder location, or null to use the JVM properties
	 * @return Boolean true returns content object supported else false
	 */
	private static Boolean getContentObjectSupport(String sharedFolder) throws ParserConfigurationException, SAXException, IOException {

		InputStream configStream = null;
		// Stays "false" when no shared folder is found at all, so a missing configuration means
		// support is off.
		String hasContentObjectSupport = "false";
		try {
			if (sharedFolder == null) {
				sharedFolder = System.getProperty(JVM_PROPERTY_ICM_CASE_SHARED_FOLDER);
				CaseMgmtLogger.info(logger, CLASS_NAME, "getContentObjectSupport() jvm property sharedFolder = " + sharedFolder);
				if(sharedFolder == null)
				{
					//if "plugin.shared.folder" fails try "icm.shared.folder"
					sharedFolder = System.getProperty("icm.shared.folder");
					CaseMgmtLogger.info(logger, CLASS_NAME, "getContentObjectSupport() jvm property icm.shared.folder = " + sharedFolder);
					
				}
			}

			if (sharedFolder != null) {

				// Tries <folder>/caseconfig/ACMRESTConfig.xml first and falls back to
				// <folder>/ACMRESTConfig.xml. If neither exists, FileInputStream throws
				// FileNotFoundException, which reaches the caller.
				String configFilePath = sharedFolder + File.separator + "caseconfig"
						+ File.separator + CONFIG_FILENAME;

						File configFile = new File(configFilePath);
						
						if(!configFile.exists()) {
							configFilePath = sharedFolder + File.separator + CONFIG_FILENAME;
							configFile = new File(configFilePath);
						}
						
						configStream = new FileInputStream(configFile);
						CaseMgmtLogger.info(logger, CLASS_NAME, "caseconfigfolder = " + configFilePath);

				// Both external entity features are turned off before the builder is created, so
				// entity references in the config file are not fetched.
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder parser = factory.newDocumentBuilder();

				Document m_document = parser.parse(configStream);
				Node m_rootNode = m_document.getDocumentElement();

				hasContentObjectSupport = getPropertyValue(m_rootNode, PROP_CO_SUPPORT);

				// A file without the property element counts as support enabled, whereas a file
				// that cannot be found raises an exception instead.
				if (hasContentObjectSupport == null) {
					// default value returned, when element not found
					return Boolean.TRUE;
				}

				CaseMgmtLogger.info(logger, CLASS_NAME, " getContentObjectSupport() - hasContentObjectSupport: " + hasContentObjectSupport);

			}
		} catch (FileNotFoundException e) {
			// Rethrown unchanged; the finally block still closes the stream when it was opened.
			throw e;
		} finally {
			if (configStream != null) {
				configStream.close();
			}
		}

		// Boolean.parseBoolean accepts only "true" in any letter case, so a value such as "yes" or
		// "1", or an empty attribute, yields false.
		return Boolean.parseBoolean(hasContentObjectSupport);
	}

	/**
	 * 
	 * Returns the associated element value
	 * 
	 * @param m_rootNode
	 *            root node of the acm rest config xml file
	 * @param property
	 *            string property for which the value is retrieved
	 * @return value property value
	 */
	private static String getPropertyValue(Node m_rootNode, String property) {
		String value = null;
		// Matches the tag name exactly as written, so the element must use the prefix "arest".
		// Only the first match is read, and DOM's getAttribute returns an empty string when the
		// value attribute is absent.
		NodeList tagList = ((Element) m_rootNode).getElementsByTagName("arest:" + property);
		if (tagList != null) {
			if (tagList.getLength() > 0) {
				Node n = tagList.item(0);
				value = ((Element) n).getAttribute("value");
			}
		}
		return value;
	}

	/**
	 * Returns the connection info for onebpm
	 * 
	 * @param objStore
	 *            the target object store
	 * @return connInfo connection information to onebpm (OneBPMConnectionInfo)
	 */
	private static OneBPMConnectionInfo getBpmConnInfo(ObjectStore objStore) {
		OneBPMConnectionInfo connInfo = null;

		// The call cache is obtained per object store reference, which scopes the connection info
		// to the given store.
		ObjectStoreReference targetOSRef = new ObjectStoreReference(objStore);
		TargetObjectStoreCallCache targetOsCallCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
		connInfo = targetOsCallCache.getOneBPMConnectionInfo();

		return connInfo;
	}

	/**
	 * Generate MembershipList for input parameter
	 * 
	 * @param caseRole
	 *            roleRecord containing JSONObject value
	 * @return teamMembership teamMembership list
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static MembershipList getMembers(JSONObject caseRole) {

		MembershipList teamMembership = new MembershipList();
		// "value" must be a JSONArray; a missing entry throws NullPointerException when its size
		// is read.
		JSONArray roleValues = ((JSONArray) caseRole.get("value"));
		for (int i = 0; i < roleValues.size(); i++) {
			Object objValue = roleValues.get(i);
			// Array entries that are not JSON objects are skipped silently.
			if (objValue instanceof JSONObject) {
				JSONObject roleValue = (JSONObject) objValue;
				String shortName = (String) roleValue.get("shortName");
				String mode = (String) roleValue.get("mode");
				Membership member = new Membership();
				member.setName(shortName);
				// The mode is upper-cased, for example "add" becomes "ADD"; a missing mode throws
				// NullPointerException here.
				member.setOperation(mode.toUpperCase());
				// Entries without an isGroup key are dropped from the list entirely. For example,
				// {shortName:"u1", mode:"add", isGroup:false} becomes USER u1 ADD, while the same
				// entry without isGroup is not sent.
				if (roleValue.containsKey("isGroup")) {
					Boolean isGroup = (Boolean) roleValue.get("isGroup");
					// Unboxing a null isGroup value throws NullPointerException.
					if (isGroup) {
						member.setType("GROUP");
					} else {
						member.setType("USER");
					}
					teamMembership.getMemberships().add(member);
				}
			}

		}
		return teamMembership;
	}

	/**
	 * Create webservice port interface for invoking operations.
	 *
	 * @param bpmUrl
	 *            - onebpm url
	 * @param userName
	 *            - username
	 * @param password
	 *            - password
	 * @returns BPMWSAPIPortType - port interface for BPMWS SOAP invocations.
	 * @throws Exception
	 **/
	private static BPMWSAPIPortType getWSInterface(String bpmUrl, String userName, String password) throws Exception {
		// The WSDL is read from the classpath of the generated service class, not fetched from the
		// server; the endpoint address set below redirects calls to bpmUrl.
		URL wsdlUrl = BPMWSAPISoapService.class.getClassLoader().getResource("META-INF/wsdl/BPMWS.wsdl");

		BPMWSAPISoapService svc = new BPMWSAPISoapService(wsdlUrl,
				new QName("http://www.ibm.com/xmlns/prod/bpm/ws/services/7.5.1", "BPMWSAPISoapService"));
		BPMWSAPIPortType bpmApi = svc.getBPMWSAPISoapPort();

		BindingProvider myBindingProvider = (BindingProvider) bpmApi;
		Map<String, Object> requestCtx = myBindingProvider.getRequestContext();
		requestCtx.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, bpmUrl);

		// Authentication is attached as HTTP headers on this request context, so it must be set
		// before the port is returned and used.
		updateltpaCookie(requestCtx);

		return bpmApi;
	}

	/**
	 * Updates the ltpa cookie
	 *
	 * @param requestCtx
	 *            - BindingProvider request context
	 * @throws Exception
	 **/
	private static void updateltpaCookie(Map<String, Object> requestCtx) throws Exception
	{
		// An existing header map in the context is reused and extended; otherwise a new one is
		// stored under the same key.
		Map<String, List<String>> headers = (Map) requestCtx.get("javax.xml.ws.http.request.headers");
		if (headers == null)
		{
			headers = new HashMap();
			requestCtx.put("javax.xml.ws.http.request.headers", headers);
		}
		// authentication to the same ECM Domain
		String authHeader = null;
		try
		{
			// A bearer token is used only if the AuthToken class is loadable and the token is
			// non-blank. A RuntimeException while fetching it is logged, and the code falls
			// through to the cookie path.
			if (isAuthTokenClassExists())
			{
				String oAuthToken = J2EEUtil.getInstance().getOAuthTokenFromSubject();
				logger.info("OAuth Token present: " + (oAuthToken != null));
				if ((oAuthToken != null) && (oAuthToken.trim().length() > 0))
				{
					authHeader = "Bearer " + oAuthToken;
				}
			}
		}
		catch (RuntimeException re)
		{
			logger.info(">>> issues in getting OAuth Token:" + re.getLocalizedMessage());
		}
		if (authHeader != null)
		{
			headers.put("Authorization", Collections.singletonList(authHeader));
			logger.info(">>>> CaseManagerAPI :Found authHeader.");
		}
		else
		{
			logger.info(">>>> CaseManagerAPI :Not found authHeader.");
			// only copy cookies if there are no Authorization header
			// both should not be there
			authHeader = null;
		}
		// The SSO cookie is sent only when no Authorization header was set, sent as "name=value".
		// If neither is available, the request goes without either.
		if (authHeader == null)
		{
			Cookie ltpaCookie = WebSecurityHelper.getSSOCookieFromSSOToken();
			if (ltpaCookie != null)
			{
				headers.put("Cookie", Collections.singletonList(ltpaCookie.getName() + "=" + ltpaCookie.getValue()));
			}
			else
			{
				System.out.println("CaseManagerAPI : ltpaCookie is null.");
			}
		}

		// On Liberty the map stays under the standard JAX-WS header key. Otherwise it is also
		// placed under the WebSphere transport properties key; the map remains under the standard
		// key as well.
		String appServerType = System.getProperty("com.filenet.AppServerType");
		if (appServerType != null && appServerType.equals("liberty"))
		{
			System.out.println("AppServer type: " + System.getProperty("com.filenet.AppServerType"));
			requestCtx.put("javax.xml.ws.http.request.headers", headers);
		}
		else
		{
			System.out.println("AppServer type: tWAS");
			requestCtx.put("com.ibm.websphere.webservices.requestTransportProperties", headers);
		}

	}

	/**
	 * Reports whether AuthToken can be loaded through Class.forName, which uses this class's
	 * loader.
	 */
	private static boolean isAuthTokenClassExists()
	{
		try
		{
			Class.forName("com.filenet.apiimpl.util.AuthToken");
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
		return true;
	}


	/**
	 * Creates the OASIS WS security header
	 *
	 * @param uidName
	 *            - usename
	 * @param pwd
	 *            - password
	 * @throws Exception
	 **/
	private static Map<QName, List<String>> createUsernameTokenSecurityHeader(String uidName, String pwd) throws Exception {

		// Builds a wsse:Security element with mustUnderstand="1", wrapping a UsernameToken that
		// holds the username and a PasswordText password. It serialises this to XML without a
		// declaration and returns it as a one-entry map.
		SOAPFactory factory = SOAPFactory.newInstance();
		SOAPElement usernameToken = factory.createElement(WSSE_USERNAME_TOKEN, WSSE_NAMESPACE, WSSE_NAMESPACE_URI);
		SOAPElement usernameElement = factory.createElement(WSSE_USERNAME, WSSE_NAMESPACE, WSSE_NAMESPACE_URI);
		usernameElement.addTextNode(uidName);
		usernameToken.addChildElement(usernameElement);

		SOAPElement passwordElement = factory.createElement(WSSE_PASSWORD, WSSE_NAMESPACE, WSSE_NAMESPACE_URI);
		passwordElement.addAttribute(new QName("Type"), WSSE_TYPE_URI);
		passwordElement.addTextNode(pwd);

		usernameToken.addChildElement(passwordElement);

		SOAPElement securityHeader = factory.createElement(WSSE_SECURITY, WSSE_NAMESPACE, WSSE_NAMESPACE_URI);
		securityHeader.addAttribute(new QName(WSSE_ENVELOPE_URI, "mustUnderstand"), "1");
		securityHeader.addChildElement(usernameToken);

		// convert to map
		TransformerFactory transFactory = TransformerFactory.newInstance();
		Transformer transformer = transFactory.newTransformer();

		StringWriter headerXml = new StringWriter();
		transformer.setOutputProperty("omit-xml-declaration", "yes");
		transformer.transform(new DOMSource(securityHeader), new StreamResult(headerXml));

		Map<QName, List<String>> header = new HashMap<QName, List<String>>();

		// The key is the Security element's namespace and local name; the value is a
		// single-element list holding the serialised header.
		header.put(new QName(securityHeader.getNamespaceURI(), securityHeader.getLocalName()), Collections.singletonList(headerXml.toString()));

		return header;
	}

	/**
	 * Reaches the helper through reflection so there is no compile-time dependency on it. The lock
	 * and second null check mean only one thread performs the lookup at a time; null is returned
	 * when the helper class or method is absent or the call fails.
	 */
	private static ClassLoader getCachedThreadContextClassLoader()
	{
		if (BPMWsClient.getCachedClassLoaderMethod == null) {
			synchronized(BPMWsClient.class) {
				if (BPMWsClient.getCachedClassLoaderMethod == null) {
					try {
						Class<?> clz = Class.forName("com.ibm.icm.nav.AppClassLoaderHelper");
						BPMWsClient.getCachedClassLoaderMethod = clz.getMethod("getAppClassLoader");
					}
					catch(Exception ex) {
						System.out.println("### Failed to get method for AppClassLoaderHelper.getAppClassLoader(): " + ex.getMessage());
					}
				}
			}
		}
		
		if (BPMWsClient.getCachedClassLoaderMethod != null) {
			try {
				// A null target works because getAppClassLoader is invoked as a static method; its
				// result is cast directly to ClassLoader.
				Object obj = BPMWsClient.getCachedClassLoaderMethod.invoke(null);
				return (ClassLoader)obj;
			}
			catch(Exception ex) {
				System.out.println("### Failed to call AppClassLoaderHelper.getAppClassLoader(): " + ex.getMessage());
				return null;
			}
		}
		else {
			return null;
		}
	}
}
