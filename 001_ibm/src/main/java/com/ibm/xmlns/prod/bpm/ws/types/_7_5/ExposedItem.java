package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents an exposed item
 * 
 * 
 * <p>Java class for ExposedItem complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ExposedItem">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Type" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DisplayName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Startable" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="URL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Service" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Service" minOccurs="0"/>
 *         &lt;element name="Process" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Process" minOccurs="0"/>
 *         &lt;element name="Scoreboard" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Scoreboard" minOccurs="0"/>
 *         &lt;element name="Report" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Report" minOccurs="0"/>
 *         &lt;element name="InfoPathForm" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}InfoPathForm" minOccurs="0"/>
 *         &lt;element name="InfoPathFormOfflineOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposedItem", propOrder = {
    "id",
    "name",
    "type",
    "displayName",
    "startable",
    "url",
    "service",
    "process",
    "scoreboard",
    "report",
    "infoPathForm",
    "infoPathFormOfflineOnly"
})
public class ExposedItem {

    // Id is a primitive long, always written and 0 when unset.
    @XmlElement(name = "Id")
    protected long id;
    @XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
    protected JAXBElement<String> name;
    // Type is a free string, not ExposedItemType. Received values are not checked against the
    // Service, Process, Scoreboard and Report constants.
    @XmlElementRef(name = "Type", type = JAXBElement.class, required = false)
    protected JAXBElement<String> type;
    @XmlElementRef(name = "DisplayName", type = JAXBElement.class, required = false)
    protected JAXBElement<String> displayName;
    // Startable is a plain Boolean, not a JAXBElement. The "false" default applies only when the
    // element is present but empty. A missing element leaves the field null.
    @XmlElement(name = "Startable", defaultValue = "false")
    protected Boolean startable;
    // The element name is upper-case URL, and the accessors follow it as getURL and setURL rather
    // than getUrl.
    @XmlElementRef(name = "URL", type = JAXBElement.class, required = false)
    protected JAXBElement<String> url;
    // Service, Process, Scoreboard, Report and InfoPathForm are each optional on their own.
    // Nothing in this class requires any particular one to be set, or only one.
    @XmlElementRef(name = "Service", type = JAXBElement.class, required = false)
    protected JAXBElement<Service> service;
    // A Process class in this package takes precedence over java.lang.Process here, with no import
    // needed.
    @XmlElementRef(name = "Process", type = JAXBElement.class, required = false)
    protected JAXBElement<Process> process;
    @XmlElementRef(name = "Scoreboard", type = JAXBElement.class, required = false)
    protected JAXBElement<Scoreboard> scoreboard;
    @XmlElementRef(name = "Report", type = JAXBElement.class, required = false)
    protected JAXBElement<Report> report;
    @XmlElementRef(name = "InfoPathForm", type = JAXBElement.class, required = false)
    protected JAXBElement<InfoPathForm> infoPathForm;
    // Unlike Startable, this Boolean is wrapped. Absent, nil and a real true or false are
    // therefore all distinct.
    @XmlElementRef(name = "InfoPathFormOfflineOnly", type = JAXBElement.class, required = false)
    protected JAXBElement<Boolean> infoPathFormOfflineOnly;

    /**
     * Gets the value of the id property.
     * 
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setName(JAXBElement<String> value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setType(JAXBElement<String> value) {
        this.type = value;
    }

    /**
     * Gets the value of the displayName property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setDisplayName(JAXBElement<String> value) {
        this.displayName = value;
    }

    /**
     * Gets the value of the startable property.
     * 
     */
    public Boolean isStartable() {
        // This may return null. Unboxing it directly, for example in a condition, throws
        // NullPointerException.
        return startable;
    }

    /**
     * Sets the value of the startable property.
     * 
     */
    public void setStartable(Boolean value) {
        this.startable = value;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getURL() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setURL(JAXBElement<String> value) {
        this.url = value;
    }

    /**
     * Gets the value of the service property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Service }{@code >}
     *     
     */
    public JAXBElement<Service> getService() {
        return service;
    }

    /**
     * Sets the value of the service property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Service }{@code >}
     *     
     */
    public void setService(JAXBElement<Service> value) {
        this.service = value;
    }

    /**
     * Gets the value of the process property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Process }{@code >}
     *     
     */
    public JAXBElement<Process> getProcess() {
        return process;
    }

    /**
     * Sets the value of the process property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Process }{@code >}
     *     
     */
    public void setProcess(JAXBElement<Process> value) {
        this.process = value;
    }

    /**
     * Gets the value of the scoreboard property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Scoreboard }{@code >}
     *     
     */
    public JAXBElement<Scoreboard> getScoreboard() {
        return scoreboard;
    }

    /**
     * Sets the value of the scoreboard property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Scoreboard }{@code >}
     *     
     */
    public void setScoreboard(JAXBElement<Scoreboard> value) {
        this.scoreboard = value;
    }

    /**
     * Gets the value of the report property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Report }{@code >}
     *     
     */
    public JAXBElement<Report> getReport() {
        return report;
    }

    /**
     * Sets the value of the report property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Report }{@code >}
     *     
     */
    public void setReport(JAXBElement<Report> value) {
        this.report = value;
    }

    /**
     * Gets the value of the infoPathForm property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link InfoPathForm }{@code >}
     *     
     */
    public JAXBElement<InfoPathForm> getInfoPathForm() {
        return infoPathForm;
    }

    /**
     * Sets the value of the infoPathForm property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link InfoPathForm }{@code >}
     *     
     */
    public void setInfoPathForm(JAXBElement<InfoPathForm> value) {
        this.infoPathForm = value;
    }

    /**
     * Gets the value of the infoPathFormOfflineOnly property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     *     
     */
    public JAXBElement<Boolean> getInfoPathFormOfflineOnly() {
        // Null means the element was absent. A non-null wrapper may still hold a null value when
        // the element was nil.
        return infoPathFormOfflineOnly;
    }

    /**
     * Sets the value of the infoPathFormOfflineOnly property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     *     
     */
    public void setInfoPathFormOfflineOnly(JAXBElement<Boolean> value) {
        this.infoPathFormOfflineOnly = value;
    }

}
