/*
 * Checked exception for the UpdateProjectFault SOAP fault, carrying a fault detail string beside
 * the Exception message and optional cause.
 */
package com.ibm.xmlns.prod.bpm.ws.services._7_5;

import javax.xml.ws.WebFault;

@WebFault(name = "UpdateProjectFault", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class UpdateProjectFaultMsg extends Exception {

    /**
     * Assigned only in the constructors; getFaultInfo returns it unchanged.
     */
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
        return this.faultInfo;
    }
}
