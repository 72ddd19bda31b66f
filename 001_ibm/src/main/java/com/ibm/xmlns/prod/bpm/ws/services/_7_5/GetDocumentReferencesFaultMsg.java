package com.ibm.xmlns.prod.bpm.ws.services._7_5;

import javax.xml.ws.WebFault;

/**
 * The name must match the fault element in the description. The runtime raises this class for a
 * fault with that detail element, which it keeps as a String.
 */
@WebFault(name = "GetDocumentReferencesFault", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetDocumentReferencesFaultMsg extends Exception {


	/**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private String faultInfo;

    /**
     * 
     * @param message
     * @param faultInfo
     */
    public GetDocumentReferencesFaultMsg(String message, String faultInfo) {
        // The message holds the fault string, while faultInfo holds the detail text, which may be
        // null.
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @param message
     * @param faultInfo
     * @param cause
     */
    public GetDocumentReferencesFaultMsg(String message, String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @return
     *     returns fault bean: java.lang.String
     */
    public String getFaultInfo() {
        return faultInfo;
    }

}
