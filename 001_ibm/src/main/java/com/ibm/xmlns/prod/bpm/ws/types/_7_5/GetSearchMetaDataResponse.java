package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetSearchMetaDataResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchMetaData"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getSearchMetaDataResult"
})
@XmlRootElement(name = "GetSearchMetaDataResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetSearchMetaDataResponse {

    // Bound by field access, so JAXB reads and writes this field directly without the accessors
    // below. The schema requires the element, yet a null value is simply left out when
    // marshalling.
    @XmlElement(name = "GetSearchMetaDataResult", required = true)
    protected SearchMetaData getSearchMetaDataResult;

    /**
     * Gets the value of the getSearchMetaDataResult property.
     * 
     * @return
     *     possible object is
     *     {@link SearchMetaData }
     *     
     */
    public SearchMetaData getGetSearchMetaDataResult() {
        return getSearchMetaDataResult;
    }

    /**
     * Sets the value of the getSearchMetaDataResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link SearchMetaData }
     *     
     */
    public void setGetSearchMetaDataResult(SearchMetaData value) {
        // No copy is taken; the caller's SearchMetaData object is shared with this response.
        this.getSearchMetaDataResult = value;
    }

}
