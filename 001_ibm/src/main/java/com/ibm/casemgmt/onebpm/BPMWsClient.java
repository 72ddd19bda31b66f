package com.ibm.casemgmt.onebpm;

import com.filenet.api.core.ObjectStore;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.xmlns.prod.bpm.ws.services._7_5.BPMWSAPIPortType;
import com.ibm.xmlns.prod.bpm.ws.services._7_5.BPMWSAPISoapService;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.Membership;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.MembershipList;

import java.io.StringWriter;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.BindingProvider;

/**
 * Updates a BPM team's case group membership through the BPM WSAPI SOAP service. Each call builds
 * a new port, with its endpoint and WS-Security header taken from the object store's connection
 * data.
 */
public class BPMWsClient {
	private static final String WSSE_SECURITY="Security";
	private static final String WSSE_USERNAME_TOKEN="UsernameToken";	
	private static final String WSSE_USERNAME="Username";
	private static final String WSSE_PASSWORD="Password";
	private static final String WSSE_NAMESPACE="wsse";
	private static final String WSSE_NAMESPACE_URI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	private static final String WSSE_TYPE_URI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";
	private static final String WSSE_ENVELOPE_URI = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String CONTEXT_ROOT_ONEBPM = "/bpmjaxws/BPMWSAPISoapService?wsdl";
	/**
	 * The JAX-WS runtime reads extra outbound SOAP headers from this request-context key. The
	 * value is a map from each header's QName to its serialized XML strings.
	 */
	private static final String JAXWS_OUTBOUND_SOAP_HEADERS = "jaxws.binding.soap.headers.outbound";
	
	
	/**
	 * Update the BPM teams case group membership
	 * 
	 * @param objStore
	 * @param caseSolutionId
	 * @param caseRole
	 * @throws Exception
	 */
	static public void invokeUpdateBpmTeam(ObjectStore objStore, String caseSolutionId, JSONObject caseRole) throws Exception {		

		try {
			// Connection data is looked up for each object store through
			// TargetObjectStoreCallCache.
			OneBPMConnectionInfo bpmInfo = getBpmConnInfo(objStore);
			
			String userName = bpmInfo.getUsername();
			String passwd = bpmInfo.getPassword();
			String bpmUrl = generateWSUrl(bpmInfo);
		
			// get the BPM Interface
			BPMWSAPIPortType bpmApi = getWSInterface(bpmUrl, userName, passwd);
			
			// extract parameters to call BPM   
			String caseRoleId= caseRole.get("name").toString();
			// The role id comes from "name" and the members come from "value". A caseRole without
			// "name" has already thrown NullPointerException on the line above.
			MembershipList membership = getMembers(caseRole);
								
			// invoke BPM api call
			bpmApi.updateCaseGroupMembership(membership, caseSolutionId, caseRoleId);	
			
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Generate the web service urlfor the OneBPM server
	 * 
	 * @param bpmInfo
	 * @return
	 */
	private static String generateWSUrl(OneBPMConnectionInfo bpmInfo) {
		// We connect to One BPM via WSAPI SOAP API
		String bpmServerHost = bpmInfo.getHost();
		String bpmServerPortNumber = bpmInfo.getPort();
		String bpmRootContext = bpmInfo.getOneBPMContextRoot();
		
		// https://host:port/contextroot + CONTEXT_ROOT_ONEBPM
		String baseBpmUrl = "https://" + bpmServerHost + ":" + bpmServerPortNumber;
		
		// A root of "/" adds nothing, and a root without a leading slash gets one, so "ctx" and
		// "/ctx" build the same URL.
		if (bpmRootContext != null && bpmRootContext.length() > 0) {
			if (bpmRootContext.startsWith("/")) {
				if (bpmRootContext.length() > 1) {
					baseBpmUrl = baseBpmUrl + bpmRootContext;
				}
			} else {
				baseBpmUrl = baseBpmUrl + "/" + bpmRootContext;
			}
		}
		baseBpmUrl = baseBpmUrl + CONTEXT_ROOT_ONEBPM;
		return baseBpmUrl;
	}
	
	/**
	 * Returns OneBPM connection information
	 * 
	 * @param objStore
	 * @return
	 */
	static private OneBPMConnectionInfo getBpmConnInfo(ObjectStore objStore) {
		OneBPMConnectionInfo connInfo = null;	
    	ObjectStoreReference targetOSRef  = new ObjectStoreReference(objStore);
    	TargetObjectStoreCallCache targetOsCallCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
    	connInfo = targetOsCallCache.getOneBPMConnectionInfo();
    	return connInfo;
	}
	
	/**
	 * Create a membership list object from the input json
	 * 
	 * @param caseRole
	 * @return
	 */
	static private MembershipList getMembers(JSONObject caseRole) {	
		MembershipList teamMembership = new MembershipList();
		// A missing "value" throws NullPointerException at size(). Every object entry needs a
		// string "mode", because a null mode throws on toUpperCase.
		JSONArray roleValues = (JSONArray) caseRole.get("value");
		for (int i=0; i < roleValues.size(); i++) {
			Object objValue = roleValues.get(i);
			// Entries that are not JSON objects are skipped.
			if (objValue instanceof JSONObject) {
				JSONObject roleValue = (JSONObject)objValue;
				String shortName = (String)roleValue.get("shortName");
				String mode = (String)roleValue.get("mode");
				
				Membership member = new Membership();
				member.setName(shortName);
				// The operation is sent upper-cased, so "add" becomes "ADD".
				member.setOperation(mode.toUpperCase());
				
				// Only entries that carry "isGroup" are added, and the others are dropped
				// silently. isGroup must be a Boolean, since a string value throws
				// ClassCastException.
				if (roleValue.containsKey("isGroup")){
					Boolean isGroup = (Boolean) roleValue.get("isGroup");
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
	 * Create the BPM web service port with the endpoint address and security header set
	 * 
	 * @param bpmUrl
	 * @param userName
	 * @param password
	 * @return
	 * @throws Exception
	 */
	static private BPMWSAPIPortType getWSInterface(String bpmUrl, String userName, String password) 
	    throws Exception {
		// The WSDL is read from the classpath. The service QName must match the service declared
		// in that file.
		URL wsdlUrl = BPMWSAPISoapService.class.getClassLoader().getResource("WEB-INF/wsdl/BPMWS.wsdl");
		BPMWSAPISoapService svc = new BPMWSAPISoapService(wsdlUrl,
		    new QName("http://www.ibm.com/xmlns/prod/bpm/ws/services/7.5.1", "BPMWSAPISoapService"));
		
		BPMWSAPIPortType bpmApi = svc.getBPMWSAPISoapPort();

		// Convert our proxy object into a SOAP binding provider for more control
		BindingProvider myBindingProvider = ((BindingProvider)bpmApi);

		// Get our general request context, put our endpoint URL in it
		Map<String, Object> requestCtx = myBindingProvider.getRequestContext();
		// This replaces the WSDL's address, so requests go to the server built by generateWSUrl.
		// The security header stored next travels in the same request context.
		requestCtx.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, bpmUrl);

		// Construct a SOAP (ws-security) header with the provided UID/PW
		requestCtx.put(JAXWS_OUTBOUND_SOAP_HEADERS, createUsernameTokenSecurityHeader(userName, password));
		return bpmApi;
	}
	
	/**
	 * Build a WS-Security UsernameToken header keyed by its qualified name
	 * 
	 * @param uidName
	 * @param pwd
	 * @return
	 * @throws Exception
	 */
	static private Map<QName,List<String>> createUsernameTokenSecurityHeader(String uidName, String pwd) 
	    throws Exception {

		// This builds <wsse:Security
		// mustUnderstand="1"><wsse:UsernameToken><wsse:Username/><wsse:Password
		// Type="...#PasswordText"/></wsse:UsernameToken></wsse:Security>.
		SOAPFactory factory = SOAPFactory.newInstance();

		SOAPElement usernameToken = factory.createElement(WSSE_USERNAME_TOKEN, WSSE_NAMESPACE, WSSE_NAMESPACE_URI);
		
		SOAPElement usernameElement = factory.createElement(WSSE_USERNAME, WSSE_NAMESPACE, WSSE_NAMESPACE_URI);
		usernameElement.addTextNode(uidName);
		usernameToken.addChildElement(usernameElement);
		
		SOAPElement passwordElement = factory.createElement(WSSE_PASSWORD, WSSE_NAMESPACE, WSSE_NAMESPACE_URI);
		// The PasswordText type means the password is placed in the header as plain text, not
		// hashed.
		passwordElement.addAttribute(new QName("Type"), WSSE_TYPE_URI);
		passwordElement.addTextNode(pwd);
		usernameToken.addChildElement(passwordElement);

		SOAPElement securityHeader = factory.createElement(WSSE_SECURITY, WSSE_NAMESPACE, WSSE_NAMESPACE_URI);
		// mustUnderstand="1" in the SOAP 1.1 envelope namespace makes the receiver fault, instead
		// of ignoring the header, when it cannot process it.
		securityHeader.addAttribute(new QName(WSSE_ENVELOPE_URI, "mustUnderstand"), 
				"1");
		securityHeader.addChildElement(usernameToken);

		// Convert the header into an XML string and "stick it into" a JAX-WS SOAP header property
		TransformerFactory transFactory = TransformerFactory.newInstance();
		Transformer transformer = transFactory.newTransformer();
		StringWriter headerXml = new StringWriter();
		// An XML declaration is only allowed at the start of a document, so it has to be left out
		// of a fragment placed inside the envelope.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(new DOMSource(securityHeader), new StreamResult(headerXml));

		Map<QName,List<String>> header = new HashMap<QName,List<String>>();
		// The key is {wsse namespace}Security, and the single value is the serialized element.
		header.put(new QName(securityHeader.getNamespaceURI(), securityHeader.getLocalName()),
		    Collections.singletonList(headerXml.toString()));
		return header;
	}

}
