/*
 * Binds the GetProcessInstanceResponse root element to an object whose single optional child,
 * GetProcessInstanceResult, is wrapped in a JAXBElement of ProcessInstance. The wrapper keeps both
 * the element's qualified name and its nil state next to the value.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getProcessInstanceResult"
})
@XmlRootElement(name = "GetProcessInstanceResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetProcessInstanceResponse {

    // An element reference with a JAXBElement lets a null field, meaning the element is absent,
    // differ from a wrapper whose nil flag is set, meaning the element is present but empty. The
    // name written out comes from the JAXBElement's own QName, and required=false lets the element
    // be omitted.
    @XmlElementRef(name = "GetProcessInstanceResult", type = JAXBElement.class, required = false)
    protected JAXBElement<ProcessInstance> getProcessInstanceResult;

    /**
     * 获取getProcessInstanceResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ProcessInstance }{@code >}
     *     
     */
    public JAXBElement<ProcessInstance> getGetProcessInstanceResult() {
        return getProcessInstanceResult;
    }

    /**
     * 设置getProcessInstanceResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ProcessInstance }{@code >}
     *     
     */
    public void setGetProcessInstanceResult(JAXBElement<ProcessInstance> value) {
        this.getProcessInstanceResult = value;
    }

}
