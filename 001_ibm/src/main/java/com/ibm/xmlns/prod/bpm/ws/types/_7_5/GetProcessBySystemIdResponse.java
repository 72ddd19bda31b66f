/*
 * Binds the GetProcessBySystemIdResponse root element to an object holding one child,
 * GetProcessBySystemIdResult, mapped to a Process value. JAXB reads and writes that child directly
 * through the field.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getProcessBySystemIdResult"
})
@XmlRootElement(name = "GetProcessBySystemIdResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetProcessBySystemIdResponse {

    // The explicit name maps the capitalised element onto the lowercase field. The required flag
    // is not enforced at run time, so callers should expect null after unmarshalling a document
    // that lacks the element.
    @XmlElement(name = "GetProcessBySystemIdResult", required = true)
    protected Process getProcessBySystemIdResult;

    /**
     * 获取getProcessBySystemIdResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Process }
     *     
     */
    public Process getGetProcessBySystemIdResult() {
        return getProcessBySystemIdResult;
    }

    /**
     * 设置getProcessBySystemIdResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Process }
     *     
     */
    public void setGetProcessBySystemIdResult(Process value) {
        this.getProcessBySystemIdResult = value;
    }

}
