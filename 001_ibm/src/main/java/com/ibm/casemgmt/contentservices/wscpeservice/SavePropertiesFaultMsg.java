/*
 * Checked exception that carries a TSavePropertiesFault. The @WebFault mapping lets JAX-WS map the
 * SavePropertiesFault SOAP fault to this class, so callers read the sequence numbers, mismatch
 * flags and message through getFaultInfo.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.ws.WebFault;

@WebFault(name = "SavePropertiesFault", targetNamespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class SavePropertiesFaultMsg extends Exception {

    private TSavePropertiesFault faultInfo;

    public SavePropertiesFaultMsg(String message, TSavePropertiesFault faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public SavePropertiesFaultMsg(String message, TSavePropertiesFault faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public TSavePropertiesFault getFaultInfo() {
        return faultInfo;
    }
}
