/*
 * Binds the GetProcessInstancesBusinessDataResponse root element to an object holding one child,
 * GetProcessInstancesBusinessDataResult, as an ArrayOfBusinessData. JAXB accesses the field
 * directly, so the getter and setter only serve Java callers.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getProcessInstancesBusinessDataResult"
})
@XmlRootElement(name = "GetProcessInstancesBusinessDataResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetProcessInstancesBusinessDataResponse {

    // The explicit name maps the capitalised XML element onto the lowercase field. Because
    // required is not enforced while unmarshalling without a schema, readers of this value should
    // handle null when the element is absent.
    @XmlElement(name = "GetProcessInstancesBusinessDataResult", required = true)
    protected ArrayOfBusinessData getProcessInstancesBusinessDataResult;

    /**
     * 获取getProcessInstancesBusinessDataResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfBusinessData }
     *     
     */
    public ArrayOfBusinessData getGetProcessInstancesBusinessDataResult() {
        return getProcessInstancesBusinessDataResult;
    }

    /**
     * 设置getProcessInstancesBusinessDataResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfBusinessData }
     *     
     */
    public void setGetProcessInstancesBusinessDataResult(ArrayOfBusinessData value) {
        this.getProcessInstancesBusinessDataResult = value;
    }

}
