package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Favorite complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Favorite">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DisplayName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Startable" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="false"/>
 *         &lt;element name="Type" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}FavoriteType"/>
 *         &lt;element name="Service" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Service" minOccurs="0"/>
 *         &lt;element name="Process" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Process" minOccurs="0"/>
 *         &lt;element name="InfoPathForm" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}InfoPathForm" minOccurs="0"/>
 *         &lt;element name="InfoPathFormOfflineOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Favorite", propOrder = {
    "id",
    "name",
    "displayName",
    "startable",
    "type",
    "service",
    "process",
    "infoPathForm",
    "infoPathFormOfflineOnly"
})
public class Favorite {

    // This is a primitive long, so it is always written, and an unset id goes out as 0. When
    // reading, a missing Id cannot be told apart from a real 0.
    @XmlElement(name = "Id")
    protected long id;
    // Name and DisplayName are optional, and null leaves the element out. The wrapper supplies the
    // element name used on output.
    @XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
    protected JAXBElement<String> name;
    @XmlElementRef(name = "DisplayName", type = JAXBElement.class, required = false)
    protected JAXBElement<String> displayName;
    // This is a plain Boolean rather than a wrapper, so null means the element is left out. The
    // false default is schema metadata only; the getter never substitutes it.
    @XmlElement(name = "Startable", defaultValue = "false")
    protected Boolean startable;
    // Required, and written as the constant's string form, SERVICE or PROCESS, because
    // FavoriteType maps to xs:string.
    @XmlElement(name = "Type", required = true)
    @XmlSchemaType(name = "string")
    protected FavoriteType type;
    // Service, Process and InfoPathForm are each optional and wrapped the same way. This class
    // does not tie their presence to Type, so keeping them consistent is up to the caller.
    @XmlElementRef(name = "Service", type = JAXBElement.class, required = false)
    protected JAXBElement<Service> service;
    @XmlElementRef(name = "Process", type = JAXBElement.class, required = false)
    protected JAXBElement<Process> process;
    @XmlElementRef(name = "InfoPathForm", type = JAXBElement.class, required = false)
    protected JAXBElement<InfoPathForm> infoPathForm;
    // Unlike Startable, this flag is wrapped. Absence is therefore held as a null wrapper rather
    // than a null Boolean.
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
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isStartable() {
        // Returns null when Startable was not present. Callers that want the schema default must
        // treat null as false themselves.
        return startable;
    }

    /**
     * Sets the value of the startable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setStartable(Boolean value) {
        this.startable = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link FavoriteType }
     *     
     */
    public FavoriteType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link FavoriteType }
     *     
     */
    public void setType(FavoriteType value) {
        this.type = value;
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
