/*
 * Response wrapper for starting a process, returning the resulting ProcessInstance under
 * StartProcessResult.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "startProcessResult"
})
@XmlRootElement(name = "StartProcessResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartProcessResponse {

    // Required in the mapping only. When null, the element is left out on marshalling, so readers
    // of this object should check for null.
    @XmlElement(name = "StartProcessResult", required = true)
    protected ProcessInstance startProcessResult;

    public ProcessInstance getStartProcessResult() {
        return startProcessResult;
    }

    public void setStartProcessResult(ProcessInstance value) {
        this.startProcessResult = value;
    }

}
