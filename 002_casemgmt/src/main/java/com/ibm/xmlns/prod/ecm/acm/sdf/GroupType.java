package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named group of properties within a view.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupType", propOrder = {
    "propertyId"
})
public class GroupType {

    protected List<String> propertyId;
    @XmlAttribute
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<String> getPropertyId() {
        if (propertyId == null) {
            propertyId = new ArrayList<String>();
        }
        return this.propertyId;
    }
}
