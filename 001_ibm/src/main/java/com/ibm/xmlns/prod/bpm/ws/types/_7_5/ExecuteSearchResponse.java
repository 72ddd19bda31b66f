package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Invokes the IBM BPM Content Search Services with the given query structure.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * OutputSet:
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ExecuteSearchResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchResults"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * Returns SearchResults.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "executeSearchResult"
})
@XmlRootElement(name="ExecuteSearchResponse", namespace="http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ExecuteSearchResponse {

    // Required, but a null result is dropped on marshalling rather than written as nil. Code
    // reading a received response should check getExecuteSearchResult() for null.
    @XmlElement(name = "ExecuteSearchResult", required = true)
    protected SearchResults executeSearchResult;

    /**
     * Gets the value of the executeSearchResult property.
     * 
     * @return
     *     possible object is
     *     {@link SearchResults }
     *     
     */
    public SearchResults getExecuteSearchResult() {
        return executeSearchResult;
    }

    /**
     * Sets the value of the executeSearchResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link SearchResults }
     *     
     */
    public void setExecuteSearchResult(SearchResults value) {
        this.executeSearchResult = value;
    }

}
