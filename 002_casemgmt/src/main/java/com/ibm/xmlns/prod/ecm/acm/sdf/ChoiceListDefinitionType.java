/*
 * Base bean for choice lists that carries only the id. @XmlSeeAlso registers the integer and
 * string subclasses, so JAXB can marshal them and choose one from xsi:type when reading.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A choice list; its subtypes hold the integer or string choices.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChoiceListDefinitionType", propOrder = {
    "id"
})
@XmlSeeAlso({ChoiceListIntegerDefinitionType.class, ChoiceListStringDefinitionType.class})
public class ChoiceListDefinitionType {

    // Inherited by both subclasses and written before their own choice element.
    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
