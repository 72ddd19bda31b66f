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
 *         &lt;element name="GetSearchMetaDataForProcessResponseResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchMetaData"/>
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
    "getSearchMetaDataForProcessResponseResult"
})
@XmlRootElement(name = "GetSearchMetaDataForProcessResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetSearchMetaDataForProcessResponse {

    // The XML element name is capitalized and differs from the field name. propOrder lists the
    // field name, so renaming the field means updating propOrder too. The schema marks the element
    // required, but nothing here stops the field from staying null.
    @XmlElement(name = "GetSearchMetaDataForProcessResponseResult", required = true)
    protected SearchMetaData getSearchMetaDataForProcessResponseResult;

    /**
     * Gets the value of the getSearchMetaDataForProcessResponseResult property.
     * 
     * @return
     *     possible object is
     *     {@link SearchMetaData }
     *     
     */
    public SearchMetaData getGetSearchMetaDataForProcessResponseResult() {
        // Null when the response carried no result element or nothing was set.
        return getSearchMetaDataForProcessResponseResult;
    }

    /**
     * Sets the value of the getSearchMetaDataForProcessResponseResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link SearchMetaData }
     *     
     */
    public void setGetSearchMetaDataForProcessResponseResult(SearchMetaData value) {
        this.getSearchMetaDataForProcessResponseResult = value;
    }

}
