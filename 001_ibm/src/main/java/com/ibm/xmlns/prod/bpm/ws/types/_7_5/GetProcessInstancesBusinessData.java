/*
 * Maps the GetProcessInstancesBusinessData root element to an object with one child,
 * processInstanceIds, typed as ArrayOfLong. JAXB fills that child directly through the field when
 * unmarshalling and reads it from the field when marshalling.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "processInstanceIds"
})
@XmlRootElement(name = "GetProcessInstancesBusinessData", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetProcessInstancesBusinessData {

    // No name is given, so the element name is the field name, processInstanceIds. The required
    // flag shapes the schema but does not stop this field from being null when the element is
    // missing.
    @XmlElement(required = true)
    protected ArrayOfLong processInstanceIds;

    /**
     * 获取processInstanceIds属性的值。
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfLong }
     *     
     */
    public ArrayOfLong getProcessInstanceIds() {
        return processInstanceIds;
    }

    /**
     * 设置processInstanceIds属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfLong }
     *     
     */
    public void setProcessInstanceIds(ArrayOfLong value) {
        this.processInstanceIds = value;
    }

}
