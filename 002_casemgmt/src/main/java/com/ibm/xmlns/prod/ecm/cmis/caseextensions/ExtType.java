/*
 * Binds the extType element to this class, whose single enum value is the element's text content.
 */
package com.ibm.xmlns.prod.ecm.cmis.caseextensions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Extension element that marks the kind of a CMIS property definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtType")
@XmlRootElement(name = "extType")
public class ExtType {

    /**
     * OBJECT is written and read as the text object, as its XmlEnumValue sets.
     */
    @XmlValue
    protected EnumExtType value;

    public EnumExtType getValue() {
        return value;
    }

    public void setValue(EnumExtType value) {
        this.value = value;
    }
}
