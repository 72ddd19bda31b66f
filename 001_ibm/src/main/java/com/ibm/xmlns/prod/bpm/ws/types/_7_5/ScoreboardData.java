package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ScoreboardData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ScoreboardData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ScoreboardReference" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ScoreboardSnapshotId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Content" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ContentType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Charts" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ArrayOfChartData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScoreboardData", propOrder = {
    "scoreboardReference",
    "scoreboardSnapshotId",
    "content",
    "contentType",
    "charts"
})
public class ScoreboardData {

    // ScoreboardReference and ScoreboardSnapshotId are required in the schema and stored as plain
    // Strings. Nothing here rejects null, so both need setting before marshalling.
    @XmlElement(name = "ScoreboardReference", required = true)
    protected String scoreboardReference;
    @XmlElement(name = "ScoreboardSnapshotId", required = true)
    protected String scoreboardSnapshotId;
    // Content and ContentType are separate optional elements. This class does not tie them
    // together, so either may be present without the other.
    @XmlElementRef(name = "Content", type = JAXBElement.class, required = false)
    protected JAXBElement<String> content;
    @XmlElementRef(name = "ContentType", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contentType;
    // Charts is optional. A null field omits the element entirely, which differs from sending a
    // Charts element.
    @XmlElementRef(name = "Charts", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfChartData> charts;

    /**
     * Gets the value of the scoreboardReference property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScoreboardReference() {
        return scoreboardReference;
    }

    /**
     * Sets the value of the scoreboardReference property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScoreboardReference(String value) {
        this.scoreboardReference = value;
    }

    /**
     * Gets the value of the scoreboardSnapshotId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScoreboardSnapshotId() {
        return scoreboardSnapshotId;
    }

    /**
     * Sets the value of the scoreboardSnapshotId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScoreboardSnapshotId(String value) {
        this.scoreboardSnapshotId = value;
    }

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setContent(JAXBElement<String> value) {
        this.content = value;
    }

    /**
     * Gets the value of the contentType property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getContentType() {
        return contentType;
    }

    /**
     * Sets the value of the contentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setContentType(JAXBElement<String> value) {
        this.contentType = value;
    }

    /**
     * Gets the value of the charts property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfChartData }{@code >}
     *     
     */
    public JAXBElement<ArrayOfChartData> getCharts() {
        // May be null. Call getValue() on a non-null result to reach the ArrayOfChartData.
        return charts;
    }

    /**
     * Sets the value of the charts property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfChartData }{@code >}
     *     
     */
    public void setCharts(JAXBElement<ArrayOfChartData> value) {
        // The wrapper must carry the Charts element name, since JAXB takes the element name from
        // the JAXBElement.
        this.charts = value;
    }

}
