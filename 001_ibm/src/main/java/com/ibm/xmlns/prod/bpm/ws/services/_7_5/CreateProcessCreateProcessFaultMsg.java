package com.ibm.xmlns.prod.bpm.ws.services._7_5;

import javax.xml.ws.WebFault;

/**
 * The name must match the fault element in the service description. The runtime uses it to map an
 * incoming fault detail to this class, with the detail carried as a plain String.
 */
@WebFault(name = "CreateProcessFault1_CreateProcessFault", targetNamespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class CreateProcessCreateProcessFaultMsg extends Exception {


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
    public CreateProcessCreateProcessFaultMsg(String message, String faultInfo) {
        // The message is the fault string, and faultInfo may be null when the fault carried no
        // detail.
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @param message
     * @param faultInfo
     * @param cause
     */
    public CreateProcessCreateProcessFaultMsg(String message, String faultInfo, Throwable cause) {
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
