package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One named property value of a document or folder. Util.convertToNameValue turns a list of them
 * into repository property values, typed by the property's description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Variable", propOrder = {
    "name",
    "value",
    "json"
})
public class Variable {

    // The property's symbolic name.
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Value is anyType, so its Java type depends on the xsi:type it arrives with; a value that
    // comes wrapped in a JAXBElement is unwrapped by its reader.
    @XmlElement(name = "Value")
    protected Object value;
    // True when value holds a JSON array string, the values of a multi-valued property.
    @XmlElement(name = "isJSON")
    protected boolean json;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isJSON() {
        return json;
    }

    public void setJSON(boolean value) {
        this.json = value;
    }

}
