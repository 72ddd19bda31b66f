package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Search complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Search">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="OrganizedByType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Columns" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ArrayOfSearchColumn"/>
 *         &lt;element name="Conditions" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ArrayOfSearchCondition" minOccurs="0"/>
 *         &lt;element name="OrderBy" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}LimitedArrayOfSearchOrdering" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Search", propOrder = {
    "organizedByType",
    "columns",
    "conditions",
    "orderBy"
})
public class Search {

    // OrganizedByType is a free String in the schema, not an enum, so no value is checked here.
    @XmlElement(name = "OrganizedByType", required = true)
    protected String organizedByType;
    // Columns is required and not wrapped. This class does not reject null, but null does not
    // satisfy the schema.
    @XmlElement(name = "Columns", required = true)
    protected ArrayOfSearchColumn columns;
    // Conditions and OrderBy are optional and wrapped in JAXBElement, so null leaves the element
    // out. A non-null wrapper takes its element name from the JAXBElement, so it must be built
    // with Conditions or OrderBy respectively.
    @XmlElementRef(name = "Conditions", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfSearchCondition> conditions;
    @XmlElementRef(name = "OrderBy", type = JAXBElement.class, required = false)
    protected JAXBElement<LimitedArrayOfSearchOrdering> orderBy;

    /**
     * Gets the value of the organizedByType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrganizedByType() {
        return organizedByType;
    }

    /**
     * Sets the value of the organizedByType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrganizedByType(String value) {
        this.organizedByType = value;
    }

    /**
     * Gets the value of the columns property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfSearchColumn }
     *     
     */
    public ArrayOfSearchColumn getColumns() {
        return columns;
    }

    /**
     * Sets the value of the columns property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfSearchColumn }
     *     
     */
    public void setColumns(ArrayOfSearchColumn value) {
        this.columns = value;
    }

    /**
     * Gets the value of the conditions property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfSearchCondition }{@code >}
     *     
     */
    public JAXBElement<ArrayOfSearchCondition> getConditions() {
        // Returns null when no Conditions element was present. Unwrap a non-null result with
        // getValue().
        return conditions;
    }

    /**
     * Sets the value of the conditions property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfSearchCondition }{@code >}
     *     
     */
    public void setConditions(JAXBElement<ArrayOfSearchCondition> value) {
        this.conditions = value;
    }

    /**
     * Gets the value of the orderBy property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link LimitedArrayOfSearchOrdering }{@code >}
     *     
     */
    public JAXBElement<LimitedArrayOfSearchOrdering> getOrderBy() {
        // Same null handling as getConditions.
        return orderBy;
    }

    /**
     * Sets the value of the orderBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link LimitedArrayOfSearchOrdering }{@code >}
     *     
     */
    public void setOrderBy(JAXBElement<LimitedArrayOfSearchOrdering> value) {
        this.orderBy = value;
    }

}
