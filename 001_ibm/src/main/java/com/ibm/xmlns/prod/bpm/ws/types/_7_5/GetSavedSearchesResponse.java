/*
 * Binds the GetSavedSearchesResponse root element to an object holding one child,
 * GetSavedSearchesResult, as an ArrayOfSavedSearch. JAXB reads and writes the child directly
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
    "getSavedSearchesResult"
})
@XmlRootElement(name = "GetSavedSearchesResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetSavedSearchesResponse {

    // The name attribute maps the capitalised XML element onto the lowercase Java field. A null
    // value is omitted when marshalling, and a missing element leaves the field null, despite the
    // required flag.
    @XmlElement(name = "GetSavedSearchesResult", required = true)
    protected ArrayOfSavedSearch getSavedSearchesResult;

    /**
     * 获取getSavedSearchesResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfSavedSearch }
     *     
     */
    public ArrayOfSavedSearch getGetSavedSearchesResult() {
        return getSavedSearchesResult;
    }

    /**
     * 设置getSavedSearchesResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfSavedSearch }
     *     
     */
    public void setGetSavedSearchesResult(ArrayOfSavedSearch value) {
        this.getSavedSearchesResult = value;
    }

}
