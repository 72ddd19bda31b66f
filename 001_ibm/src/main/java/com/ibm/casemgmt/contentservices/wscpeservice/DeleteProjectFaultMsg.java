package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.ws.WebFault;

/**
 * Maps the DeleteProjectFault wire fault to a checked exception. Its detail is the plain string that
 * the DeleteProjectFault element carries.
 */
@WebFault(name = "DeleteProjectFault", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class DeleteProjectFaultMsg extends Exception {

    private String faultInfo;

    public DeleteProjectFaultMsg(String message, String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public DeleteProjectFaultMsg(String message, String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public String getFaultInfo() {
        return faultInfo;
    }
}
