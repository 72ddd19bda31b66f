package com.ibm.casemgmt.caseops;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.filenet.apiimpl.util.AuthToken;
import com.filenet.apiimpl.util.Base64;
import com.filenet.apiimpl.util.J2EEUtil;
import com.ibm.baw.ejblookup.JndiCacheFactory;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.icm.ejb.WsClientServiceInterface;
import filenet.vw.api.VWSession;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ICMOperations {

	private static final IPECMLogger LOGGER = CMUserContext.getLogger();
	

	
	
	
	/**
	 * Holds the endpoint and the already decrypted BPM user id and password.
	 */
	public static class BpmConnectInfo {
		public String bpmWSEndPoint;
		public String bpmUserId;
		public String bpmPasswd;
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
			ejbClient = (WsClientServiceInterface) PortableRemoteObject
				.narrow(obj, WsClientServiceInterface.class);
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
	
	

}
