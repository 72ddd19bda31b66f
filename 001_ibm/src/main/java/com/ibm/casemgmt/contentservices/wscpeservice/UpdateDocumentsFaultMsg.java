package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.ws.WebFault;

/**
 * Maps the UpdateDocumentsFault wire fault to a checked exception. Its detail is the plain string that
 * the UpdateDocumentsFault element carries.
 */
@WebFault(name = "UpdateDocumentsFault", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class UpdateDocumentsFaultMsg extends Exception {

    private String faultInfo;

    public UpdateDocumentsFaultMsg(String message, String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public UpdateDocumentsFaultMsg(String message, String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public String getFaultInfo() {
        return faultInfo;
    }
}
