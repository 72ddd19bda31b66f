/*
 * Request wrapper for sending a task. The root SendTask element holds a single SendTaskInfo with
 * the details.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sendTaskInfo"
})
@XmlRootElement(name = "SendTask", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SendTask {

    // No name is given, so the child element is called sendTaskInfo after the field, unlike the
    // capitalised element names elsewhere.
    @XmlElement(required = true)
    protected SendTaskInfo sendTaskInfo;

    public SendTaskInfo getSendTaskInfo() {
        return sendTaskInfo;
    }

    public void setSendTaskInfo(SendTaskInfo value) {
        this.sendTaskInfo = value;
    }

}
