/*
 * Binds the hidden element, whose Boolean text content is the value.
 */
package com.ibm.xmlns.prod.ecm.cmis.caseextensions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Extension element that hides a CMIS property definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Hidden")
@XmlRootElement(name = "hidden")
public class Hidden {

    /**
     * Boxed, so the value is null until it is set or read from an element.
     */
    @XmlValue
    protected Boolean value;

    /**
     * Returns null when no value was set.
     */
    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
