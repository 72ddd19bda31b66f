package com.ibm.xmlns.prod.icm.ws.types._5;

import com.ibm.xmlns.prod.bpm.ws.types._7_5.CorrelationDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ICMCorrelationDataType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ICMCorrelationDataType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}CorrelationDataType">
 *       &lt;sequence>
 *         &lt;element name="ObjectStoreName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="CaseGUID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TaskGUID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ICMCorrelationDataType", propOrder = {"objectStoreName", "caseGUID", "taskGUID"})
public class ICMCorrelationDataType
    extends CorrelationDataType {

    // Field access binds these annotations rather than the getters. propOrder lists these field
    // names, so renaming a field means updating propOrder, while the XML names stay fixed by name.
    // required=true only shapes the schema: setters accept null, and a null field is left out when
    // marshalled.
    @XmlElement(name = "ObjectStoreName", required = true)
    protected String objectStoreName;
    // Written after the base type's elements and after ObjectStoreName, in propOrder order.
    @XmlElement(name = "CaseGUID", required = true)
    protected String caseGUID;
    // Last element of the sequence; like the others, it is a plain String that is never checked to
    // be a GUID.
    @XmlElement(name = "TaskGUID", required = true)
    protected String taskGUID;

    /**
     * Gets the value of the objectStoreName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectStoreName() {
        return objectStoreName;
    }

    /**
     * Sets the value of the objectStoreName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectStoreName(String value) {
        this.objectStoreName = value;
    }

    /**
     * Gets the value of the caseGUID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaseGUID() {
        return caseGUID;
    }

    /**
     * Sets the value of the caseGUID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaseGUID(String value) {
        this.caseGUID = value;
    }

    /**
     * Gets the value of the taskGUID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskGUID() {
        return taskGUID;
    }

    /**
     * Sets the value of the taskGUID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskGUID(String value) {
        this.taskGUID = value;
    }

}
