/*
 * Binds the GetProcessInstancesForSavedSearchResponse root element to an object with one child,
 * GetProcessInstancesForSavedSearchResult, typed as ArrayOfProcessInstance. JAXB reads and writes
 * the child through the field, and the propOrder list fixes its place in the content.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getProcessInstancesForSavedSearchResult"
})
@XmlRootElement(name = "GetProcessInstancesForSavedSearchResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetProcessInstancesForSavedSearchResponse {

    // The name attribute is needed because the XML element is capitalised and the field is not. If
    // the field is null, marshalling omits the element even though required is set, because that
    // flag only affects the schema.
    @XmlElement(name = "GetProcessInstancesForSavedSearchResult", required = true)
    protected ArrayOfProcessInstance getProcessInstancesForSavedSearchResult;

    /**
     * 获取getProcessInstancesForSavedSearchResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfProcessInstance }
     *     
     */
    public ArrayOfProcessInstance getGetProcessInstancesForSavedSearchResult() {
        return getProcessInstancesForSavedSearchResult;
    }

    /**
     * 设置getProcessInstancesForSavedSearchResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfProcessInstance }
     *     
     */
    public void setGetProcessInstancesForSavedSearchResult(ArrayOfProcessInstance value) {
        this.getProcessInstancesForSavedSearchResult = value;
    }

}
