/*
 * Checked exception mapped to the UpdateCaseStateFault SOAP fault; each constructor keeps the
 * message, and the cause if one is passed, on Exception and the detail string here.
 */
package com.ibm.xmlns.prod.bpm.ws.services._7_5;

import javax.xml.ws.WebFault;

@WebFault(name = "UpdateCaseStateFault", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class UpdateCaseStateFaultMsg extends Exception {

    /**
     * Has no setter, so it holds whatever value the constructor received.
     */
    private String faultInfo;

    public UpdateCaseStateFaultMsg(String message, String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public UpdateCaseStateFaultMsg(String message, String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public String getFaultInfo() {
        return this.faultInfo;
    }
}
