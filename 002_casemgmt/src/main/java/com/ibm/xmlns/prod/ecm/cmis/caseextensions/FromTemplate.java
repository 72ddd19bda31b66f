/*
 * Binds the fromTemplate element, whose Boolean text content is the value.
 */
package com.ibm.xmlns.prod.ecm.cmis.caseextensions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Extension element that marks a definition as copied from a solution template.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FromTemplate")
@XmlRootElement(name = "fromTemplate")
public class FromTemplate {

    @XmlValue
    protected Boolean value;

    /**
     * JAXB calls this no-argument constructor when unmarshalling; the value stays null until set.
     */
    public FromTemplate() {
    }

    /**
     * The primitive argument is autoboxed, so this constructor never leaves the value null.
     */
    public FromTemplate(boolean value) {
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
