package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Represents an IBM BPM document.
 * 
 * <p>Java class for Document complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Document">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="ProcessInstanceId" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="ParentId" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Type" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}DocumentType" minOccurs="0"/>
 *         &lt;element name="Uri" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Version" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ModifiedBy" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}User" minOccurs="0"/>
 *         &lt;element name="ModificationDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="ContentType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Data" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;element name="Properties" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfDocumentProperty" minOccurs="0"/>
 *         &lt;element name="HideInPortal" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Document", propOrder = {
    "id",
    "processInstanceId",
    "parentId",
    "name",
    "type",
    "uri",
    "version",
    "modifiedBy",
    "modificationDate",
    "contentType",
    "data",
    "properties",
    "hideInPortal"
})
public class Document {

    // Id is a primitive long, so it is always written. An unset document carries Id 0.
    @XmlElement(name = "Id")
    protected long id;
    // Optional elements are held as JAXBElement to give three states. A null field means the
    // element is absent. A wrapper with isNil() true is written with xsi:nil. Any other wrapper
    // carries a value.
    @XmlElementRef(name = "ProcessInstanceId", type = JAXBElement.class, required = false)
    protected JAXBElement<Long> processInstanceId;
    // ParentId is optional here, unlike the required long in DeleteDocument. Absence and 0 are
    // therefore different states.
    @XmlElementRef(name = "ParentId", type = JAXBElement.class, required = false)
    protected JAXBElement<Long> parentId;
    @XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
    protected JAXBElement<String> name;
    // Only the DocumentType constants FILE and URL can be carried. Any other text in a received
    // Type element does not map to a constant.
    @XmlElementRef(name = "Type", type = JAXBElement.class, required = false)
    protected JAXBElement<DocumentType> type;
    @XmlElementRef(name = "Uri", type = JAXBElement.class, required = false)
    protected JAXBElement<String> uri;
    @XmlElementRef(name = "Version", type = JAXBElement.class, required = false)
    protected JAXBElement<Integer> version;
    @XmlElementRef(name = "ModifiedBy", type = JAXBElement.class, required = false)
    protected JAXBElement<User> modifiedBy;
    // An XMLGregorianCalendar may leave its timezone undefined. Such a value is written as a
    // dateTime with no offset, and its meaning then depends on the reader.
    @XmlElementRef(name = "ModificationDate", type = JAXBElement.class, required = false)
    protected JAXBElement<XMLGregorianCalendar> modificationDate;
    @XmlElementRef(name = "ContentType", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contentType;
    // The XML form is base64Binary, but this holds the decoded bytes. Encoding and decoding happen
    // during marshalling and unmarshalling.
    @XmlElementRef(name = "Data", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> data;
    // A null field omits Properties entirely. A wrapper around an empty ArrayOfDocumentProperty
    // writes an empty Properties element instead.
    @XmlElementRef(name = "Properties", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfDocumentProperty> properties;
    // HideInPortal is a string in the schema, not a boolean. Whatever text is received is kept as
    // is, and nothing here parses it.
    @XmlElementRef(name = "HideInPortal", type = JAXBElement.class, required = false)
    protected JAXBElement<String> hideInPortal;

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
     * Gets the value of the processInstanceId property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Long }{@code >}
     *     
     */
    public JAXBElement<Long> getProcessInstanceId() {
        // Returns null when ProcessInstanceId was missing from the received XML. A nil element
        // instead gives a non-null wrapper whose getValue() is null, so check both before
        // unboxing.
        return processInstanceId;
    }

    /**
     * Sets the value of the processInstanceId property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Long }{@code >}
     *     
     */
    public void setProcessInstanceId(JAXBElement<Long> value) {
        this.processInstanceId = value;
    }

    /**
     * Gets the value of the parentId property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Long }{@code >}
     *     
     */
    public JAXBElement<Long> getParentId() {
        // The same null checks as getProcessInstanceId apply before unboxing the Long.
        return parentId;
    }

    /**
     * Sets the value of the parentId property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Long }{@code >}
     *     
     */
    public void setParentId(JAXBElement<Long> value) {
        this.parentId = value;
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
     *     {@link JAXBElement }{@code <}{@link DocumentType }{@code >}
     *     
     */
    public JAXBElement<DocumentType> getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link DocumentType }{@code >}
     *     
     */
    public void setType(JAXBElement<DocumentType> value) {
        this.type = value;
    }

    /**
     * Gets the value of the uri property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getUri() {
        return uri;
    }

    /**
     * Sets the value of the uri property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setUri(JAXBElement<String> value) {
        this.uri = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public JAXBElement<Integer> getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public void setVersion(JAXBElement<Integer> value) {
        this.version = value;
    }

    /**
     * Gets the value of the modifiedBy property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link User }{@code >}
     *     
     */
    public JAXBElement<User> getModifiedBy() {
        return modifiedBy;
    }

    /**
     * Sets the value of the modifiedBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link User }{@code >}
     *     
     */
    public void setModifiedBy(JAXBElement<User> value) {
        this.modifiedBy = value;
    }

    /**
     * Gets the value of the modificationDate property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
     *     
     */
    public JAXBElement<XMLGregorianCalendar> getModificationDate() {
        return modificationDate;
    }

    /**
     * Sets the value of the modificationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
     *     
     */
    public void setModificationDate(JAXBElement<XMLGregorianCalendar> value) {
        this.modificationDate = value;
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
     * Gets the value of the data property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@code byte[]}{@code >}
     *     
     */
    public JAXBElement<byte[]> getData() {
        // The array comes back as held by the wrapper. Changing its contents changes what this
        // document will marshal.
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@code byte[]}{@code >}
     *     
     */
    public void setData(JAXBElement<byte[]> value) {
        this.data = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfDocumentProperty }{@code >}
     *     
     */
    public JAXBElement<ArrayOfDocumentProperty> getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfDocumentProperty }{@code >}
     *     
     */
    public void setProperties(JAXBElement<ArrayOfDocumentProperty> value) {
        this.properties = value;
    }

    /**
     * Gets the value of the hideInPortal property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getHideInPortal() {
        return hideInPortal;
    }

    /**
     * Sets the value of the hideInPortal property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setHideInPortal(JAXBElement<String> value) {
        this.hideInPortal = value;
    }

}
