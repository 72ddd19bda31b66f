/*
 * Builds the JAX-WS client entry point for the service whose proxies implement BPMWSAPIPortType. A
 * static initializer resolves the default WSDL location once per class load. The no-URL
 * constructors read that location through __getWsdlLocation, while the others take the location,
 * and optionally the service QName, from the caller. Once a service object exists,
 * getBPMWSAPISoapPort asks the runtime for a proxy bound to the BPMWSAPISoapPort port.
 */
package com.ibm.xmlns.prod.bpm.ws.services._7_5;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "BPMWSAPISoapService", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/services/7.5.1", wsdlLocation = "file:/C:/ICM_github_source/git/icm-api/icm-api-jar/resources/wsdl/BPMWS.wsdl")
public class BPMWSAPISoapService
    extends Service
{

    /**
     * Set once by the static block; null exactly when the location string failed to parse.
     */
    private final static URL BPMWSAPISOAPSERVICE_WSDL_LOCATION;
    /**
     * Non-null only after that failure; the same instance is rethrown on every default-location
     * construction.
     */
    private final static WebServiceException BPMWSAPISOAPSERVICE_EXCEPTION;
    /**
     * Service QName used by the constructors that do not take one; it must name a service in the
     * loaded WSDL.
     */
    private final static QName BPMWSAPISOAPSERVICE_QNAME = new QName("http://www.ibm.com/xmlns/prod/bpm/ws/services/7.5.1", "BPMWSAPISoapService");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("file:/C:/ICM_github_source/git/icm-api/icm-api-jar/resources/wsdl/BPMWS.wsdl");
        } catch (MalformedURLException ex) {
            // Storing the error instead of rethrowing keeps a parse failure from breaking class
            // initialization. A failed initialization would make every constructor unusable,
            // including those given an explicit URL.
            e = new WebServiceException(ex);
        }
        BPMWSAPISOAPSERVICE_WSDL_LOCATION = url;
        BPMWSAPISOAPSERVICE_EXCEPTION = e;
    }

    /**
     * Both arguments come from the class constants, so this constructor throws the stored
     * WebServiceException if the default location did not parse.
     */
    public BPMWSAPISoapService() {
        super(__getWsdlLocation(), BPMWSAPISOAPSERVICE_QNAME);
    }

    public BPMWSAPISoapService(WebServiceFeature... features) {
        super(__getWsdlLocation(), BPMWSAPISOAPSERVICE_QNAME, features);
    }

    /**
     * Supplying a URL skips __getWsdlLocation entirely, so a bad default location does not affect
     * this path.
     */
    public BPMWSAPISoapService(URL wsdlLocation) {
        super(wsdlLocation, BPMWSAPISOAPSERVICE_QNAME);
    }

    public BPMWSAPISoapService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, BPMWSAPISOAPSERVICE_QNAME, features);
    }

    public BPMWSAPISoapService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public BPMWSAPISoapService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns BPMWSAPIPortType
     */
    @WebEndpoint(name = "BPMWSAPISoapPort")
    public BPMWSAPIPortType getBPMWSAPISoapPort() {
        // The port QName uses the services namespace, not the interfaces namespace on
        // BPMWSAPIPortType's @WebService, and it must name a port in the WSDL's service.
        return super.getPort(new QName("http://www.ibm.com/xmlns/prod/bpm/ws/services/7.5.1", "BPMWSAPISoapPort"), BPMWSAPIPortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns BPMWSAPIPortType
     */
    @WebEndpoint(name = "BPMWSAPISoapPort")
    public BPMWSAPIPortType getBPMWSAPISoapPort(WebServiceFeature... features) {
        // Same port as the no-argument form, with the given features applied to the returned
        // proxy.
        return super.getPort(new QName("http://www.ibm.com/xmlns/prod/bpm/ws/services/7.5.1", "BPMWSAPISoapPort"), BPMWSAPIPortType.class, features);
    }

    private static URL __getWsdlLocation() {
        // Checked before returning, so a null URL from a failed parse never reaches the Service
        // constructor.
        if (BPMWSAPISOAPSERVICE_EXCEPTION!= null) {
            throw BPMWSAPISOAPSERVICE_EXCEPTION;
        }
        return BPMWSAPISOAPSERVICE_WSDL_LOCATION;
    }

}
