package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.ws.WebFault;

/**
 * Maps the UpdateProjectFault wire fault to a checked exception. Its detail is the plain string that
 * the UpdateProjectFault element carries.
 */
@WebFault(name = "UpdateProjectFault", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class UpdateProjectFaultMsg extends Exception {

    private String faultInfo;

    public UpdateProjectFaultMsg(String message, String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public UpdateProjectFaultMsg(String message, String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public String getFaultInfo() {
        return faultInfo;
    }
}
