/*
 * Binds the GetPrioritiesResponse root element to an object with one child element,
 * GetPrioritiesResult, typed as ArrayOfPriority. The propOrder list fixes the position of that
 * child, and JAXB fills it by field access.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getPrioritiesResult"
})
@XmlRootElement(name = "GetPrioritiesResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetPrioritiesResponse {

    // If this field is left null, a marshaller omits the element even though required is set. The
    // flag is only checked when a schema is attached for validation. The capitalised XML name
    // needs the explicit name attribute.
    @XmlElement(name = "GetPrioritiesResult", required = true)
    protected ArrayOfPriority getPrioritiesResult;

    /**
     * 获取getPrioritiesResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfPriority }
     *     
     */
    public ArrayOfPriority getGetPrioritiesResult() {
        return getPrioritiesResult;
    }

    /**
     * 设置getPrioritiesResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfPriority }
     *     
     */
    public void setGetPrioritiesResult(ArrayOfPriority value) {
        this.getPrioritiesResult = value;
    }

}
