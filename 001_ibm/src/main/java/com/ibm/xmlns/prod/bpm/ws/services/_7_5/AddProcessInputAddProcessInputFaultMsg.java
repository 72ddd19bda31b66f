/*
 * Defines a checked exception that the WebFault annotation maps to a named web service fault,
 * carrying the fault detail as a string beside the message and an optional cause.
 */
package com.ibm.xmlns.prod.bpm.ws.services._7_5;

import javax.xml.ws.WebFault;

@WebFault(name = "AddProcessInputFault1_AddProcessInputFault", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class AddProcessInputAddProcessInputFaultMsg extends Exception {
    
    /**
     * Set only by the constructors and exposed through getFaultInfo.
     */
    private java.lang.String faultInfo;

    public AddProcessInputAddProcessInputFaultMsg(String message, java.lang.String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public AddProcessInputAddProcessInputFaultMsg(String message, java.lang.String faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public java.lang.String getFaultInfo() {
        return this.faultInfo;
    }
}
