/*
 * Binds the GetExposedItemsResponse XML root element to a Java object with a single child element,
 * GetExposedItemsResult, held as an ArrayOfExposedItems. JAXB writes and reads that field directly
 * when marshalling and unmarshalling.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getExposedItemsResult"
})
@XmlRootElement(name = "GetExposedItemsResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetExposedItemsResponse {

    // JAXB binds through the field here, so it never calls the accessors. Setting required only
    // marks the element as mandatory in schema terms, and the field stays null until something
    // assigns it.
    @XmlElement(name = "GetExposedItemsResult", required = true)
    protected ArrayOfExposedItems getExposedItemsResult;

    /**
     * 获取getExposedItemsResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfExposedItems }
     *     
     */
    public ArrayOfExposedItems getGetExposedItemsResult() {
        return getExposedItemsResult;
    }

    /**
     * 设置getExposedItemsResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfExposedItems }
     *     
     */
    public void setGetExposedItemsResult(ArrayOfExposedItems value) {
        this.getExposedItemsResult = value;
    }

}
