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
 *         &lt;element name="projectPrefix" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="versionId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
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
    "projectPrefix",
    "versionId"
})
@XmlRootElement(name = "GetDocumentReferences", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetDocumentReferences {

    // Required but nillable: a null value is written as an element marked xsi:nil rather than left
    // out. So the element is always present in the request.
    @XmlElement(required = true, nillable = true)
    protected String projectPrefix;
    // Follows the same nil rule as projectPrefix. The two elements are written in this order.
    @XmlElement(required = true, nillable = true)
    protected String versionId;

    /**
     * Gets the value of the projectPrefix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProjectPrefix() {
        return projectPrefix;
    }

    /**
     * Sets the value of the projectPrefix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProjectPrefix(String value) {
        this.projectPrefix = value;
    }

    /**
     * Gets the value of the versionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersionId() {
        return versionId;
    }

    /**
     * Sets the value of the versionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersionId(String value) {
        this.versionId = value;
    }

}
