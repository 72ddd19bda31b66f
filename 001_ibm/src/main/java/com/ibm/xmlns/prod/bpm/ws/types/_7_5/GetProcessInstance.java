/*
 * Maps the GetProcessInstance root element, which carries one numeric child, processInstanceId,
 * bound by field access.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "processInstanceId"
})
@XmlRootElement(name = "GetProcessInstance", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetProcessInstance {

    // This is a primitive long, so it can never be null. An unset instance marshals the element as
    // 0, and an input document without the element also leaves it at 0. With no annotation, the
    // element takes the field's name.
    protected long processInstanceId;

    /**
     * 获取processInstanceId属性的值。
     * 
     */
    public long getProcessInstanceId() {
        return processInstanceId;
    }

    /**
     * 设置processInstanceId属性的值。
     * 
     */
    public void setProcessInstanceId(long value) {
        this.processInstanceId = value;
    }

}
