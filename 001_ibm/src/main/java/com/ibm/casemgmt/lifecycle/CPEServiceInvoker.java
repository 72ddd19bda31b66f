/*
 * Calls a SOAP web service that updates or deletes a project folder in a named object store. Each
 * call builds a client from a WSDL bundled on the class path. It then points the request at an
 * endpoint built from the base URL given to the constructor plus a fixed service path. Results are
 * only printed or traced, and exceptions are rethrown to the caller.
 */
package com.ibm.casemgmt.lifecycle;

import com.ibm.acm.icmbuilder.api.logging.CBLogger;
import com.ibm.casemgmt.contentservices.wscpeservice.ArrayOfDocument;
import com.ibm.casemgmt.contentservices.wscpeservice.ArrayOfVariable;
import com.ibm.casemgmt.contentservices.wscpeservice.DeleteProjectResult;
import com.ibm.casemgmt.contentservices.wscpeservice.ObjectFactory;
import com.ibm.casemgmt.contentservices.wscpeservice.UpdateProjectResult;
import com.ibm.casemgmt.contentservices.wscpeservice.WSCPEService;
import com.ibm.casemgmt.contentservices.wscpeservice.WSCPEServiceSoapService;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CPEServiceInvoker {

	ObjectFactory factory = new ObjectFactory();

	ArrayOfDocument updateDocuments;

	/**
	 * Base URL of the web service, set by the constructor and read by getCPEWebServiceURL.
	 */
	String ceWSURL = null;
	String ceURL = null;


	public CPEServiceInvoker(String ceWSURI, String ceURI) {
		ceWSURL = ceWSURI;
	}

	private static final Log log = LogFactory.getLog(CPEServiceInvoker.class.getName());
	/**
	 * Appended to the base URL. A base "B" gives "B/WSCPEService/WSCPEServiceSoapService?wsdl".
	 */
	private static String CPESERVERURL = "/WSCPEService/WSCPEServiceSoapService?wsdl";


	/**
	 * Returns null when no base URL was given to the constructor.
	 */
	public String getCPEWebServiceURL() {

		String cpeWSURL = null;

		if (ceWSURL != null) {
			cpeWSURL = ceWSURL + CPESERVERURL;
			System.out.println("CPE WS URL From CbConfig.Properties: " + cpeWSURL);
		}

		return cpeWSURL;
	}

	/**
	 * The returned list is always empty. Any failure is rethrown to the caller.
	 */
	public ArrayList<String> UpdateProject(String objStoreName, String folderPath, ArrayOfVariable updatefolderProp) throws Exception {

		ArrayList<String> result = new ArrayList<String>();
		try {

			// The service description comes from a class path resource. The address that calls are
			// actually sent to is set separately below.
			URL wsdlUrl = WSCPEServiceSoapService.class.getClassLoader().getResource("WEB-INF/wsdl/WSCPEService.wsdl");
			System.out.println("wsdl url: " + wsdlUrl);

			WSCPEServiceSoapService svc = new WSCPEServiceSoapService(wsdlUrl,
					new QName("http://www.ibm.com/casemgmt/contentservices/WSCPEService", "WSCPEServiceSoapService"));

			WSCPEService proxy = svc.getWSCPEServiceSoapPort();

			BindingProvider myBindingProvider = (BindingProvider) proxy;
			String address = getCPEWebServiceURL();

			Map<String, Object> requestCtx = myBindingProvider.getRequestContext();
			// Overriding the JAX-WS endpoint address sends the call to the configured server
			// instead of the address written in the WSDL.
			requestCtx.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
			System.out.println("SOAP address: " + address);

			UpdateProjectResult updateProjResultProp = factory.createUpdateProjectResult();

			// The result's success flag is only printed. A false flag does not raise an error.
			updateProjResultProp = proxy.updateProject(objStoreName, folderPath, updatefolderProp);

			System.out.println(
					"UpdateProj Return result: " + "success " + updateProjResultProp.isIsUpdateProjectSucess());
			CBLogger.trace(log, "UpdateProj Return result: " + "docId: ");

		} catch (Exception e) {
			System.out.println("UpdateProject exception: ");
			throw e;
		}

		return result;
	}

	/**
	 * Like UpdateProject, this method rethrows any failure. The returned list is always empty,
	 * and the success flag is only logged.
	 */
	public ArrayList<String> deleteProject(String objectStoreName, String folderPath) throws Exception {
		ArrayList<String> result = new ArrayList<String>();
		try {

			try {
				URL wsdlUrl = WSCPEServiceSoapService.class.getClassLoader()
						.getResource("WEB-INF/wsdl/WSCPEService.wsdl");
				System.out.println("wsdl url: " + wsdlUrl);

				WSCPEServiceSoapService svc = new WSCPEServiceSoapService(wsdlUrl, new QName(
						"http://www.ibm.com/casemgmt/contentservices/WSCPEService", "WSCPEServiceSoapService"));

				WSCPEService proxy = svc.getWSCPEServiceSoapPort();

				BindingProvider myBindingProvider = (BindingProvider) proxy;
				String address = getCPEWebServiceURL();

				Map<String, Object> requestCtx = myBindingProvider.getRequestContext();
				requestCtx.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
				System.out.println("SOAP address: " + address);

				DeleteProjectResult resDeleteProj = factory.createDeleteProjectResult();

				resDeleteProj = proxy.deleteProject(objectStoreName, folderPath);

				// When the flag is false nothing is logged and no exception is raised; the method
				// still returns normally.
				if (resDeleteProj.isIsDeleteProjectSucess()) {
					System.out.println(" DeleteProject " + "successfully executed ");
					CBLogger.trace(log, "DeleteProject " + "successfully executed");
				}
			} catch (Exception e) {
				System.out.println("DeletreProject exception");
				throw e;
			}
		} catch (Throwable e) {
			throw e;
		}

		return result;
	}

}
