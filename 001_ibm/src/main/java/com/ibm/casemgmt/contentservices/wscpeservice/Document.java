/*
 * JAXB data type for a document exchanged with the service: identity, version, modification date,
 * class, folder location, file content and two property lists, written in propOrder sequence. Only
 * id is a plain required element. The optional fields are JAXBElement wrappers built by
 * ObjectFactory, which lets an element that is present but nil be told apart from one that is
 * absent, where the field is null. The two ArrayOfVariable fields are required but nillable. All
 * accessors are plain gets and sets with no checks.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Document", propOrder = {
    "id",
    "name",
    "version",
    "modificationDate",
    "className",
    "folderPath",
    "folderProperties",
    "fileName",
    "contentType",
    "data",
    "properties"
})
public class Document {

    @XmlElement(name = "Id", required = true)
    protected String id;
    // Optional elements are held as JAXBElement so the element name and nil state travel with the
    // value; build them with ObjectFactory.createDocumentName and its sibling methods, which
    // supply the matching name and Document scope.
    @XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
    protected JAXBElement<String> name;
    @XmlElementRef(name = "Version", type = JAXBElement.class, required = false)
    protected JAXBElement<Integer> version;
    @XmlElementRef(name = "ModificationDate", type = JAXBElement.class, required = false)
    protected JAXBElement<XMLGregorianCalendar> modificationDate;
    @XmlElementRef(name = "ClassName", type = JAXBElement.class, required = false)
    protected JAXBElement<String> className;
    // The element name starts with a lower-case letter, unlike its siblings; ObjectFactory
    // declares the same name, and the two must match for the reference to bind.
    @XmlElementRef(name = "folderPath", type = JAXBElement.class, required = false)
    protected JAXBElement<String> folderPath;
    // Required but nillable: the element is always written, as nil when the field is null.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfVariable folderProperties;
    @XmlElementRef(name = "FileName", type = JAXBElement.class, required = false)
    protected JAXBElement<String> fileName;
    @XmlElementRef(name = "ContentType", type = JAXBElement.class, required = false)
    protected JAXBElement<String> contentType;
    // Binary content; JAXB writes a byte[] as base64 text in XML.
    @XmlElementRef(name = "Data", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> data;
    @XmlElement(name = "Properties", required = true, nillable = true)
    protected ArrayOfVariable properties;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public JAXBElement<String> getName() {
        return name;
    }

    public void setName(JAXBElement<String> value) {
        this.name = value;
    }

    public JAXBElement<Integer> getVersion() {
        return version;
    }

    public void setVersion(JAXBElement<Integer> value) {
        this.version = value;
    }

    public JAXBElement<XMLGregorianCalendar> getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(JAXBElement<XMLGregorianCalendar> value) {
        this.modificationDate = value;
    }

    public JAXBElement<String> getClassName() {
        return className;
    }

    public void setClassName(JAXBElement<String> value) {
        this.className = value;
    }

    public JAXBElement<String> getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(JAXBElement<String> value) {
        this.folderPath = value;
    }

    public ArrayOfVariable getFolderProperties() {
        return folderProperties;
    }

    public void setFolderProperties(ArrayOfVariable value) {
        this.folderProperties = value;
    }

    public JAXBElement<String> getFileName() {
        return fileName;
    }

    public void setFileName(JAXBElement<String> value) {
        this.fileName = value;
    }

    public JAXBElement<String> getContentType() {
        return contentType;
    }

    public void setContentType(JAXBElement<String> value) {
        this.contentType = value;
    }

    public JAXBElement<byte[]> getData() {
        return data;
    }

    public void setData(JAXBElement<byte[]> value) {
        this.data = value;
    }

    public ArrayOfVariable getProperties() {
        return properties;
    }

    public void setProperties(ArrayOfVariable value) {
        this.properties = value;
    }

}
