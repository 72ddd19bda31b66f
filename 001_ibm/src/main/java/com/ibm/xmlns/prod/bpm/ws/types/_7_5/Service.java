/*
 * Identifies a service by reference and snapshot id, with an optional name and system id. JAXB
 * writes the elements in that order through direct field access.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Service", propOrder = {
    "reference",
    "snapshotId",
    "name",
    "systemId"
})
public class Service {

    // This field is both required and nillable, so a null reference is still written, as an
    // explicit nil element, rather than dropped.
    @XmlElement(name = "Reference", required = true, nillable = true)
    protected String reference;
    // Required but not nillable, so a null snapshot id is left out on output.
    @XmlElement(name = "SnapshotId", required = true)
    protected String snapshotId;
    // Name and SystemId are wrapped in JAXBElement so that absence (a null field) differs from an
    // explicit nil or empty value.
    @XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
    protected JAXBElement<String> name;
    @XmlElementRef(name = "SystemId", type = JAXBElement.class, required = false)
    protected JAXBElement<String> systemId;

    public String getReference() {
        return reference;
    }

    public void setReference(String value) {
        this.reference = value;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String value) {
        this.snapshotId = value;
    }

    public JAXBElement<String> getName() {
        return name;
    }

    public void setName(JAXBElement<String> value) {
        this.name = value;
    }

    public JAXBElement<String> getSystemId() {
        return systemId;
    }

    public void setSystemId(JAXBElement<String> value) {
        this.systemId = value;
    }

}
