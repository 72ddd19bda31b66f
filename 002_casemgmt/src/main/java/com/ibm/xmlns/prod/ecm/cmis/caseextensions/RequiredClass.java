/*
 * Binds the requiredClass element, whose text content, a class name, is the value.
 */
package com.ibm.xmlns.prod.ecm.cmis.caseextensions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Extension element that names the class a business object property refers to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequiredClass")
@XmlRootElement(name = "requiredClass")
public class RequiredClass {

    /**
     * Held as plain text; JAXB does not check that the named class exists.
     */
    @XmlValue
    protected String value;

    /**
     * Null until set or unmarshalled.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
