/*
 * Checked exception bound to the UpdateTeamFault SOAP fault; the detail string passed to either
 * constructor is kept and read back through getFaultInfo.
 */
package com.ibm.xmlns.prod.bpm.ws.services._7_5;

import javax.xml.ws.WebFault;

@WebFault(name = "UpdateTeamFault", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class UpdateTeamFaultMsg extends Exception {

    /**
     * Private with no setter, so it stays the value given at construction.
     */
    private String faultInfo;

    public UpdateTeamFaultMsg(String message, String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public UpdateTeamFaultMsg(String message, String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public String getFaultInfo() {
        return this.faultInfo;
    }
}
