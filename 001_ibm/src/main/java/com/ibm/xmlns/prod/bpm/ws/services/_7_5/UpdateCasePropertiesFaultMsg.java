/*
 * Checked exception mapped by the @WebFault annotation to the UpdateCasePropertiesFault SOAP
 * fault, pairing the usual message and optional cause with a fault detail string.
 */
package com.ibm.xmlns.prod.bpm.ws.services._7_5;

import javax.xml.ws.WebFault;

@WebFault(name = "UpdateCasePropertiesFault", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class UpdateCasePropertiesFaultMsg extends Exception {

    /**
     * Only the constructors assign this, storing the argument as given, null included.
     */
    private String faultInfo;

    public UpdateCasePropertiesFaultMsg(String message, String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public UpdateCasePropertiesFaultMsg(String message, String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public String getFaultInfo() {
        return this.faultInfo;
    }
}
