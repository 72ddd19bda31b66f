/*
 * Response wrapper for sending a task. The root SendTaskResponse element returns the resulting
 * Task as SendTaskResult.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sendTaskResult"
})
@XmlRootElement(name = "SendTaskResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SendTaskResponse {

    // Marked required in the mapping, but nothing here enforces it; a null field is simply left
    // out on marshalling.
    @XmlElement(name = "SendTaskResult", required = true)
    protected Task sendTaskResult;

    public Task getSendTaskResult() {
        return sendTaskResult;
    }

    public void setSendTaskResult(Task value) {
        this.sendTaskResult = value;
    }

}
