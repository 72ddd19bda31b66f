/*
 * Client-side JAX-WS service that locates the WSCPEService WSDL and hands out proxies for its
 * single SOAP port. Static initialization parses the default WSDL location once. The constructors
 * without a URL use that default through __getWsdlLocation, while the others take a caller's URL
 * and optionally a service name and features. Callers construct the service first, then call
 * getWSCPEServiceSoapPort to obtain a WSCPEService to invoke.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "WSCPEServiceSoapService", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService", wsdlLocation = "file:/C:/Users/sampleuser/Desktop/wsdl/WSCPEService.wsdl")
public class WSCPEServiceSoapService
    extends Service
{

    private final static URL WSCPESERVICESOAPSERVICE_WSDL_LOCATION;
    private final static WebServiceException WSCPESERVICESOAPSERVICE_EXCEPTION;
    private final static QName WSCPESERVICESOAPSERVICE_QNAME = new QName("http://www.ibm.com/casemgmt/contentservices/WSCPEService", "WSCPEServiceSoapService");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("file:/C:/Users/sampleuser/Desktop/wsdl/WSCPEService.wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        // A parse failure is kept rather than thrown here, so loading the class never fails; the
        // error surfaces only when a constructor without a URL calls __getWsdlLocation.
        WSCPESERVICESOAPSERVICE_WSDL_LOCATION = url;
        WSCPESERVICESOAPSERVICE_EXCEPTION = e;
    }

    public WSCPEServiceSoapService() {
        super(__getWsdlLocation(), WSCPESERVICESOAPSERVICE_QNAME);
    }

    public WSCPEServiceSoapService(WebServiceFeature... features) {
        super(__getWsdlLocation(), WSCPESERVICESOAPSERVICE_QNAME, features);
    }

    /**
     * Supplying a URL bypasses the stored default location and any exception saved with it.
     */
    public WSCPEServiceSoapService(URL wsdlLocation) {
        super(wsdlLocation, WSCPESERVICESOAPSERVICE_QNAME);
    }

    public WSCPEServiceSoapService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, WSCPESERVICESOAPSERVICE_QNAME, features);
    }

    public WSCPEServiceSoapService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WSCPEServiceSoapService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns WSCPEService
     */
    @WebEndpoint(name = "WSCPEServiceSoapPort")
    public WSCPEService getWSCPEServiceSoapPort() {
        // The port name must match a port in the WSDL. The base Service returns a proxy whose SOAP
        // messages are shaped by the annotations on WSCPEService.
        return super.getPort(new QName("http://www.ibm.com/casemgmt/contentservices/WSCPEService", "WSCPEServiceSoapPort"), WSCPEService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns WSCPEService
     */
    @WebEndpoint(name = "WSCPEServiceSoapPort")
    public WSCPEService getWSCPEServiceSoapPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://www.ibm.com/casemgmt/contentservices/WSCPEService", "WSCPEServiceSoapPort"), WSCPEService.class, features);
    }

    private static URL __getWsdlLocation() {
        // Rethrows the exception saved during static initialization, so a malformed default
        // location fails at construction rather than when a port is first used.
        if (WSCPESERVICESOAPSERVICE_EXCEPTION!= null) {
            throw WSCPESERVICESOAPSERVICE_EXCEPTION;
        }
        return WSCPESERVICESOAPSERVICE_WSDL_LOCATION;
    }

}
